/*
 * Drives the medicine screens end to end under Robolectric against the stub server. Each test
 * signs in, either directly or through the inherited detail(id) helper, and starts a screen with
 * Intent extras. It then waits for the asynchronous load, clicks rows, menus or buttons, and
 * checks either the Intent handed to the next screen or the records the stub API keeps. Tests that
 * edit the stub's medicine JSON do so before starting the screen that reads it. Paging is driven
 * by calling onRefresh directly: BOTTOM loads the next page and TOP reloads from the first.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.network.NetworkUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.api.Area;
import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medicine instructions, medicine detail, compare ... cases, Q&A and recipes. */
public class MedicineJobsTest extends MedicineScreensTest {

    @Test
    public void productsOfAMedicineOpenItsInstructions() {
        loginAs("13800000001", "123456");
        MedicineClassifyActivity products = start(MedicineClassifyActivity.class,
                new Intent().putExtra("name", "阿莫西林"));
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.rv_medicine_specification);
        // The adapter fills only after the request returns, and clickRow throws "no row" if no row
        // exists yet, so the wait must come first.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, "阿莫西林胶囊（安莫欣）");
        // Clicking a product row must launch the detail screen, whose title is filled only once
        // that screen's own load finishes.
        DetailMedicineActivity detail = next(products, DetailMedicineActivity.class);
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
        // Comments arrive with the rest of the detail, so once they show, the section layouts
        // checked below are already filled.
        waitFor(() -> comments.getAdapter().getCount() > 0);
        LinearLayout usage = (LinearLayout) detail.findViewById(R.id.medicine_usage);
        assertEquals(View.VISIBLE, usage.getVisibility());
        // A section holds its header and, when open, a WebView at index 1. The indications section
        // starts open with two children, while usage starts closed with one and gains its WebView
        // when clicked.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.medicine_suitILL)).getChildCount());
        assertEquals(1, usage.getChildCount());
        usage.performClick();
        assertEquals(2, usage.getChildCount());
        shadowOf(detail).clickMenuItem(R.id.action_font);
        View font = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.slideTab);
        // Measuring and laying out the slide tab gives it a 1080-pixel width, so the touch below
        // falls on a laid-out view.
        layOut(font);
        // A release at x=1000, near the right end of the 1080-pixel width, is expected to set a
        // text zoom of 120 on the usage WebView opened above.
        font.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1000, 10, 0));
        assertEquals(120, ((WebView) usage.getChildAt(1)).getSettings().getTextZoom());

        JsonObject me = server.account("13800000001");
        // The collect action toggles. The first press adds a collection of kind 2 for m1001 on the
        // stub account, and the second press removes it, after which the lookup returns null.
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        waitForToast("添加收藏成功");
        assertNotNull(api.collection(me, 2, "m1001"));
        shadowOf(detail).clickMenuItem(R.id.action_collect);
        waitForToast("取消收藏");
        assertNull(api.collection(me, 2, "m1001"));

        type(detail, R.id.medicine_comment_edit, "饭后服用胃肠反应较轻");
        click(detail, R.id.medicine_send_comment);
        waitForToast("评论已提交，等待审核！");
        // The newest comment is the last element of the stub's list, so the text just sent and its
        // target medicine are read from there.
        JsonObject posted = api.comments.get(api.comments.size() - 1).getAsJsonObject();
        assertEquals("饭后服用胃肠反应较轻", Area.str(posted, "content"));
        assertEquals("m1001", Area.str(posted, "targetId"));

        // Passing a null convertView makes the adapter build and bind a fresh row for position 0,
        // whose like button then runs the adapter's own click handling.
        View firstRow = comments.getAdapter().getView(0, null, comments);
        firstRow.findViewById(R.id.comment_like_button).performClick();
        waitForToast("点赞成功");

        click(detail, R.id.iv_play);
        // Starting playback hides the play button. Advancing the main looper's clock by three
        // seconds runs the scheduled work that shows it again.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_play).getVisibility());

        // The chart screen gets the generic name, not the product name that was passed to the
        // detail screen as its name extra.
        assertEquals("阿莫西林", open(detail, R.id.medicine_relative_map, ChartActivity.class)
                .getIntent().getStringExtra("medicineName"));
    }

    @Test
    public void aCollectedMedicineOpensWithTheCollectedIcon() throws Exception {
        DetailMedicineActivity detail = detail("m1002");
        // collectMenu is private, so reflection reads it. The null check covers the wait until the
        // options menu exists, and the icon is compared by the resource id it was created from.
        java.lang.reflect.Field menu = DetailMedicineActivity.class.getDeclaredField("collectMenu");
        menu.setAccessible(true);
        waitFor(() -> menu.get(detail) != null
                && shadowOf(((MenuItem) menu.get(detail)).getIcon()).getCreatedFromResId() == R.mipmap.shoucanghou);
    }

    @Test
    public void comparesTheMedicineWithAnotherProductSectionBySection() {
        DetailMedicineActivity detail = detail("m1001");
        MedicineClassifyActivity products = open(detail, R.id.medicine_compare_button, MedicineClassifyActivity.class);
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.rv_medicine_specification);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        clickRow(list, "阿莫西林克拉维酸钾片（奥克维）");
        CompareActivity compare = next(products, CompareActivity.class);
        final ListView sections = (ListView) compare.findViewById(R.id.disease_category_list);
        waitFor(() -> sections.getAdapter().getCount() > 0);
        // Both names are shown without the parenthesised brand part that the product rows carry.
        assertEquals("阿莫西林胶囊", ((TextView) compare.findViewById(R.id.compare_medicine_name1)).getText().toString());
        assertEquals("阿莫西林克拉维酸钾片", ((TextView) compare.findViewById(R.id.compare_medicine_name2)).getText().toString());
        int usage = 0;
        // The usage section's index is found by its title rather than fixed, so the test survives
        // a change in section order.
        while (!"用法用量".equals(sections.getAdapter().getItem(usage))) {
            usage++;
        }
        clickItem(sections, usage);
        // The second content WebView receives its HTML through loadDataWithBaseURL. The shadow
        // keeps the last data passed, which must contain the usage text of m1005, the product
        // picked above.
        String shown = shadowOf((android.webkit.WebView) compare.findViewById(R.id.compare_medicine_content2)).getLastLoadDataWithBaseURL().data;
        JsonObject other = Area.findById(server.area(MedicineApi.class).medicines, "m1005");
        assertTrue(shown.contains(Area.str(other, "usage")));
    }

    @Test
    public void offLabelEntriesOfTheMedicineOpenTheirInstructions() {
        DetailMedicineActivity detail = detail("m1001");
        click(detail, R.id.medicine_super);
        // The off-label list starts only after the click's response, so the test waits with peek,
        // which leaves the started Intent in place for next().
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        SuperMedicineListActivity offLabel = next(detail, SuperMedicineListActivity.class);
        RecyclerView list = (RecyclerView) offLabel.findViewById(R.id.search_list);
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, "阿莫西林(青霉素类)");
        Intent page = started(offLabel, DetailSuperlMedicineActivity.class);
        // The off-label page is opened with type 7, and its name joins the two parts of the row
        // text with a comma.
        assertEquals(7, page.getIntExtra("type", 0));
        assertEquals("阿莫西林,青霉素类", page.getStringExtra("name"));
    }

    @Test
    public void interactionsOfTheMedicineAreSearchedAndOpened() {
        DetailMedicineActivity detail = detail("m1001");
        MedicineMutualChildActivity interactions = open(detail, R.id.medicine_relative, MedicineMutualChildActivity.class);
        final RecyclerView list = (RecyclerView) interactions.findViewById(R.id.rv_medicine_mutual);
        // The adapter is set only once the interactions load, hence the null check before counting
        // the six rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        type(interactions, R.id.search_edit, "华法");
        click(interactions, R.id.search_button);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, "华法林");
        Intent page = started(interactions, DetailSuperlMedicineActivity.class);
        // The interaction page is opened with type 8 and gets both medicine names, under the
        // extras medicneA and medicneB.
        assertEquals(8, page.getIntExtra("type", 0));
        assertEquals("阿莫西林", page.getStringExtra("medicneA"));
        assertEquals("华法林", page.getStringExtra("medicneB"));
    }

    @Test
    public void warningsArePagedAndOpened() {
        DetailMedicineActivity detail = detail("m1001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_warning).getVisibility());
        WarningActivity warnings = open(detail, R.id.detail_warning, WarningActivity.class);
        final ListView list = (ListView) warnings.findViewById(R.id.list);
        // The first page holds ten warnings, and the bottom refresh appends a second page holding
        // one more.
        waitFor(() -> list.getAdapter().getCount() == 10);
        warnings.onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Position 10 is the eleventh row, the one from the second page, so its id w1011 shows the
        // page was appended in order.
        clickItem(list, 10);
        Intent page = started(warnings, DetailSuperlMedicineActivity.class);
        assertEquals(9, page.getIntExtra("type", 0));
        assertEquals("w1011", page.getStringExtra("id"));
    }

    @Test
    public void relatedDiseasesOpenTheirRecipesAndTheirMedicinesOpenInstructions() {
        DetailMedicineActivity detail = detail("m1001");
        DiseasePrescriptionActivity diseases = open(detail, R.id.medicine_general_disease, DiseasePrescriptionActivity.class);
        final RecyclerView list = (RecyclerView) diseases.findViewById(R.id.rv_disease);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        clickRow(list, "社区获得性肺炎");
        GeneralRecipeActivity recipe = next(diseases, GeneralRecipeActivity.class);
        assertEquals("ill01", recipe.getIntent().getStringExtra("id"));
        RelativeMedicineActivity medicines = open(recipe, R.id.recipe_relative_medicine, RelativeMedicineActivity.class);
        assertEquals("社区获得性肺炎", medicines.getIntent().getStringExtra("name"));
        final ListView rows = (ListView) medicines.findViewById(R.id.relative_medicine_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        clickItem(rows, 0);
        Intent instructions = started(medicines, DetailMedicineActivity.class);
        // The Intent's name must equal the first row's item, and its id must name a medicine
        // present in the stub data.
        assertEquals(rows.getAdapter().getItem(0), instructions.getStringExtra("name"));
        assertNotNull(Area.findById(server.area(MedicineApi.class).medicines, instructions.getStringExtra("id")));
    }

    @Test
    public void useCasesAndQuestionsOfTheMedicineOpenTheirPages() {
        DetailMedicineActivity detail = detail("m1001");
        UseCaseActivity cases = open(detail, R.id.medicine_use_case, UseCaseActivity.class);
        final ListView caseList = (ListView) cases.findViewById(R.id.case_list);
        waitFor(() -> caseList.getAdapter().getCount() > 0);
        clickItem(caseList, 0);
        // Clicking a case row opens type 5. The illness view inside a freshly built row has its
        // own listener, which opens the disease recipe instead.
        assertEquals(5, started(cases, DetailSuperlMedicineActivity.class).getIntExtra("type", 0));
        caseList.getAdapter().getView(0, null, caseList).findViewById(R.id.item_case_type_illness).performClick();
        assertEquals("ill01", started(cases, GeneralRecipeActivity.class).getStringExtra("id"));

        DrugAskActivity questions = open(detail, R.id.medicine_drug_ask, DrugAskActivity.class);
        final ListView askList = (ListView) questions.findViewById(R.id.ask_list);
        waitFor(() -> askList.getAdapter().getCount() == 10);
        questions.onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        // Ten questions come on the first page and two more after the bottom refresh.
        waitFor(() -> askList.getAdapter().getCount() == 12);
        // Clicking the row view itself, not an item click on the list, opens the answer page with
        // type 6 for that question's id.
        askList.getAdapter().getView(0, null, askList).performClick();
        Intent answer = started(questions, DetailSuperlMedicineActivity.class);
        assertEquals(6, answer.getIntExtra("type", 0));
        assertEquals(((com.norbenix.medicinelibrary.entities.Ask) askList.getAdapter().getItem(0)).getId(), answer.getStringExtra("id"));
    }

    /**
     * Holds the network saved by online(false) and put back by online(true); it stays null until
     * the device first goes offline.
     */
    private NetworkInfo network;

    /** Takes the device off the network, or puts it back on the network it had. */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved only when going offline, so calling online(true) first would
        // restore null and leave the device offline.
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    @Test
    public void detailWithoutDefaultSectionsOpensAndPicturesOfEveryOpenSectionOpen() {
        JsonArray medicines = server.area(MedicineApi.class).medicines;
        JsonObject bare = Area.findById(medicines, "m1003");
        // With these four fields removed, the detail lacks its default sections, yet it must still
        // open and show its instruction name as the title.
        for (String key : new String[]{"commonName", "suitIll", "untowardEffect", "contraindication"}) {
            bare.remove(key);
        }
        assertEquals(Area.str(bare, "instructionName"), ((TextView) detail("m1003").findViewById(R.id.medicine_title)).getText().toString());

        String first = "http://api.medlib.example/medicine/images/a.png";
        JsonObject m = Area.findById(medicines, "m1001");
        // Both sections get an image in their HTML, so two open sections hold pictures.
        m.addProperty("suitIll", "<p>适应证<img src=\"" + first + "\"></p>");
        m.addProperty("usage", "<p>用法用量<img src=\"http://api.medlib.example/medicine/images/b.png\"></p>");
        DetailMedicineActivity detail = detail("m1001");
        click(detail, R.id.medicine_usage);
        WebView suitIll = (WebView) ((LinearLayout) detail.findViewById(R.id.medicine_suitILL)).getChildAt(1);
        ((DetailMedicineActivity.WebImageClick) shadowOf(suitIll).getJavascriptInterface("imageClick")).openImage(first);
        Intent viewer = started(detail, PhotoMagnificationActivity.class);
        @SuppressWarnings("unchecked")
        List<ImglistEntity> pictures = (List<ImglistEntity>) viewer.getSerializableExtra("entity");
        // The viewer gets the picture list and a position, and the entry at that position must be
        // the tapped image.
        assertEquals(first, pictures.get(viewer.getIntExtra("position", -1)).getImga());
    }

    @Test
    public void productsRefreshWithoutStaleRowsAndShowAFailedLoad() {
        loginAs("13800000001", "123456");
        MedicineClassifyActivity products = start(MedicineClassifyActivity.class,
                new Intent().putExtra("name", "阿莫西林"));
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.rv_medicine_specification);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A list only 150 pixels high shows part of the rows, which leaves room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 150);
        // With the server stopped, the refresh fails, and the scroll lands while that request is
        // still pending.
        server.stop();
        products.onRefresh(SwipyRefreshLayoutDirection.TOP);
        list.scrollBy(0, 300);
        waitFor(() -> products.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE);
        // After the failed refresh, the empty view shows and the adapter has dropped every old
        // row.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void medicinesOfADiseaseLoadAFailedPageAgainAndEmptyOnAFailedRefresh() {
        loginAs("13800000001", "123456");
        // Tagging every stub medicine with disease ill01 makes the disease's list span two pages.
        // The contains check avoids adding the id twice.
        for (JsonElement m : server.area(MedicineApi.class).medicines) {
            JsonArray diseases = m.getAsJsonObject().getAsJsonArray("diseases");
            if (!diseases.contains(new JsonPrimitive("ill01"))) {
                diseases.add("ill01");
            }
        }
        RelativeMedicineActivity medicines = start(RelativeMedicineActivity.class,
                new Intent().putExtra("name", "社区获得性肺炎"));
        final ListView rows = (ListView) medicines.findViewById(R.id.relative_medicine_list);
        waitFor(() -> rows.getAdapter().getCount() == 10);
        online(false);
        medicines.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // Waiting for the progress dialog to close ensures the offline attempt is over before the
        // network returns.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        online(true);
        medicines.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The retry loads the page that failed rather than skipping it, so the list grows from 10
        // to 18 rows.
        waitFor(() -> rows.getAdapter().getCount() == 18);

        // From here the list endpoint answers with success false, so the top refresh finds no
        // data.
        server.api("phmeddata/getInterfixMedList.action", r -> "{\"success\":false,\"msg\":\"没有数据\"}");
        // Laying out first puts rows in the list, so the later zero child count shows they were
        // removed.
        layOut(rows);
        medicines.onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> medicines.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE);
        layOut(rows);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void useCasesLoadAFailedPageAgainAndSearchFromTheFirstPage() {
        UseCaseActivity cases = start(UseCaseActivity.class, new Intent().putExtra("name", "社区获得性肺炎"));
        final ListView list = (ListView) cases.findViewById(R.id.case_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        online(false);
        cases.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // While offline, the bottom refresh only shows the offline warning. The next attempt, once
        // online, loads the second page, giving 11 rows.
        waitForToast(NetworkUtil.WARNING_OFF_LINE);
        online(true);
        cases.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 11);
        type(cases, R.id.search_edit, "阿奇霉素");
        click(cases, R.id.search_button);
        // A search replaces the rows with its own first page of two results, and paging on from
        // there reports no more data.
        waitFor(() -> list.getAdapter().getCount() == 2);
        cases.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了！");
        click(cases, R.id.search_cancel);
        // Cancelling the search reloads the unfiltered first page of ten.
        waitFor(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void questionsOfAMedicineKeepTheirRowsAndLoadAFailedPageAgain() {
        DrugAskActivity questions = open(detail("m1001"), R.id.medicine_drug_ask, DrugAskActivity.class);
        final ListView list = (ListView) questions.findViewById(R.id.ask_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        online(false);
        questions.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast(NetworkUtil.WARNING_OFF_LINE);
        // A failed page must leave the ten rows already shown in place.
        assertEquals(10, list.getAdapter().getCount());
        online(true);
        questions.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void questionsOfATopicPageOn() {
        JsonArray all = new JsonArray();
        for (int i = 1; i <= 12; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", "q" + i);
            q.addProperty("ques", "问题" + i);
            all.add(q);
        }
        // a server that pages by ten when no page size is given
        server.api("phmeddata/getMedAnswerByClassfity.action", r -> {
            // The handler reads pageNo, defaulting to 1, and always reports two pages, so ten
            // questions show first and the bottom refresh brings the total to twelve.
            JsonObject o = Area.ok();
            o.addProperty("totalPage", 2);
            o.add("list", Area.page(all, r.intParam("pageNo", 1), 10));
            return o;
        });
        // The screen is opened by a parent topic and a topic name instead of a medicine, and it
        // must still page on from ten to twelve.
        DrugAskActivity questions = start(DrugAskActivity.class,
                new Intent().putExtra("parent", "用法用量").putExtra("name", "漏服处理"));
        ListView list = (ListView) questions.findViewById(R.id.ask_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        questions.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 12);
    }
}
