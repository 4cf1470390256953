/*
 * Tests the tools reached from MedicalCalculatorActivity: formula calculators and their recent
 * list, special-population drug lists with search, index bar and notice, the dictionary with
 * paging and reading aloud, the DL library, and common diseases. fromTools starts a fresh tools
 * screen, clicks a button on its MedicalCalFragment page (found by onPage), and returns the
 * activity that click started; searchedDictionary builds on it. RecyclerView rows come from row,
 * which forces a layout first, and list contents are checked by polling item counts with waitFor.
 * The paging-failure test replaces server routes with ones that record the requested pageNo and
 * answer 503.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.fragment.MedicalCalFragment;
import com.norbenix.medicinelibrary.ui.fragment.MedicalChinicFragment;
import com.norbenix.medicinelibrary.widget.IndexBar;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.api.ApiServer;
import stubs.api.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Calculators, special populations, dictionary, DL library, common diseases. */
public class ToolsJobsTest extends AppTest {

    public static String text(Activity activity, int id) {
        // Fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tools screen as the home page's calculator button opens it, and one of its two pages. */
    private View onPage(MedicalCalculatorActivity tools, Class<? extends Fragment> page, int id) {
        // Returns the view from the first fragment of the given class among those attached to the
        // support fragment manager. If none is attached, the AssertionError names the missing
        // page.
        for (Fragment f : tools.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    private <T extends Activity> T fromTools(int id, Class<T> next) {
        // Every call starts a new tools screen, so a test that calls fromTools twice works on two
        // separate ones.
        MedicalCalculatorActivity tools = start(MedicalCalculatorActivity.class);
        onPage(tools, MedicalCalFragment.class, id).performClick();
        return next(tools, next);
    }

    @Test
    public void calculatorGivesResultOpensDescriptionAndIsListedAsRecent() {
        FormulaActivity formulas = fromTools(R.id.formula, FormulaActivity.class);
        // The body button opens the body-surface-area calculator. Its title is checked before any
        // input is typed.
        click(formulas, R.id.body);
        FormulaDetailActivity body = next(formulas, FormulaDetailActivity.class);
        assertEquals("人体表面积", text(body, R.id.title_text));
        // The description text arrives asynchronously, so it is polled rather than asserted at
        // once.
        waitFor(() -> "结果单位为平方米。".equals(text(body, R.id.formula_desc)));
        // Selects the third calculation mode. With 20 and 110 entered, the result shows to three
        // decimals as 0.774.
        click(body, R.id.check_button3);
        type(body, R.id.label1_content, "20");
        type(body, R.id.label2_content, "110");
        assertEquals("0.774", text(body, R.id.result));
        click(body, R.id.title_write_note);
        FormulaDescActivity desc = next(body, FormulaDescActivity.class);
        // The description screen shows the formulaContent of the third served formula (index 2),
        // which belongs to this calculator.
        assertEquals(server.area(stubs.api.ToolsApi.class).formulas.get(2).getAsJsonObject()
                .get("formulaContent").getAsString(), text(desc, R.id.formula_content));

        // Back on the formula list, the recent history now lists the calculator just used first,
        // and tapping it reopens the same calculator.
        click(formulas, R.id.record_history);
        RecentFormulaActivity recent = next(formulas, RecentFormulaActivity.class);
        ListView list = (ListView) recent.findViewById(R.id.formula_list);
        assertEquals("人体表面积", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("人体表面积", text(next(recent, FormulaDetailActivity.class), R.id.title_text));
    }

    @Test
    public void calculatorFormStaysAsCheckedAfterTheDescription() {
        FormulaActivity formulas = fromTools(R.id.formula, FormulaActivity.class);
        click(formulas, R.id.half);
        // The detail screen is built from the intent the list started, so the test can drive its
        // lifecycle through the controller.
        ActivityController<FormulaDetailActivity> half = Robolectric.buildActivity(FormulaDetailActivity.class,
                Shadows.shadowOf(formulas).getNextStartedActivity()).setup();
        click(half.get(), R.id.check_button2);
        click(half.get(), R.id.title_write_note);
        next(half.get(), FormulaDescActivity.class);
        // A full stop and restart, as when returning from the description screen. The checked mode
        // and form must survive it.
        half.pause().stop().restart().start().resume().postResume();
        type(half.get(), R.id.label1_content, "0.2");
        // 3.465 × 0.2 and, below, 2.310 × 0.3 both give 0.693, so in this mode the result scales
        // inversely with the typed value and carries the unit "h".
        assertEquals("3.465", text(half.get(), R.id.result));
        assertEquals("h", text(half.get(), R.id.result_unit));
        // the form's view made again (the fragment kept) still computes
        FragmentManager fm = half.get().getSupportFragmentManager();
        Fragment form = fm.findFragmentById(R.id.activity_formula_detail);
        // Detaching and attaching with commitNow rebuilds the fragment's view synchronously while
        // keeping the fragment instance, so the next typing reaches the new view.
        fm.beginTransaction().detach(form).commitNow();
        fm.beginTransaction().attach(form).commitNow();
        type(half.get(), R.id.label1_content, "0.3");
        assertEquals("2.310", text(half.get(), R.id.result));
    }

    @Test
    public void specialPopulationListSearchIndexNoticeAndDetail() {
        // Opening the level notice checks only its title; the pregnancy list is then opened from a
        // second tools screen.
        assertEquals("特殊人群用药分级说明", text(fromTools(R.id.medicine_level, MedicineLevelActivity.class), R.id.title_text));
        MedicineTypeActivity type = fromTools(R.id.pregnancy_medicine, MedicineTypeActivity.class);
        assertEquals("妊娠期用药", text(type, R.id.title_text));
        RecyclerView rv = (RecyclerView) type.findViewById(R.id.rv);
        // Three rows are served for the pregnancy list. Searching "warf" narrows it to one, and
        // cancelling restores all three.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        type(type, R.id.search_edit, "warf");
        click(type, R.id.search_button);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        click(type, R.id.search_cancel);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        IndexBar bar = (IndexBar) type.findViewById(R.id.indexBar);
        // The bar gets an explicit 40×300 layout and a draw before it is touched.
        bar.layout(0, 0, 40, 300);
        bar.draw(new Canvas(Bitmap.createBitmap(40, 300, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down event at x 20, y 165 selects the letter shown in the hint view.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 165, 0));
        assertEquals("Y", text(type, R.id.tvSideBarHint));   // A H Y: the third letter

        click(type, R.id.title_write_note);
        // The notice dialog is added asynchronously under the tag "spec". Its text must equal the
        // instruction in the served getGestationList data.
        waitFor(() -> type.getFragmentManager().findFragmentByTag("spec") != null);
        android.app.DialogFragment spec = (android.app.DialogFragment) type.getFragmentManager().findFragmentByTag("spec");
        assertEquals(server.area(stubs.api.ToolsApi.class).populations.getAsJsonObject("getGestationList")
                .get("instruction").getAsString(), ((TextView) spec.getDialog().findViewById(R.id.spec_content)).getText().toString());
        // The dialog is closed before the list is used again.
        spec.getDialog().findViewById(R.id.close_view).performClick();

        // Row 1 is the warfarin entry; its detail shows the name in both languages.
        row(rv, 1).performClick();
        TypeMedicineDetailActivity detail = next(type, TypeMedicineDetailActivity.class);
        assertEquals("华法林 Warfarin", text(detail, R.id.type_medicine_name));
        // The usage text is polled because it loads after the screen opens. Each served line ends
        // with its own newline.
        waitFor(() -> "妊娠期禁用\n可改用肝素\n".equals(text(detail, R.id.type_use_content)));
        ListView levels = (ListView) detail.findViewById(R.id.pregnancy_list);
        assertEquals(2, levels.getAdapter().getCount());
    }

    /**
     * Measures and lays out the list at 320×480 so it binds view holders.
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so a row
     * outside that height would fail here.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 480);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void onlyChildrenAndPregnancyRowsOpenADetailAnaesthesiaRowsShowTheirClass() {
        MedicineTypeActivity anesthesia = fromTools(R.id.anesthesia_medicine, MedicineTypeActivity.class);
        RecyclerView rv = (RecyclerView) anesthesia.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        String classes = "";
        for (int i = 0; i < 4; i++) {
            // The right-hand class labels of the four rows are joined in list order.
            classes += ((TextView) row(rv, i).findViewById(R.id.item_type_right_name)).getText();
        }
        assertEquals("精神二麻醉精神一麻醉", classes);   // 地西泮 芬太尼 氯胺酮 吗啡
        row(rv, 0).performClick();
        // Tapping an anaesthesia row starts nothing.
        assertNull(Shadows.shadowOf(anesthesia).getNextStartedActivity());

        MedicineTypeActivity children = fromTools(R.id.child_medicine, MedicineTypeActivity.class);
        // The children's list hides the notice button but keeps its space.
        assertEquals(View.INVISIBLE, children.findViewById(R.id.title_write_note).getVisibility());
        RecyclerView list = (RecyclerView) children.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 0).performClick();
        TypeMedicineDetailActivity detail = next(children, TypeMedicineDetailActivity.class);
        waitFor(() -> "口服：每日20～40mg/kg，分3次服用。".equals(text(detail, R.id.type_use_content)));
        // For this children's entry the numbered usage label is removed from the layout.
        assertEquals(View.GONE, detail.findViewById(R.id.use_label_num).getVisibility());
    }

    @Test
    public void dlLibraryOpensWhenTheExternalAppIsMissing() {
        MedicalCalculatorActivity tools = start(MedicalCalculatorActivity.class);
        ((ViewPager) tools.findViewById(R.id.medical_pager)).setCurrentItem(1);
        onPage(tools, MedicalChinicFragment.class, R.id.iv_library).performClick();
        // The click must end in the in-app DlLibraryActivity.
        next(tools, DlLibraryActivity.class);
    }

    /** The dictionary from the tools, searched for the word with the keyboard until its rows show. */
    private DictionaryActivity searchedDictionary(String word, int rows) {
        DictionaryActivity dictionary = fromTools(R.id.dictionary, DictionaryActivity.class);
        ListView list = (ListView) dictionary.findViewById(R.id.list);
        // The query is typed and then sent with the keyboard's search action, not a button. The
        // wait needs the exact row count.
        type(dictionary, R.id.et_search_content, word);
        ((TextView) dictionary.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return dictionary;
    }

    @Test
    public void dictionarySearchesPagesAndReadsTheEnglishNameAloud() {
        // The first page of results holds ten rows.
        DictionaryActivity dictionary = searchedDictionary("霉素", 10);
        ListView list = (ListView) dictionary.findViewById(R.id.list);
        // One bottom pull adds the remaining three, making 13; a second pull finds no further page
        // and shows the toast.
        dictionary.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == 13);
        dictionary.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了！");

        type(dictionary, R.id.et_search_content, "阿莫西林");
        ((TextView) dictionary.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A more specific query replaces the earlier results rather than adding to them.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        DictionaryDetailActivity detail = next(dictionary, DictionaryDetailActivity.class);
        assertEquals("英文：Amoxicillin", text(detail, R.id.dictionary_english));
        RecyclerView medicines = (RecyclerView) detail.findViewById(R.id.rv_medicine_specification);
        // At least two specification rows load into the detail.
        waitFor(() -> medicines.getAdapter().getItemCount() >= 2);

        click(detail, R.id.fl_voice);
        // Two seconds on the main looper let playback run from start to finish.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String log = "";
        // The activity's log lines are joined with ";" so the assertion can check both the start
        // message and the exact closing sequence; on failure it prints the whole log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DictionaryDetailActivity")) {
            log += item.msg + ";";
        }
        assertTrue(log, log.contains("开始播放;") && log.endsWith("缓冲进度为100%，播放进度为100%;播放完成;"));
    }

    @Test
    public void commonDiseasesArePagedAndOpenTheirDetail() {
        // Empties the content of the second related section of the first disease, so its detail
        // row has a title and nothing to expand.
        server.area(stubs.api.MedicineApi.class).diseases.get(0).getAsJsonObject().getAsJsonArray("relatedList")
                .get(1).getAsJsonObject().addProperty("relateContent", "");
        CommonSickActivity sick = fromTools(R.id.common_sick, CommonSickActivity.class);
        ListView list = (ListView) sick.findViewById(R.id.content);
        // The first page shows ten diseases, and one bottom pull brings the count up to every
        // served disease.
        waitFor(() -> list.getAdapter().getCount() == 10);
        int all = server.area(stubs.api.MedicineApi.class).diseases.size();
        sick.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> list.getAdapter().getCount() == all);
        // A further pull has nothing left to load and shows the toast.
        sick.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了！");
        list.performItemClick(null, 0, 0);
        DetailCommonStickActivity detail = next(sick, DetailCommonStickActivity.class);
        waitFor(() -> "社区获得性肺炎".equals(text(detail, R.id.tv_title)));
        LinearLayout sections = (LinearLayout) detail.findViewById(R.id.ll_content);
        // The click on the empty section must not fail.
        sections.getChildAt(1).performClick(); // 病因概述 without content: only its title row
        sections.getChildAt(0).performClick();
        // After the click on the first section, its second child, the content, is GONE.
        assertEquals(View.GONE, ((LinearLayout) sections.getChildAt(0)).getChildAt(1).getVisibility());
    }

    /** Each failed bottom pull stops the spinner; the first one shows the failure. */
    private void pullUpTwiceWhileItFails(SwipyRefreshLayout.OnRefreshListener screen, SwipyRefreshLayout spinner,
                                         String failure) {
        // The spinner is set running by hand, as a real pull would do before onRefresh.
        spinner.setRefreshing(true);
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast(failure);
        // The spinner is already stopped once the failure toast has shown.
        assertFalse(spinner.isRefreshing());
        spinner.setRefreshing(true);
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The second failure is checked only through the spinner.
        waitFor(() -> !spinner.isRefreshing());
    }

    @Test
    public void failedPagesStopTheSpinnerAndAreAskedForAgain() {
        List<String> asked = new ArrayList<>();
        DictionaryActivity dictionary = searchedDictionary("霉素", 10);
        SwipyRefreshLayout spinner = (SwipyRefreshLayout) dictionary.findViewById(R.id.refresh);
        // From here on every dictionary search request records its pageNo and fails with 503.
        server.api("phtools/getDictSearchList", r -> {
            asked.add(r.param("pageNo"));
            return Reply.text(503, "busy");
        });
        pullUpTwiceWhileItFails(dictionary, spinner, "服务器错误(503)");
        // Both pulls asked for page 2, so a failed page is not counted as loaded.
        assertEquals(Arrays.asList("2", "2"), asked);

        asked.clear();
        CommonSickActivity sick = fromTools(R.id.common_sick, CommonSickActivity.class);
        ListView diseases = (ListView) sick.findViewById(R.id.content);
        SwipyRefreshLayout sickSpinner = (SwipyRefreshLayout) sick.findViewById(R.id.refresh);
        waitFor(() -> diseases.getAdapter().getCount() == 10);
        // The disease list is served from the data host, so its route is replaced there. Its
        // failure toast differs from the dictionary's.
        server.route(ApiServer.DATA_HOST, "/medication/DiseaseList", r -> {
            asked.add(r.param("pageNo"));
            return Reply.text(503, "busy");
        });
        pullUpTwiceWhileItFails(sick, sickSpinner, "网络请求失败！");
        // A top pull starts again from page 1, which makes the third recorded request "1".
        sick.onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> asked.size() == 3);
        assertEquals(Arrays.asList("2", "2", "1"), asked);
        assertEquals(0, diseases.getCount()); // the list was told of the cleared rows
    }

    @Test
    public void readingAloudThatCannotStartLeavesTheButtonReady() {
        DictionaryActivity dictionary = searchedDictionary("阿莫西林", 1);
        ListView list = (ListView) dictionary.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        // The static initCode is set before the detail screen is built, so reading aloud cannot
        // start. The finally block restores SUCCESS so the following tests are not affected.
        SpeechSynthesizer.initCode = ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        try {
            DictionaryDetailActivity detail = next(dictionary, DictionaryDetailActivity.class);
            // Waits for the loading dialog that the detail screen opens to close.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            click(detail, R.id.fl_voice);
            // A voice tap that cannot start must not leave a dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ImageView voice = (ImageView) detail.findViewById(R.id.iv_voice);
            // The voice icon is back on the bofang4 image, the ready state.
            assertEquals(R.mipmap.bofang4, Shadows.shadowOf(voice.getDrawable()).getCreatedFromResId());
            Shadows.shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        } finally {
            SpeechSynthesizer.initCode = ErrorCode.SUCCESS;
        }
    }
}
