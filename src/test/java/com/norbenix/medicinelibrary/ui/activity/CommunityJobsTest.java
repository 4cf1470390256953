/*
 * Exercises the community screens against a stub server: disease details, comment paging, replies
 * and likes, error reports, notes with pictures, and users' home pages. Most tests seed or
 * override stub data through server.area(MedicineApi.class) or server.api before a screen starts.
 * They then drive the UI and wait for a toast or a row count. Last, they inspect the records the
 * stub keeps (comments, errorRecoveries, notes, uploads, leaveMessages) to check what the app
 * sent. Picture tests write small PNG files with ImageIO into the app cache and return their paths
 * as the album result, so an image's width later tells which upload it was.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubs.api.Area;
import stubs.api.MedicineApi;
import stubs.api.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Disease detail, comments and error report, notes, a user's home page. */
public class CommunityJobsTest extends MedicineScreensTest {

    @Test
    public void diseaseDetailShowsOverviewSectionsAndOpensItsPictures() {
        // A known picture address is placed in the first related section's HTML, so the
        // image-click interface can be called with an address the detail contains.
        String picture = "http://data.medlib.example/medication/images/ill01-xray.png";
        // The stub disease record is edited before the screen starts, so the first load returns
        // the new content.
        JsonObject overview = Area.findById(server.area(MedicineApi.class).diseases, "ill01")
                .getAsJsonArray("relatedList").get(0).getAsJsonObject();
        overview.addProperty("relateContent", "<p>肺部感染<img src=\"" + picture + "\"/></p>");
        DetailCommonStickActivity detail = start(DetailCommonStickActivity.class,
                new Intent().putExtra("diseaseId", "ill01"));
        final LinearLayout sections = (LinearLayout) detail.findViewById(R.id.ll_content);
        waitFor(() -> sections.getChildCount() > 0);
        assertEquals("社区获得性肺炎", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // Two sections are expected, the second being 病因概述.
        assertEquals(2, sections.getChildCount());
        LinearLayout second = (LinearLayout) sections.getChildAt(1);
        assertEquals("病因概述", ((TextView) second.findViewById(R.id.medicine_type_title)).getText().toString());
        // Tapping a section header collapses it, hiding its body at child index 1.
        second.performClick();
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());

        // The first section's body is a WebView at child 1. Its interface registered as imageClick
        // is called directly, since page scripts do not run here.
        WebView web = (WebView) ((LinearLayout) sections.getChildAt(0)).getChildAt(1);
        ((DetailCommonStickActivity.WebImageClick) shadowOf(web).getJavascriptInterface("imageClick"))
                .openImage(picture);
        PhotoMagnificationActivity photos = next(detail, PhotoMagnificationActivity.class);
        // The HTML holds one picture, so the viewer shows index 1/1.
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.photo_index)).getText().toString());
    }

    @Test
    public void commentsArePagedRepliedLikedAndAnErrorIsReported() {
        MedicineApi api = server.area(MedicineApi.class);
        DetailMedicineActivity detail = detail("m1001");
        final ListView firstComments = (ListView) detail.findViewById(R.id.medicine_comment_list);
        // The detail screen shows five comments. The full comment screen's first page has ten
        // rows, and a bottom refresh brings the total to 13.
        waitFor(() -> firstComments.getAdapter().getCount() == 5);
        CommentActivity comments = open(detail, R.id.medicine_see_more, CommentActivity.class);
        final ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        comments.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 13);
        // A reply row shows its content prefixed with 回复@ and the name it answers.
        assertEquals("回复@王芳胶囊不建议打开服用。", ((TextView) row(list, 0).findViewById(R.id.comment_content)).getText().toString());

        // Replying from row 1 makes that row's author, u1002, the toId of the submitted comment.
        row(list, 1).findViewById(R.id.comment_reply).performClick();
        type(comments, R.id.recipe_comment_edit, "同意，已收藏");
        click(comments, R.id.recipe_send_comment);
        waitForToast("评论已提交，等待审核！");
        // The stub appends each submitted comment, so the newest is the last element.
        JsonObject reply = api.comments.get(api.comments.size() - 1).getAsJsonObject();
        assertEquals("u1002", Area.str(reply, "toId"));
        assertEquals("m1001", Area.str(reply, "targetId"));

        row(list, 1).findViewById(R.id.comment_like_button).performClick();
        waitForToast("点赞成功");
        // Row 1 is the stub comment cm1012; after the like, user u1001 must appear in its
        // praisedBy list.
        assertTrue(Area.findById(api.comments, "cm1012").getAsJsonArray("praisedBy").contains(new JsonPrimitive("u1001")));
        row(list, 1).findViewById(R.id.comment_user_icon).performClick();
        assertEquals("u1002", next(comments, MyPartnerDetailActivity.class).getIntent().getStringExtra("id"));

        CriticismActivity criticism = open(comments, R.id.recipe_criticism, CriticismActivity.class);
        assertEquals("药品名称：", ((TextView) criticism.findViewById(R.id.criticism_name)).getText().toString());
        // Submitting with empty content is refused with a prompt, and nothing is sent.
        click(criticism, R.id.title_right_button);
        waitForToast("请输入纠错信息！");
        type(criticism, R.id.criticism_content, "用法用量中的剂量单位有误");
        click(criticism, R.id.title_right_button);
        waitForToast("纠错信息提交成功，等待审核！");
        JsonObject report = api.errorRecoveries.get(api.errorRecoveries.size() - 1).getAsJsonObject();
        assertEquals("m1001", Area.str(report, "targetId"));
        assertEquals("用法用量中的剂量单位有误", Area.str(report, "errorContent"));
    }

    @Test
    public void noteWithPicturesAndAQuotedNoteIsWrittenAndEdited() throws Exception {
        // Granted up front so that the picture picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MedicineApi api = server.area(MedicineApi.class);
        DetailMedicineActivity detail = detail("m1001");
        final PublishActivityNative publish = open(detail, R.id.medicine_write_note, PublishActivityNative.class);
        assertEquals("药品名称：", ((TextView) publish.findViewById(R.id.note_medicine_label)).getText().toString());

        final RecyclerView pictures = (RecyclerView) publish.findViewById(R.id.select_img);
        // Lays out the RecyclerView so that child 0 exists to be clicked.
        layOut(pictures);
        pictures.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture_album).performClick();
        Intent album = started(publish, SelectPictureActivity.class);
        // The album is asked for at most nine pictures.
        assertEquals(9, album.getIntExtra("intent_max_num", 0));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xray.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // receiveResult delivers the album's answer as if the album returned it, which sets off
        // the upload.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        waitFor(() -> api.uploads.size() == 1);
        // The item count is pictures plus one: two here, and three for the two pictures on the
        // edit screen below.
        assertEquals(2, pictures.getAdapter().getItemCount());
        File photo2 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xray2.png");
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", photo2);
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(Collections.singletonList(photo2.getPath()))));
        waitFor(() -> api.uploads.size() >= 2);

        click(publish, R.id.copy_note);
        // peek leaves the started intent queued, so next() can still take it, and this request can
        // later be given its result.
        Intent quote = shadowOf(publish).peekNextStartedActivityForResult().intent;
        ExcellentNoteActivity excellent = next(publish, ExcellentNoteActivity.class);
        final ListView notes = (ListView) excellent.findViewById(R.id.collect_list);
        waitFor(() -> notes.getAdapter().getCount() > 0);
        // Keeps the stub record of the first listed note, to compare the quoted title and id
        // later.
        JsonObject best = Area.findById(api.notes, ((ListItemBeanInter) notes.getAdapter().getItem(0)).getId());
        row(notes, 0).findViewById(R.id.note_layout).performClick();
        // The tapped note becomes ExcellentNoteActivity's result, which is handed back to the
        // publisher as the quote.
        shadowOf(publish).receiveResult(quote, Activity.RESULT_OK, shadowOf(excellent).getResultIntent());
        assertEquals(Area.str(best, "title"), ((TextView) publish.findViewById(R.id.copy_title)).getText().toString());

        // Submitting without a title is refused first.
        click(publish, R.id.title_right_button);
        waitForToast("请填写笔记标题！");
        type(publish, R.id.note_title, "阿莫西林胶囊的服用");
        type(publish, R.id.content, "饭后服用可减轻胃肠道反应。");
        click(publish, R.id.title_right_button);
        waitForToast("笔记提交成功，待审核！");
        JsonObject note = api.notes.get(api.notes.size() - 1).getAsJsonObject();
        assertEquals("阿莫西林胶囊的服用", Area.str(note, "title"));
        assertEquals("m1001", Area.str(note, "targetId"));
        // The saved note refers to the quoted note by id under its "note" object.
        assertEquals(Area.str(best, "id"), Area.str(note.getAsJsonObject("note"), "id"));
        assertEquals(2, Area.str(note, "photo").split(",").length); // one address per picture picked
        assertTrue(Area.str(note, "photo").contains("/upload/pic/"));
        assertTrue(publish.isFinishing());

        // Type 13 with the saved id opens the note for editing; waiting for the title shows the
        // edit screen has loaded it.
        PublishActivityNative edit = start(PublishActivityNative.class, new Intent()
                .putExtra("id", Area.str(note, "id")).putExtra("type", 13));
        final TextView editTitle = (TextView) edit.findViewById(R.id.note_title);
        waitFor(() -> editTitle.getText().length() > 0);
        assertEquals(Area.str(best, "title"), ((TextView) edit.findViewById(R.id.copy_title)).getText().toString());
        assertEquals(3, ((RecyclerView) edit.findViewById(R.id.select_img)).getAdapter().getItemCount());
        type(edit, R.id.note_title, "阿莫西林胶囊宜饭后服用");
        click(edit, R.id.title_right_button);
        waitForToast("笔记修改已提交，待审核！");
        // The edit updates the same stub record in place, so the note object read earlier now
        // shows the new title.
        assertEquals("阿莫西林胶囊宜饭后服用", Area.str(note, "title"));
        assertTrue(Area.str(note, "photo").contains("/upload/pic/"));
        assertEquals(Area.str(best, "id"), Area.str(note.getAsJsonObject("note"), "id"));
    }

    @Test
    public void picturesPickedTogetherGoUpInTheirOrderAndTheNoteWaitsForThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("13800000001", "123456");
        MedicineApi api = server.area(MedicineApi.class);
        PublishActivityNative publish = start(PublishActivityNative.class, new Intent().putExtra("type", 4));
        RecyclerView pictures = (RecyclerView) publish.findViewById(R.id.select_img);
        layOut(pictures);
        pictures.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_picture_album).performClick();
        Intent album = started(publish, SelectPictureActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        // Four pictures 10, 20, 30 and 40 px wide are picked in that order; each width later
        // identifies its upload.
        for (int width = 10; width <= 40; width += 10) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w" + width + ".png");
            ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
            picked.add(photo.getPath());
        }
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // no submit or delete before they are up
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        layOut(pictures);
        // Deleting the first cell drops the 10 px picture, leaving 20, 30 and 40.
        pictures.getChildAt(0).findViewById(R.id.rl_del).performClick();
        type(publish, R.id.note_title, "三种降压药的剂量");
        type(publish, R.id.content, "按说明书整理。");
        click(publish, R.id.title_right_button);
        waitForToast("笔记提交成功，待审核！");
        StringBuilder widths = new StringBuilder();
        // The last path segment of each photo address is the key into the stub's uploads. Each
        // body is decoded to read its width, so the widths come out in the order the addresses
        // were saved.
        for (String path : Area.str(api.notes.get(api.notes.size() - 1).getAsJsonObject(), "photo").split(",")) {
            widths.append(ImageIO.read(new java.io.ByteArrayInputStream(
                    api.uploads.get(path.substring(path.lastIndexOf('/') + 1)).body)).getWidth()).append(' ');
        }
        assertEquals("20 30 40 ", widths.toString());
    }

    @Test
    public void usersPageWithoutFollowsOrCollectionsStillShowsTheUserAndEmptyTabs() {
        loginAs("13800000001", "123456");
        // The reply turns all three sections on and has a note, but no follow or collection lists.
        server.api("phuser/getUserHomePage", r -> Reply.json("{\"success\":true,\"fans_count\":\"1\",\"is_notice\":\"1\","
                + "\"user\":{\"id\":\"u1002\",\"userName\":\"李娜\",\"opennotice\":1,\"opencollection\":1,\"opennote\":1},"
                + "\"note\":[{\"id\":\"n1\",\"title\":\"华法林的INR监测\"}]}"));
        MyPartnerDetailActivity home = start(MyPartnerDetailActivity.class, new Intent().putExtra("id", "u1002"));
        TextView fans = (TextView) home.findViewById(R.id.partner_fans);
        waitFor(() -> fans.getText().toString().equals("粉丝 1"));
        assertEquals("李娜", ((TextView) home.findViewById(R.id.mypartner_name)).getText().toString());
        // is_notice "1" shows as 已关注.
        assertEquals("已关注", ((Button) home.findViewById(R.id.partner_add_follow)).getText().toString());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        ListView list = (ListView) home.findViewById(R.id.follow_list);
        // Tab 2 lists the single note from the reply.
        tabs.getTabAt(2).select();
        assertEquals(1, list.getCount());
        tabs.getTabAt(1).select();
        assertEquals("他的收藏", tabs.getTabAt(1).getText().toString());
        assertNull(list.getAdapter()); // no note row left to tap under the collections tab
    }

    @Test
    public void peersHomePageFollowsAndTakesAMessage() {
        loginAs("13800000001", "123456");
        MedicineApi api = server.area(MedicineApi.class);
        MyPartnerActivity peers = start(MyPartnerActivity.class);
        final ListView peerList = (ListView) peers.findViewById(R.id.list);
        // Two peers are expected from the stub, with 李娜 first.
        waitFor(() -> peerList.getAdapter().getCount() == 2);
        assertEquals("李娜", ((TextView) row(peerList, 0).findViewById(R.id.mypeer_name)).getText().toString());
        clickItem(peerList, 0);
        MyPartnerDetailActivity home = next(peers, MyPartnerDetailActivity.class);
        final Button follow = (Button) home.findViewById(R.id.partner_add_follow);
        // The stub starts with a mutual follow and two fans.
        waitFor(() -> follow.getText().toString().equals("互相关注"));
        assertEquals("李娜", ((TextView) home.findViewById(R.id.mypartner_name)).getText().toString());
        assertEquals("粉丝 2", ((TextView) home.findViewById(R.id.partner_fans)).getText().toString());
        // The first tap unfollows, so the stub holds no follow record. The second tap follows
        // again, now shown as 已关注 rather than 互相关注.
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("加关注"));
        assertNull(api.follow("u1001", "u1002"));
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        assertNotNull(api.follow("u1001", "u1002"));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        // With only two tabs here, index 1 is the notes tab.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        ListView notes = (ListView) home.findViewById(R.id.follow_list);
        assertEquals("他的笔记", tabs.getTabAt(1).getText().toString());
        clickItem(notes, 0);
        Intent note = started(home, NoteDetailActivity.class);
        // The opened note must belong to the visited user.
        assertEquals("u1002", Area.str(Area.findById(api.notes, note.getStringExtra("id")), "userId"));

        click(home, R.id.partner_leave_message);
        // The message box is the newest popup window.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.recipe_comment_edit)).setText("周末的讲座见");
        pop.findViewById(R.id.recipe_send_comment).performClick();
        waitForToast("留言成功");
        JsonObject message = api.leaveMessages.get(api.leaveMessages.size() - 1).getAsJsonObject();
        assertEquals("u1002", Area.str(message, "toId"));
        assertEquals("周末的讲座见", Area.str(message, "message"));

        // Tapping the fan count opens that user's fan list, titled with the user's name.
        MyPartnerActivity fans = open(home, R.id.partner_fans, MyPartnerActivity.class);
        final ListView fanList = (ListView) fans.findViewById(R.id.list);
        waitFor(() -> fanList.getAdapter().getCount() == 2);
        assertEquals("李娜的粉丝", ((TextView) fans.findViewById(R.id.title_text)).getText().toString());
    }
}
