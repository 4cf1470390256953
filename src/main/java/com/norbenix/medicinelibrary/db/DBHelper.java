/*
 * Opens and versions an SQLite database file named "medicine" and, the first time it is created,
 * builds three tables: a history table with an autoincrement id, a record table of name, type and
 * count with no key, and a formula table keyed by formulaId whose time column defaults to SQLite's
 * CURRENT_TIMESTAMP. Table and column names are public constants, so DBManager builds its queries
 * from the same strings.
 */
package com.norbenix.medicinelibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Schema version handed to SQLiteOpenHelper; a stored database with a lower version makes it
	 * call onUpgrade.
	 */
	private static final int version = 1;

	/** 查询历史记录的DB*/
	public static final String HISTORY_TABLE = "medicine";
	public static final String id = "id";
	public static final String MEDICINE_ID = "medicineId";
	public static final String CONTENT = "content";
	public static final String TYPE = "type";

	/** 查询记录的DB*/
	public static final String RECORD_TABLE = "record";
	public static final String NAME_COLUMN = "name";
	/**
	 * Same column name "type" as TYPE, used here for the record table.
	 */
	public static final String TYPE_COLUMN = "type";
	public static final String COUNT_COLUMN = "count";

	/** 处方的DB*/
	public static final String FORMULA_TABLE = "formula";
	public static final String FORMULA_ID = "formulaId";
	public static final String FORMULA_NAME = "formulaName";
	public static final String FORMULA_TIME = "formulaTime";

	public DBHelper(Context context) {
		super(context, "medicine", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String historyTable = "create table " + HISTORY_TABLE + " (" + id + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                MEDICINE_ID + " text," +
                CONTENT + " text,"
                + TYPE + " integer)";
		db.execSQL(historyTable);

		String recordTable = "create table " + RECORD_TABLE + " (" + NAME_COLUMN + " text not null," +
				TYPE_COLUMN + " integer," +
				COUNT_COLUMN + " integer)";
		db.execSQL(recordTable);

		String formula = "create table " + FORMULA_TABLE + "(" +
				FORMULA_ID + " integer primary key, " +
				FORMULA_NAME + " text not null," +
				FORMULA_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
				") ";

		db.execSQL(formula);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.onCreate(db);
	}

}
