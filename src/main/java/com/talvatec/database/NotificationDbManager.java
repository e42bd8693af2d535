/*
 * Writes, reads and deletes notification rows in the table that DBHelper defines. Every method
 * takes a database handle from the helper into the shared db field, and reads return only rows
 * whose date text equals today's date in yyyy-MM-dd form.
 */
package com.talvatec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvatec.bean.NotificationBean;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationDbManager
{
    private DBHelper helper;
    private Context mContext;
    private SQLiteDatabase db;
    public NotificationDbManager(Context c)
    {
        mContext=c;
        helper=new DBHelper(c, DBHelper.DATABASE_NAME, null,DBHelper.VERSION);
    }

    public boolean insertNotification(
       String res_name,String order_type, String token_id,String date,String quantity, String package_type )
    {
        ContentValues cv=new ContentValues();
        cv.put("res_name",res_name);
        cv.put("order_type", order_type);
        cv.put("token_id", token_id);
        cv.put("date", date);
        cv.put("quantity", quantity);
        cv.put("package_type", package_type);
        db=helper.getWritableDatabase();
        // insert returns -1 on failure rather than throwing, so the result is checked below;
        // autoincrement ids start at 1, making any positive id a stored row.
        long row_id=db.insert(DBHelper.TABLE_NAME,null,cv);
        db.close();
        if(row_id>0)
        {
            Log.e("notification table data","Inserted Success:"+cv);
            return true;
        }
        return false;
    }

    /**
     * get all notifications of today
     *
     @return arraylist list of notification as bean pojo*/
    public ArrayList<NotificationBean> getAllNotification()
    {
        ArrayList<NotificationBean> notificationList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; single digits get a leading 0, so day 5 of
        // the third month yields 05 and 03 for the yyyy-MM-dd string built below.
        String date = ""+calendar.get(Calendar.DAY_OF_MONTH);
        String month = ""+(calendar.get(Calendar.MONTH)+1);
        String year = ""+calendar.get(Calendar.YEAR);
        if(date.length()==1)
            date = "0"+date;
        if(month.length()==1)
            month = "0"+month;
        String newdate = year+"-"+month+"-"+date;
        Log.e("date",newdate);
        Cursor cursor;
        // The date is compared as exact text, so rows inserted with any other format or padding
        // never match.
        String sql="SELECT * FROM "+ DBHelper.TABLE_NAME+" where date='"+newdate+"'";
        db=helper.getReadableDatabase();
        cursor=db.rawQuery(sql,null);
        while (cursor.moveToNext())
        {
            final NotificationBean notificationBean = new NotificationBean();
            // Positions follow DBHelper's create statement, from 0 for notification_id through 6
            // for package_type; the id is read as text.
            notificationBean.setNotification_id(cursor.getString(0));
            notificationBean.setRes_name(cursor.getString(1));
            notificationBean.setOrder_type(cursor.getString(2));
            notificationBean.setToken_id(cursor.getString(3));
            notificationBean.setDate(cursor.getString(4));
            notificationBean.setQuantity(cursor.getString(5));
            notificationBean.setPackage_type(cursor.getString(6));
            notificationList.add(notificationBean);
        }
        cursor.close();
        return notificationList;

    }

    /**
     * Deletes every row with this token_id, passed as a bound argument; no matching row deletes
     * nothing, and SQL errors are logged instead of thrown.
     */
    public void deleteTokenId(String token_id)
    {
        try
        {
            db=helper.getWritableDatabase();
            String sql="DELETE FROM " + DBHelper.TABLE_NAME +" WHERE "+"token_id"+"=?";
            db.execSQL(sql, new Object[]{token_id});
        }catch (Exception e)
        {
            Log.e("Exception@delete", e.toString());
        }
    }


}
