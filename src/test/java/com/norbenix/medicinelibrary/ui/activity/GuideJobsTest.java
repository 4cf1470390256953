/*
 * Robolectric tests drive the treatment-guide screen against a stub API server. Departments list
 * child departments, and each child opens its clinical pathway files, which download, show
 * progress, stay marked as downloaded and then open in a viewer. A second tab lists the latest
 * guides and the guide categories, which lead to guide details that can be collected and
 * uncollected. Each test uses AppTest's server, login and wait helpers, and the @Before hook
 * resets DownloadHelperUtil's singleton so that its Context belongs to the current test. The last
 * test checks, case by case, when a cached file counts as downloaded.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.cache.ACache;
import com.norbenix.medicinelibrary.ui.fragment.ClinicalPathwayFragment;
import com.norbenix.medicinelibrary.ui.fragment.TreatmentFragment;
import com.norbenix.medicinelibrary.ui.fragment.TreatmentGuideFragment;
import com.norbenix.medicinelibrary.utils.DownloadHelperUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.api.ApiServer;
import stubs.api.GuideApi;
import stubs.api.MedicineApi;
import stubs.api.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Clinical pathways and treatment guides, and the rules they rest on. */
public class GuideJobsTest extends AppTest {

    @Before
    public void freshDownloadHelper() throws Exception {
        // the helper keeps the first Context for good; each test has its own app and folders
        Field instance = DownloadHelperUtil.class.getDeclaredField("mDownloadHelperUtil");
        // The field is private, so reflection must open it before it can be written.
        instance.setAccessible(true);
        // For a static field the target object is ignored, so null works. The next getInstance
        // call then builds a new helper from this test's Context.
        instance.set(null, null);
    }

    /**
     * A row without that id gives null, so the call fails with a NullPointerException rather than
     * returning empty text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The guide list of TreatmentGuideFragment's page 0 (latest) or 1 (categories). */
    private static TreatmentFragment guides(TreatmentGuideActivity activity, int page) {
        // The guide tab is a TreatmentGuideFragment that nests its pages as child fragments, told
        // apart only by the "type" argument. The first page that matches is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TreatmentGuideFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.getArguments().getInt("type") == page) {
                        return (TreatmentFragment) child;
                    }
                }
            }
        }
        // Throwing here makes a missing page fail the test at this point, instead of causing a
        // later NullPointerException.
        throw new AssertionError("no guide page " + page);
    }

    private static ListView list(Fragment fragment) {
        // getView is null until the fragment has built its view, so this is only called after the
        // tab has been shown.
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    private static void clickRow(ListView list, int position) {
        // getChildAt counts visible rows, so the position matches the adapter position only while
        // the list is at its top. The 0 is the row id that is passed on to the item listener.
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void pathwayFileDownloadsAndOpensThenGuidesByCategory() throws Exception {
        loginAs("13800000001", "123456");
        TreatmentGuideActivity guide = start(TreatmentGuideActivity.class);
        ListView departments = (ListView) guide.findViewById(R.id.rv_medicine_p);
        RecyclerView children = (RecyclerView) guide.findViewById(R.id.rv_medicine_c);
        // Three child departments appear for the department selected by default; the first one's
        // name is checked next.
        waitFor(() -> children.getChildCount() == 3);
        assertEquals("心血管内科", ((TextView) children.getChildAt(0)).getText().toString());
        // Choosing the second department replaces the child list with that department's two
        // children.
        clickRow(departments, 1);
        waitFor(() -> children.getChildCount() == 2);
        children.getChildAt(1).performClick();
        DetailCPathwayActivity detail = next(guide, DetailCPathwayActivity.class);
        ListView files = (ListView) detail.findViewById(R.id.content);
        waitFor(() -> files.getChildCount() == 2);
        // Entry 9 of the stub's pathway list is the file expected in the first row, so its title
        // and its later download count are read from the same record.
        JsonObject fracture = server.area(GuideApi.class).pathways.get(9).getAsJsonObject();
        assertEquals(fracture.get("title").getAsString(), text(files.getChildAt(0), R.id.tv_title));
        TextView status = (TextView) files.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("下载", status.getText().toString());
        // Clicking the status label while it shows the download text starts the download.
        status.performClick();
        List<String> seen = new ArrayList<>();
        // The label is sampled after every main-looper task, so passing texts such as "100%" are
        // recorded. Waiting only for the final text would miss them. While the looper is idle, the
        // thread sleeps 10 ms so background work can post. The loop stops after 10 seconds.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !seen.contains("查看") && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                seen.add(status.getText().toString());
            }
        }
        // The recorded sequence is the failure message, so a failed run shows every text the label
        // passed through.
        assertTrue(seen.toString(), seen.contains("100%") && seen.contains("查看"));
        // The stub record now reads 134, the same number the row text ends with once the screen is
        // reopened.
        assertEquals(134, fracture.get("downloadCount").getAsInt());
        // The file is saved under the external cache's download folder, named by its title plus
        // .docx.
        File file = new File(detail.getExternalCacheDir(), "download/股骨颈骨折临床路径.docx");
        assertTrue(file.length() > 0);
        // A second click on the label, now showing the view text, opens the file. The started
        // intent carries the VIEW intent in EXTRA_INTENT, with the saved path and the Word
        // document MIME type.
        status.performClick();
        Intent view = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        // Finishing this screen lets the next click build a new one, which shows the state kept
        // across screens.
        detail.finish();

        children.getChildAt(1).performClick();
        DetailCPathwayActivity again = next(guide, DetailCPathwayActivity.class);
        ListView files2 = (ListView) again.findViewById(R.id.content);
        waitFor(() -> files2.getChildCount() == 2);
        // After reopening, only the downloaded file shows the view text; its neighbour still
        // offers the download.
        assertEquals("查看", text(files2.getChildAt(0), R.id.tv_status));
        assertEquals("下载", text(files2.getChildAt(1), R.id.tv_status));
        assertTrue(text(files2.getChildAt(0), R.id.tv_describe).endsWith("134下载"));

        // rb_zy switches the pager to page 1, the guide tab, whose inner pages are 0 for latest
        // and 1 for categories.
        click(guide, R.id.rb_zy);
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.vp_medical)).getCurrentItem());
        ListView latest = list(guides(guide, 0));
        // The first page of latest guides holds 50 rows.
        waitFor(() -> latest.getCount() == 50);
        assertEquals("中国高血压防治指南", text(latest.getChildAt(0), R.id.item_treatment_news_title));
        clickRow(latest, 0);
        // Clicking a latest-guide row starts a detail screen with the guide's id as the "id"
        // extra.
        assertEquals("g1003", Shadows.shadowOf(guide).getNextStartedActivity().getStringExtra("id"));
        ListView categories = list(guides(guide, 1));
        waitFor(() -> categories.getCount() == 6);
        assertEquals("消化系统", text(categories.getChildAt(3), R.id.item_treatment_type_title));
        // The count text on category row 3 matches the 8 rows that its child list loads below.
        assertEquals("8篇", text(categories.getChildAt(3), R.id.item_treatment_type_total));
        clickRow(categories, 3);
        ChildTreatmentActivity child = next(guide, ChildTreatmentActivity.class);
        ListView childList = (ListView) child.findViewById(R.id.child_treatment_list);
        waitFor(() -> childList.getCount() == 8);
        assertEquals("幽门螺杆菌感染处理共识报告", text(childList.getChildAt(0), R.id.item_treatment_news_title));
        clickRow(childList, 0);
        DetailGuideActivity detailGuide = next(child, DetailGuideActivity.class);
        MedicineApi medicines = server.area(MedicineApi.class);
        JsonObject me = server.account("13800000001");
        MenuItem collect = Shadows.shadowOf(detailGuide).getOptionsMenu().findItem(R.id.menu_collect);
        detailGuide.requestNetwork(); // as on resume: the first reply may have come before the menu
        // The icon turns to the collected resource because the stub already records guide g1002 as
        // collected for this account. So the first click below uncollects it and the second
        // collects it again.
        waitFor(() -> Shadows.shadowOf(collect.getIcon()).getCreatedFromResId() == R.mipmap.shoucanghou);
        Shadows.shadowOf(detailGuide).clickMenuItem(R.id.menu_collect);
        waitForToast("取消收藏成功！");
        // medicines.collection returns null once the stub has dropped the record, and returns the
        // stored object after collecting again.
        assertNull(medicines.collection(me, 4, "g1002"));
        Shadows.shadowOf(detailGuide).clickMenuItem(R.id.menu_collect);
        waitForToast("收藏成功！");
        assertEquals("幽门螺杆菌感染处理共识报告", medicines.collection(me, 4, "g1002").get("title").getAsString());
    }

    @Test
    public void leafDepartmentOpensItsPathwaysAtOnce() {
        TreatmentGuideActivity guide = start(TreatmentGuideActivity.class);
        ListView departments = (ListView) guide.findViewById(R.id.rv_medicine_p);
        RecyclerView children = (RecyclerView) guide.findViewById(R.id.rv_medicine_c);
        waitFor(() -> children.getChildCount() == 3);
        // Department 2 has no children, so the child list empties and the pathway screen opens at
        // once with department code "03".
        clickRow(departments, 2);
        waitFor(() -> children.getChildCount() == 0);
        DetailCPathwayActivity detail = next(guide, DetailCPathwayActivity.class);
        assertEquals("03", detail.getIntent().getStringExtra("departmentCode"));
        ListView files = (ListView) detail.findViewById(R.id.content);
        waitFor(() -> files.getChildCount() == 2);
        assertEquals("小儿支气管肺炎临床路径（2016年版）", text(files.getChildAt(0), R.id.tv_title));

        // Later pathway list requests get a 503, so the reopened screen must report the failure.
        server.route(ApiServer.DATA_HOST, "/medication/clinicalPathList", r -> Reply.text(503, "busy"));
        detail.finish();
        start(DetailCPathwayActivity.class, new Intent().putExtra("departmentCode", "03"));
        waitForToast("网络请求失败！");
        // The most recently shown dialog must not stay on screen after the failed request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pathwayLoadingEndsWhenTheDepartmentsFail() {
        // The departments request fails from the start, before the pathway fragment loads.
        server.route(ApiServer.DATA_HOST, "/department/getAllDepartments", r -> Reply.text(503, "busy"));
        TreatmentGuideActivity guide = start(TreatmentGuideActivity.class);
        ClinicalPathwayFragment pathways = null;
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            // The loop keeps the last ClinicalPathwayFragment it finds. If none is found, pathways
            // stays null and the next line throws.
            pathways = f instanceof ClinicalPathwayFragment ? (ClinicalPathwayFragment) f : pathways;
        }
        // The fragment's dialog field is read directly, and the test passes only when the failed
        // request closes it.
        ProgressDialog loading = pathways.dialog;
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void latestGuidesLoadTheNextPageAndSearch() {
        loginAs("13800000001", "123456");
        TreatmentGuideActivity guide = start(TreatmentGuideActivity.class);
        click(guide, R.id.rb_zy);
        TreatmentFragment latest = guides(guide, 0);
        waitFor(() -> list(latest).getCount() == 50);
        // A bottom refresh fetches the next page and appends its 4 rows after the 50, keeping the
        // order: row 0 is unchanged and row 53 is the last new one.
        latest.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list(latest).getCount() == 54);
        assertEquals("中国高血压防治指南", ((Map<?, ?>) list(latest).getItemAtPosition(0)).get("title"));
        assertEquals("吉兰-巴雷综合征诊治指南", ((Map<?, ?>) list(latest).getItemAtPosition(53)).get("title"));
        // A further bottom refresh finds no more pages, and a toast reports that there is no more
        // data.
        latest.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了！");
        type(guide, R.id.search_edit, "糖尿病");
        click(guide, R.id.search_button);
        // A search replaces the list with the 3 matches, and each match contains the term.
        waitFor(() -> list(latest).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(text(list(latest).getChildAt(i), R.id.item_treatment_news_title).contains("糖尿病"));
        }
        type(guide, R.id.search_edit, "无此指南");
        click(guide, R.id.search_button);
        waitFor(() -> list(latest).getCount() == 0);
        // An empty result shows the no-content view instead of rows.
        assertEquals(View.VISIBLE, latest.getView().findViewById(R.id.no_content_view).getVisibility());
        click(guide, R.id.search_cancel);
        // Cancelling the search brings back the unfiltered first page of 50.
        waitFor(() -> list(latest).getCount() == 50);
    }

    @Test
    public void aFileCountsAsDownloadedWhenCachedAsViewableAndNotEmpty() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadHelperUtil util = DownloadHelperUtil.getInstance(app);
        // The cache key is the file name, while the path is passed separately.
        File file = new File(util.getDir(), "a.txt");
        Files.write(file.toPath(), new byte[]{1});
        // A file with content but no cache entry does not count as downloaded.
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        ACache.get(app).put("a.txt", "查看");
        // With the view text cached under the name, the one-byte file counts as downloaded.
        assertTrue(util.isDownLoadFile("a.txt", file.getPath()));
        Files.write(file.toPath(), new byte[0]);
        // An empty file, a deleted file, or a cached download text each make it not count, even
        // when the other condition holds.
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        file.delete();
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
        Files.write(file.toPath(), new byte[]{1});
        ACache.get(app).put("a.txt", "下载");
        assertFalse(util.isDownLoadFile("a.txt", file.getPath()));
    }
}
