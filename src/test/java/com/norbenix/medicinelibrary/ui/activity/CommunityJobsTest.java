package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;

import stubs.api.Area;
import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 disease detail, J25 comments and error report, J26 notes, J28 a user's home page. */
public class CommunityJobsTest extends AppTest {

    @Test
    public void diseaseDetailShowsOverviewSectionsAndOpensItsPictures() {
        String picture = "http://data.medlib.example/medication/images/ill01-xray.png";
        JsonObject overview = Area.findById(server.area(MedicineApi.class).diseases, "ill01")
                .getAsJsonArray("relatedList").get(0).getAsJsonObject();
        overview.addProperty("relateContent", "<p>肺部感染<img src=\"" + picture + "\"/></p>");
        DetailCommonStickActivity detail = start(DetailCommonStickActivity.class,
                new Intent().putExtra("diseaseId", "ill01"));
        final LinearLayout sections = (LinearLayout) detail.findViewById(R.id.ll_content);
        waitFor(() -> sections.getChildCount() > 0);
        assertEquals("社区获得性肺炎", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, sections.getChildCount());
        LinearLayout second = (LinearLayout) sections.getChildAt(1);
        assertEquals("病因概述", ((TextView) second.findViewById(R.id.medicine_type_title)).getText().toString());
        second.performClick();
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());

        WebView web = (WebView) ((LinearLayout) sections.getChildAt(0)).getChildAt(1);
        ((DetailCommonStickActivity.WebImageClick) shadowOf(web).getJavascriptInterface("imageClick"))
                .openImage(picture);
        PhotoMagnificationActivity photos = next(detail, PhotoMagnificationActivity.class);
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.photo_index)).getText().toString());
    }

    @Test
    public void commentsArePagedRepliedLikedAndAnErrorIsReported() {
        loginAs("13800000001", "123456");
        MedicineApi api = server.area(MedicineApi.class);
        DetailMedicineActivity detail = start(DetailMedicineActivity.class, new Intent().putExtra("id", "m1001"));
        final ListView firstComments = (ListView) detail.findViewById(R.id.medicine_comment_list);
        waitFor(() -> firstComments.getAdapter().getCount() == 5);
        click(detail, R.id.medicine_see_more);
        CommentActivity comments = next(detail, CommentActivity.class);
        final ListView list = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        comments.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("回复@王芳胶囊不建议打开服用。", ((TextView) row(list, 0).findViewById(R.id.comment_content)).getText().toString());

        row(list, 1).findViewById(R.id.comment_reply).performClick();
        type(comments, R.id.recipe_comment_edit, "同意，已收藏");
        click(comments, R.id.recipe_send_comment);
        waitForToast("评论已提交，等待审核！");
        JsonObject reply = api.comments.get(api.comments.size() - 1).getAsJsonObject();
        assertEquals("u1002", Area.str(reply, "toId"));
        assertEquals("m1001", Area.str(reply, "targetId"));

        row(list, 1).findViewById(R.id.comment_like_button).performClick();
        waitForToast("点赞成功");
        assertTrue(Area.findById(api.comments, "cm1012").getAsJsonArray("praisedBy").contains(new JsonPrimitive("u1001")));
        row(list, 1).findViewById(R.id.comment_user_icon).performClick();
        assertEquals("u1002", next(comments, MyPartnerDetailActivity.class).getIntent().getStringExtra("id"));

        click(comments, R.id.recipe_criticism);
        CriticismActivity criticism = next(comments, CriticismActivity.class);
        assertEquals("药品名称：", ((TextView) criticism.findViewById(R.id.criticism_name)).getText().toString());
        click(criticism, R.id.title_right_button);
        waitForToast("请输入纠错信息！");
        type(criticism, R.id.criticism_content, "用法用量中的剂量单位有误");
        click(criticism, R.id.title_right_button);
        waitForToast("纠错信息提交成功，等待审核！");
        JsonObject report = api.errorRecoveries.get(api.errorRecoveries.size() - 1).getAsJsonObject();
        assertEquals("m1001", Area.str(report, "targetId"));
        assertEquals("用法用量中的剂量单位有误", Area.str(report, "errorContent"));
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
