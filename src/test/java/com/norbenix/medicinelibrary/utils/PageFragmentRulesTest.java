/*
 * Exercises the list page against the test backend. For each tab it builds the request through
 * PageFragmentNetUtils, checks one query parameter, runs the call synchronously and parses the
 * body with PageFragmentAdapterUtils. It then checks which activity GetActivityClzUtils maps each
 * tab to. Finally it hosts a PageFragment in a bare FragmentActivity to see its rows and what a
 * tap starts. The same myType integer drives all three utilities, used here as 0 for notes, 1 for
 * collections and 2 for viewing history; tests that hit the network log in first so that a session
 * id exists.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.AppTest;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.inter.ListItemBeanInter;
import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;
import com.norbenix.medicinelibrary.ui.fragment.PageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic list page: what each tab asks for, how its reply is read, and which screen opens an item. */
public class PageFragmentRulesTest extends AppTest {

    /**
     * Asserts that the request's query parameter param equals value, then returns the parsed items
     * of one tab. The call runs on the test thread via execute, so the list is complete when this
     * returns.
     */
    private List<ListItemBeanInter> load(int myType, String tab, String param, String value) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Reads the logged-in user's session, so any test calling load must log in beforehand.
        params.put("sessionId", ConstantValue.getUser().getSessionId());
        Call<ResponseBody> call = PageFragmentNetUtils.getNetTools(myType, tab, params);
        assertEquals(value, call.request().url().queryParameter(param));
        List<ListItemBeanInter> items = new ArrayList<>();
        PageFragmentAdapterUtils.assignData(call.execute().body().string(), items, myType, tab);
        return items;
    }

    @Test
    public void eachTabAsksForItsKindAndReadsItsItems() throws Exception {
        loginAs("13800000001", "123456");
        // Collection target types are not in tab order: tab 0 asks for 2, tab 1 for 1, tab 2 for
        // 4, and so on. History's itype, by contrast, is simply the tab index plus one.
        String[] targetTypes = {"2", "1", "4", "5", "3"};
        for (int i = 0; i < 5; i++) {
            String tab = ConstantValue.mReadCollectType[i];
            List<ListItemBeanInter> collected = load(1, tab, "targetType", targetTypes[i]);
            // Every tab must return at least two items. Collections are checked for a non-empty
            // target id, history for a non-empty title.
            assertTrue(tab, collected.size() >= 2 && collected.get(0).getTargetId().length() > 0);
            List<ListItemBeanInter> viewed = load(2, tab, "itype", String.valueOf(i + 1));
            assertTrue(tab, viewed.size() >= 2 && viewed.get(0).getTitle().length() > 0);
        }
        // For notes the checked parameter is sessionId itself. The first note kind is expected to
        // hold exactly 11 items, the second more than two.
        assertEquals(11, load(0, ConstantValue.mNoteType[0], "sessionId", ConstantValue.getUser().getSessionId()).size());
        assertTrue(load(0, ConstantValue.mNoteType[1], "sessionId", ConstantValue.getUser().getSessionId()).size() > 2);
    }

    @Test
    public void eachTabOpensItsScreen() {
        String[] tabs = ConstantValue.mReadCollectType;
        List<Class<?>> collections = new ArrayList<>();
        List<Class<?>> history = new ArrayList<>();
        for (String tab : tabs) {
            collections.add(GetActivityClzUtils.getActivityClass(1, tab));
            history.add(GetActivityClzUtils.getActivityClass(2, tab));
        }
        // The last collection tab maps to null, while its history counterpart opens
        // NoteDetailActivity.
        assertEquals(Arrays.asList(DetailMedicineActivity.class, GeneralRecipeActivity.class, DetailGuideActivity.class,
                DetailNewMedicneActivity.class, null), collections);
        assertEquals(Arrays.asList(DetailMedicineActivity.class, GeneralRecipeActivity.class, DetailGuideActivity.class,
                DetailNewMedicneActivity.class, NoteDetailActivity.class), history);
        assertEquals(NoteDetailActivity.class, GetActivityClzUtils.getActivityClass(0, ConstantValue.mNoteType[1]));
    }

    /** PageFragment showing the collections of one kind (an index of read_collect_type). */
    private static PageFragment showTab(FragmentActivity host, int kind) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        args.putString("params", ConstantValue.mReadCollectType[kind]);
        args.putInt("myType", 1);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view already exists when the
        // caller looks up the list.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void pageFragmentListsTheTabAndOpensAnItem() {
        loginAs("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = showTab(host, 1);
        ListView list = (ListView) page.getView().findViewById(R.id.listview);
        // The list fills only after the fragment's request completes, so its count is polled
        // instead of read once.
        waitFor(() -> list.getCount() == 2);
        // Renders row 0 through the adapter, with no recycled view, to read the title the row
        // shows.
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("原发性高血压", title.getText().toString());
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Tapping the first row must start GeneralRecipeActivity, carrying the item's id under the
        // extra key ID.
        assertEquals(GeneralRecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ill05", opened.getStringExtra("ID"));

        // a collected MDT item has no screen: tapping it opens nothing
        PageFragment mdt = showTab(host, 4);
        ListView mdtList = (ListView) mdt.getView().findViewById(R.id.listview);
        waitFor(() -> mdtList.getCount() >= 2);
        mdtList.performItemClick(null, 0, 0);
        // getNextStartedActivity returns null when nothing was started, which matches the null
        // class mapped for this tab.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
