/*
 * Holds app-wide constants: the app version string, limits for mobile number and password length,
 * a device type code, and distinct screen ids running from HOME = 1 to NOTIFICATION = 14.
 */
package com.talvatec.utilities;

public class Constant {


    /**
     * This value is a string, unlike the integer versionCode that GetVersionInfo reads.
     */
    public static final String CUR_APP_VERSION = "5";
    public static final int MAX_MOBILE_NO = 10;
    public static final int MINIMUM_PASSWORD_lENGTH = 6;
    public static final String DEVICE_TYPE = "1";

    public static final int HOME = 1;
    public static final int PACKAGE_DETAIL = 2;
    public static final int ORDER_CONFIRMED = 3;
    public static final int MY_PROFILE = 4;
    public static final int MY_ORDER = 5;
    public static final int MY_WALLET = 6;
    public static final int ABOUT_US = 7;
    public static final int NO_MONEY_ALERT = 8;
    public static final int CONTACT_US = 9;

    public static final int PRIVACY_POLICY = 10;
    public static final int FAQ = 11;
    public static final int HOW_IT_WORKS = 12;
    public static final int TEAM = 13;
    public static final int NOTIFICATION = 14;
}
