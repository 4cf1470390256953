/*
 * Checks DBManager's two local tables against a database on the Robolectric application context.
 * One is the record string, which counts inserts per name and type. The other is the formula list,
 * where the most recently used formula is expected to come first.
 */
package com.norbenix.medicinelibrary.db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void recordStringCountsEachNameAndTypeUntilCleared() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        assertEquals("", db.queryRecord());
        db.insertRecord("感冒", 4);
        db.insertRecord("阿司匹林", 1);
        db.insertRecord("感冒", 4);
        db.insertRecord("感冒", 5);
        // Worked count: the cold entry with type 4 was inserted twice, so it reads 2. The same
        // name with type 5 gets its own entry. Entries appear in first-insert order.
        assertEquals("感冒-4-2;阿司匹林-1-1;感冒-5-1", db.queryRecord());
        db.clearRecord();
        assertEquals("", db.queryRecord());
    }

    @Test
    public void formulaUsedAgainComesFirstInAZoneBehindUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DBManager db = new DBManager(RuntimeEnvironment.getApplication());
            db.insert(1, "BMI指数");
            db.insert(2, "人体表面积");
            Thread.sleep(1100);
            db.insert(1, "BMI指数");
            assertEquals("BMI指数", db.getData().get(0).getName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
