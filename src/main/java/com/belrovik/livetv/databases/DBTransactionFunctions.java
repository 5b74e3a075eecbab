/*
 * Static helpers over the app's SQLite database; the constructor first initialises DatabaseUtil
 * with Utility's database name and version, and the static methods then fetch the shared instance
 * through getDatabaseInstance. Each helper runs one operation and releases the database and any
 * cursor through DatabaseUtil.closeResource in a finally block. Most methods catch exceptions
 * instead of throwing them and return a default such as -1, 0, "", null or an empty list. Generic
 * reads go through DB_ReadRowusingQuery, whose column-name maps feed getComplaintType, getTVModel
 * and the two time checks. Configuration is stored as configName/configValue pairs in
 * tb_configuration.
 */
package com.belrovik.livetv.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrovik.livetv.Utilities.Utility;
import com.belrovik.livetv.modelData;

import java.util.ArrayList;
import java.util.List;

public class DBTransactionFunctions {

    /**
     * The field is static, so every construction overwrites the one context shared by all
     * instances.
     */
    private static Context context;

    public DBTransactionFunctions(Context context) {

        this.context = context;
        // Uses DB_NAME "cable_support" and DB_VERSION 1 from Utility.
        DatabaseUtil.init(this.context, Utility.DB_NAME, Utility.DB_VERSION,
                null);
    }

    /**
     * Adds a "phone" row with an empty value to tb_configuration. It returns true whatever the
     * insert's outcome, because DB_InsertRow reports failure as -1 and does not throw.
     */
    public static boolean insertConfigValues() {

        ContentValues cv = new ContentValues();
        {
            try {
                cv.put("configName", "phone");
                cv.put("configValue", "");
                DB_InsertRow("tb_configuration", cv);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

    }

    /**
     * Returns the new row id, or -1 if the insert fails or throws.
     */
    public static long DB_InsertRow(String _tableName, ContentValues _cv) {
        SQLiteDatabase db = null;
        DBResponseDataTypes.InserResponse insertresponse = new DBResponseDataTypes.InserResponse();
        Cursor cr = null;

        try {
            DBResponseDataWrapper.InsertResponseData data = new DBResponseDataWrapper.InsertResponseData();
            db = DatabaseUtil.getDatabaseInstance();
            // SQLiteDatabase.insert already returns -1 when the insert fails, so responsedata
            // stays null only when an exception is thrown.
            data.data = db.insert(_tableName, null, _cv);
            insertresponse.responsedata = data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cr);
        }

        return insertresponse.responsedata == null ? -1 : insertresponse.responsedata.data;

    }

    /**
     * A null WHERE clause deletes every row, but the table itself stays.
     */
    public static void DB_ClearTable(String _tableName) {
        SQLiteDatabase db = null;

        Cursor cr = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();


            db.delete(_tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cr);
        }

    }

    /**
     * Placeholders ("?") in _whereClause are bound in order from _whereArgs; a null clause deletes
     * every row.
     */
    public static void DB_DeleteRow(String _tableName, String _whereClause,
                                    String[] _whereArgs) {
        SQLiteDatabase db = null;

        Cursor cr = null;

        try {

            db = DatabaseUtil.getDatabaseInstance();


            db.delete(_tableName, _whereClause, _whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cr);
        }

    }

    /**
     * Returns the number of rows changed, 0 if the update throws.
     */
    public static int DB_UpdateRow(String _tableName, ContentValues _cv,
                                   String _whereClause, String[] _whereArgs) {
        SQLiteDatabase db = null;
        DBResponseDataTypes.UpdateResponse updateresponse = new DBResponseDataTypes.UpdateResponse();
        Cursor cr = null;


        try {
            DBResponseDataWrapper.UpdateResponseData data = new DBResponseDataWrapper.UpdateResponseData();

            db = DatabaseUtil.getDatabaseInstance();
            data.data = db.update(_tableName, _cv, _whereClause, _whereArgs);
            updateresponse.responsedata = data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cr);
        }

        return updateresponse.responsedata == null ? 0 : updateresponse.responsedata.data;

    }

    /**
     * Returns configValue from the first row whose configName equals name. If no row matches,
     * moveToFirst fails, getString throws, and the caught exception leaves "" as the result.
     */
    public static String getConfigvalue(String name) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String tempdata = "";

        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db
                    .rawQuery(
                            "SELECT * FROM tb_configuration where configName = ?",
                            new String[] {name });

            cursor.moveToFirst();
            // String.valueOf on a null String turns a SQL NULL configValue into the text "null",
            // not "".
            tempdata = String.valueOf(cursor.getString(cursor
                    .getColumnIndex("configValue")));

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }

        return tempdata;

    }

    /**
     * Changes configValue on every row whose configName matches. If no row matches, nothing is
     * inserted and no error is raised, and the updated-row count is discarded.
     */
    public static void updateConfigvalues(String configname, String value) {
        SQLiteDatabase db = null;

        try {
            db = DatabaseUtil.getDatabaseInstance();
            ContentValues cv = new ContentValues();

            cv.put("configValue", value);

            DBResponseDataWrapper.UpdateResponseData data = new DBResponseDataWrapper.UpdateResponseData();

            data.data = db.update("tb_configuration", cv,
                    "configName=?", new String[] {configname });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, null);
        }

    }

    /**
     * Runs the query without bind arguments, so callers must escape any values they embed
     * themselves. Each row becomes one map from column name to string, and count is set to the
     * cursor's row count. The result is empty with count 0 when there are no rows.
     */
    public static DBResponseDataTypes.ReadResponse DB_ReadRowusingQuery(String query) {
        SQLiteDatabase db = null;
        Cursor cr = null;
        DBResponseDataTypes.ReadResponse readResponse = null;
        try {

            readResponse = new DBResponseDataTypes.ReadResponse();

            db = DatabaseUtil.getDatabaseInstance();
            cr = db.rawQuery(query, null);
            readResponse.count = cr.getCount();
            if (cr.getCount() > 0) {
                // A new cursor sits before the first row, so the first moveToNext lands on row
                // one.
                while (cr.moveToNext()) {
                    DBResponseDataWrapper.ReadResponseData readdata = new DBResponseDataWrapper.ReadResponseData();

                    for (int i = 0; i < cr.getColumnCount(); i++) {
                        // Appending "" turns a null cell into the text "null", which is stored as
                        // "". A real text value "null" is also stored as "".
                        if ((cr.getString(i) + "").equals("null")) {
                            readdata.data.put(cr.getColumnName(i), "");
                        } else {
                            readdata.data.put(cr.getColumnName(i), cr
                                    .getString(i));
                        }
                    }
                    readResponse.responsedata.add(readdata);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cr);
        }
        return readResponse;

    }

    /**
     * The column name is turned into a bound condition; for example, where "Id" and value "5"
     * become "Id=?" with ["5"].
     */
    public static void UpdateSyncStatus(String table, ContentValues cv,
                                        String where, String value) {

        try {
            DB_UpdateRow(table, cv, where + "=?", new String[]{value});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static List<String> getComplaintType() {
        SQLiteDatabase db = null;
        List<String> list1 = new ArrayList<>();

        // The "--SELECT--" placeholder comes first, so row i of the table appears at list index i
        // + 1.
        list1.add("--SELECT--");
        try {
            String query="SELECT * from tb_complaint_type";
            DBResponseDataTypes.ReadResponse result = DB_ReadRowusingQuery(query);
            for(int i=0;i<result.count;i++)
            {
                // A NULL complaint_type appears as "", and if the column is missing the map yields
                // null.
                list1.add(result.responsedata.get(i).data.get("complaint_type"));

            }




        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, null);
        }
        return list1;
    }

    /**
     * Returns the Id of the last matching row the cursor visits, or null when no type matches.
     */
    public static String  getComplaintID(String type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String id = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery("SELECT Id from tb_complaint_type where complaint_type = ?", new String[]{type});

            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return id;
    }

    /**
     * max() always yields exactly one row, so an empty tb_Complaints returns null rather than
     * skipping the loop.
     */
    public static String getComplaintID() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String id = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery("SELECT max(Id) from tb_Complaints", null);

            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return id;
    }

    /**
     * Same single-row max(Id) lookup as getComplaintID(), applied to tb_tvViews.
     */
    public static String getviewID() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String id = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery("SELECT max(Id) from tb_tvViews", null);

            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return id;
    }

    /**
     * Same single-row max(Id) lookup as getComplaintID(), applied to tb_Feedback.
     */
    public static String getFeedbackID() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String id = null;
        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery("SELECT max(Id) from tb_Feedback", null);

            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return id;
    }

    /**
     * Builds one modelData for each tb_live_tv row, with a label of the form "tvname(tvlanguage)"
     * and the value tvid.
     */
    public static ArrayList<modelData> getTVModel() {
        ArrayList<modelData> list = new ArrayList<modelData>();

        DBResponseDataTypes.ReadResponse readResponse = DB_ReadRowusingQuery("select * from tb_live_tv");
        for (int i = 0; i < readResponse.count; i++) {

            // For example, tvname "News" and tvlanguage "Hindi" give "News(Hindi)", while a NULL
            // language gives "News()" because the read turns NULL into "".
            list.add(new modelData(readResponse.responsedata.get(i).data.get("tvname")+"("+readResponse.responsedata.get(i).data.get("tvlanguage")+")", readResponse.responsedata.get(i).data.get("tvid")));

        }

        return list;
    }

    // True when no complaint exists for the phone or the latest one is at least an hour old
    public static boolean CheckLast_SMS_Time(String phone) {
        // Stays false if anything below throws, such as a timestamp that cannot be parsed.
        boolean flag = false;
        try {
            // Single quotes are doubled because the query is run without bind arguments; for
            // example, O'Neil becomes 'O''Neil'. A null phone becomes the text "null".
            String sql = "select *  from tb_Complaints where operator_phone = '" + String.valueOf(phone).replace("'", "''") + "'";

            DBResponseDataTypes.ReadResponse result = DB_ReadRowusingQuery(sql);

            if (result.count > 0) {

                // The rows are not ordered by time, so the latest created_timestamp is looked for.
                long time1 = 0;
                for (int i = 0; i < result.count; i++) {
                    // Timestamps are compared as epoch milliseconds. A NULL timestamp is read back
                    // as "", which makes parseLong throw, so the method returns false.
                    time1 = Math.max(time1, Long.parseLong(result.responsedata.get(i).data.get("created_timestamp")));
                }
                long currenttime = System.currentTimeMillis();
                // 1000 * 60 * 60 = 3,600,000 ms, or one hour. A latest timestamp of 10:00:00
                // checked at 10:59:59 gives false, and checked at 11:00:00 gives true.
                if ((currenttime - time1) >= (1000 * 60 * 60)) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = true;
            }
        } catch (Exception ex) {

        }
        return flag;
    }

    // True when no feedback exists for the phone or the latest one is at least an hour old
    public static boolean CheckLast_feedback_Time(String phone) {
        boolean flag = false;
        try {
            // Quotes are escaped the same way as in CheckLast_SMS_Time, here matching
            // customer_phone.
            String sql = "select *  from tb_Feedback where customer_phone = '" + String.valueOf(phone).replace("'", "''") + "'";

            DBResponseDataTypes.ReadResponse result = DB_ReadRowusingQuery(sql);

            if (result.count > 0) {

                // Same latest-row, one-hour rule as CheckLast_SMS_Time; a parse failure returns
                // false.
                long time1 = 0;
                for (int i = 0; i < result.count; i++) {
                    time1 = Math.max(time1, Long.parseLong(result.responsedata.get(i).data.get("created_timestamp")));
                }
                long currenttime = System.currentTimeMillis();
                // The same 3,600,000 ms threshold applies: it is true once an hour or more has
                // passed since the latest feedback.
                if ((currenttime - time1) >= (1000 * 60 * 60)) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                flag = true;
            }
        } catch (Exception ex) {

        }
        return flag;
    }

    /**
     * Returns a flat list with three entries for each row whose Id matches, in the order tvid,
     * tvname, tvlanguage, and an empty list when none match. SQL NULLs stay null here, unlike in
     * DB_ReadRowusingQuery.
     */
    public static List<String>getChannelID(String channelid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> list1 = new ArrayList<>();

        try {
            db = DatabaseUtil.getDatabaseInstance();
            cursor = db.rawQuery("SELECT tvid ,tvname,tvlanguage from tb_live_tv where Id = ?", new String[]{channelid});

            if (cursor.moveToFirst()) {
                do {
                    list1.add(cursor.getString(0));
                    list1.add(cursor.getString(1));
                    list1.add(cursor.getString(2));

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseUtil.closeResource(db, null, cursor);
        }
        return list1;
    }
}
