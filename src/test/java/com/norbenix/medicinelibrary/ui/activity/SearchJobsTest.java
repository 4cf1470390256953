/*
 * Tests search. Typed text yields tips grouped under type labels, a group head's more control
 * opens the full list, and a chosen tip appears in the history of a new search screen. Hot words
 * open the best match only when the account holds the permit. One test binds SearchAdapter
 * directly to check that a recycled row drops the more button.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.SearchAdapter;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.Type;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.api.MedicineApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: hot words, tips grouped and ordered by similarity, "more", history. */
public class SearchJobsTest extends MedicineScreensTest {

    @Test
    public void tipsAreGroupedByTypeMostSimilarFirstAndMoreListsTheRest() {
        loginAs("13800000001", "123456");
        // the least similar product first: the tips must still list the most similar first
        JsonArray medicines = server.area(MedicineApi.class).medicines;
        // Index 5 is moved to the front while the rest keep their order, so the stub returns the
        // least similar product first.
        JsonElement cream = medicines.remove(5);
        List<JsonElement> rest = new ArrayList<>();
        while (medicines.size() > 0) {
            rest.add(medicines.remove(0));
        }
        medicines.add(cream);
        for (JsonElement m : rest) {
            medicines.add(m);
        }
        SeachContentActivity search = start(SeachContentActivity.class);
        type(search, R.id.et_search_content, "阿莫西林");
        final RecyclerView tips = (RecyclerView) search.findViewById(R.id.rv_seach_contetn);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // Once the tips show, ll_adapter_parent must be gone.
        assertEquals(View.GONE, search.findViewById(R.id.ll_adapter_parent).getVisibility());
        layOut(tips);
        View first = tips.getChildAt(0);
        // The first child heads the medicine group with the most similar product and a visible
        // more button. The off-label group's label appears on the sixth child.
        assertEquals("药物信息", ((TextView) first.findViewById(R.id.search_label)).getText().toString());
        assertEquals("阿莫西林胶囊（安莫欣）", ((TextView) first.findViewById(R.id.tv_medicine)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.search_more_button).getVisibility());
        assertEquals("超说明书用药", ((TextView) tips.getChildAt(5).findViewById(R.id.search_label)).getText().toString());

        // Pressing the head's type layout finishes the search screen and opens the full list of
        // six products.
        first.findViewById(R.id.search_type_layout).performClick();
        assertTrue(search.isFinishing());
        SearchListActivity more = next(search, SearchListActivity.class);
        RecyclerView all = (RecyclerView) more.findViewById(R.id.search_list);
        assertEquals(6, all.getAdapter().getItemCount());
        clickRow(all, "阿莫西林颗粒（小安莫欣）");
        Intent detail = started(more, DetailMedicineActivity.class);
        assertEquals("m1004", detail.getStringExtra("id"));

        SeachContentActivity again = start(SeachContentActivity.class);
        final RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_hiostry_record);
        // The new search screen lists the single product chosen above. Clearing the history
        // empties both the adapter and the database groups.
        assertEquals(1, history.getAdapter().getItemCount());
        clickRow(history, "阿莫西林颗粒（小安莫欣）");
        assertEquals("m1004", started(again, DetailMedicineActivity.class).getStringExtra("id"));
        again.clearHisotry(null);
        assertEquals(0, history.getAdapter().getItemCount());
        assertTrue(new DBManager(RuntimeEnvironment.getApplication()).queryHistoryGroup(RuntimeEnvironment.getApplication()).isEmpty());
    }

    /** A tip row that showed a group's "more" is bound again for a group head without more. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledTipRowShowsMoreOnlyForItsOwnGroup() {
        Type drug = new Type("阿莫西林", "3", "");
        drug.setShowMore(true);
        List<String> more = new ArrayList<>();
        RecyclerView.Adapter adapter = new SearchAdapter(Arrays.asList(drug, new Type("阿莫西林", "4", "青霉素类")),
                RuntimeEnvironment.getApplication(), new SearchAdapter.OnItemClickListener() {
                    public void onItemClick(String value, int type, String id) {
                    }

                    public void onMoreClick(String name, String type) {
                        more.add(name);
                    }
                });
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding position 0, whose type shows more, and then position 1 into the same holder
        // mimics recycling. The more button must be hidden again, and a click on the layout must
        // not reach onMoreClick.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.search_more_button).getVisibility());
        holder.itemView.findViewById(R.id.search_type_layout).performClick();
        assertEquals(0, more.size());
    }

    @Test
    public void offLabelAndDiseaseTipsOpenWithTheirNamesAgainFromHistory() {
        loginAs("13800000001", "123456");
        // Each row holds the typed text, the tip to click and the name extra expected on the
        // matching screen in the screens array.
        String[][] tips = {{"阿莫西林", "阿莫西林(青霉素类)", "阿莫西林,青霉素类"}, {"肺炎", "社区获得性肺炎", "社区获得性肺炎"}};
        Class<?>[] screens = {DetailSuperlMedicineActivity.class, GeneralRecipeActivity.class};
        for (int i = 0; i < 2; i++) {
            SeachContentActivity search = start(SeachContentActivity.class);
            type(search, R.id.et_search_content, tips[i][0]);
            RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_seach_contetn);
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            clickRow(list, tips[i][1]);
            assertEquals(tips[i][2], started(search, screens[i]).getStringExtra("name"));
            // A fresh search screen lists the tip in its history, and clicking it there must send
            // the same name again.
            SeachContentActivity again = start(SeachContentActivity.class);
            clickRow((RecyclerView) again.findViewById(R.id.rv_hiostry_record), tips[i][1]);
            assertEquals(tips[i][2], started(again, screens[i]).getStringExtra("name"));
        }
    }

    @Test
    public void hotWordOpensTheBestMatchOnlyWhenBoughtWithoutHistory() {
        loginAs("13800000001", "123456");
        SeachContentActivity search = start(SeachContentActivity.class);
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.recommend_hot_list);
        // The hot words fill in asynchronously; eight are expected, the first being 阿莫西林.
        waitFor(() -> hot.getChildCount() == 8);
        assertEquals("阿莫西林", ((TextView) hot.getChildAt(0)).getText().toString());
        hot.getChildAt(0).performClick();
        // Without a permit the click only shows the no_permit toast. Setting permit to "1" on the
        // stub account lets the second click open m1001.
        waitForToast(search.getString(R.string.no_permit));
        server.account("13800000001").addProperty("permit", "1");
        hot.getChildAt(0).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
        Intent detail = started(search, DetailMedicineActivity.class);
        assertEquals("m1001", detail.getStringExtra("id"));
        // Opening a medicine through a hot word leaves the history empty.
        assertTrue(new DBManager(RuntimeEnvironment.getApplication()).queryHistoryGroup(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
