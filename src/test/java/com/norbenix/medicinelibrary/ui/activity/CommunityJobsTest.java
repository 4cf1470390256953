package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import org.junit.Test;

import stubs.api.Area;
import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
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
    public void errorReportIsCheckedAndSent() {
        loginAs("13800000001", "123456");
        CriticismActivity criticism = start(CriticismActivity.class, new Intent()
                .putExtra("type", 1).putExtra("id", "m1001").putExtra("name", "阿莫西林胶囊"));
        assertEquals("药品名称：", ((TextView) criticism.findViewById(R.id.criticism_name)).getText().toString());
        click(criticism, R.id.title_right_button);
        waitForToast("请输入纠错信息！");
        type(criticism, R.id.criticism_content, "用法用量中的剂量单位有误");
        click(criticism, R.id.title_right_button);
        waitForToast("纠错信息提交成功，等待审核！");
        MedicineApi api = server.area(MedicineApi.class);
        JsonObject report = api.errorRecoveries.get(api.errorRecoveries.size() - 1).getAsJsonObject();
        assertEquals("m1001", Area.str(report, "targetId"));
        assertEquals("用法用量中的剂量单位有误", Area.str(report, "errorContent"));
    }
}
