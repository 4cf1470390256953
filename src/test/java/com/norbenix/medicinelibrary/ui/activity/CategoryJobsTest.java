/*
 * Drives the category screens end to end under Robolectric. Each test opens a screen, either from
 * the home grid or directly by intent, and waits until the stub server's lists are drawn. It then
 * taps a row, tag or search result and checks the extras of the activity that the tap starts.
 * Starting screens, typing, clicking and waiting come from the inherited helpers; the two private
 * helpers here add list-row clicks and a search-then-pick step. Tests that override an endpoint do
 * so before any screen starts, so the first load already gets their reply.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CaseAdapter;
import com.norbenix.medicinelibrary.entities.UseCase;
import com.zhy.view.flowlayout.TagFlowLayout;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Instructions, off-label categories, interactions, disease categories. */
public class CategoryJobsTest extends HomeTest {

    /**
     * Passes the same index as position and id. getChildAt counts only the visible children, so
     * the index matches the adapter position only while the list is scrolled to the top.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Searches word in the screen's search bar and picks the one result of the popup. */
    private void searchAndPick(Activity activity, String word) {
        type(activity, R.id.search_edit, word);
        click(activity, R.id.search_button);
        // The results are read from the newest popup window, so this lookup must come right after
        // the search click, before anything else opens a popup.
        ListView results = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.search_result_list);
        // Waits for exactly one result, so callers must use search words that match a single
        // entry.
        waitFor(() -> results.getAdapter().getCount() == 1);
        clickRow(results, 0);
    }

    @Test
    public void instructionCategoriesWesternAndChineseAndSearch() {
        MainActivity main = home("1");
        row(main, R.id.rv_fingerpost, 0).performClick();
        MedicineListActivity list = next(main, MedicineListActivity.class);
        ListView parents = (ListView) list.findViewById(R.id.rv_medicine_p);
        RecyclerView classes = (RecyclerView) list.findViewById(R.id.rv_medicine_c);
        // Waits for the loaded counts (four parents, three class cards) so that the taps below do
        // not race the first load.
        waitFor(() -> parents.getChildCount() == 4 && classes.getChildCount() == 3);
        TagFlowLayout tags = (TagFlowLayout) classes.getChildAt(0).findViewById(R.id.rv_medicine_type);
        // Taps the second tag of the first class card; the tag's label is passed on as the "name"
        // extra.
        tags.getChildAt(1).performClick();
        assertEquals("头孢菌素类", started(list, MedicineClassifyActivity.class).getStringExtra("name"));

        // Switching to rb_zy reloads the parent list with three rows; tapping the second row fills
        // tv_medicine with that parent's title.
        click(list, R.id.rb_zy);
        waitFor(() -> parents.getChildCount() == 3);
        clickRow(parents, 1);
        waitFor(() -> "清热解毒".equals(text(list, R.id.tv_medicine)));

        searchAndPick(list, "银翘");
        assertEquals("银翘散类", started(list, MedicineClassifyActivity.class).getStringExtra("name"));
    }

    @Test
    public void offLabelCategoriesOpenTheirEntries() throws Exception {
        MainActivity main = home("2");
        row(main, R.id.rv_fingerpost, 1).performClick();
        MedicineListActivity list = next(main, MedicineListActivity.class);
        assertEquals(list.getString(R.string.super_medicne), text(list, R.id.tv_title_content));
        ViewGroup tags = (ViewGroup) list.findViewById(R.id.disease_category_content_list);
        waitFor(() -> tags.getChildCount() == 3);
        tags.getChildAt(0).performClick();
        // The entry intent carries the joined category names and type 7; the test then starts that
        // detail screen itself with the same intent.
        Intent entry = started(list, DetailSuperlMedicineActivity.class);
        assertEquals("抗生素,抗感染药物", entry.getStringExtra("name"));
        assertEquals(7, entry.getIntExtra("type", 0));
        // what the page asks for with its query (its script does not run here)
        Uri page = Uri.parse(Shadows.shadowOf((WebView) start(DetailSuperlMedicineActivity.class, entry)
                .findViewById(R.id.webView)).getLastLoadedUrl());
        // Replays the page's query string against the detail endpoint over a blocking OkHttp call
        // and checks the medicine name, so the query the WebView would send is shown to fetch the
        // right entry.
        JsonObject reply = new JsonParser().parse(new OkHttpClient().newCall(new Request.Builder().url(
                "http://api.medlib.example/medicine/phmeddata/getSuperInstructionDetail?" + page.getEncodedQuery())
                .build()).execute().body().string()).getAsJsonObject();
        assertEquals("阿莫西林", reply.getAsJsonObject("detail").get("medicineName").getAsString());
    }

    @Test
    public void categoriesNotBoughtAreRefusedAndBoughtOnesShowTheirChildren() {
        loginAs("13800000001", "123456");
        Intent offLabel = new Intent().putExtra("type", "toSuperMedicineExplain");
        MedicineListActivity list = start(MedicineListActivity.class, offLabel);
        ListView parents = (ListView) list.findViewById(R.id.rv_medicine_p);
        waitFor(() -> parents.getChildCount() == 4);
        // For this account the second parent row is locked, so tapping it raises the no_permit
        // toast instead of opening anything.
        clickRow(parents, 1);
        waitForToast(list.getString(R.string.no_permit));
        // Clears the toast already shown, so the next wait can only be met by a toast raised by
        // onItemClick.
        ShadowToast.reset();
        list.onItemClick(0);
        waitForToast(list.getString(R.string.no_permit));
        // Neither refusal may have started a screen.
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());

        // Raises the account's permit on the stub, then starts a fresh screen so the list is
        // loaded after the change.
        server.account("13800000001").addProperty("permit", "2");
        MedicineListActivity bought = start(MedicineListActivity.class, offLabel);
        ListView boughtParents = (ListView) bought.findViewById(R.id.rv_medicine_p);
        waitFor(() -> boughtParents.getChildCount() == 4);
        // On a permitted parent, onItemClick fills the tag area with its children; the check runs
        // right away, without waiting.
        bought.onItemClick(0);
        ViewGroup tags = (ViewGroup) bought.findViewById(R.id.disease_category_content_list);
        assertEquals("抗生素", ((TextView) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void interactionsFromAToZAndSearch() {
        MainActivity main = home("3");
        row(main, R.id.rv_fingerpost, 2).performClick();
        MedicineMutualActivity mutual = next(main, MedicineMutualActivity.class);
        RecyclerView drugs = (RecyclerView) mutual.findViewById(R.id.rv);
        // Checks only for more than three rows, since the exact length of the A to Z list follows
        // the stub data.
        waitFor(() -> drugs.getChildCount() > 3);
        drugs.getChildAt(0).performClick();
        // The row is itself a TextView; its text must come through unchanged as the "name" extra.
        assertEquals(((TextView) drugs.getChildAt(0)).getText().toString(),
                started(mutual, MedicineMutualChildActivity.class).getStringExtra("name"));
        searchAndPick(mutual, "华");
        assertEquals("华法林", started(mutual, MedicineMutualChildActivity.class).getStringExtra("name"));
    }

    /** The use cases are numbered in Chinese, keeping the ten-thousands unit, e.g. case 100500. */
    @Test
    public void useCaseNumbersKeepTheirTenThousands() {
        UseCase use = new Gson().fromJson("{title:'社区获得性肺炎',content:''}", UseCase.class);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // nCopies gives a list of 100500 entries without building them one by one. Position 100499
        // is case number 100500 because numbering starts at one, and 100500 is ten ten-thousands
        // plus five hundred.
        View row = new CaseAdapter(Collections.nCopies(100500, use), parent.getContext()).getView(100499, null, parent);
        assertEquals("案例一十万零五百: 社区获得性肺炎", ((TextView) row.findViewById(R.id.item_case_title)).getText().toString());
    }

    @Test
    public void diseaseCategoriesInTheirThreeModes() {
        MainActivity main = home("4,5,6");
        // Grid row 3 opens DiseaseTypeActivity in its recipe mode; a tag tap passes the tag's id,
        // and a search pick passes the name.
        row(main, R.id.rv_fingerpost, 3).performClick();
        DiseaseTypeActivity recipes = next(main, DiseaseTypeActivity.class);
        assertEquals(recipes.getString(R.string.title_general_recipe), title(recipes));
        ViewGroup tags = (ViewGroup) recipes.findViewById(R.id.disease_category_content_list);
        waitFor(() -> tags.getChildCount() == 4);
        tags.getChildAt(0).performClick();
        assertEquals("ill01", started(recipes, GeneralRecipeActivity.class).getStringExtra("id"));
        searchAndPick(recipes, "糖尿");
        assertEquals("2型糖尿病", started(recipes, GeneralRecipeActivity.class).getStringExtra("name"));

        // Grid rows 4 and 5 open the same activity type in two other modes, and each mode starts a
        // different screen on a tag tap.
        row(main, R.id.rv_fingerpost, 4).performClick();
        DiseaseTypeActivity cases = next(main, DiseaseTypeActivity.class);
        assertEquals(cases.getString(R.string.use_case), title(cases));
        ViewGroup caseTags = (ViewGroup) cases.findViewById(R.id.disease_category_content_list);
        waitFor(() -> caseTags.getChildCount() == 4);
        caseTags.getChildAt(1).performClick();
        assertEquals("急性支气管炎", started(cases, UseCaseActivity.class).getStringExtra("name"));

        row(main, R.id.rv_fingerpost, 5).performClick();
        DiseaseTypeActivity asks = next(main, DiseaseTypeActivity.class);
        ViewGroup askTags = (ViewGroup) asks.findViewById(R.id.disease_category_content_list);
        waitFor(() -> askTags.getChildCount() == 3);
        askTags.getChildAt(2).performClick();
        // The ask mode passes both the parent group and the tapped child's name.
        Intent ask = started(asks, DrugAskActivity.class);
        assertEquals("用法用量", ask.getStringExtra("parent"));
        assertEquals("漏服处理", ask.getStringExtra("name"));
    }

    @Test
    public void anEmptyCategoryListShowsNoCategories() {
        // Replaces the category reply with an empty list before the screen starts.
        server.api("phmeddata/getClassifyList", r -> "{\"success\":true,\"list\":[]}");
        MedicineListActivity list = start(MedicineListActivity.class,
                new Intent().putExtra("type", "toSuperMedicineExplain"));
        // Waits for the loading dialog to close rather than for rows, because an empty list gives
        // no row count to wait on.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) list.findViewById(R.id.rv_medicine_p)).getAdapter().getCount());
    }

    @Test
    public void aSearchStartedBeforeTheListArrivesLeavesTheListInPlace() {
        // Holds back each screen's first list load (the request with an empty title) until both
        // searches have been sent, so the search replies can arrive before the list replies.
        CountDownLatch searched = new CountDownLatch(1);
        server.api("phmeddata/getInteractionList.action", r -> {
            // Only the first load waits; search requests carry a title and are answered at once.
            if (r.param("title").isEmpty()) {
                // The wait is capped at five seconds, so the stub cannot hang if countDown is
                // never reached.
                searched.await(5, TimeUnit.SECONDS);
            }
            return "{\"success\":true,\"list\":[{\"firstLetter\":\"H\",\"medicineA\":\"华法林\"}]}";
        });
        server.api("phmeddata/getClassifyList", r -> {
            if (r.param("title").isEmpty()) {
                searched.await(5, TimeUnit.SECONDS);
                return "{\"success\":true,\"list\":[{\"id\":\"k1\",\"name\":\"抗生素\",\"permit\":true,\"child\":[]}]}";
            }
            return "{\"success\":true,\"list\":[{\"id\":\"k2\",\"name\":\"青霉素类\"}]}";
        });
        MedicineMutualActivity mutual = start(MedicineMutualActivity.class);
        MedicineListActivity categories = start(MedicineListActivity.class,
                new Intent().putExtra("type", "toSuperMedicineExplain"));
        // Both searches go out while both first loads are still held.
        for (Activity screen : new Activity[]{mutual, categories}) {
            type(screen, R.id.search_edit, "青");
            click(screen, R.id.search_button);
        }
        // Releases the held loads, which now reply after the searches.
        searched.countDown();
        RecyclerView drugs = (RecyclerView) mutual.findViewById(R.id.rv);
        ListView parents = (ListView) categories.findViewById(R.id.rv_medicine_p);
        // Each screen must settle on exactly one row. The RecyclerView may have no adapter until a
        // reply is bound, hence the null check.
        waitFor(() -> drugs.getAdapter() != null && drugs.getAdapter().getItemCount() == 1
                && parents.getAdapter().getCount() == 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void searchPopupsOpenRightBelowTheSearchBar() {
        // Both screens exist before any search, so each popup lookup in the loop finds the popup
        // opened by that iteration's click.
        Activity[] screens = {start(MedicineMutualActivity.class), start(MedicineListActivity.class,
                new Intent().putExtra("type", "toSuperMedicineExplain"))};
        for (Activity screen : screens) {
            type(screen, R.id.search_edit, "华");
            click(screen, R.id.search_button);
            // Expected y is the theme's action bar size plus the measured search bar height. Under
            // xhdpi the density is 2, so for example a 56dp bar would resolve to 112 px.
            TypedValue bar = new TypedValue();
            screen.getTheme().resolveAttribute(android.R.attr.actionBarSize, bar, true);
            int below = TypedValue.complexToDimensionPixelSize(bar.data, screen.getResources().getDisplayMetrics())
                    + screen.findViewById(R.id.search_parent).getMeasuredHeight();
            View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().getRootView();
            // The popup window's y offset must equal that sum, placing it right under the search
            // bar.
            assertEquals(below, ((WindowManager.LayoutParams) popup.getLayoutParams()).y);
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void diseaseSearchResultsOpenRightBelowTheBarAndSearchField() {
        MainActivity main = home("4,5,6");
        row(main, R.id.rv_fingerpost, 3).performClick();
        DiseaseTypeActivity recipes = next(main, DiseaseTypeActivity.class);
        searchAndPick(recipes, "糖尿");
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().getRootView().getLayoutParams();
        // This time the bar height is read from the live action bar instead of the theme
        // attribute.
        assertEquals(recipes.getSupportActionBar().getHeight() + recipes.findViewById(R.id.search_parent).getMeasuredHeight(), at.y);
    }
}
