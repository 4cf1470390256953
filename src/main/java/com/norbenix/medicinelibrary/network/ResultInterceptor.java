/*
 * OkHttp interceptor that runs after the request is sent. It turns a non-2xx status into
 * ResultFailException. For JSON replies, it also turns an scode of -1 into
 * SessionInvalidException. Any other reply, including non-JSON or unparsable bodies, is returned
 * to the caller unchanged.
 */
package com.norbenix.medicinelibrary.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 检查服务器回复：HTTP 错误抛出 ResultFailException，登录失效（scode 为 -1）抛出 SessionInvalidException
 */
public class ResultInterceptor implements Interceptor {
    public static final int SESSION_INVALID = -1;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            throw new ResultFailException("服务器错误(" + response.code() + ")");
        }
        // The empty-string default avoids a null when the header is absent.
        String type = response.header("Content-Type", "");
        if (type.contains("json")) {
            try {
                // peekBody copies the body without consuming it, so Retrofit can still read the
                // full body afterwards.
                JSONObject object = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                // has() is checked because optInt returns 0 for a missing key; only an explicit -1
                // counts as an expired session.
                if (object.has("scode") && object.optInt("scode") == SESSION_INVALID) {
                    throw new SessionInvalidException();
                }
            } catch (JSONException e) {
                // 不是 JSON 对象，原样交给调用者
            }
        }
        return response;
    }
}
