/*
 * Walks the account screens, reached from MainActivity's drawer or started directly, against the
 * API replacement. Each test sets up a logged-in user, opens screens and follows them through
 * next, then checks the stored data in the ScoreApi or AccountApi areas or the account JSON.
 * Helpers cover the recurring steps: opening the drawer once the user's info is loaded, handing an
 * activity result back to its caller, sending a form empty and then filled, and picking a city in
 * the province dialog. Several tests start a screen a second time to see data saved by the first.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Score;
import com.norbenix.medicinelibrary.ui.fragment.ProvinceDialogs;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.api.AccountApi;
import stubs.api.Area;
import stubs.api.Reply;
import stubs.api.ScoreApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account screens from the drawer: log out, score and gifts, profile, settings
 * and about, VIP card; and the rules of the cart, the addresses and the profile.
 */
public class AccountScreensTest extends AppTest {

    /** MainActivity after the drawer has shown the user's info from the server. */
    private MainActivity drawer() {
        loginAs("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        // A non-empty nickname shows that MainActivity's user-info request has come back and
        // updated the shared user.
        waitFor(() -> ConstantValue.getUser().getNickname().length() > 0);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Delivers the result the picked screen set to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // Passing the picked screen's own intent lets the shadow find the request that screen was
        // started for.
        Shadows.shadowOf(from).receiveResult(to.getIntent(), Shadows.shadowOf(to).getResultCode(),
                Shadows.shadowOf(to).getResultIntent());
    }

    /** Sends with the field empty (refused with emptyToast), then with text (answered with replyToast). */
    private void sendEmptyThenText(Activity activity, int send, int field, String emptyToast, String text, String replyToast) {
        // The same send button is clicked twice; the first click must be refused by the field
        // check before any reply toast.
        click(activity, send);
        waitForToast(emptyToast);
        type(activity, field, text);
        click(activity, send);
        waitForToast(replyToast);
    }

    /** Picks the first city of the province (setValue does not call the picker's listener). */
    private void pickCity(AppCompatActivity activity, int province) {
        // The dialog may not be attached yet when the click returns, so this waits for its tag
        // before reaching into its view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("province") != null);
        ProvinceDialogs dialog = (ProvinceDialogs) activity.getSupportFragmentManager().findFragmentByTag("province");
        ((NumberPicker) dialog.getView().findViewById(R.id.province_picker)).setValue(province);
        dialog.getView().findViewById(R.id.province_confirm).performClick();
    }

    @Test
    public void redeemGiftWithScoreThenSeeDetailAndRules() {
        MainActivity main = drawer();
        click(main, R.id.my_score);
        MyScoreActivity shop = next(main, MyScoreActivity.class);
        // The drawer account starts with 120 points, and the first page of gifts holds ten.
        assertEquals("120", text(shop, R.id.score_num));
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.score_list);
        waitFor(() -> goods.getAdapter().getItemCount() == 10);
        // Adds the first gift to the cart; the cart total below shows it costs 30.
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.exchange_add_delete).performClick();
        waitForToast("已加入礼品车");

        click(shop, R.id.shopping_car);
        ShopCarActivity cart = next(shop, ShopCarActivity.class);
        waitFor(() -> text(cart, R.id.total_score).equals("30"));
        click(cart, R.id.car_confirm);
        // Confirm is refused until an address has been picked.
        waitForToast("请选择地址！");
        click(cart, R.id.shop_car_hint);
        AddressListActivity addresses = next(cart, AddressListActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getCount() == 2);
        // Picks the second address; returnResult then hands it back, and the cart shows its name.
        list.performItemClick(null, 1, 1);
        returnResult(cart, addresses);
        assertEquals("张伟（单位）", text(cart, R.id.car_name));
        click(cart, R.id.car_confirm);
        // A successful exchange finishes the cart screen.
        waitForToast("兑换成功");
        assertTrue(cart.isFinishing());
        JsonObject account = server.account("13800000001");
        // Worked score: 120 minus the 30-point gift leaves 90, and the cart is emptied.
        assertEquals(90, account.get("userScore").getAsInt());
        ScoreApi api = server.area(ScoreApi.class);
        assertEquals(0, api.of(api.carts, account).size());
        // Two orders already existed, so the new one is at index 2 and carries the gift and the
        // picked address a102.
        JsonObject order = api.of(api.orders, account).get(2).getAsJsonObject();
        assertEquals("g01", order.get("goodsId").getAsString());
        assertEquals("a102", order.get("addressId").getAsString());

        click(shop, R.id.title_right_button);
        ScoreDetailActivity detail = next(shop, ScoreDetailActivity.class);
        ListView history = (ListView) detail.findViewById(R.id.list);
        // The score log now has seven entries, and the newest is the -30 spend.
        waitFor(() -> history.getCount() == 7);
        assertEquals(-30, ((Score) history.getItemAtPosition(0)).getScore());
        click(detail, R.id.title_write_note);
        ScoreRuleActivity rules = next(detail, ScoreRuleActivity.class);
        // The rules page shows the daily cap, and its how-to-obtain text matches the server's
        // rules entry.
        waitFor(() -> text(rules, R.id.up_score).equals("每日积分上限：100"));
        assertEquals(api.rules.get("obtain").getAsString(), text(rules, R.id.how_obtain));
    }

    @Test
    public void exchangeRecordsTabListsTheOrdersNewestFirst() {
        loginAs("13800000001", "123456");
        MyScoreActivity shop = start(MyScoreActivity.class);
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.score_list);
        // Waits for the ten gifts so that the tab switch below is the only load still pending.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The records tab replaces the list with the account's two orders, newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A view holder exists only after layout, hence the second wait.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView state = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_state);
        assertEquals("待发货", state.getText().toString());
    }

    @Test
    public void exchangeRecordWithoutItsGiftAndALateGiftsReplyLeaveTheRecordsTab() throws Exception {
        loginAs("13800000001", "123456");
        final java.util.concurrent.atomic.AtomicBoolean giftsServed = new java.util.concurrent.atomic.AtomicBoolean();
        // The gifts reply is delayed by 500 ms so that the records tab is selected while it is
        // still pending.
        server.api("phuser/getScoreGoods", r -> {
            Thread.sleep(500);
            giftsServed.set(true);
            return Reply.json("{\"success\":true,\"totalPage\":1,\"list\":[{\"id\":\"g01\",\"goodsName\":\"血压计\",\"score\":30}]}");
        });
        // A single record with only an id and a state, with none of the gift's fields.
        server.api("phuser/getScoreChangeList", r -> Reply.json(
                "{\"success\":true,\"totalPage\":1,\"list\":[{\"id\":\"o1\",\"activeStatusStr\":\"待发货\"}]}"));
        MyScoreActivity shop = start(MyScoreActivity.class);
        ((TabLayout) shop.findViewById(R.id.tabLayout)).getTabAt(1).select(); // before the gifts are back
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.score_list);
        // Waits until both replies are in and the list shows the single record.
        waitFor(() -> giftsServed.get() && list.getAdapter().getItemCount() == 1);
        // The extra pause and looper run give any late gifts callback time to act. The list must
        // still hold the one record, not the gift.
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("待发货", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_state)).getText().toString());
    }

    @Test
    public void scoreHistoryComesTenAtATime() {
        loginAs("13800000001", "123456");
        ScoreApi api = server.area(ScoreApi.class);
        JsonArray log = api.of(api.scoreLog, server.account("13800000001"));
        JsonObject first = log.get(0).getAsJsonObject();
        // Copies the first entry with new ids and 5 points until the log has 15 entries.
        while (log.size() < 15) {
            JsonObject entry = first.deepCopy();
            entry.addProperty("id", Area.newId());
            entry.addProperty("score", 5);
            log.add(entry);
        }
        ScoreDetailActivity detail = start(ScoreDetailActivity.class);
        ListView history = (ListView) detail.findViewById(R.id.list);
        // The first page holds ten entries; the bottom refresh fetches the remaining five, for 15
        // in all.
        waitFor(() -> history.getCount() == 10);
        detail.onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> history.getCount() == 15);
    }

    @Test
    public void cartChecksEmptinessAndScoreAndDeletes() {
        loginAs("lina@medlib.example", "abc12345");
        ShopCarActivity cart = start(ShopCarActivity.class);
        // This account's cart starts with one line worth 10 points.
        waitFor(() -> text(cart, R.id.total_score).equals("10"));
        ListView list = (ListView) cart.findViewById(R.id.car_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.exchange_add_delete).performClick();
        waitForToast("删除成功");
        assertEquals("0", text(cart, R.id.total_score));
        click(cart, R.id.car_confirm);
        // With the cart empty, confirm is refused before any address check.
        waitForToast("购物车为空！");

        ScoreApi api = server.area(ScoreApi.class);
        JsonObject account = server.account("lina@medlib.example");
        // A cart line is added straight to the server data. A new ShopCarActivity then loads it,
        // and its gift costs 50.
        JsonObject line = new JsonObject();
        line.addProperty("id", "c202");
        line.addProperty("goodsId", "g03");
        api.of(api.carts, account).add(line);
        ShopCarActivity again = start(ShopCarActivity.class);
        waitFor(() -> text(again, R.id.total_score).equals("50"));
        click(again, R.id.shop_car_hint);
        AddressListActivity addresses = next(again, AddressListActivity.class);
        ListView addressList = (ListView) addresses.findViewById(R.id.address_list);
        waitFor(() -> addressList.getCount() == 1);
        addressList.performItemClick(null, 0, 0);
        returnResult(again, addresses);
        click(again, R.id.car_confirm);
        // The account holds 35 points, below the 50 needed, so the exchange is refused.
        waitForToast("积分不足，请多屯一些再来兑换！");
        // Raising only the local score to 500 still gets the same refusal. The toast log is reset
        // so the wait sees a new toast and not the previous one.
        ConstantValue.getUser().setScore(500);
        ShadowToast.reset();
        click(again, R.id.car_confirm);
        waitForToast("积分不足，请多屯一些再来兑换！");
        // Nothing was spent or removed: the score stays at 35 and the line stays in the cart.
        assertEquals(35, account.get("userScore").getAsInt());
        assertEquals(1, api.of(api.carts, account).size());
    }

    @Test
    public void addEditAndDeleteAnAddressWithTheInputChecks() {
        loginAs("13800000001", "123456");
        AddressListActivity addresses = start(AddressListActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        waitFor(() -> list.getCount() == 2);
        click(addresses, R.id.add_address_button);
        AddAddressActivity add = next(addresses, AddAddressActivity.class);
        // Each row holds the name, phone, whether a city is needed, detail address, email and the
        // expected toast. The checks run in this order, so each row fixes the previous row's
        // error.
        String[][] steps = {
                {"", "", "", "", "", "收货人不能为空！"},
                {"王五", "12345", "", "", "", "手机格式不正确，请重新输入！"},
                {"王五", "13700000005", "", "", "", "请选择所在地区！"},
                {"王五", "13700000005", "city", "中山路", "", "详细地址不能少于5个字！"},
                {"王五", "13700000005", "city", "中山路100号", "wangwu", "邮箱格式不正确，请重新输入！"},
                {"王五", "13700000005", "city", "中山路100号", "wangwu@medlib.example", "邮编格式不正确，请重新输入！"},
        };
        for (String[] step : steps) {
            type(add, R.id.user_name, step[0]);
            type(add, R.id.user_phone, step[1]);
            // The city is picked only once; later rows keep it.
            if (step[2].equals("city") && text(add, R.id.user_city).isEmpty()) {
                click(add, R.id.choose_city);
                // Province index 4 is expected to yield the city checked after the loop.
                pickCity(add, 4);
            }
            type(add, R.id.detail_address, step[3]);
            type(add, R.id.user_email, step[4]);
            // Only the postcode row types an invalid code, 12; the other rows leave the postcode
            // empty.
            type(add, R.id.post_code, step[5].startsWith("邮编") ? "12" : "");
            click(add, R.id.title_right_button);
            waitForToast(step[5]);
        }
        assertEquals("广州市", text(add, R.id.user_city));
        // An empty postcode passes, so the form is then accepted.
        type(add, R.id.post_code, "");
        click(add, R.id.title_right_button);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        ScoreApi api = server.area(ScoreApi.class);
        JsonArray saved = api.of(api.addresses, server.account("13800000001"));
        // Two addresses existed, so the new one is the third, with the picked city as its
        // district.
        assertEquals(3, saved.size());
        assertEquals("广州市", saved.get(2).getAsJsonObject().get("district").getAsString());

        AddressListActivity again = start(AddressListActivity.class);
        ListView rows = (ListView) again.findViewById(R.id.address_list);
        waitFor(() -> rows.getCount() == 3);
        // The edit button of the new third row opens the form filled with that address's data.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.item_address_edit).performClick();
        AddAddressActivity edit = next(again, AddAddressActivity.class);
        waitFor(() -> text(edit, R.id.user_name).equals("王五"));
        type(edit, R.id.detail_address, "中山路200号");
        click(edit, R.id.title_right_button);
        waitForToast("修改成功");
        assertEquals("中山路200号", saved.get(2).getAsJsonObject().get("detailAddress").getAsString());
        // Deleting the first row leaves two addresses, with a102 now first.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_address_delete).performClick();
        waitForToast("删除成功");
        assertEquals(2, saved.size());
        assertEquals("a102", saved.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndOpensLogin() {
        MainActivity main = drawer();
        click(main, R.id.nav_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        String sessionId = ConstantValue.getUser().getSessionId();
        click(setting, R.id.exit);
        waitFor(() -> setting.getFragmentManager().findFragmentByTag("quit") != null);
        setting.getFragmentManager().findFragmentByTag("quit").getView().findViewById(R.id.positive_button).performClick();
        // The session must be removed on the server, not only locally.
        waitFor(() -> !server.sessions.containsKey(sessionId));
        waitForToast("退出成功");
        next(setting, LoginActivity.class);
        // Both the settings screen and MainActivity finish, leaving LoginActivity, and the local
        // session is cleared.
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertEquals("", ConstantValue.getUser().getSessionId());
    }

    @Test
    public void settingsToggleOnTheServerAndClearTheCache() throws Exception {
        MainActivity main = drawer();
        File cached = new File(main.getCacheDir(), "cached.bin");
        // A 1 MiB file in the cache directory is expected to show as 1.00M.
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        click(main, R.id.nav_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        waitFor(() -> text(setting, R.id.cache_text).equals("1.00M"));
        click(setting, R.id.hide_note);
        // hide_note sets opennote to 0 both on the server and in the local user.
        waitFor(() -> server.account("13800000001").get("opennote").getAsInt() == 0);
        waitFor(() -> ConstantValue.getUser().getOpenNote() == 0);
        click(setting, R.id.data_plan);
        // data_plan is stored as the local setting save with the value 1.
        assertEquals("1", StorageUtil.getSetting(setting, "save"));
        click(setting, R.id.clear_cache);
        waitForToast("已清除缓存！");
        assertFalse(cached.exists());
        assertEquals("0.00M", text(setting, R.id.cache_text));
    }

    @Test
    public void aboutSendsFeedbackShowsPagesAndVersionAndDownloadsAnApp() throws Exception {
        MainActivity main = drawer();
        click(main, R.id.nav_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.about);
        AboutActivity about = next(setting, AboutActivity.class);
        click(about, R.id.suggestion);
        FeedbackActivity feedback = next(about, FeedbackActivity.class);
        sendEmptyThenText(feedback, R.id.feedback_commit, R.id.feedback_content, "意见不能为空",
                "希望增加夜间模式", "提交成功，感谢您的反馈！");
        assertTrue(feedback.isFinishing());
        AccountApi api = server.area(AccountApi.class);
        assertEquals("希望增加夜间模式", api.suggestions.get(0).getAsJsonObject().get("content").getAsString());

        click(about, R.id.help);
        // Help opens a web page screen with web_type 2.
        assertEquals(2, Shadows.shadowOf(about).getNextStartedActivity().getIntExtra("web_type", 0));
        click(about, R.id.version);
        VersionActivity version = next(about, VersionActivity.class);
        assertEquals("医药库 V1.0", text(version, R.id.version_name));
        click(about, R.id.update);
        waitForToast("已经是最新版本！");

        click(about, R.id.recommend);
        AppRecommendActivity apps = next(about, AppRecommendActivity.class);
        ListView list = (ListView) apps.findViewById(R.id.app_list_view);
        // Ten recommended apps are listed; tapping the second one starts its download.
        waitFor(() -> list.getCount() == 10);
        list.performItemClick(null, 1, 1);
        DownloadActivity download = next(apps, DownloadActivity.class);
        waitFor(() -> text(download, R.id.download_percent).equals("下载完成"));
        // When the download ends, an ACTION_VIEW intent for the saved file is started. The file's
        // size must match what the server sent.
        Intent install = Shadows.shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File file = new File(install.getData().getPath());
        assertEquals("guide.apk", file.getName());
        assertEquals(AccountApi.APP_FILE_SIZE, file.length());
    }

    @Test
    public void profileChecksInputAndSavesFieldsCityAndHeadPicture() throws Exception {
        MainActivity main = drawer();
        click(main, R.id.user_head);
        UserInformationActivity info = next(main, UserInformationActivity.class);
        assertEquals("张伟", text(info, R.id.user_name));
        // Each row holds the nickname, phone, email and the expected toast. The last row uses a
        // phone number that belongs to another account.
        String[][] steps = {{"", "", "", "昵称为1-10个字符！"}, {"张医生", "1380000", "", "请输入正确的手机号！"},
                {"张医生", "13800000001", "zhang@", "邮箱格式不正确，请重新输入！"},
                {"张医生", "13800000003", "", "该手机号已被使用！"}};
        for (String[] step : steps) {
            type(info, R.id.user_name, step[0]);
            type(info, R.id.user_phone, step[1]);
            type(info, R.id.user_mail, step[2]);
            click(info, R.id.publish);
            waitForToast(step[3]);
        }
        // The last row left the nickname set, so only the account's own phone and a valid email
        // need restoring.
        type(info, R.id.user_phone, "13800000001");
        type(info, R.id.user_mail, "zhang@medlib.example");
        click(info, R.id.user_city);
        pickCity(info, 4);
        // Choosing female is expected to be stored as sex 2.
        click(info, R.id.female);

        // Granting the camera and storage permissions lets the head-picture tap go on to the
        // popup.
        Shadows.shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.user_head);
        PopupWindow pop = Shadows.shadowOf(info.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.select_picture_album).performClick();
        File picture = new File(info.getCacheDir(), "head.png");
        // A real 60 by 60 PNG is written so that the chosen picture can be read and uploaded.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        SelectPictureActivity album = next(info, SelectPictureActivity.class);
        // Hands the album's result back with the file path as a one-element list.
        Shadows.shadowOf(info).receiveResult(album.getIntent(), Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        click(info, R.id.publish);
        waitForToast("修改信息成功");
        waitFor(info::isFinishing);
        JsonObject account = server.account("13800000001");
        // The nickname, city and sex reach the server account, while the email is checked on the
        // local user.
        assertEquals("张医生", account.get("nickname").getAsString());
        assertEquals("广州市", account.get("city").getAsString());
        assertEquals(2, account.get("sex").getAsInt());
        assertEquals("zhang@medlib.example", ConstantValue.getUser().getEmail());
        String photo = account.get("photo").getAsString();
        // The userhead/ part of the photo URL is the key under which the server stored the
        // uploaded bytes.
        assertTrue(server.area(AccountApi.class).heads.get(photo.substring(photo.indexOf("userhead/"))).length > 0);
    }

    @Test
    public void vipCardNeedsACodeAndTheServerRefusesIt() {
        MainActivity main = drawer();
        click(main, R.id.vip_view);
        ActiveCardActivity card = next(main, ActiveCardActivity.class);
        sendEmptyThenText(card, R.id.title_right_button, R.id.active_card_num, "请输入赠卡号！",
                "VIP-2017-0001", "赠卡号无效或已被使用！");
        // The refused code leaves the screen open and the account not VIP, both locally and on the
        // server.
        assertFalse(card.isFinishing());
        assertFalse(ConstantValue.getUser().isVip());
        assertFalse(server.account("13800000001").get("vip").getAsBoolean());
    }
}
