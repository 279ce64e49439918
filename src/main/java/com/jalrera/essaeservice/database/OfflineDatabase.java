/*
 * Stores offline data for the app in one SQLite file. It holds location samples recorded while
 * offline, and three queues of payloads: direct visits, business entries and meeting statuses.
 * Each queue row carries an attempted flag and a stored timestamp that acts as its key. It also
 * caches clients, purposes and last check-out entries. Callers insert rows, read them back (all
 * rows, or only those not yet attempted), mark them attempted, and then delete them by timestamp
 * or in bulk. Location rows are deleted oldest-first by count. Every method fetches the helper's
 * database itself, and any version change drops and rebuilds every table.
 */
package com.jalrera.essaeservice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrera.essaeservice.model.CustomerDataModel;
import com.jalrera.essaeservice.model.UserLocDataModel;
import com.jalrera.essaeservice.model.dbModels.DirectVisitModel;
import com.jalrera.essaeservice.model.dbModels.PurposeList;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or getWritableDatabase
 * call, and runs onCreate or onUpgrade at that moment, so schema work happens inside whichever
 * method here is called first.
 */
public class OfflineDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open run onUpgrade, which drops every table and recreates
     * them empty, so all queued offline rows and cached lists on the device are lost.
     */
    private static final int DATABASE_VERSION = 41;
    private static final String DATABASE_NAME = "travelizelite.db";
    /**
     * Location samples queued while offline; OFFLINE_LOC_ID is the autoincrement key that records
     * insertion order, which deleteLocFromDb uses to remove the oldest rows first.
     */
    private static final String OFFLINE_LOC_TABEL = "OFFLINE_LOC_TABEL";
    private static final String OFFLINE_LOC_ID = "OFFLINE_LOC_ID";
    private static final String OFFLINE_LOC_USER_ID = "OFFLINE_LOC_USER_ID";
    private static final String OFFLINE_LOC_LONGITUDE = "OFFLINE_LOC_LONGITUDE";
    private static final String OFFLINE_LOC_LATITUDE = "OFFLINE_LOC_LATITUDE";
    private static final String OFFLINE_LOC_BATTERY_STRENGTH = "OFFLINE_LOC_BATTERY_STRENGTH";
    private static final String OFFLINE_LOC_NETWORK_STRENGTH = "OFFLINE_LOC_NETWORK_STRENGTH";
    private static final String OFFLINE_LOC_DECODED_ADDRESS = "OFFLINE_LOC_DECODED_ADDRESS";
    private static final String OFFLINE_LOC_MEETING_ID = "OFFLINE_LOC_MEETING_ID";
    private static final String OFFLINE_LOC_START_POINT = "OFFLINE_LOC_START_POINT";
    private static final String OFFLINE_LOC_END_POINT = "OFFLINE_LOC_END_POINT";
    private static final String OFFLINE_LOC_IS_MOCK_ENABLED = "OFFLINE_LOC_IS_MOCK_ENABLED";
    /**
     * Declared with no type in onCreate, so the column keeps whatever value the insert supplies,
     * text or number, without conversion.
     */
    private static final String OFFLINE_LOC_TIME_STAMP = "OFFLINE_LOC_TIME_STAMP";
    private static final String OFFLINE_LOC_USER_ACTIVITY = "OFFLINE_LOC_USER_ACTIVITY";
    private static final String OFFLINE_LOC_BATTERY_TEMP = "OFFLINE_LOC_BATTERY_TEMP";
    private static final String OFFLINE_LOC_NETWORK_TYPE = "OFFLINE_LOC_NETWORK_TYPE";
    /**
     * The direct visit, business and meeting status tables share one layout: a payload string, an
     * attempted flag held as the text true or false, and a stored timestamp string that the update
     * and delete methods use to find rows.
     */
    private static final String DIRECT_VISIT_TABEL = "DIRECT_VISIT_TABEL";
    private static final String BUSINESS_TABEL = "BUSINESS_TABEL";
    private static final String DIRECT_VISIT_TABEL_HASH_MAP_COL = "DIRECT_VISIT_TABEL_HASH_MAP_COL";
    private static final String DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE = "DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE";
    private static final String BUSINESS_TABEL_HASH_MAP_COL = "BUSINESS_TABEL_HASH_MAP_COL";
    private static final String BUSINESS_TABEL_IS_ATTEMPTED_ONCE = "BUSINESS_TABEL_IS_ATTEMPTED_ONCE";
    private static final String BUSINESS_TABEL_STORED_TIME_STAMP = "BUSINESS_TABEL_STORED_TIME_STAMP";
    private static final String DIRECT_VISIT_TABEL_STORED_TIME_STAMP = "DIRECT_VISIT_TABEL_STORED_TIME_STAMP";
    private static final String MEETING_STATUS_TABEL = "MEETING_STATUS_TABEL";
    private static final String MEETING_STATUS_TABLE_HASH_MAP_COL = "MEETING_STATUS_TABLE_HASH_MAP_COL";
    private static final String MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE = "MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE";
    private static final String MEETING_STATUS_TABLE_STORED_TIME_STAMP = "MEETING_STATUS_TABLE_STORED_TIME_STAMP";

    /**
     * The table is stored under the name LAST_CHECK_OUT and has a single free-text column named
     * type besides its id.
     */
    private static final String LAST_CHECK_OUT_TABLE = "LAST_CHECK_OUT";
    /**
     * Neither table is created in onCreate; they appear only in onUpgrade, where DROP TABLE IF
     * EXISTS removes them if an older schema left them behind and does nothing otherwise.
     */
    private static final String CHECK_IN_TABEL = "CHECK_IN_TABEL";
    private static final String CHECK_OUT_TABEL = "CHECK_OUT_TABEL";
    /**
     * Cached client list; CustomerID is the only column used to match rows for update, delete and
     * the presence check.
     */
    private static final String CLIENT_TABEL = "CLIENT_TABEL";
    private static final String CLIENT_TABEL_CustomerName = "CLIENT_TABEL_CustomerName";
    private static final String CLIENT_TABEL_CustomerID = "CLIENT_TABEL_CustomerID";
    private static final String CLIENT_TABEL_Mobile = "CLIENT_TABEL_Mobile";
    private static final String CLIENT_TABEL_Location = "CLIENT_TABEL_Location";
    private static final String CLIENT_TABEL_EmailID = "CLIENT_TABEL_EmailID";
    private static final String CLIENT_TABEL_Longitude = "CLIENT_TABEL_Longitude";
    private static final String CLIENT_TABEL_Latitude = "CLIENT_TABEL_Latitude";
    private static final String CLIENT_TABEL_Status = "CLIENT_TABEL_Status";
    private static final String CLIENT_TABEL_Flag = "CLIENT_TABEL_Flag";
    /**
     * Cached purposes; the table is named Purposes, and PurposeId holds the numeric ID as text.
     */
    private static final String PURPOSE_TABEL = "Purposes";
    private static final String PURPOSE_ID = "PurposeId";
    private static final String PURPOSE_NAME = "PurposeName";


    /**
     * A null CursorFactory means the default cursors are used; creating the helper does not open
     * or create the file.
     */
    public OfflineDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps IDs rising even after rows are deleted, so a newer sample always
        // gets a larger ID than any older one. The CURRENT_TIMESTAMP default only applies when an
        // insert leaves the timestamp column out entirely.
        String OFFLINE_LOC_TABEL_CREATE =
                "CREATE TABLE " + OFFLINE_LOC_TABEL + "("
                        + OFFLINE_LOC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + OFFLINE_LOC_USER_ID + "  TEXT,"
                        + OFFLINE_LOC_LONGITUDE + " TEXT,"
                        + OFFLINE_LOC_LATITUDE + " TEXT,"
                        + OFFLINE_LOC_BATTERY_STRENGTH + " TEXT,"
                        + OFFLINE_LOC_NETWORK_STRENGTH + " TEXT,"
                        + OFFLINE_LOC_DECODED_ADDRESS + " TEXT,"
                        + OFFLINE_LOC_MEETING_ID + " TEXT,"
                        + OFFLINE_LOC_START_POINT + " TEXT,"
                        + OFFLINE_LOC_END_POINT + " TEXT,"
                        + OFFLINE_LOC_IS_MOCK_ENABLED + " TEXT,"
                        + OFFLINE_LOC_TIME_STAMP + " DEFAULT CURRENT_TIMESTAMP,"
                        + OFFLINE_LOC_USER_ACTIVITY + " TEXT,"
                        + OFFLINE_LOC_BATTERY_TEMP + " TEXT,"
                        + OFFLINE_LOC_NETWORK_TYPE + " TEXT);";


        // onCreate runs once for a new file and again from onUpgrade, so each CREATE TABLE here
        // must not fail on an existing table; onUpgrade drops them all first.
        db.execSQL(OFFLINE_LOC_TABEL_CREATE);

        // No primary key: rows are told apart only by the stored timestamp, so two rows saved with
        // the same timestamp are updated and deleted together.
        String DIRECT_VISIT_TABEL_CREATE =
                "CREATE TABLE " + DIRECT_VISIT_TABEL + "("
                        + DIRECT_VISIT_TABEL_HASH_MAP_COL + "  TEXT,"
                        + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + DIRECT_VISIT_TABEL_STORED_TIME_STAMP + " TEXT);";


        db.execSQL(DIRECT_VISIT_TABEL_CREATE);

        // Same three-column layout as the direct visit table, kept in a separate table so business
        // entries are counted, read and cleared on their own.
        String BUSINESS_TABEL_CREATE =
                "CREATE TABLE " + BUSINESS_TABEL + "("
                        + BUSINESS_TABEL_HASH_MAP_COL + "  TEXT,"
                        + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + BUSINESS_TABEL_STORED_TIME_STAMP + " TEXT);";


        db.execSQL(BUSINESS_TABEL_CREATE);

        // Third table with the same layout, used by the meeting status methods further down.
        String MEETING_STATUS_TABEL_CREATE =
                "CREATE TABLE " + MEETING_STATUS_TABEL + "("
                        + MEETING_STATUS_TABLE_HASH_MAP_COL + "  TEXT,"
                        + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + "  TEXT,"
                        + MEETING_STATUS_TABLE_STORED_TIME_STAMP + " TEXT);";


        db.execSQL(MEETING_STATUS_TABEL_CREATE);

        // CustomerID has no unique constraint; a duplicate ID is only avoided when callers check
        // isClientNameAlreadyPresent before addClientToDatabase.
        String CLIENT_TABEL_CREATE =
                "CREATE TABLE " + CLIENT_TABEL + "("
                        + CLIENT_TABEL_CustomerID + "  INTEGER,"
                        + CLIENT_TABEL_CustomerName + "  TEXT,"
                        + CLIENT_TABEL_Mobile + "  TEXT,"
                        + CLIENT_TABEL_Location + "  TEXT,"
                        + CLIENT_TABEL_EmailID + "  TEXT,"
                        + CLIENT_TABEL_Longitude + "  TEXT,"
                        + CLIENT_TABEL_Latitude + "  TEXT,"
                        + CLIENT_TABEL_Status + "  TEXT,"
                        + CLIENT_TABEL_Flag + " TEXT);";

        db.execSQL(CLIENT_TABEL_CREATE);

        // id is a surrogate key; PurposeId is declared TEXT, which is why the purpose methods
        // convert the integer ID with "" + or String.valueOf.
        String PURPOSES_TABEL_CREATE =
                "CREATE TABLE " + PURPOSE_TABEL + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + PURPOSE_ID + "  TEXT,"
                        + PURPOSE_NAME + " TEXT);";

        db.execSQL(PURPOSES_TABEL_CREATE);

        // The column name type is written here and in addLastCheckOutDetails as a literal, not
        // through a constant.
        String LAST_CHECK_OUT_TABEL_CREATE =
                "CREATE TABLE " + LAST_CHECK_OUT_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "type" + " TEXT);";

        db.execSQL(LAST_CHECK_OUT_TABEL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops run before onCreate so that its plain CREATE TABLE statements do not fail on
        // tables that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + OFFLINE_LOC_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + DIRECT_VISIT_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + BUSINESS_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + MEETING_STATUS_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + CHECK_IN_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + CHECK_OUT_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + CLIENT_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + PURPOSE_TABEL);
        db.execSQL("DROP TABLE IF EXISTS " + LAST_CHECK_OUT_TABLE);

        // Rebuilds the current schema empty; no rows are carried over from the old version.
        onCreate(db);
    }


    /**
     * Appends a row even if one with the same timestamp exists. The row ID or -1 that insert
     * returns is ignored, so the caller gets no signal when a row fails to store.
     */
    public void addDirectvisitToDatabase(DirectVisitModel directVisitFloatingModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(DIRECT_VISIT_TABEL_HASH_MAP_COL, directVisitFloatingModel.getHashmap());
        // String.valueOf turns the boolean into "true" or "false", the exact text that the read
        // filters and the update methods compare against.
        values.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE, String.valueOf(directVisitFloatingModel.isAleredyAttempted()));
        // The timestamp is stored as text, and the delete and update methods later match on that
        // same string.
        values.put(DIRECT_VISIT_TABEL_STORED_TIME_STAMP, String.valueOf(directVisitFloatingModel.getStoredTimeStamp()));

        db.insert(DIRECT_VISIT_TABEL, null, values);

    }
    /**
     * Same steps as addDirectvisitToDatabase, writing to the business table instead.
     */
    public void addBusinessToDatabase(DirectVisitModel directVisitFloatingModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(BUSINESS_TABEL_HASH_MAP_COL, directVisitFloatingModel.getHashmap());
        values.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE, String.valueOf(directVisitFloatingModel.isAleredyAttempted()));
        values.put(BUSINESS_TABEL_STORED_TIME_STAMP, String.valueOf(directVisitFloatingModel.getStoredTimeStamp()));

        db.insert(BUSINESS_TABEL, null, values);

    }

    /**
     * Same steps as the other queue inserts, writing to the meeting status table.
     */
    public void addMeetingStatusToDatabase(DirectVisitModel directVisitFloatingModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(MEETING_STATUS_TABLE_HASH_MAP_COL, directVisitFloatingModel.getHashmap());
        values.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE, String.valueOf(directVisitFloatingModel.isAleredyAttempted()));
        values.put(MEETING_STATUS_TABLE_STORED_TIME_STAMP, String.valueOf(directVisitFloatingModel.getStoredTimeStamp()));

        db.insert(MEETING_STATUS_TABEL, null, values);
    }

    /**
     * Passing true returns every row; passing false returns only rows whose flag is still "false",
     * that is, rows not yet marked by updateDirectVisitIsAttemptedOnce.
     */
    public ArrayList<DirectVisitModel> getDirectVisitsFromDB(boolean isGettingAllDataFromDB) {
        ArrayList<DirectVisitModel> directVisitFloatingModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL, null);
        } else {
            // This branch runs only when the argument is false, so the bound value is always
            // String.valueOf(false), the string "false"; a row stored as "true" is left out.
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL + " where " + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        // moveToFirst returns false when no row matched, so an empty table yields an empty list
        // rather than an error.
        if (cursor.moveToFirst()) {
            do {
                // Boolean.parseBoolean gives true only for the text true (case ignored), so a null
                // or other flag value reads back as false.
                directVisitFloatingModels.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(DIRECT_VISIT_TABEL_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return directVisitFloatingModels;
    }

    /**
     * Same filtering and mapping as getDirectVisitsFromDB, applied to the business table.
     */
    public ArrayList<DirectVisitModel> getBusinessFromDB(boolean isGettingAllDataFromDB) {
        ArrayList<DirectVisitModel> directVisitFloatingModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL + " where " + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        if (cursor.moveToFirst()) {
            do {
                directVisitFloatingModels.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(BUSINESS_TABEL_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return directVisitFloatingModels;
    }

    /**
     * Removes every direct visit row whose stored timestamp equals the argument; bound as a
     * parameter, so no quoting is needed. A timestamp that matches nothing deletes nothing.
     */
    public void deleteDirectVisitBasedOnTimeStamp(String storedDirectVisitTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + DIRECT_VISIT_TABEL + " WHERE " + DIRECT_VISIT_TABEL_STORED_TIME_STAMP + "= ?";
        db.execSQL(deleteQuery, new Object[]{storedDirectVisitTimeStamp});
    }
    /**
     * Same timestamp-keyed delete as deleteDirectVisitBasedOnTimeStamp, on the business table.
     */
    public void deleteBusinessBasedOnTimeStamp(String storedBusinessTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + BUSINESS_TABEL + " WHERE " + BUSINESS_TABEL_STORED_TIME_STAMP + "= ?";
        db.execSQL(deleteQuery, new Object[]{storedBusinessTimeStamp});
    }


    /**
     * A null where clause makes delete remove every row in the table.
     */
    public void deleteAllDirectVisit() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DIRECT_VISIT_TABEL, null, null);
    }
    public void deleteAllBusinessVisit() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(BUSINESS_TABEL, null, null);
    }

    /**
     * Sets the flag to "true" on every row with this timestamp, so the next read with false skips
     * them. It returns true even when no row matched.
     */
    public boolean updateDirectVisitIsAttemptedOnce(String storedDirectVisitTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(DIRECT_VISIT_TABEL, cv, DIRECT_VISIT_TABEL_STORED_TIME_STAMP + "=?", new String[]{storedDirectVisitTimeStamp});
        return true;
    }

    /**
     * Same as updateDirectVisitIsAttemptedOnce for the business table, returning true whether or
     * not a row changed.
     */
    public boolean updateBusinessIsAttemptedOnce(String storedBusinessTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(BUSINESS_TABEL_IS_ATTEMPTED_ONCE, "true");
        db.update(BUSINESS_TABEL, cv, BUSINESS_TABEL_STORED_TIME_STAMP + "=?", new String[]{storedBusinessTimeStamp});
        return true;
    }

    /**
     * The insert supplies the timestamp column from getUnixTimeStamp, so the column's
     * CURRENT_TIMESTAMP default is not used by this path.
     */
    public void addUserLocToDbWhenUserisOffline(UserLocDataModel userLocDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(OFFLINE_LOC_USER_ID, userLocDataModel.getUserId());
        values.put(OFFLINE_LOC_LONGITUDE, userLocDataModel.getLongitude());
        values.put(OFFLINE_LOC_LATITUDE, userLocDataModel.getLatitude());
        values.put(OFFLINE_LOC_BATTERY_STRENGTH, userLocDataModel.getBatteryStrength());
        values.put(OFFLINE_LOC_NETWORK_STRENGTH, userLocDataModel.getMobileNetwork());
        values.put(OFFLINE_LOC_DECODED_ADDRESS, userLocDataModel.getLocation());
        values.put(OFFLINE_LOC_MEETING_ID, userLocDataModel.getMeetingID());
        values.put(OFFLINE_LOC_START_POINT, userLocDataModel.getStartPoint());
        values.put(OFFLINE_LOC_END_POINT, userLocDataModel.getEndPoint());
        values.put(OFFLINE_LOC_IS_MOCK_ENABLED, userLocDataModel.getMockLocation());
        values.put(OFFLINE_LOC_TIME_STAMP, userLocDataModel.getUnixTimeStamp());
        values.put(OFFLINE_LOC_USER_ACTIVITY, userLocDataModel.getUserActivity());
        values.put(OFFLINE_LOC_BATTERY_TEMP, userLocDataModel.getBatteryTemp());
        values.put(OFFLINE_LOC_NETWORK_TYPE, userLocDataModel.getNetworkType());
        db.insert(OFFLINE_LOC_TABEL, null, values);

    }

    /**
     * Counts by loading every row with SELECT * and asking the cursor for its size; the rows'
     * contents are not read.
     */
    public int getUserLocCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + OFFLINE_LOC_TABEL, null);
        int recordsCount = cursor.getCount();
        cursor.close();
        return recordsCount;
    }

    /**
     * Builds one model per stored sample. The timestamp column is passed as the last constructor
     * argument, after network type, matching the constructor's parameter order rather than the
     * table's column order.
     */
    public ArrayList<UserLocDataModel> getUserLocFromDb() {
        ArrayList<UserLocDataModel> offlineLocsArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + OFFLINE_LOC_TABEL, null);
        if (cursor.moveToFirst()) {
            do {
                offlineLocsArrayList.add(new UserLocDataModel(
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_USER_ID)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_LONGITUDE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_LATITUDE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_BATTERY_STRENGTH)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_NETWORK_STRENGTH)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_DECODED_ADDRESS)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_MEETING_ID)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_START_POINT)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_END_POINT)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_IS_MOCK_ENABLED)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_USER_ACTIVITY)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_BATTERY_TEMP)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_NETWORK_TYPE)),
                        cursor.getString(cursor.getColumnIndex(OFFLINE_LOC_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return offlineLocsArrayList;
    }

    /**
     * Empties the whole location table, including samples stored after any sync read.
     */
    public void deleteAllLocFromDb() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFLINE_LOC_TABEL, null, null);
    }

    /**
     * Deletes the oldest count location rows: those a sync read and sent, not any stored since.
     */
    public void deleteLocFromDb(int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The subquery picks the count lowest IDs. Example: rows 1 to 5 were read and sent, and
        // row 6 arrived meanwhile; deleteLocFromDb(5) removes IDs 1 to 5 and keeps 6. A count of 0
        // deletes nothing.
        db.delete(OFFLINE_LOC_TABEL, OFFLINE_LOC_ID + " IN (SELECT " + OFFLINE_LOC_ID + " FROM " + OFFLINE_LOC_TABEL
                + " ORDER BY " + OFFLINE_LOC_ID + " LIMIT ?)", new String[]{String.valueOf(count)});
    }

    /**
     * Marks meeting status rows with this timestamp as attempted; returns true whatever the number
     * of rows updated.
     */
    public boolean updateMeetingIsAttemptedOnce(String storedMeetingTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE, "true");
        db.update(MEETING_STATUS_TABEL, cv, MEETING_STATUS_TABLE_STORED_TIME_STAMP + "=?", new String[]{storedMeetingTimeStamp});
        return true;
    }

    /**
     * Uses the same two queries as getDirectVisitsFromDB, so for the same flag the count equals
     * the size of the list that method would return.
     */
    public int getDirectVisitCount(boolean isGettingAllDataFromDB) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + DIRECT_VISIT_TABEL + " where " + DIRECT_VISIT_TABEL_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        int recordsCount = cursor.getCount();
        cursor.close();
        return recordsCount;
    }

    /**
     * Business counterpart of getDirectVisitCount, with the same true-means-all and
     * false-means-not-yet-attempted rule.
     */
    public int getBusinessCount(boolean isGettingAllDataFromDB) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + BUSINESS_TABEL + " where " + BUSINESS_TABEL_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        int recordsCount = cursor.getCount();
        cursor.close();
        return recordsCount;
    }

    /**
     * Meeting status counterpart of getDirectVisitCount, using the same filter rule.
     */
    public int getMeetingStatusCount(boolean isGettingAllDataFromDB) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL + " where " + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        int recordsCount = cursor.getCount();
        cursor.close();
        return recordsCount;
    }

    /**
     * Same read pattern as getDirectVisitsFromDB: true returns all rows, false returns only rows
     * whose flag text is "false".
     */
    public ArrayList<DirectVisitModel> getMeetingStatusFromDB(boolean isGettingAllDataFromDB) {
        ArrayList<DirectVisitModel> directVisitFloatingModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        if (isGettingAllDataFromDB) {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL, null);
        } else {
            cursor = db.rawQuery("SELECT * FROM " + MEETING_STATUS_TABEL + " where " + MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE + " = ?", new String[]{String.valueOf(isGettingAllDataFromDB)});
        }
        if (cursor.moveToFirst()) {
            do {
                directVisitFloatingModels.add(new DirectVisitModel(cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_HASH_MAP_COL)),
                        Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_IS_ATTEMPTED_ONCE))),
                        cursor.getString(cursor.getColumnIndex(MEETING_STATUS_TABLE_STORED_TIME_STAMP))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return directVisitFloatingModels;
    }

    /**
     * Deletes every meeting status row whose stored timestamp equals the argument, bound as a
     * parameter.
     */
    public void deleteMeetingStatusBasedOnTimeStamp(String storedMeetingTimeStamp) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + MEETING_STATUS_TABEL + " WHERE " + MEETING_STATUS_TABLE_STORED_TIME_STAMP + "= ?";
        db.execSQL(deleteQuery, new Object[]{storedMeetingTimeStamp});
    }

    /**
     * Removes every meeting status row.
     */
    public void deleteAllMeetingStatus() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(MEETING_STATUS_TABEL, null, null);
    }

    /**
     * Clears all seven data tables in turn. deleteAllLastCheckOuts closes the database, and
     * SQLiteOpenHelper reopens it when deleteAllPurposes then calls getWritableDatabase.
     */
    public void deleteAllAtTheTimeOfLogout() {
        deleteAllBusinessVisit();
        deleteAllDirectVisit();
        deleteAllMeetingStatus();
        deleteAllLocFromDb();
        deleteAllClients();
        deleteAllLastCheckOuts();
        deleteAllPurposes();
    }


    /**
     * Always inserts a new row; callers that want one row per customer check
     * isClientNameAlreadyPresent first, or use updateClientsLatLngAndLoc.
     */
    public void addClientToDatabase(CustomerDataModel customerDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CLIENT_TABEL_CustomerID, customerDataModel.getCustomerID());
        values.put(CLIENT_TABEL_CustomerName, customerDataModel.getCustomerName());
        values.put(CLIENT_TABEL_Mobile, customerDataModel.getMobile());
        values.put(CLIENT_TABEL_Location, customerDataModel.getLocation());
        values.put(CLIENT_TABEL_EmailID, customerDataModel.getEmail());
        values.put(CLIENT_TABEL_Longitude, customerDataModel.getLongitude());
        // Latitude goes through String.valueOf before storing, while longitude is put as returned
        // by its getter.
        values.put(CLIENT_TABEL_Latitude, String.valueOf(customerDataModel.getLatitude()));
        values.put(CLIENT_TABEL_Status, customerDataModel.getStatus());
        values.put(CLIENT_TABEL_Flag, customerDataModel.getFlag());


        db.insert(CLIENT_TABEL, null, values);

    }

    /**
     * Rebuilds every cached client. The customer ID is read as text and parsed with
     * Integer.valueOf, so a null or non-numeric ID in a row would make this method throw.
     */
    public ArrayList<CustomerDataModel> getClientsFromDB() {
        ArrayList<CustomerDataModel> clientsArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + CLIENT_TABEL, null);
        if (cursor.moveToFirst()) {
            do {
                clientsArrayList.add(new CustomerDataModel(
                        Integer.valueOf(cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_CustomerID))),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_CustomerName)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Mobile)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Location)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_EmailID)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Longitude)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Latitude)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Status)),
                        cursor.getString(cursor.getColumnIndex(CLIENT_TABEL_Flag))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return clientsArrayList;
    }

    /**
     * Counts cached clients by loading all rows and reading the cursor size.
     */
    public int getClientsFromDBCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + CLIENT_TABEL, null);
        int recordsCount = cursor.getCount();
        cursor.close();

        return recordsCount;
    }

    /**
     * Matches rows by customer ID and overwrites every other column with the model's values; all
     * rows sharing that ID are changed. Returns true regardless of whether a row matched.
     */
    public boolean updateClientsLatLngAndLoc(CustomerDataModel customerDataModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CLIENT_TABEL_CustomerName, customerDataModel.getCustomerName());
        cv.put(CLIENT_TABEL_Mobile, customerDataModel.getMobile());
        cv.put(CLIENT_TABEL_Location, customerDataModel.getLocation());
        cv.put(CLIENT_TABEL_EmailID, customerDataModel.getEmail());
        cv.put(CLIENT_TABEL_Longitude, customerDataModel.getLongitude());
        cv.put(CLIENT_TABEL_Latitude, customerDataModel.getLatitude());
        cv.put(CLIENT_TABEL_Status, customerDataModel.getStatus());
        cv.put(CLIENT_TABEL_Flag, customerDataModel.getFlag());

        db.update(CLIENT_TABEL, cv, CLIENT_TABEL_CustomerID + "=?", new String[]{String.valueOf(customerDataModel.getCustomerID())});
        return true;
    }

    /**
     * The ID is placed in quotes, but the column's INTEGER affinity makes SQLite convert '12' to
     * 12 before comparing, so it matches integer IDs.
     */
    public void deleteSingleClient(int customerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM " + CLIENT_TABEL + " WHERE " + CLIENT_TABEL_CustomerID + "= '" + customerId + "'";
        db.execSQL(deleteQuery);
    }

    public void deleteAllClients() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CLIENT_TABEL, null, null);
    }

    /**
     * Goes by customer ID only, not by name: it returns true when at least one cached row has that
     * ID.
     */
    public boolean isClientNameAlreadyPresent(int customerID) {
        String selectQuery = "SELECT * FROM " + CLIENT_TABEL + " WHERE " + CLIENT_TABEL_CustomerID + " = " + String.valueOf(customerID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int checkCursorCount = cursor.getCount();
        cursor.close();
        return checkCursorCount != 0;
    }

    /**
     * The purpose ID is turned into text with "" + to fit the TEXT column; like the other inserts,
     * it appends without checking for duplicates.
     */
    public void addPurposeToDatabase(PurposeList purposeList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PURPOSE_ID, "" + purposeList.getPurposeID());
        values.put(PURPOSE_NAME, purposeList.getPurpose());

        db.insert(PURPOSE_TABEL, null, values);

    }

    /**
     * PurposeId is stored as text and parsed back with Integer.parseInt, so a row whose ID is not
     * a number makes this throw NumberFormatException.
     */
    public ArrayList<PurposeList> getPurposeFromDB() {
        ArrayList<PurposeList> purposeArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + PURPOSE_TABEL, null);
        if (cursor.moveToFirst()) {
            do {
                purposeArrayList.add(new PurposeList(
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex(PURPOSE_ID))),
                        cursor.getString(cursor.getColumnIndex(PURPOSE_NAME))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return purposeArrayList;
    }

    /**
     * Counts cached purposes by loading all rows and reading the cursor size.
     */
    public int getPurposesFromDBCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + PURPOSE_TABEL, null);
        int recordsCount = cursor.getCount();
        cursor.close();

        return recordsCount;
    }

    /**
     * Finds rows by the text form of the purpose ID and rewrites both columns; the ID is set to
     * the same value, so only the name really changes. Returns true even if nothing matched.
     */
    public boolean updatePurposeDetails(PurposeList purposesList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PURPOSE_ID, "" + purposesList.getPurposeID());
        cv.put(PURPOSE_NAME, purposesList.getPurpose());

        db.update(PURPOSE_TABEL, cv, PURPOSE_ID + "=?", new String[]{String.valueOf(purposesList.getPurposeID())});
        return true;
    }

    public void deleteAllPurposes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PURPOSE_TABEL, null, null);
    }

    /**
     * The ID is an unquoted number, but PurposeId has TEXT affinity, so SQLite compares the
     * literal as text: a query for 5 matches a row that stores "5".
     */
    public boolean isPurposeAlreadyPresent(int purposeID) {
        String selectQuery = "SELECT * FROM " + PURPOSE_TABEL + " WHERE " + PURPOSE_ID + " = " + String.valueOf(purposeID);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int checkCursorCount = cursor.getCount();
        cursor.close();
        return checkCursorCount != 0;
    }

    /**
     * Each call appends a new row rather than replacing an earlier one, so the table keeps every
     * detail added until it is cleared.
     */
    public void addLastCheckOutDetails(String checkOutDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("type", checkOutDetail);
        db.insert(LAST_CHECK_OUT_TABLE, null, values);
    }

    /**
     * Removes all last check-out rows and then closes the database.
     */
    public void deleteAllLastCheckOuts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LAST_CHECK_OUT_TABLE, null, null);
        // Closing here ends the helper's open connection; later calls on this helper reopen it
        // through getWritableDatabase or getReadableDatabase.
        db.close();
    }
}
