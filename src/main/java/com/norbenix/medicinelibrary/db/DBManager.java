/*
 * Reads and writes the three tables built by DBHelper. The constructor opens one writable database
 * into the db field. The formula methods (insert, getData) and the record methods (insertRecord,
 * haveRecord, queryRecord, clearRecord) share that connection until closeDB closes it. The history
 * methods instead open and close their own helper, from the Context they are given, on each call.
 * Formula rows are upserted by id and listed newest first, record rows keep a use count per name
 * and type pair, and history rows are kept unique by medicineId, with only the newest three read
 * back.
 */
package com.norbenix.medicinelibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norbenix.medicinelibrary.bean.FormulaBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.norbenix.medicinelibrary.db.DBHelper.CONTENT;
import static com.norbenix.medicinelibrary.db.DBHelper.COUNT_COLUMN;
import static com.norbenix.medicinelibrary.db.DBHelper.FORMULA_ID;
import static com.norbenix.medicinelibrary.db.DBHelper.FORMULA_NAME;
import static com.norbenix.medicinelibrary.db.DBHelper.FORMULA_TABLE;
import static com.norbenix.medicinelibrary.db.DBHelper.FORMULA_TIME;
import static com.norbenix.medicinelibrary.db.DBHelper.HISTORY_TABLE;
import static com.norbenix.medicinelibrary.db.DBHelper.MEDICINE_ID;
import static com.norbenix.medicinelibrary.db.DBHelper.NAME_COLUMN;
import static com.norbenix.medicinelibrary.db.DBHelper.RECORD_TABLE;
import static com.norbenix.medicinelibrary.db.DBHelper.TYPE;
import static com.norbenix.medicinelibrary.db.DBHelper.TYPE_COLUMN;

public class DBManager {

	public static final String TAG = "DBManager";
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Times are stored as "yyyy-MM-dd HH:mm:ss" text, so descending text order is also
	 * newest-first time order.
	 */
	private static String order = FORMULA_TIME + " desc";

	public DBManager(Context context) {
		dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public List<Map<String, String>> queryHistoryGroup(Context context) {
		List<Map<String, String>> list = new ArrayList<>();
		DBHelper db_His = new DBHelper(context);
		SQLiteDatabase db = db_His.getWritableDatabase();
		// Limit "0,3" means offset 0 and at most 3 rows; with the autoincrement id descending,
		// these are the three most recently inserted rows.
		Cursor cursor = db.query(HISTORY_TABLE, null, null, null, null, null, "id desc", "0,3");// 这里进行查询最新3条记录
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<>();
			String medicineId = cursor.getString(cursor.getColumnIndex(MEDICINE_ID));
			map.put(MEDICINE_ID, medicineId);
			String content = cursor.getString(cursor.getColumnIndex(CONTENT));
			map.put(CONTENT, content);
			map.put(TYPE, String.valueOf(cursor.getInt(cursor.getColumnIndex(TYPE))));
			list.add(map);
		}
		cursor.close();
		// Closes only this call's connection; the db field opened in the constructor stays open.
		db.close();
		db_His.close();
		return list;
	}

	/**
	 * If formulaId already exists, only its time is refreshed and name is ignored; otherwise a row
	 * with id and name is inserted and the time comes from the column default.
	 */
	public void insert(int id, String name) {
		String selection = FORMULA_ID + "=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		Cursor cursor = db.query(FORMULA_TABLE, null, selection, selectionArgs, null, null, null);
		if(cursor.moveToNext()) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// Formatting in UTC matches what CURRENT_TIMESTAMP stores on insert, so both paths
			// write comparable strings for the time ordering in getData.
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date curDate = new Date();
			ContentValues values = new ContentValues();
			values.put(FORMULA_TIME, formatter.format(curDate));
			long row = db.update(FORMULA_TABLE, values, selection, selectionArgs);
			Log.d(TAG, "update: row:" + row);
		} else {
			ContentValues values = new ContentValues();
			values.put(FORMULA_ID, id);
			values.put(FORMULA_NAME, name);
			// SQLiteDatabase.insert returns the new row id, or -1 on failure.
			long row = db.insert(FORMULA_TABLE, null, values);
			Log.d(TAG, "insert: row:" + row);
		}
		cursor.close();
	}

	/**
	 * Maps every formula row to a FormulaBean, newest time first; an empty table gives an empty
	 * list.
	 */
	public List<FormulaBean> getData() {
		List<FormulaBean> list = new ArrayList<>();
		Cursor cursor = db.query(FORMULA_TABLE, null, null, null, null, null, order);
		while (cursor.moveToNext()) {
			FormulaBean bean = new FormulaBean();
			int id = cursor.getInt(cursor.getColumnIndex(FORMULA_ID));
			bean.setId(id);

			String name = cursor.getString(cursor.getColumnIndex(FORMULA_NAME));
			bean.setName(name);

			String time = cursor.getString(cursor.getColumnIndex(FORMULA_TIME));
			bean.setTime(time);

			list.add(bean);
		}
		if(!cursor.isClosed()) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 插入查询的记录
	 *
	 * @param context
	 * @param content
	 * @param type
	 * @param medicineId
	 */
	public boolean instartGroupHistory(Context context, String content, int type, String medicineId) {
		// Returns false without writing when a row with this medicineId already exists, so a
		// repeat keeps its old id and its place among the newest three. Otherwise it returns true
		// only if insert returns a row id above 0.
		boolean isSuccess = true;
		DBHelper db_His = new DBHelper(context);
		SQLiteDatabase db = db_His.getWritableDatabase();
		Cursor c = db.query(HISTORY_TABLE, null, MEDICINE_ID + "=?", new String[]{medicineId}, null, null, null);
		boolean have = c.moveToNext();
		c.close();

		if (have) {
			isSuccess = false;
		} else {
			ContentValues cValue = new ContentValues();
			cValue.put(CONTENT, content);
			cValue.put(TYPE, type);
			cValue.put(MEDICINE_ID, medicineId);
			// A failed insert gives -1, which yields false.
			isSuccess = db.insert(HISTORY_TABLE, null, cValue) > 0 ? true : false;
		}
		db.close();
		db_His.close();
		return isSuccess;
	}

	/**
	 * 清空查询的历史记录
	 * @param context
	 */
	public void clearHistory(Context context) {
		DBHelper db_His = new DBHelper(context);
		SQLiteDatabase db = db_His.getWritableDatabase();
		// A null where clause deletes every history row.
		db.delete(HISTORY_TABLE, null, null);
		db.close();
		db_His.close();
	}

	/**
	 * Example: a stored pair with count 2 is updated to 3; a pair with no matching row gets a new
	 * row with count 1.
	 */
	public void insertRecord(String name, int type) {
		ContentValues values = new ContentValues();
		int count = haveRecord(name, type);
		Log.d(TAG, "insert: 查询到的记录次数：" + count);
		if(count > 0) {
			String selectionStr = NAME_COLUMN + " = ? and " + TYPE_COLUMN +  " = ? ";
			String [] selectionArgs = new String[] {name, String.valueOf(type)};
			++count;
			values.put(COUNT_COLUMN, count);
			db.update(RECORD_TABLE, values, selectionStr, selectionArgs);

		} else {
			values.put(NAME_COLUMN, name);
			values.put(TYPE_COLUMN, type);
			values.put(COUNT_COLUMN, 1);
			db.insert(RECORD_TABLE, null, values);
		}
	}

	/**
	 * Returns the count of the last matching row read, or 0 when none match.
	 */
	private int haveRecord(String name, int type) {
		int count = 0;
		String selectionStr = NAME_COLUMN + " = ? and " + TYPE_COLUMN +  " = ? ";
		String [] selectionArgs = new String[] {name, String.valueOf(type)};
		Cursor cursor = db.query(RECORD_TABLE, null, selectionStr, selectionArgs, null, null, null);
		while(cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex(COUNT_COLUMN));
		}
		cursor.close();
		return count;
	}

	/**
	 * 查询查询记录并返回字符串
	 * @return 返回字符串的格式：名称-类型-次数;名称-类型-次数;...
	 */
	public String queryRecord() {
		// Example: rows ("A",1,2) and ("B",0,1) give "A-1-2;B-0-1"; an empty table gives an empty
		// string.
		StringBuilder builder = new StringBuilder();
		Cursor cursor = db.query(RECORD_TABLE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
			int type = cursor.getInt(cursor.getColumnIndex(TYPE_COLUMN));
			int count = cursor.getInt(cursor.getColumnIndex(COUNT_COLUMN));

			builder.append(name).append("-").append(type).append("-").append(count).append(";");
		}
		cursor.close();
		// Drops the ";" appended after the last row; skipped when nothing was appended.
		if(builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		Log.d(TAG, "queryRecord: :" + builder.toString());
		return builder.toString();
	}

	/**
	 * 删除查询的记录
	 */
	public void clearRecord() {
		// Deletes all record rows and logs how many were removed.
		int result = db.delete(RECORD_TABLE, null, null);
		Log.d(TAG, "clearRecord: 删除的记录条数：" + result);
	}

	/**
	 * Closes the shared connection and its helper; insert, getData and the record methods need
	 * that connection open, so call this last.
	 */
	public void closeDB() {
		db.close();
		dbHelper.close();
	}
}
