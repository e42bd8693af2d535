package com.talvatec.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UtilMethod {

    /**
     * Hides the soft keyboard of the view that has the focus in the activity. Does nothing when
     * the context is not an Activity or no view has the focus.
     */
    public static void hideKeyboard(Context mContext) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        View view = ((Activity) mContext).getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True for null, "" and strings of only white space.
     */
    public static boolean isStringNullOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null or empty is not a valid email.
     */
    public static boolean isValidEmail(String email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Upper-cases the first letter only; the rest is left as it is. Null and "" are returned as
     * they are.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String getDeviceId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone's IMEI, or "" when READ_PHONE_STATE is not granted, there is no telephony, or the
     * system refuses it (newer Android versions throw for apps that aren't privileged), so login
     * and signup can go on without it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEIno(Context mContext) {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void showToast(String message, Context mContext) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
