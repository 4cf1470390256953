package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;

import org.junit.Test;

import java.time.Duration;

import stubs.api.Area;
import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 medicine instructions, J11 medicine detail, J12 compare ... J17 cases, Q&A and recipes. */
public class MedicineJobsTest extends AppTest {

    /** Opens the row of the list whose text is text (the list is laid out first). */
    static void clickRow(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.toString() != null && containsText(row, text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    DetailMedicineActivity openAmoxicillin() {
        MedicineClassifyActivity products = start(MedicineClassifyActivity.class,
                new Intent().putExtra("name", "阿莫西林"));
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.rv_medicine_specification);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, "阿莫西林胶囊（安莫欣）");
        return next(products, DetailMedicineActivity.class);
    }

    @Test
    public void productsOfAMedicineOpenItsInstructions() {
        loginAs("13800000001", "123456");
        DetailMedicineActivity detail = openAmoxicillin();
        final TextView title = (TextView) detail.findViewById(R.id.medicine_title);
        waitFor(() -> title.getText().toString().equals("阿莫西林胶囊（安莫欣）"));
    }

    @Test
    public void medicineDetailShowsSectionsCollectsCommentsLikesAndReadsAloud() {
        loginAs("13800000001", "123456");
        MedicineApi api = server.area(MedicineApi.class);
        DetailMedicineActivity detail = start(DetailMedicineActivity.class,
                new Intent().putExtra("id", "m1001").putExtra("name", "阿莫西林胶囊"));
        final ListView comments = (ListView) detail.findViewById(R.id.medicine_comment_list);
        waitFor(() -> comments.getAdapter().getCount() > 0);
        LinearLayout usage = (LinearLayout) detail.findViewById(R.id.medicine_usage);
        assertEquals(View.VISIBLE, usage.getVisibility());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.medicine_suitILL)).getChildCount());
        assertEquals(1, usage.getChildCount());
        usage.performClick();
        assertEquals(2, usage.getChildCount());

        shadowOf(detail).clickMenuItem(R.id.action_collect);
        waitForToast("添加收藏成功");
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        waitForToast("取消收藏");

        type(detail, R.id.medicine_comment_edit, "饭后服用胃肠反应较轻");
        click(detail, R.id.medicine_send_comment);
        waitForToast("评论已提交，等待审核！");
        JsonObject posted = api.comments.get(api.comments.size() - 1).getAsJsonObject();
        assertEquals("饭后服用胃肠反应较轻", Area.str(posted, "content"));
        assertEquals("m1001", Area.str(posted, "targetId"));

        View firstRow = comments.getAdapter().getView(0, null, comments);
        firstRow.findViewById(R.id.comment_like_button).performClick();
        waitForToast("点赞成功");

        click(detail, R.id.iv_play);
        assertEquals(View.GONE, detail.findViewById(R.id.iv_play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_play).getVisibility());

        click(detail, R.id.medicine_relative_map);
        assertEquals("阿莫西林", next(detail, ChartActivity.class).getIntent().getStringExtra("medicineName"));
    }
}
