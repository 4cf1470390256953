/*
 * Retrofit callback base that reduces every outcome to two hooks. A 2xx response with a non-null
 * body goes to onSuccess. Error statuses, empty bodies and transport exceptions each become one
 * user-facing message for onFail.
 */
package com.norbenix.medicinelibrary.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求回调：成功的回复交给 onSuccess，其余（无网络、登录失效、服务器错误）交给 onFail
 */
public abstract class BaseCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response);
        } else {
            // For example, a 500 reply, or a 200 reply with a null body, yields the server-error
            // text carrying that status code.
            onFail("服务器错误(" + response.code() + ")");
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The exceptions thrown by ConnectivityInterceptor and ResultInterceptor each get their
        // own text; any other throwable falls through to the generic network-failure message.
        if (t instanceof NoConnectivityException) {
            onFail(NetworkUtil.WARNING_OFF_LINE);
        } else if (t instanceof SessionInvalidException) {
            onFail("登录已失效，请重新登录");
        } else if (t instanceof ResultFailException) {
            onFail(t.getMessage());
        } else {
            onFail("网络请求失败！");
        }
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFail(String message);
}
