/*
 * Drives DBManager's grouped search history on the Robolectric application context. Each insert
 * reports whether a row was added. The query returns rows as maps keyed by DBHelper column names,
 * and clearHistory empties the history before the database is closed.
 */
package com.norbenix.medicinelibrary.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search history the search screen shows: latest three, one row per id, cleared on demand. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void historyKeepsOneRowPerIdShowsTheLatestThreeAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager db = new DBManager(context);
        assertTrue(db.instartGroupHistory(context, "阿莫西林胶囊", 3, "m1001"));
        assertTrue(db.instartGroupHistory(context, "社区获得性肺炎", 5, "ill01"));
        // A repeat of id m1001 is refused and does not move it forward. Trace: four ids arrive in
        // the order m1001, ill01, o1, i1, so the newest three are i1, o1, ill01. A refreshed m1001
        // would have pushed ill01 out of index 2.
        assertFalse(db.instartGroupHistory(context, "阿莫西林胶囊", 3, "m1001"));
        assertTrue(db.instartGroupHistory(context, "阿莫西林,青霉素类", 4, "o1"));
        assertTrue(db.instartGroupHistory(context, "阿莫西林-丙磺舒", 2, "i1"));

        List<Map<String, String>> shown = db.queryHistoryGroup(context);
        assertEquals(3, shown.size());
        assertEquals("阿莫西林-丙磺舒", shown.get(0).get(DBHelper.CONTENT));
        assertEquals("2", shown.get(0).get(DBHelper.TYPE));
        assertEquals("i1", shown.get(0).get(DBHelper.MEDICINE_ID));
        assertEquals("社区获得性肺炎", shown.get(2).get(DBHelper.CONTENT));

        db.clearHistory(context);
        assertTrue(db.queryHistoryGroup(context).isEmpty());
        db.closeDB();
    }
}
