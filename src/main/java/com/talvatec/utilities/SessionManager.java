/*
 * Persists the logged-in user's profile and a payment result in two private SharedPreferences
 * files, PICK_MY_MESS_PREF and RAZOR_PAY_PREF. Static helpers each open the file from the given
 * Context. Savers and updaters write with commit, so the values are on disk when the call returns.
 * Getters return an empty string for any key that was never written or was removed by a clear
 * method. The same key strings link writers and readers, so renaming a key on one side makes the
 * getter fall back to empty.
 */
package com.talvatec.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {


    /**
     * Removes every key in PICK_MY_MESS_PREF, including otp_status_flag, which saveUserLoginInfo
     * does not set; afterwards each user getter returns empty.
     */
    public static void clearPrefLogin_Data(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        mypref.edit().clear().commit();
    }

    /**
     * Clears only RAZOR_PAY_PREF and leaves the user data file as it is, so the two clears are
     * independent.
     */
    public static void clearRazorPaySuccessInfo(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "RAZOR_PAY_PREF", Context.MODE_PRIVATE);
        mypref.edit().clear().commit();
    }

    /**
     * Writes all eleven user fields in one editor, so a single commit stores them together. Keys
     * not listed here, such as otp_status_flag, keep their earlier values.
     */
    public static void saveUserLoginInfo(Context mContext, String user_id,
                                         String user_name, String user_email, String user_mobile_no,
                                         String user_city, String user_address, String user_status,
                                         String user_profile_pic, String notification_status, String user_token, String user_amt) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("user_id", user_id);
        edit.putString("user_name", user_name);
        edit.putString("user_email", user_email);
        edit.putString("user_mobile_no", user_mobile_no);
        edit.putString("user_city", user_city);
        edit.putString("user_address", user_address);
        edit.putString("user_status", user_status);
        edit.putString("user_profile_pic", user_profile_pic);
        edit.putString("notification_status", notification_status);
        edit.putString("user_token", user_token);
        edit.putString("user_amt", user_amt);
        edit.commit();
    }

    /**
     * Overwrites only name, address, picture and mobile number. Id, email, city, status, token and
     * amount keep the values saved at login.
     */
    public static void updateUserInfo(Context mContext,
                                      String user_name, String user_address,
                                      String user_profile_pic, String user_mobile_no) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("user_name", user_name);
        edit.putString("user_address", user_address);
        edit.putString("user_profile_pic", user_profile_pic);
        edit.putString("user_mobile_no", user_mobile_no);
        edit.commit();

    }

    /**
     * Stores the OTP flag as text in the user file. getOtpStatusFlag returns empty until this
     * runs, and clearPrefLogin_Data erases it.
     */
    public static void updateOtpStatusFlag(Context mContext,
                                           String otp_status_flag) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("otp_status_flag", otp_status_flag);
        edit.commit();
    }


    /**
     * Writes the same user_mobile_no key as updateUserInfo and saveUserLoginInfo, so whichever of
     * them runs last sets the stored number.
     */
    public static void updateMobileNo(Context mContext, String user_mobile_no) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("user_mobile_no", user_mobile_no);
        edit.commit();
    }

    /**
     * Token and amount are written in one commit, so once this returns both hold the new values.
     */
    public static void updateUserTokenWallet(Context mContext, String user_token, String user_amt) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("user_token", user_token);
        edit.putString("user_amt", user_amt);
        edit.commit();
    }


    /**
     * Records a payment outcome in RAZOR_PAY_PREF under status and razorpayPaymentID. A second
     * call overwrites the first, so only one result is kept.
     */
    public static void saveRazorPaySuccessInfo(Context mContext, String status,
                                               String razorpayPaymentID) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "RAZOR_PAY_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mypref.edit();
        edit.putString("status", status);
        edit.putString("razorpayPaymentID", razorpayPaymentID);
        edit.commit();
    }

    /**
     * Each getter reopens the file by name; getSharedPreferences returns the same instance for a
     * name within a process, so repeated calls share one object. An empty id means no login is
     * stored or it was cleared.
     */
    public static String getUserId(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_id", "");
    }

    public static String getUserName(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_name", "");
    }

    public static String getEmailId(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_email", "");
    }

    public static String getMobileNo(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_mobile_no", "");
    }

    public static String getUserCity(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_city", "");
    }

    public static String getUserAddress(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_address", "");
    }

    public static String getUserStatus(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_status", "");
    }

    public static String getUserProfilePic(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_profile_pic", "");
    }

    public static String getNotificationStatus(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("notification_status", "");
    }

    /**
     * Token and amount are stored as strings, so callers that need numbers must parse them, and an
     * empty string means nothing was saved.
     */
    public static String getUserToken(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_token", "");
    }

    public static String getUserAmount(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("user_amt", "");
    }

    public static String getOtpStatusFlag(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "PICK_MY_MESS_PREF", Context.MODE_PRIVATE);
        return mypref.getString("otp_status_flag", "");
    }


    /**
     * Reads from RAZOR_PAY_PREF rather than the user file, so clearing the login data leaves this
     * status in place.
     */
    public static String getRazorPaySuccessStatus(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "RAZOR_PAY_PREF", Context.MODE_PRIVATE);
        return mypref.getString("status", "");
    }

    /**
     * Returns the payment id saved together with the status in the same commit, so both come from
     * one saveRazorPaySuccessInfo call.
     */
    public static String getRazorPaySuccessId(Context mContext) {
        SharedPreferences mypref = mContext.getSharedPreferences(
                "RAZOR_PAY_PREF", Context.MODE_PRIVATE);
        return mypref.getString("razorpayPaymentID", "");
    }
}
