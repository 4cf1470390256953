/*
 * Drives the launch and sign-in flow under Robolectric: a first run through the guide to login, a
 * saved session that uploads usage statistics before the main screen opens, the splash delay
 * across pause and resume, login input checks, and the version check on the main screen. Each test
 * first seeds local settings or the server's AccountApi area, then starts an activity and waits on
 * visible UI or server state. Where the splash's three-second delay matters, the main looper is
 * advanced explicitly with idleFor.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Looper;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.StorageUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.api.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start, log in, and the update check. */
public class StartJobsTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        StartActivity start = start(StartActivity.class);
        // On a first run the splash goes to the guide. Moving the pager to item 2 reaches the page
        // that holds the start button.
        GuideActivity guide = next(start, GuideActivity.class);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        click(guide, R.id.guide_start);
        // Finishing the guide stores "1" under the "first" setting. The other splash tests save
        // the same value up front so the guide is skipped.
        assertEquals("1", StorageUtil.getSetting(guide, "first"));
        next(guide, LoginActivity.class);
    }

    @Test
    public void savedSessionGoesToMainAndStatisticsAreSent() {
        // Marks the guide as already seen, so StartActivity goes straight on.
        StorageUtil.saveSetting(RuntimeEnvironment.getApplication(), "first", "1");
        loginAs("13800000001", "123456");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // Two identical records for one name and type. The upload below must merge them under the
        // key "阿莫西林-1" with a count of 2.
        db.insertRecord("阿莫西林", 1);
        db.insertRecord("阿莫西林", 1);
        StartActivity start = start(StartActivity.class);
        final AccountApi api = server.area(AccountApi.class);
        // The upload is asynchronous, so the test polls the server's received statistics rather
        // than checking them right away.
        waitFor(() -> api.statistics.size() > 0);
        assertEquals(Integer.valueOf(2), api.statistics.get("阿莫西林-1"));
        // The local records are cleared once they are sent, so a later start does not send them
        // again.
        waitFor(() -> db.queryRecord().isEmpty());
        // The main screen opens only after the splash's three seconds have passed on the main
        // looper.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(start, MainActivity.class);
    }

    @Test
    public void splashLeftBeforeThreeSecondsGoesOnOnlyOnceItIsBack() {
        StorageUtil.saveSetting(RuntimeEnvironment.getApplication(), "first", "1");
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Pausing before the delay ends must hold back the navigation.
        splash.pause();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds passed while paused and nothing was started.
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        // After resuming, another three seconds complete the delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(splash.get(), LoginActivity.class);
        // A second queued start would show up here, so this proves the navigation fires exactly
        // once.
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void cancelledThirdPartySignInHidesTheProgress() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.showProgress(true); // as getPlatformInfo does before the platform answers
        // The listener is a private field. Reading it by reflection lets the test call onCancel
        // directly, as the platform would.
        java.lang.reflect.Field listener = LoginActivity.class.getDeclaredField("umAuthListener");
        listener.setAccessible(true);
        ((UMAuthListener) listener.get(login)).onCancel(SHARE_MEDIA.QQ, 0);
        // Cancelling must dismiss the progress dialog shown just above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginChecksInputThenOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_verify_button);
        // An empty user name and password give this toast before any request is made.
        waitForToast("请输入用户名或密码！");
        type(login, R.id.login_user_name, "ab");
        type(login, R.id.login_user_password, "123456");
        click(login, R.id.login_verify_button);
        // "ab" is neither a phone number nor an email, so the format check rejects it even though
        // a password is given.
        waitForToast("请输入正确的手机号或邮箱！");
        type(login, R.id.login_user_name, "13800000001");
        click(login, R.id.login_verify_button);
        // Login completes asynchronously; a non-empty session id marks the point when it has
        // finished.
        waitFor(() -> ConstantValue.getUser().getSessionId().length() > 0);
        assertTrue(server.sessions.containsKey(ConstantValue.getUser().getSessionId()));
        MainActivity main = next(login, MainActivity.class);
        TextView score = (TextView) main.findViewById(R.id.my_score);
        // The score line is built from the server account's userScore, so it matches only after
        // the main screen's own fetch returns.
        waitFor(() -> score.getText().toString().equals("我的积分：" + server.account("13800000001").get("userScore").getAsInt()));
        assertEquals(server.account("13800000001").get("nickname").getAsString(),
                ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void newerServedVersionShowsTheUpdateDialog() {
        loginAs("13800000001", "123456");
        // Serving version "99" makes the update dialog appear.
        server.area(AccountApi.class).version.addProperty("version", "99");
        MainActivity main = start(MainActivity.class);
        // The update prompt is the fragment added under the tag "checkVersion".
        waitFor(() -> main.getFragmentManager().findFragmentByTag("checkVersion") != null);
    }

    @Test
    public void servedVersionThatIsNoNumberIsPassedOver() {
        loginAs("13800000001", "123456");
        // "2.0.1" cannot be read as a single number, so the check must pass over it without
        // showing the prompt.
        server.area(AccountApi.class).version.addProperty("version", "2.0.1");
        MainActivity main = start(MainActivity.class);
        // A log line under the tag "Version" signals that the check has run. Only after that is
        // the absence of the dialog meaningful.
        waitFor(() -> !ShadowLog.getLogsForTag("Version").isEmpty());
        assertNull(main.getFragmentManager().findFragmentByTag("checkVersion"));
    }
}
