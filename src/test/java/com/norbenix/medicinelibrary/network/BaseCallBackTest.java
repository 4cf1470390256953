/*
 * Sends requests through HttpUtil's service to the local API replacement and records which
 * BaseCallBack method fires. The cases change one condition at a time: valid session, ended
 * session, a 503 reply, a stopped server and no active network. Each case checks the message
 * passed to onFail. The cases share the server state, so their order matters.
 */
package com.norbenix.medicinelibrary.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norbenix.medicinelibrary.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import stubs.api.Reply;

import static org.junit.Assert.assertEquals;

/** The app's calls through BaseCallBack and the interceptors: each failure reaches onFail with its message. */
public class BaseCallBackTest extends AppTest {
    private String failed;
    private boolean succeeded;

    private final BaseCallBack<ResponseBody> callBack = new BaseCallBack<ResponseBody>() {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            succeeded = true;
        }

        @Override
        public void onFail(String message) {
            failed = message;
        }
    };

    private void lookUser(String sessionId) {
        // Both flags are reset so that the wait below ends on this call's outcome and not on an
        // earlier one.
        failed = null;
        succeeded = false;
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        HttpUtil.getSimpleService().getUserInformation(map).enqueue(callBack);
        waitFor(() -> succeeded || failed != null);
    }

    @Test
    public void sessionOfflineAndServerErrorsReachOnFail() {
        lookUser(loginAs("13800000001", "123456").getSessionId());
        assertEquals(true, succeeded);

        lookUser("ended-session");
        assertEquals("登录已失效，请重新登录", failed);

        server.api("phuser/lookUser.action", r -> Reply.text(503, "busy"));
        lookUser("any");
        assertEquals("服务器错误(503)", failed);

        // Stopping the server makes the connection fail, which is expected to give the generic
        // request-failure text.
        server.stop();
        failed = null;
        HttpUtil.getSimpleService().appList(1, 10).enqueue(callBack);
        waitFor(() -> failed != null);
        assertEquals("网络请求失败！", failed);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app report the offline warning instead of the
        // connection failure seen above.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        lookUser("any");
        assertEquals(NetworkUtil.WARNING_OFF_LINE, failed);
    }
}
