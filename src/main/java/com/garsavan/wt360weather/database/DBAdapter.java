/*
 * Wraps the app's SQLite database in one method per read or write. Each public method calls
 * open(), runs its SQL and calls close() before returning, so no handle is kept between calls.
 * Settings, Session, MapsData, googleID and userBackground act as one-row tables: updates carry no
 * WHERE clause and reads take the first row. Three history tables are appended to and trimmed to
 * the newest rows, and the getLast* methods return them newest first. The schema and seed rows
 * come from wt360DBSchema, completed with string resources on creation.
 */
package com.garsavan.wt360weather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garsavan.utils.AppPreference;
import com.garsavan.wt360weather.constants.wt360DBSchema;
import com.garsavan.wt360weather.xmlobjects.KeyValuePair;
import com.garsavan.wt360weather.xmlobjects.MapTypeInfo;
import com.garsavan.wt360weather.xmlobjects.Session;
import com.garsavan.wt360weather.xmlobjects.Wt360Settings;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

	/** The Constant DATABASE_NAME. */
	private static final String DATABASE_NAME = "wt360";

	/** The Constant DATABASE_VERSION. */
	private static final int DATABASE_VERSION = 1;

	/** The db. */
	private SQLiteDatabase db;

	/** The context. */
	private final Context context;

	/** The dB helper. */
	private DatabaseHelper DBHelper;

	/** The Constant TAG. */
	private static final String TAG = "DBAdapter";

	/**
	 * Instantiates a new DB adapter.
	 * 
	 * @param ctx
	 *            the ctx
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		// Building the helper does not touch the file; the database is created or opened lazily on
		// the first open().
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * The Class DatabaseHelper.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Instantiates a new database helper.
		 * 
		 * @param context
		 *            the context
		 */
		DatabaseHelper(Context context) {
			// A null factory means default cursors; raising DATABASE_VERSION above the stored
			// version makes the helper call onUpgrade on the next open.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
		 * .sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Replacements for the placeholders in the default Settings row
			String replocID = context.getResources().getString(
					AppPreference.getResourceID("replocID", "string", context));
			String repLocName = context.getResources().getString(
					AppPreference.getResourceID("repLocName", "string", context));
			String repUseCurrent = context.getResources().getString(
					AppPreference.getResourceID("repUseCurrent", "string",
							context));

			// Only this last element is searched for placeholder tokens, so the Settings INSERT
			// must be the array's final entry.
			String lastSTMT = wt360DBSchema.DBCreateSTMT[wt360DBSchema.DBCreateSTMT.length - 1];
			// Each resource value is spliced between single quotes in the SQL text, so it must not
			// contain a quote; replace swaps every case-sensitive match, leaving column names such
			// as locationID unchanged.
			lastSTMT = lastSTMT.replace("replocID", replocID);
			lastSTMT = lastSTMT.replace("repLocName", repLocName);
			lastSTMT = lastSTMT.replace("repUseCurrent", repUseCurrent);

			// Writing back into the static array means a later onCreate in the same process finds
			// no tokens left and runs the already-filled text.
			wt360DBSchema.DBCreateSTMT[wt360DBSchema.DBCreateSTMT.length - 1] = lastSTMT;

			// Runs in array order, so every CREATE TABLE precedes the INSERT that seeds its row.
			for (String strSQL : wt360DBSchema.DBCreateSTMT) {
				db.execSQL(strSQL);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
		 * .sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ".");
			// Only an increase in version re-runs the creation script; an equal or lower version
			// only logs and leaves the data as is.
			if (newVersion > oldVersion) {
				onCreate(db);
			} else {
				Log.w(TAG,
						"Don't know how to downgrade. Will not touch database and hope they are compatible.");
			}
		}
	}

	/**
	 * Open.
	 * 
	 * @throws SQLException
	 *             the sQL exception
	 */
	private void open() throws SQLException {
		// Reuses a still-open handle and reopens after close(); getReadableDatabase normally hands
		// back a writable database, which the update methods depend on.
		if (db == null) {
			db = DBHelper.getReadableDatabase();
		} else if (!db.isOpen()) {
			db = DBHelper.getReadableDatabase();
		}

	}

	/**
	 * Close.
	 */
	private void close() {
		// Dereferences db directly, so it may only be called after open() has set it.
		if (db.isOpen())
			db.close();
	}

	/**
	 * Empties Session, then VACUUM rebuilds the file to give back the freed pages; afterwards the
	 * Update Session methods change nothing until saveSession inserts a row again.
	 */
	public void DBCleanup() {
		open();
		String IDs = "DELETE FROM Session";
		db.execSQL(IDs);
		IDs = "VACUUM;";
		db.execSQL(IDs);
		close();
	}

	public void updateSessionDate(String sessionDate, String dateFormatted,
			boolean addHistory) {
		open();
		// No WHERE clause: this sets every Session row, and does nothing when Session is empty.
		String strSQL = "Update Session set simpleDate=?,dateFormatted=?";
		db.execSQL(strSQL, new Object[] { sessionDate, dateFormatted });

		if (addHistory) {
			int iCount = 0;
			Cursor c = db.rawQuery(
					"SELECT count(*) AS NUM_OF_RECORDS from LastUsedDates",
					null);
			try {
				// count(*) yields one row even for an empty table, so iCount stays 0 only if the
				// cursor is missing.
				if (c != null && c.moveToFirst()) {
					iCount = c.getInt(c.getColumnIndex("NUM_OF_RECORDS"));
				}
			} finally {
				if (c != null)
					c.close();
			}

			// The count is taken before inserting, so after each call the table holds at most six
			// rows. At 5 rows nothing is deleted and the insert makes 6. The next call sees 6,
			// keeps the 5 highest ids, and inserts to reach 6 again.
			if (iCount > 5) {
				String IDs = "DELETE FROM LastUsedDates  WHERE id Not IN (SELECT id FROM LastUsedDates ORDER BY id DESC LIMIT 5)";
				db.execSQL(IDs);
			}

			ContentValues initialValues = new ContentValues();
			// A null id lets SQLite assign the next rowid, so higher ids are newer rows, which
			// both the trim and the newest-first reads rely on.
			initialValues.put("id", (String) null);
			initialValues.put("lastDate", sessionDate);
			initialValues.put("lastDateFormatted", dateFormatted);

			db.insert("LastUsedDates", null, initialValues);
		}

		close();
	}

	public void updateLocation(String locationID, String locationName,
			boolean addHistory) {
		open();
		// Same update, append and trim steps as updateSessionDate, applied to the location columns
		// and the LastUsedLocations table.
		String strSQL = "Update Session set locationID=?,locationName=?";
		db.execSQL(strSQL, new Object[] { locationID, locationName });

		if (addHistory) {
			int iCount = 0;
			Cursor c = db.rawQuery(
					"SELECT count(*) AS NUM_OF_RECORDS from LastUsedLocations",
					null);
			try {
				if (c != null && c.moveToFirst()) {
					iCount = c.getInt(c.getColumnIndex("NUM_OF_RECORDS"));
				}
			} finally {
				if (c != null)
					c.close();
			}

			if (iCount > 5) {
				String IDs = "DELETE FROM LastUsedLocations  WHERE id Not IN (SELECT id FROM LastUsedLocations ORDER BY id DESC LIMIT 5)";
				db.execSQL(IDs);
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put("id", (String) null);
			initialValues.put("locationID", locationID);
			initialValues.put("locationName", locationName);
			db.insert("LastUsedLocations", null, initialValues);
		}
		close();
	}

	public void UpdateBackGround(int _BackGround) {
		open();
		// Changes every userBackground row; the seeded row starts at 99, the same value
		// getSettings falls back to.
		String strSQL = String.format(
				"Update userBackground set bkgdNbr=%d",
				_BackGround);
		db.execSQL(strSQL);
		close();
	}

	public void UpdategoogleID(String regID) {
		open();
		// Overwrites the seeded row, whose regID starts as an empty string; nothing is inserted if
		// that row is missing.
		String strSQL = "Update googleID set regID=?";
		db.execSQL(strSQL, new Object[] { regID });
		close();
	}

	// This is saving the severe alert locations
	public void UpdateLastAlertLocations(String locationID, String locationName) {
		open();
		// Stores the alert location in Settings and, unlike updateLocation, always appends it to
		// LastAlertLocations, trimmed to six rows the same way.
		String strSQL = "Update Settings set locationID=?,locationName=?";
		db.execSQL(strSQL, new Object[] { locationID, locationName });


			int iCount = 0;
			Cursor c = db.rawQuery(
					"SELECT count(*) AS NUM_OF_RECORDS from LastAlertLocations",
					null);
			try {
				if (c != null && c.moveToFirst()) {
					iCount = c.getInt(c.getColumnIndex("NUM_OF_RECORDS"));
				}
			} finally {
				if (c != null)
					c.close();
			}

			if (iCount > 5) {
				String IDs = "DELETE FROM LastAlertLocations  WHERE id Not IN (SELECT id FROM LastAlertLocations ORDER BY id DESC LIMIT 5)";
				db.execSQL(IDs);
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put("id", (String) null);
			initialValues.put("locationID", locationID);
			initialValues.put("locationName", locationName);
			db.insert("LastAlertLocations", null, initialValues);
		
		close();
	}

	// This is for updating a single column
	public void UpdateSetting(String _Col, String _Val) {
		open();
		// Only the value is bound; the column name is pasted into the SQL, so _Col must name a
		// Settings column. For example, "units" gives "Update Settings set units=?", and an
		// unknown name makes execSQL throw.
		String strSQL = String.format("Update Settings set %s=?", _Col);
		db.execSQL(strSQL, new Object[] { _Val });
		close();
	}

	// Just saving session but keeping last Used historys intact
	public void saveSession(String offSet, String sessionDate,
			String dateFormatted, String locationID, String locationName,
			String lastDailyForecast, String dailyForecastDays,
			String dailyForecastPeriods, String lastHourlyForecast,
			String hourlyForecastDays, String hourlyForecastPeriods) {
		open();

		// Deleting first keeps Session at exactly one row, which the one-row Update Session
		// statements need.
		String IDs = "DELETE FROM Session";
		db.execSQL(IDs);

		// simpleLocation and simpleEvent are not supplied, so they are left NULL in the new row.
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", (String) null);
		initialValues.put("offSet", offSet);
		initialValues.put("simpleDate", sessionDate);
		initialValues.put("dateFormatted", dateFormatted);
		initialValues.put("locationID", locationID);
		initialValues.put("locationName", locationName);
		initialValues.put("lastDailyForecast", lastDailyForecast);
		initialValues.put("dailyForecastDays", dailyForecastDays);
		initialValues.put("dailyForecastPeriods", dailyForecastPeriods);
		initialValues.put("lastHourlyForecast", lastHourlyForecast);
		initialValues.put("hourlyForecastDays", hourlyForecastDays);
		initialValues.put("hourlyForecastPeriods", hourlyForecastPeriods);

		db.insert("Session", null, initialValues);

		close();
	}

	public String getgoogleID() {
		// Stays "" when no googleID row exists; the seeded row also holds "" until UpdategoogleID
		// is called.
		String regID = "";
		open();
		Cursor c = db.rawQuery("SELECT regID from googleID", null);
		try {
			if (c != null && c.moveToFirst()) {
				regID = c.getString(c.getColumnIndex("regID"));
			}
		} finally {
			if (c != null)
				c.close();
		}

		if (c != null)
			c.close();

		close();
		return regID;
	}
	public Wt360Settings getSettings() {
		Wt360Settings _Settings = new Wt360Settings();

		open();
		Cursor c = db
				.rawQuery(
						"SELECT locationID,locationName,useCurrent, units,severePush, severeFreq from Settings",
						null);
		try {
			// Only the first Settings row is read; with none, the fields keep whatever a new
			// Wt360Settings holds.
			if (c != null && c.moveToFirst()) {
				_Settings.locationID = c.getString(c
						.getColumnIndex("locationID"));
				_Settings.locationName = c.getString(c
						.getColumnIndex("locationName"));
				_Settings.useCurrent = c.getString(c
						.getColumnIndex("useCurrent"));
				_Settings.units = c.getString(c.getColumnIndex("units"));
				_Settings.severePush = c
						.getString(c.getColumnIndex("severePush"));
				_Settings.severeFreq = c
						.getString(c.getColumnIndex("severeFreq"));
			}
		} finally {
			if (c != null)
				c.close();
		}

		if (c != null)
			c.close();

		
		// 99 is preset so it survives when userBackground has no rows.
		_Settings.BackGround = 99;
		c = db.rawQuery("SELECT bkgdNbr from userBackground", null);
		try {
			if (c != null && c.moveToFirst()) {
				_Settings.BackGround = c.getInt(c
						.getColumnIndex("bkgdNbr"));
			}
		} finally {
			if (c != null)
				c.close();
		}
		if (c != null)
			c.close();
		
		
		close();
		return _Settings;
	}

	public Session getSession() {
		Session _session = new Session();
		open();
		Cursor c =
				db.rawQuery("SELECT offSet,simpleDate,dateFormatted,locationID,locationName,lastDailyForecast,dailyForecastDays,dailyForecastPeriods,lastHourlyForecast,hourlyForecastDays,hourlyForecastPeriods FROM Session",
				null);
		try {
			// With an empty Session, for example after DBCleanup, the caller gets an unfilled
			// Session; locInfo is used directly, so a new Session must already carry one.
			if (c != null && c.moveToFirst()) {
				_session.offSet = c.getString(c.getColumnIndex("offSet"));
				_session.sessionDate = c.getString(c
						.getColumnIndex("simpleDate"));
				_session.locInfo.LocationID = c.getString(c
						.getColumnIndex("locationID"));
				_session.dateFormatted = c.getString(c
						.getColumnIndex("dateFormatted"));
				_session.locInfo.LocationName = c.getString(c
						.getColumnIndex("locationName"));
				_session.lastDailyForecast = c.getString(c
						.getColumnIndex("lastDailyForecast"));
				_session.dailyForecastDays = c.getString(c
						.getColumnIndex("dailyForecastDays"));
				_session.dailyForecastPeriods = c.getString(c
						.getColumnIndex("dailyForecastPeriods"));
				_session.lastHourlyForecast = c.getString(c
						.getColumnIndex("lastHourlyForecast"));
				_session.hourlyForecastDays = c.getString(c
						.getColumnIndex("hourlyForecastDays"));
				_session.hourlyForecastPeriods = c.getString(c
						.getColumnIndex("hourlyForecastPeriods"));

			}
		} finally {
			if (c != null)
				c.close();
		}
		if (c != null)
			c.close();
		close();
		return _session;

	}

	public List<KeyValuePair> getLastUsedDates() {
		KeyValuePair o;

		List<KeyValuePair> _lastUsedDates = new ArrayList<KeyValuePair>();
		open();
		Cursor c =
				db.rawQuery("SELECT distinct lastDate,lastDateFormatted from LastUsedDates Order by id desc",
				null);
		try {
			if (c != null) {
				// For an empty result, isAfterLast is already true after moveToFirst, so the loop
				// is skipped and an empty list is returned.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					o = new KeyValuePair();
					o.key = c.getString(c.getColumnIndex("lastDate"));
					o.value = c.getString(c
							.getColumnIndex("lastDateFormatted"));
					_lastUsedDates.add(o);
					c.moveToNext();
				}

			}
		} finally {
			if (c != null)
				c.close();
		}
		if (c != null)
			c.close();
		close();

		return _lastUsedDates;
	}

	public List<KeyValuePair> getLastUsedLocations() {
		KeyValuePair o;
		List<KeyValuePair> _lastUsedLocations = new ArrayList<KeyValuePair>();

		open();
		// Built the same way as getLastUsedDates, from LastUsedLocations, with locationID as key
		// and locationName as value.
		Cursor c =
				db.rawQuery("SELECT distinct locationID,locationName from LastUsedLocations Order by id desc",
				null);
		try {
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					o = new KeyValuePair();
					o.key = c.getString(c.getColumnIndex("locationID"));
					o.value = c
							.getString(c.getColumnIndex("locationName"));
					_lastUsedLocations.add(o);
					c.moveToNext();
				}

			}
		} finally {
			if (c != null)
				c.close();
		}

		if (c != null)
			c.close();

		
		close();

		return _lastUsedLocations;
	}

	public List<KeyValuePair> getLastAlertLocations() {
		KeyValuePair o;

		List<KeyValuePair> _lastLastAlertLocations = new ArrayList<KeyValuePair>();

		open();
		// Built the same way as getLastUsedDates, from LastAlertLocations, the history written by
		// UpdateLastAlertLocations.
		Cursor c =
				db.rawQuery("SELECT distinct locationID,locationName from LastAlertLocations Order by id desc",
				null);
		try {
			if (c != null) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					o = new KeyValuePair();
					o.key = c.getString(c.getColumnIndex("locationID"));
					o.value = c.getString(c.getColumnIndex("locationName"));
					_lastLastAlertLocations.add(o);
					c.moveToNext();
				}

			}
		} finally {
			if (c != null)
				c.close();
		}

		if (c != null)
			c.close();

		close();

		return _lastLastAlertLocations;
	}

	public MapTypeInfo getMapTypeInfo() {
		MapTypeInfo _Settings = new MapTypeInfo();

		open();
		Cursor c =
				db.rawQuery("SELECT typeCode,typeName,region,regionName from MapsData",
				null);
		try {
			// Reads the single MapsData row, seeded with typeCode 'new' and region 'Am' until
			// UpdateMapTypeInfo replaces it.
			if (c != null && c.moveToFirst()) {
				_Settings.mapType = c.getString(c.getColumnIndex("typeCode"));
				_Settings.mapTypeName = c
						.getString(c.getColumnIndex("typeName"));
				_Settings.mapRegion = c.getString(c.getColumnIndex("region"));
				_Settings.mapregionName = c.getString(c
						.getColumnIndex("regionName"));
			}
		} finally {
			if (c != null)
				c.close();
		}

		if (c != null)
			c.close();

		
		close();
		return _Settings;
	}

	public void UpdateMapTypeInfo(String mapType, String mapTypeName,
			String mapRegion, String mapRegionName) {
		open();
		// Overwrites all four columns of every MapsData row in one statement.
		String strSQL = "Update MapsData set typeCode=?,typeName=?,region=?,regionName=?";
		db.execSQL(strSQL, new Object[] { mapType, mapTypeName, mapRegion,
				mapRegionName });
		close();
	}

}
