/*
 * Tests the per-user list screens opened from the drawer for account 13800000001: collections,
 * history, comments and error reports, messages, follows and peers, notes and topics. It also
 * covers row recycling in the adapters and camera results that arrive after a screen was
 * recreated. fromDrawer logs in, starts MainActivity and clicks a drawer item. page selects a
 * pager tab and finds its fragment by the "android:switcher:" tag that FragmentPagerAdapter gives
 * its pages. deleted polls a server JsonArray until an id is gone. Several tests swap server
 * routes mid-test to delay, fail or empty a reply, or remove the session from server.sessions so
 * the next request fails as an expired login.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.FollowAdapter;
import com.norbenix.medicinelibrary.adapter.MessageAdapter;
import com.norbenix.medicinelibrary.adapter.MessageDetailAdapter;
import com.norbenix.medicinelibrary.adapter.MyCommentAdapter;
import com.norbenix.medicinelibrary.adapter.MyErrorAdapter;
import com.norbenix.medicinelibrary.adapter.TopicAdapter;
import com.norbenix.medicinelibrary.entities.Message;
import com.norbenix.medicinelibrary.entities.MyCommentBean;
import com.norbenix.medicinelibrary.entities.PartnerDetail;
import com.norbenix.medicinelibrary.entities.Topic;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.api.Area;
import stubs.api.CommunityApi;
import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's lists from the drawer: my notes, topics, follows and peers, messages,
 * collections, history, my comments and error reports.
 */
public class UserListsJobsTest extends MedicineScreensTest {

    /** The screen the drawer item opens, for the logged-in user 13800000001. */
    private <T extends Activity> T fromDrawer(int item, Class<T> type) {
        // Every call logs in again and starts a new MainActivity.
        loginAs("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, item);
        return next(main, type);
    }

    /** Page position of the tabs in pager, shown. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F page(Activity activity, int pager, int position) {
        ((ViewPager) activity.findViewById(pager)).setCurrentItem(position);
        // setCurrentItem runs first so the pager creates the page. The tag then combines the pager
        // id and position. The cast is unchecked, so asking for the wrong fragment type fails with
        // ClassCastException at the caller.
        return (F) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static ListView list(Fragment fragment, int id) {
        // The fragment must already have its view, or getView returns null.
        return (ListView) fragment.getView().findViewById(id);
    }

    /** Loads the next page of the fragment's list as a pull at its bottom does. */
    private static void pullUp(Fragment fragment) {
        ((SwipyRefreshLayout.OnRefreshListener) fragment).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
    }

    private static String text(ListView list, int position, int id) {
        // Reads a TextView inside the row at the given list position.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void collectionsShowFiveKindsPagedSearchedDeletedAndOpened() {
        MyCollectionsActivity screen = fromDrawer(R.id.nav_my_collection, MyCollectionsActivity.class);
        Fragment medicines = page(screen, R.id.viewPager, 0);
        ListView list = list(medicines, R.id.collect_list);
        // The medicine tab's first page is ten rows. One bottom pull adds the eleventh, whose
        // title is checked at index 10.
        waitFor(() -> list.getCount() == 10);
        pullUp(medicines);
        waitFor(() -> list.getCount() == 11);
        assertEquals("头孢呋辛酯片", text(list, 10, R.id.title));

        // Searching "克拉维酸" leaves two collections.
        type(screen, R.id.search_edit, "克拉维酸");
        click(screen, R.id.search_button);
        waitFor(() -> list.getCount() == 2);
        row(list, 0).findViewById(R.id.collect_history_listitem).performClick();
        // Tapping the first result opens the medicine detail with the collected medicine's id.
        assertEquals("m1006", started(screen, DetailMedicineActivity.class).getStringExtra("id"));
        JsonArray store = server.area(MedicineApi.class).collections;
        // Deleting removes "col2005" from the server's collections and from the shown list,
        // leaving one row.
        row(list, 0).findViewById(R.id.delete_button).performClick();
        deleted(store, "col2005");
        assertEquals(1, list.getCount());

        opensEachKind(screen, "原发性高血压", "中国成人社区获得性肺炎诊断和治疗指南", "长效抗HIV注射剂完成Ⅲ期临床", "药学门诊记录一则");
    }

    /** Tabs 1 to 4 (diseases, guides, new medicines, notes) each list their newest item first and open it. */
    private void opensEachKind(Activity screen, String... newest) {
        // screens[i - 1] is the detail activity for tab i; this order must match the newest titles
        // passed in.
        Class<?>[] screens = {GeneralRecipeActivity.class, DetailGuideActivity.class, DetailNewMedicneActivity.class,
                NoteDetailActivity.class};
        for (int i = 1; i < 5; i++) {
            ListView kind = list(page(screen, R.id.viewPager, i), R.id.collect_list);
            // At least two rows must load before the first row is read.
            waitFor(() -> kind.getCount() >= 2);
            assertEquals(newest[i - 1], text(kind, 0, R.id.title));
            row(kind, 0).findViewById(R.id.collect_history_listitem).performClick();
            started(screen, screens[i - 1]);
        }
    }

    @Test
    public void historyShowsFiveKindsPagedDeletedAndOpened() {
        MyTrackActivity screen = fromDrawer(R.id.nav_my_track, MyTrackActivity.class);
        Fragment medicines = page(screen, R.id.viewPager, 0);
        ListView list = list(medicines, R.id.collect_list);
        // The history list pages the same way as the collections: ten rows, then eleven after one
        // pull.
        waitFor(() -> list.getCount() == 10);
        pullUp(medicines);
        waitFor(() -> list.getCount() == 11);
        // the delete's reply comes after the refresh has been sent, and is still taken as a delete's
        JsonArray views = server.area(CommunityApi.class).views;
        // The latch holds the delete's reply inside the route until the refresh below has been
        // sent. After five seconds without a countdown the reply goes out anyway.
        CountDownLatch refreshing = new CountDownLatch(1);
        server.api("phuser/deleteViewHistory", r -> {
            views.remove(Area.findById(views, r.param("id")));
            refreshing.await(5, TimeUnit.SECONDS);
            return "{\"success\":true,\"msg\":\"删除成功\"}";
        });
        row(list, 0).findViewById(R.id.delete_button).performClick();
        // Waits until "v1011" is gone from the server's views.
        deleted(views, "v1011");
        // ten are left: a refresh brings one page, and there is no next one
        ((SwipyRefreshLayout.OnRefreshListener) medicines).onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Releases the delete reply only after the top refresh has been requested.
        refreshing.countDown();
        // The loading dialog closing marks the point when both replies have been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        pullUp(medicines);
        // With ten rows left, the refresh page holds them all, so the next pull reports that there
        // is no more data.
        waitForToast("没有更多数据了！");
        opensEachKind(screen, "消化性溃疡", "中国高血压防治指南", "长效抗HIV注射剂完成Ⅲ期临床", "钙通道阻滞剂的选择");
    }

    @Test
    public void openedDetailsComeFirstInTheHistoryOnceEach() {
        // Opens the medicine "m1001" and the disease "ill01" so both appear in the history.
        detail("m1001");
        GeneralRecipeActivity recipe = start(GeneralRecipeActivity.class, new Intent().putExtra("id", "ill01"));
        // Waits for the disease content so that its visit has been recorded before the history is
        // read.
        waitFor(() -> ((TextView) recipe.findViewById(R.id.recipe_overview)).length() > 0);
        MyTrackActivity screen = fromDrawer(R.id.nav_my_track, MyTrackActivity.class);
        Fragment medicines = page(screen, R.id.viewPager, 0);
        ListView list = list(medicines, R.id.collect_list);
        waitFor(() -> list.getCount() == 10);
        // The most recently opened medicine is now listed first.
        assertEquals("阿莫西林胶囊", text(list, 0, R.id.title));
        pullUp(medicines);
        // The total is still eleven after one pull, so the opened medicine was moved to the top
        // rather than listed twice.
        waitFor(() -> list.getCount() == 11);
        ListView diseases = list(page(screen, R.id.viewPager, 1), R.id.collect_list);
        // The opened disease heads the disease tab among its three entries.
        waitFor(() -> diseases.getCount() == 3);
        assertEquals("社区获得性肺炎", text(diseases, 0, R.id.title));
    }

    @Test
    public void myCommentsAndErrorReportsArePagedDeletedAndOpened() {
        MedicineApi api = server.area(MedicineApi.class);
        MyCommentActivity screen = fromDrawer(R.id.nav_my_comment, MyCommentActivity.class);
        // Comments and error reports share one fragment in comment_container, which the tab
        // selection below switches.
        Fragment comments = screen.getSupportFragmentManager().findFragmentById(R.id.comment_container);
        ListView list = list(comments, R.id.list);
        waitFor(() -> list.getCount() == 10);
        pullUp(comments);
        waitFor(() -> list.getCount() == 11);
        // The third row shows the reason it was rejected.
        assertEquals("未通过原因：内容与说明书无关", text(list, 2, R.id.comment_state_reason));
        row(list, 0).findViewById(R.id.comment_item_layout).performClick();
        // A comment on a disease opens GeneralRecipeActivity with the disease id; the next row, a
        // topic comment, opens the topic.
        assertEquals("ill01", started(screen, GeneralRecipeActivity.class).getStringExtra("id"));
        row(list, 1).findViewById(R.id.comment_item_layout).performClick();
        assertEquals("t1005", started(screen, TopicDetailActivity.class).getStringExtra("id"));
        row(list, 0).findViewById(R.id.delete_button).performClick();
        deleted(api.comments, "cm2014");
        // From here on the comment list comes back empty with zero pages, so a top refresh must
        // clear the list and show the no-content view.
        server.api("phuser/getMyComments.action", r -> "{\"success\":true,\"totalPage\":0,\"list\":[]}");
        ((SwipyRefreshLayout.OnRefreshListener) comments).onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> list.getCount() == 0);
        assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.no_content_view).getVisibility());

        ((TabLayout) screen.findViewById(R.id.comment_tab)).getTabAt(1).select();
        // The same fragment and list now show error reports, three of them.
        ListView errors = list(comments, R.id.list);
        waitFor(() -> errors.getCount() == 3);
        assertEquals("审核失败", text(errors, 0, R.id.error_status));
        row(errors, 1).findViewById(R.id.comment_item_layout).performClick();
        // Tapping the second error report opens the medicine it refers to.
        assertEquals("m1013", started(screen, DetailMedicineActivity.class).getStringExtra("id"));
        row(errors, 0).findViewById(R.id.delete_button).performClick();
        deleted(api.errorRecoveries, "er1003");
    }

    @Test
    public void myCommentsKeepOneListWhenTheScreenIsRecreated() {
        loginAs("13800000001", "123456");
        // setup followed by recreate goes through save and restore of the fragments.
        MyCommentActivity screen = Robolectric.buildActivity(MyCommentActivity.class).setup().recreate().get();
        int lists = 0;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Counts CommentFragment instances. Exactly one means recreation did not add a second
            // list on top of the restored one.
            lists += f instanceof com.norbenix.medicinelibrary.ui.fragment.CommentFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void messagesThreadSendUnfollowDeleteAndANotice() {
        MedicineApi api = server.area(MedicineApi.class);
        MessageActivity screen = fromDrawer(R.id.nav_message, MessageActivity.class);
        ListView senders = list(page(screen, R.id.treatment_pager, 0), R.id.collect_list);
        // The first message tab lists two senders.
        waitFor(() -> senders.getCount() == 2);
        row(senders, 0).findViewById(R.id.message_leave_layout).performClick();
        LeaveMessageDetailActivity thread = next(screen, LeaveMessageDetailActivity.class);
        ListView talk = (ListView) thread.findViewById(R.id.detail_message_list);
        TextView follow = (TextView) thread.findViewById(R.id.follow_more);
        // The thread loads ten messages first; a bottom pull adds two more.
        waitFor(() -> talk.getCount() == 10);
        assertEquals("已关注", follow.getText().toString());
        thread.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> talk.getCount() == 12);
        type(thread, R.id.recipe_comment_edit, "下周药学会上见");
        click(thread, R.id.recipe_send_comment);
        waitFor(() -> talk.getCount() == 13);
        // The last stored leave message carries the text just sent.
        assertEquals("下周药学会上见", Area.str(api.leaveMessages.get(api.leaveMessages.size() - 1).getAsJsonObject(), "message"));
        click(thread, R.id.follow_more);
        waitFor(() -> follow.getText().toString().equals("+ 关注"));
        // After unfollowing, the server holds no follow from u1001 to u1002.
        assertNull(api.follow("u1001", "u1002"));
        click(thread, R.id.follow_more); // follows again and pulls the first page before the reply
        thread.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Following again and pulling the first page before either reply arrives must still end
        // with ten rows and the followed label.
        waitFor(() -> talk.getCount() == 10 && follow.getText().toString().equals("已关注"));
        assertNotNull(api.follow("u1001", "u1002"));

        // a delete that fails (the session lapses) keeps the row
        String session = ConstantValue.getUser().getSessionId();
        // Removing the session makes the next request fail as an expired login; it is put back
        // under the same key afterwards.
        String account = server.sessions.remove(session);
        row(senders, 1).findViewById(R.id.delete_button).performClick();
        waitForToast("登录已失效，请重新登录");
        // After the failed delete both senders are still listed.
        assertEquals(2, senders.getAdapter().getCount());
        server.sessions.put(session, account);
        row(senders, 1).findViewById(R.id.delete_button).performClick();
        deleted(api.leaveMessages, "lm1003");
        waitFor(() -> senders.getCount() == 1);
        // The title button clears the whole sender list.
        click(screen, R.id.title_write_note);
        waitFor(() -> senders.getCount() == 0);
        // Splitting on the quoted "toId" fragment and subtracting one counts its matches, so 0
        // means no stored message to u1001 remains.
        assertEquals(0, api.leaveMessages.toString().split("\"toId\":\"u1001\"").length - 1);

        CommunityApi community = server.area(CommunityApi.class);
        ListView system = list(page(screen, R.id.treatment_pager, 1), R.id.collect_list);
        // The system tab loads ten notices.
        waitFor(() -> system.getCount() == 10);
        row(system, 2).findViewById(R.id.push_message_layout).performClick();
        NoticeActivity notice = next(screen, NoticeActivity.class);
        TextView content = (TextView) notice.findViewById(R.id.notice_content);
        // Opening the third notice shows its content and marks "ms1009" as read on the server.
        waitFor(() -> content.getText().toString().equals("每日签到积分调整为5分。"));
        assertEquals(1, Area.num(Area.findById(community.messages, "ms1009"), "readIstatus"));
        row(system, 0).findViewById(R.id.delete_button).performClick();
        deleted(community.messages, "ms1011");
        click(screen, R.id.title_write_note);
        waitFor(() -> system.getCount() == 0);
        // Clearing the system tab empties the list, yet two messages remain in the server store.
        assertEquals(2, community.messages.size());
    }

    @Test
    public void followsAndPeersOpenAUsersPage() {
        MyFollowActivity screen = fromDrawer(R.id.nav_my_follow, MyFollowActivity.class);
        ListView peers = list(page(screen, R.id.follow_pager, 0), R.id.list);
        // Page 0 lists peers and page 1 lists follows, two each.
        waitFor(() -> peers.getCount() == 2);
        ListView follows = list(page(screen, R.id.follow_pager, 1), R.id.list);
        waitFor(() -> follows.getCount() == 2);
        assertEquals("王芳", text(follows, 0, R.id.mypeer_name));
        clickItem(follows, 0);
        // Tapping a follow opens that user's page with the followed user's id.
        assertEquals("u1003", started(screen, MyPartnerDetailActivity.class).getStringExtra("id"));

        MainActivity main = start(MainActivity.class);
        // The peers screen opened from the main drawer shows the same two peers under its own
        // title.
        MyPartnerActivity mine = open(main, R.id.nav_my_partner, MyPartnerActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 2);
        assertEquals("我的同行", ((TextView) mine.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void followsPagedOnAreShownOnceWhenTheScreenComesBack() {
        JsonArray notices = server.area(MedicineApi.class).notices;
        // Thirty copies of "nt1003" with ids "nt90" to "nt929" make the first page hold thirty
        // rows and leave two for a second page.
        for (int i = 0; i < 30; i++) {
            JsonObject follow = Area.findById(notices, "nt1003").deepCopy();
            follow.addProperty("id", "nt9" + i);
            notices.add(follow);
        }
        loginAs("13800000001", "123456");
        ActivityController<MyFollowActivity> screen = Robolectric.buildActivity(MyFollowActivity.class).setup();
        Fragment page = page(screen.get(), R.id.follow_pager, 1);
        ListView follows = list(page, R.id.list);
        // Thirty rows load first; one pull makes thirty-two.
        waitFor(() -> follows.getCount() == 30);
        pullUp(page);
        waitFor(() -> follows.getCount() == 32);
        // Pausing and resuming reloads the list. It must come back as the first page of thirty,
        // not keep or add to the thirty-two.
        screen.pause().resume();
        waitFor(() -> follows.getCount() != 32);
        assertEquals(30, follows.getCount());
    }

    @Test
    public void myNotesAreSearchedOpenedDeletedAndWrittenBesideTheExcellentOnes() {
        MedicineApi api = server.area(MedicineApi.class);
        MyNoteActivity screen = fromDrawer(R.id.nav_my_note, MyNoteActivity.class);
        Fragment mine = page(screen, R.id.viewPager, 0);
        ListView notes = list(mine, R.id.collect_list);
        waitFor(() -> notes.getCount() == 10);
        // a twelfth note keeps two pages after one is deleted; the delete's reply carries no page count
        JsonObject twelfth = Area.findById(api.notes, ((ListItemBeanInter) notes.getAdapter().getItem(9)).getId()).deepCopy();
        twelfth.addProperty("id", "n9999");
        twelfth.addProperty("title", "第十二则笔记");
        api.notes.add(twelfth);
        // The delete route removes the note but leaves out any page count, so the screen must keep
        // the page count it already had.
        server.api("phuser/deleteMyNote", r -> {
            api.notes.remove(Area.findById(api.notes, r.param("id")));
            return "{\"success\":true,\"msg\":\"删除成功\"}";
        });
        row(notes, 0).findViewById(R.id.delete_button).performClick();
        // Twelve notes less the deleted one leave eleven: nine shown rows plus one on page two
        // make the ten checked below.
        waitForToast("删除成功");
        // the next page fails once (the session lapses), then is asked for again
        String session = ConstantValue.getUser().getSessionId();
        // The session is removed so the next-page request fails with the expired-login toast.
        String account = server.sessions.remove(session);
        pullUp(mine);
        waitForToast("登录已失效，请重新登录");
        server.sessions.put(session, account);
        pullUp(mine);
        // The repeated pull fetches page two again and adds its single note.
        waitFor(() -> notes.getCount() == 10);
        // an edited note is shown again once the editor reports it saved
        row(notes, 0).findViewById(R.id.edit_button).performClick();
        // The editor is started for a result, and the intent it received is kept to answer it.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        JsonObject edited = Area.findById(api.notes, ((ListItemBeanInter) notes.getAdapter().getItem(0)).getId());
        String title = Area.str(edited, "title") + "（改）";
        // The title is changed on the server, so the list shows it only after it reloads.
        edited.addProperty("title", title);
        // Reporting RESULT_OK from the editor is what makes the list reload.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> title.equals(((ListItemBeanInter) notes.getAdapter().getItem(0)).getTitle()));
        type(screen, R.id.search_edit, "阿莫西林");
        click(screen, R.id.search_button);
        // Searching "阿莫西林" leaves two notes; the first is opened, then deleted.
        waitFor(() -> notes.getCount() == 2);
        String id = ((ListItemBeanInter) notes.getAdapter().getItem(0)).getId();
        row(notes, 0).findViewById(R.id.note_layout).performClick();
        assertEquals(id, started(screen, NoteDetailActivity.class).getStringExtra("id"));
        row(notes, 0).findViewById(R.id.delete_button).performClick();
        deleted(api.notes, id);
        ImageView write = (ImageView) screen.findViewById(R.id.title_write_note);
        // The write button is laid out to the right of the back button and has an image.
        layOut(screen.getWindow().getDecorView());
        assertTrue(write.getLeft() > screen.findViewById(R.id.title_back).getRight());
        assertNotNull(write.getDrawable());
        click(screen, R.id.title_write_note);
        // Writing a note opens the publisher with type 4.
        assertEquals(4, started(screen, PublishActivityNative.class).getIntExtra("type", 0));

        ListView excellent = list(page(screen, R.id.viewPager, 1), R.id.collect_list);
        waitFor(() -> excellent.getCount() == 10);
        // The first excellent note belongs to u1002, another user.
        assertEquals("u1002", Area.str(Area.findById(api.notes,
                ((ListItemBeanInter) excellent.getAdapter().getItem(0)).getId()), "userId"));
    }

    @Test
    public void topicsAreOrderedSearchedDiscussedAndOneIsAddedWithACover() throws Exception {
        MedicineApi api = server.area(MedicineApi.class);
        DiscussActivity screen = fromDrawer(R.id.nav_discuss, DiscussActivity.class);
        Fragment latest = page(screen, R.id.discuss_pager, 0);
        RecyclerView topics = (RecyclerView) latest.getView().findViewById(R.id.topic_list);
        waitFor(() -> topics.getAdapter().getItemCount() == 10);
        // The newest topic is shown first until the discussion order is chosen.
        assertTrue(firstRowShows(topics, "#儿童退热药#"));
        latest.getView().findViewById(R.id.topic_order_discuss).performClick();
        waitFor(() -> firstRowShows(topics, "#抗菌药合理使用#"));
        ((SwipyRefreshLayout.OnRefreshListener) latest).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> topics.getAdapter().getItemCount() == 12);
        type(screen, R.id.search_edit, "高血压");
        click(screen, R.id.search_button);
        waitFor(() -> topics.getAdapter().getItemCount() == 1);
        clickRow(topics, "#高血压联合用药#");
        TopicDetailActivity topic = next(screen, TopicDetailActivity.class);
        RecyclerView comments = (RecyclerView) topic.findViewById(R.id.topic_comment_list);
        // The topic opened from the search has three comments.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        int before = api.comments.size();
        type(topic, R.id.recipe_comment_edit, "注意监测肾功能");
        click(topic, R.id.recipe_send_comment);
        waitForToast("评论已提交，等待审核！");
        assertEquals(before + 1, api.comments.size());
        // The new comment is stored against topic "t1002".
        assertEquals("t1002", Area.str(last(api.comments), "targetId"));
        layOut(comments);
        comments.getChildAt(0).findViewById(R.id.comment_reply).performClick();
        type(topic, R.id.recipe_comment_edit, "好的");
        // The reply gives the same toast as the comment before it, so old toasts are cleared to
        // make the wait see a new one.
        ShadowToast.reset();
        click(topic, R.id.recipe_send_comment);
        waitForToast("评论已提交，等待审核！");
        assertEquals(before + 2, api.comments.size());
        // A reply to the first comment is addressed to that comment's author.
        assertEquals("u1003", Area.str(last(api.comments), "toId"));
        comments.getChildAt(0).findViewById(R.id.comment_like_button).performClick();
        waitForToast("点赞成功");

        // The second tab lists replies; tapping one opens its topic.
        RecyclerView replies = (RecyclerView) page(screen, R.id.discuss_pager, 1).getView().findViewById(R.id.topic_list);
        waitFor(() -> replies.getAdapter().getItemCount() == 10);
        clickRow(replies, "注意监测血钾。");
        assertEquals("t1002", started(screen, TopicDetailActivity.class).getStringExtra("id"));

        AddTopicActivity add = open(screen, R.id.title_write_note, AddTopicActivity.class);
        click(add, R.id.add_topic_add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture_album).performClick();
        Intent album = started(add, SelectPictureActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        // A 400×300 PNG written to the cache stands as the picture chosen from the album.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The album returns the chosen path in an ArrayList extra, and a crop request follows.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns a 360×180 bitmap under the "data" extra.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent()
                .putExtra("data", Bitmap.createBitmap(360, 180, Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no submit before the cover is up
        java.lang.reflect.Field coverUrl = AddTopicActivity.class.getDeclaredField("imageUrl");
        coverUrl.setAccessible(true);
        // imageUrl is private, so it is read by reflection. It is polled until it is not empty,
        // meaning the upload reply has arrived.
        waitFor(() -> !"".equals(coverUrl.get(add))); // the upload's reply has reached the screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, api.uploads.size());
        // The uploaded image is 360 wide, so the cropped bitmap was sent, not the 400-wide
        // original.
        BufferedImage cover = ImageIO.read(new ByteArrayInputStream(api.uploads.values().iterator().next().body));
        assertEquals(360, cover.getWidth());
        type(add, R.id.topic_add_theme, "抗凝药物管理");
        type(add, R.id.topic_add_intro, "门诊患者华法林的INR监测经验。");
        click(add, R.id.title_right_button);
        waitForToast("话题发布成功！");
        JsonObject added = last(server.area(CommunityApi.class).topics);
        assertEquals("抗凝药物管理", Area.str(added, "title"));
        // The new topic's photo points at the uploaded file.
        assertTrue(Area.str(added, "photo").contains("/upload/"));
    }

    @Test
    public void topicCommentsPageOnAndARefreshMetByALikeStillReloads() throws Exception {
        loginAs("13800000001", "123456");
        MedicineApi api = server.area(MedicineApi.class);
        // Ten copies of "cm2005" bring topic "t1002" to thirteen comments: ten on the first page
        // and three on the next.
        for (int i = 0; i < 10; i++) {
            JsonObject comment = Area.findById(api.comments, "cm2005").deepCopy();
            comment.addProperty("id", Area.newId());
            api.comments.add(comment);
        }
        TopicDetailActivity topic = start(TopicDetailActivity.class, new Intent().putExtra("id", "t1002"));
        RecyclerView comments = (RecyclerView) topic.findViewById(R.id.topic_comment_list);
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
        // loadMore is private and is called by reflection to fetch the second page.
        java.lang.reflect.Method loadMore = TopicDetailActivity.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        loadMore.invoke(topic);
        waitFor(() -> comments.getAdapter().getItemCount() == 13);
        layOut(comments);
        // The refresh is started and a like is sent before its reply arrives. The list must still
        // return to the first ten.
        topic.onRefresh();
        comments.getChildAt(0).findViewById(R.id.comment_like_button).performClick(); // before the refresh is back
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
    }

    @Test
    public void takenPhotoArrivesAfterTheScreenWasRecreated() throws Exception {
        loginAs("13800000001", "123456");
        File taken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", taken);
        // The cropped file stands for what the camera wrote before the screen was recreated.
        AddTopicActivity add = recreatedWithCameraOutput(AddTopicActivity.class, taken);
        shadowOf(add).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        // For the topic screen, request code 1 leads to a crop request of the kept file.
        assertEquals("com.android.camera.action.CROP", shadowOf(add).getNextStartedActivity().getAction());
        PublishActivityNative publish = recreatedWithCameraOutput(PublishActivityNative.class, taken);
        shadowOf(publish).callOnActivityResult(0, Activity.RESULT_OK, new Intent());
        // For the publisher, request code 0 uploads the photo directly.
        waitFor(() -> server.area(MedicineApi.class).uploads.size() == 1);
        UserInformationActivity profile = recreatedWithCameraOutput(UserInformationActivity.class, taken);
        // No assertion follows; the profile screen must only take the result without failing.
        shadowOf(profile).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
    }

    /** The screen, rebuilt while the camera was open with its output (Robolectric cannot start the camera with a file address). */
    private static <T extends Activity> T recreatedWithCameraOutput(Class<T> type, File output) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        // imageUri is private and is set by reflection before recreate. The activity has to carry
        // it through save and restore to use it afterwards.
        java.lang.reflect.Field imageUri = type.getDeclaredField("imageUri");
        imageUri.setAccessible(true);
        imageUri.set(controller.get(), android.net.Uri.fromFile(output));
        return controller.recreate().get();
    }

    @Test
    public void addTopicRefusesAMissingOrLongThemeIntroOrCover() {
        loginAs("13800000001", "123456");
        AddTopicActivity add = start(AddTopicActivity.class);
        // Each step is {theme, intro, expected toast}. The second theme has eleven characters, one
        // over the limit of ten.
        String[][] steps = {{"", "", "请填写话题主题！"}, {"药物警戒与不良反应上报", "", "话题主题请不要超过10字！"},
                {"药物警戒", "", "请填写话题介绍！"}, {"药物警戒", "怎样上报不良反应？", "请选择话题的封面图片！"}};
        for (String[] step : steps) {
            type(add, R.id.topic_add_theme, step[0]);
            type(add, R.id.topic_add_intro, step[1]);
            click(add, R.id.title_right_button);
            waitForToast(step[2]);
        }
        // The server still holds its twelve topics, so no step submitted anything.
        assertEquals(12, server.area(CommunityApi.class).topics.size());
    }

    /** A row the list binds again for another item keeps nothing of the first. */
    @Test
    public void recycledRowsShowOnlyTheirOwnItem() {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String picture = "http://api.medlib.example/medicine/images/topic1.png";
        // The first report is rejected with a reason and the second is not. Binding row 0 and then
        // reusing it for row 1 must hide the reason.
        List<MyCommentBean.ListBean> reports = beans("[{istatus:6,rejectReason:'无关'},{istatus:1}]", MyCommentBean.ListBean.class);
        for (BaseAdapter adapter : new BaseAdapter[]{new MyCommentAdapter(reports, null), new MyErrorAdapter(reports, null)}) {
            // The view from position 0 is passed back as convertView for position 1, as a ListView
            // does when it recycles a row.
            View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
            assertEquals(View.GONE, row.findViewById(R.id.comment_state_reason).getVisibility());
        }
        FollowAdapter follows = new FollowAdapter(parent.getContext(), beans(
                "[{toId:{nickname:'王芳',itype:1}},{toId:{nickname:'李明'}}]", PartnerDetail.NoticeBean.class));
        View follow = follows.getView(1, follows.getView(0, null, parent), parent);
        assertEquals("", ((TextView) follow.findViewById(R.id.mypeer_profession)).getText().toString());

        // Only the first message has a photo. After rebinding to the second, the loaded picture
        // must be gone.
        List<Message> messages = beans("[{photo:'" + picture + "'},{}]", Message.class);
        for (BaseAdapter adapter : new BaseAdapter[]{new MessageAdapter(messages, 0, null), new MessageDetailAdapter(messages)}) {
            View row = adapter.getView(0, null, parent);
            ImageView photo = (ImageView) row.findViewById(adapter instanceof MessageAdapter ? R.id.head : R.id.item_user_icon);
            // Each loaded check idles the main looper, so polling it gives Picasso time to
            // deliver.
            waitFor(() -> loaded(photo));
            adapter.getView(1, row, parent);
            assertFalse(loaded(photo));
        }
        List<Topic> topics = beans("[{photo:'" + picture + "'},{}]", Topic.class);
        // Topic adapter type 0 shows the picture in topic_icon and type 1 in comment_user_icon.
        for (int type = 0; type < 2; type++) {
            TopicAdapter adapter = new TopicAdapter(topics, null, type);
            TopicAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            ImageView photo = (ImageView) holder.itemView.findViewById(type == 0 ? R.id.topic_icon : R.id.comment_user_icon);
            waitFor(() -> loaded(photo));
            adapter.onBindViewHolder(holder, 1);
            assertFalse(loaded(photo));
        }
    }

    private static <T> List<T> beans(String json, Class<T> type) {
        // getParameterized builds the List type, so Gson creates beans of the given class.
        // Gson.fromJson reads leniently, which accepts the unquoted keys and single quotes used
        // above.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Whether the view shows a picture Picasso has loaded (Picasso hands them over in batches 200 ms apart). */
    static boolean loaded(ImageView view) {
        // Each call advances the main looper by 200 ms, so repeated checks inside waitFor move the
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The drawable is matched by class simple name.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    private void deleted(JsonArray store, String id) {
        // Polls until no element in the server store has this id.
        waitFor(() -> Area.findById(store, id) == null);
    }

    private static boolean firstRowShows(RecyclerView list, String text) {
        // The list is laid out first so that child 0 exists.
        layOut(list);
        return find(list.getChildAt(0), text) != null;
    }

    private static JsonObject last(JsonArray store) {
        // An empty array makes get(-1) throw IndexOutOfBoundsException.
        return store.get(store.size() - 1).getAsJsonObject();
    }
}
