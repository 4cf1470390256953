/*
 * Drives the login, registration and password-reset screens end to end against the API
 * replacement. Captcha and SMS codes are read straight from the AccountApi area so the forms can
 * be filled. Each flow first submits invalid input and waits for the refusing toast, then checks
 * the account data stored on the server.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.view.ViewGroup;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.utils.ConstantValue;

import org.junit.Test;

import stubs.api.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register, third-party login, forgot password. */
public class AccountJobsTest extends AppTest {

    private String captcha(AccountApi api) {
        // Waits until the screen has requested a captcha, then takes the first code issued. This
        // relies on the fresh server of each test having issued no other code.
        waitFor(() -> !api.captchaCodes.isEmpty());
        return api.captchaCodes.iterator().next();
    }

    @Test
    public void registerWithCaptchaAndSmsCodeThenLogsIn() {
        AccountApi api = server.area(AccountApi.class);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register_button);
        type(login, R.id.register_num, "13900000009");
        type(login, R.id.et_code, captcha(api));
        click(login, R.id.receive_code_button);
        waitForToast("验证码已发送！");
        type(login, R.id.register_auth_code, api.smsCodes.get("13900000009"));
        type(login, R.id.register_password, "secret1");
        type(login, R.id.register_user_name, "abc");
        click(login, R.id.login_verify_button);
        // The nickname abc is shorter than four characters, so it is refused before the unchecked
        // agreement is reported.
        waitForToast("请输入4-16位的数字或字母的昵称！");
        type(login, R.id.register_user_name, "newuser");
        click(login, R.id.login_verify_button);
        waitForToast("请阅读协议服务协议！");
        click(login, R.id.check_protocol);
        click(login, R.id.login_verify_button);
        waitFor(() -> ConstantValue.getUser().getSessionId().length() > 0);
        assertEquals("newuser", server.account("13900000009").get("userName").getAsString());
        next(login, MainActivity.class);
    }

    @Test
    public void qqWeChatAndWeiboLoginThroughTheShareServiceOpenMain() {
        for (int i = 0; i < 3; i++) {
            // The three children of the third-party layout are tried in turn. Clearing the session
            // first means the wait below sees only this round's login.
            ConstantValue.getUser().setSessionId("");
            LoginActivity login = start(LoginActivity.class);
            int before = server.accounts.size();
            assertTrue(((ViewGroup) login.findViewById(R.id.login_third_layout)).getChildAt(i).performClick());
            waitFor(() -> ConstantValue.getUser().getSessionId().length() > 0);
            // Each third-party login is expected to create one new server account.
            assertEquals(before + 1, server.accounts.size());
            next(login, MainActivity.class);
        }
    }

    @Test
    public void forgotPasswordSetsTheNewOne() {
        AccountApi api = server.area(AccountApi.class);
        ForgetActivity forget = start(ForgetActivity.class);
        type(forget, R.id.forget_num, "13800000001");
        type(forget, R.id.et_code, captcha(api));
        click(forget, R.id.receive_code_button);
        waitForToast("已发送验证码！");
        type(forget, R.id.forget_auth_code, api.smsCodes.get("13800000001"));
        type(forget, R.id.forget_password, "12345");
        click(forget, R.id.forget_verify_button);
        // Five characters are refused; six is the minimum accepted.
        waitForToast("请输入6位及以上的密码！");
        type(forget, R.id.forget_password, "654321");
        click(forget, R.id.forget_verify_button);
        waitForToast("修改密码成功！");
        assertTrue(forget.isFinishing());
        assertEquals("654321", server.account("13800000001").get("password").getAsString());
    }
}
