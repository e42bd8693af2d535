/*
 * Holds the address of each server call, built by joining HOSTURL with a script path and grouped
 * by feature. The constants are computed during class initialisation, so every URL shares one
 * base.
 */
package com.talvatec.task;

public class WebService {

	// The system property webservice.url, read once, points the app at another server
	public static final String HOSTURL = System.getProperty("webservice.url",
			"https://mealbooking.example/admin_panel/webservices/");

	// Region
	public static final String AREA_LIST_URL = HOSTURL + "area_list.php";
	public static final String CITY_LIST_URL = HOSTURL + "city_list.php";

	// Login & Sign Up
	public static final String LOGIN_URL = HOSTURL + "user_login.php";
	/**
	 * The join is plain string concatenation, so HOSTURL must end with a slash; with the default
	 * base, FORGOT_PASSWORD_URL ends in webservices/forgot_password.php.
	 */
	public static final String FORGOT_PASSWORD_URL = HOSTURL
			+ "forgot_password.php";
	public static final String CHANGE_PASSWORD_URL = HOSTURL
			+ "change_password.php";

	public static final String SIGNUP_URL = HOSTURL + "user_signup.php";
	public static final String VERIFY_OTP_URL = HOSTURL + "verify_otp.php";
	public static final String RESEND_OTP_URL = HOSTURL + "resend_otp.php";
	public static final String CHANGE_MOBILE_NO_URL = HOSTURL
			+ "change_mobile.php";

	// Profile
	public static final String UPDATE_PROFILE_URL = HOSTURL
			+ "update_profile.php";
	public static final String GET_PROFILE_URL = HOSTURL + "get_profile.php";

	// Home Page Related
	public static final String RESTAURANT_LIST_URL = HOSTURL
			+ "restaurant_list.php";
	public static final String ADS_LIST_URL = HOSTURL + "ad_list.php";

	// Tokens Related
	public static final String GET_TODAY_TOKEN_URL = HOSTURL
			+ "get_today_token.php";
	public static final String ADD_TOKEN_URL = HOSTURL + "add_token.php";
	public static final String TOKEN_LIST_URL = HOSTURL + "token_list.php";
	/**
	 * ABOUT_US_URL is listed in the token group but points to about.php; its position in the class
	 * has no effect on its value.
	 */
	public static final String ABOUT_US_URL = HOSTURL + "about.php";
	public static final String ADD_ORDER_URL = HOSTURL + "add_order.php";
	public static final String GET_MY_ORDER_URL = HOSTURL + "order_list.php";
	public static final String CANCEL_ORDER_URL = HOSTURL + "cancel_order.php";

	// Setting
	public static final String CURRENT_VERSION_URL = HOSTURL
			+ "current_version.php";
	public static final String REVIEW_URL = HOSTURL + "review_list.php";
	public static final String SEND_REVIEW_URL = HOSTURL + "review.php";
	public static final String ADD_FEEDBACK_URL = HOSTURL + "add_feedback.php";
	public static final String ADD_MONEY_URL = HOSTURL + "add_money.php";

	// Info pages
	public static final String FAQ_URL = HOSTURL + "pm2/faq.php";
	/**
	 * Info pages resolve under a pm2 subfolder of the base. For example, HOW_IT_WORKS_URL is
	 * HOSTURL followed by pm2/how_it_work.php.
	 */
	public static final String HOW_IT_WORKS_URL = HOSTURL
			+ "pm2/how_it_work.php";
	public static final String PRIVACY_POLICY_URL = HOSTURL
			+ "pm2/privacy_policy.php";
	public static final String TEAM_URL = HOSTURL + "pm2/team.php";
}
