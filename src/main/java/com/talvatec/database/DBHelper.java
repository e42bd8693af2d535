/*
 * Creates the local SQLite schema for notifications: when the database file is first opened,
 * onCreate builds one table with an auto-incremented id and six text columns, and onUpgrade makes
 * no schema change.
 */
package com.talvatec.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*DBHelper class for creation of database and tables initially*/

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME="notification.db";
    public static final int VERSION =1;
    public static final String
    TABLE_NAME="notification";
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column order fixes the positional indexes 0 to 6 that NotificationDbManager reads, so a
        // column added mid-list shifts every later index.
        String CREATE_NOTIFICATION_TABLE="create table "+ TABLE_NAME +
                "  (notification_id integer primary key  AUTOINCREMENT,  res_name text, order_type text, token_id TEXT, date TEXT, quantity TEXT, package_type TEXT )";
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        Log.e("notification","table created");
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
