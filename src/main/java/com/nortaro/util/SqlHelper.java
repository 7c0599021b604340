/*
 * Keeps the app database as a prebuilt asset. createDataBase deletes any existing copy, has
 * SQLiteOpenHelper create the file, and overwrites it byte for byte from the asset of the same
 * name. openDataBase then opens that file read-write into myDataBase. The schema comes from the
 * asset, so onCreate and onUpgrade do nothing.
 */
package com.nortaro.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqlHelper extends SQLiteOpenHelper {
	public static final int DB_VERSION = 1;
	private final Context myContext;
	public static final String DATABASE_NAME = "MsgDatabase";
	public static final String TABLE_MSG = "MsgDao";
	public static final String TABLE_CATEGORY = "MsgCategoryDao";
	public static final String TABLE_RATE_HISTORY = "RateHistory";
	public SQLiteDatabase myDataBase;

	public SqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		// Every call replaces the database, discarding anything written since the last copy.
		boolean dbExist = checkDataBase();
		if (dbExist) {
			this.myContext.getDatabasePath(DATABASE_NAME).delete();
		}
		// Creates the database file and its folder so the copy has a target; onCreate adds nothing
		// to it.
		this.getReadableDatabase();
		try {
			copyDataBase();
		} catch (IOException e) {
			// A copy failure becomes an unchecked Error, so callers catching IOException will not
			// see it.
			throw new Error("Error copying database");
		}
	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DATABASE_NAME).getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		// True only if the file opened read-only; any SQLite open failure counts as absent.
		return checkDB != null;
	}

	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		try (InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
				// Open the empty db as the output stream; both are closed even when the copy fails
				OutputStream myOutput = new FileOutputStream(myContext.getDatabasePath(DATABASE_NAME).getPath())) {
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}

	public void openDataBase() throws SQLException {
		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Closes the handle from openDataBase before the helper's own.
	 */
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
