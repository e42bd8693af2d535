/*
 * Drives the signup screen in Robolectric against the stub web service, reaching it as a person
 * does, through the login screen's signup link. The private helpers chain: openSignup gives the
 * screen, openCities and pickCity work the city dialog that the server's list fills, fillForm
 * fills every field, signUpToOtp taps Sign Up and checks the OTP screen, and verifyToHome enters
 * the code and checks Home and the stored session. The stub server keeps its users for the whole
 * run, so each test takes a fresh number from newMobile, newUnverifiedUser or newUser.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.LoginActivity;
import com.talvatec.activity.OtpVerificationActivity;
import com.talvatec.activity.SignupActivity;
import com.talvatec.activity.TermsConditionActivity;
import com.talvatec.task.WebService;
import com.talvatec.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signing up, from the login screen's link, on to the OTP screen and Home. */
public class SignupTest extends AccountTestBase {
    /** The signup screen as the app reaches it: the login screen's signup link. */
    private static SignupActivity openSignup() {
        // Robolectric records the started intent but does not launch it, so the signup screen is
        // built from the intent that the login screen's link started.
        LoginActivity login = startApp();
        tap(login.findViewById(R.id.btnGoToSignup));
        Intent next = waitForStarted(login);
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignupActivity.class, next).setup().get();
    }

    /** Taps the city field and waits for the dialog of the server's cities. */
    private static Dialog openCities(SignupActivity signup) {
        // A bare click, not tap, because tap's fixed idle is not needed: waitForDialogWith runs
        // the looper until a dialog holding the list R.id.lv shows, which needs the server's
        // answer.
        signup.findViewById(R.id.edCity).performClick();
        Dialog dialog = waitForDialogWith(R.id.lv);
        assertEquals("Select City", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        return dialog;
    }

    /** Picks this city from the dialog, as a tap on its row does. */
    private static void pickCity(SignupActivity signup, String city) {
        Dialog dialog = openCities(signup);
        ListView lv = dialog.findViewById(R.id.lv);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (city.equals(adapter.getItem(i))) {
                // The row's view, position and id are passed as a real tap on the row gives them;
                // the idle that follows lets the click handler fill the field and close the
                // dialog.
                lv.performItemClick(adapter.getView(i, null, lv), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(dialog.isShowing());
                return;
            }
        }
        // Reached when no row equals the name, for instance a city that the stub does not list.
        throw new AssertionError("no city " + city);
    }

    /** Fills the whole form for this number, picks Indore and accepts the terms. */
    private static void fillForm(SignupActivity signup, String mobile) {
        type(signup, R.id.edName, "Asha Verma");
        type(signup, R.id.edEmail, "asha" + mobile + "@mail.test");
        type(signup, R.id.edMobile, mobile);
        // The city goes through the dialog rather than being typed, as the pick is what fills
        // edCity.
        pickCity(signup, "Indore");
        type(signup, R.id.edAddress, "7 Race Course Road");
        type(signup, R.id.edPassword, PASSWORD);
        ((CheckBox) signup.findViewById(R.id.acceptTermConditions)).setChecked(true);
    }

    /** Taps Sign Up and gives the OTP screen it opens, for this number. */
    private static OtpVerificationActivity signUpToOtp(SignupActivity signup, String mobile) {
        // tap idles 1100 ms, then waitForStarted keeps running the looper until the server's
        // answer makes the screen start the OTP screen.
        tap(signup.findViewById(R.id.btnSignUp));
        Intent next = waitForStarted(signup);
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("user_mobile_no"));
        assertTrue(signup.isFinishing());
        OtpVerificationActivity otp = Robolectric.buildActivity(OtpVerificationActivity.class, next).setup().get();
        // The number shows with the country prefix, so 9800000003 shows as "+91 9800000003".
        assertEquals("+91 " + mobile, text(otp.getWindow().getDecorView(), R.id.tvMobileNo));
        return otp;
    }

    /** Types this OTP and taps Send; the OTP screen opens Home and stores the session. */
    private static void verifyToHome(OtpVerificationActivity otp, String code, String mobile) {
        type(otp, R.id.edEnterOtp, code);
        tap(otp.findViewById(R.id.btnSend));
        Intent next = waitForStarted(otp);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(otp.isFinishing());
        // The mobile number is in the session as soon as the OTP screen opens Home.
        assertEquals(mobile, SessionManager.getMobileNo(app()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Home", title(home));
    }

    @Test
    public void theCityIsPickedFromTheServersList() {
        SignupActivity signup = openSignup();
        Dialog dialog = openCities(signup);
        ListAdapter cities = ((ListView) dialog.findViewById(R.id.lv)).getAdapter();
        // The stub serves exactly these three cities, in this order.
        assertEquals(3, cities.getCount());
        assertEquals("Bhopal", cities.getItem(0));
        assertEquals("Indore", cities.getItem(1));
        assertEquals("Ujjain", cities.getItem(2));
        // Cancel closes the dialog without a pick, so the city field stays empty.
        dialog.findViewById(R.id.cancel_img).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", text(signup.getWindow().getDecorView(), R.id.edCity));

        // Opened again, the list is the same three, not six.
        pickCity(signup, "Ujjain");
        assertEquals("Ujjain", text(signup.getWindow().getDecorView(), R.id.edCity));
        Dialog again = openCities(signup);
        assertEquals(3, ((ListView) again.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void theFormIsCheckedFieldByField() {
        SignupActivity signup = openSignup();
        String mobile = newMobile();
        // Each row holds the toast expected and the step done just before the tap; null does
        // nothing, so the first tap meets an empty form. The form is checked field by field in
        // order, so each tap shows only the message for the first field still wrong: after "bad
        // email" the email is asha.mail.test, so the email message shows again.
        String[][] steps = {
                {"Please enter your name", null},
                {"Please enter your valid email id", "name"},
                {"Please enter your valid email id", "bad email"},
                {"Please enter a 10 digit mobile number", "email"},
                {"Please enter a 10 digit mobile number", "short mobile"},
                {"Please select your city", "mobile"},
                {"Please enter your address", "city"},
                {"Please enter your password", "address"},
                {"Please accept Terms & Conditions", "password"},
        };
        for (String[] step : steps) {
            if (step[1] != null) {
                switch (step[1]) {
                    case "name" -> type(signup, R.id.edName, "Asha Verma");
                    case "bad email" -> type(signup, R.id.edEmail, "asha.mail.test");
                    case "email" -> type(signup, R.id.edEmail, "asha" + mobile + "@mail.test");
                    // Dropping the first digit leaves nine digits: 9800000001 becomes 800000001.
                    case "short mobile" -> type(signup, R.id.edMobile, mobile.substring(1));
                    case "mobile" -> type(signup, R.id.edMobile, mobile);
                    case "city" -> pickCity(signup, "Bhopal");
                    case "address" -> type(signup, R.id.edAddress, "7 Race Course Road");
                    case "password" -> type(signup, R.id.edPassword, PASSWORD);
                }
            }
            // The count taken before the tap lets the check demand exactly one new toast per tap.
            int before = toasts();
            tap(signup.findViewById(R.id.btnSignUp));
            assertEquals("after " + step[1], before + 1, toasts());
            assertEquals("after " + step[1], step[0], ShadowToast.getTextOfLatestToast());
            // Each failed check must leave the screen where it is: no screen started, not
            // finishing, no progress dialog showing.
            assertStayed(signup);
        }
        // Nothing reached the server.
        assertNull(server.otpOf(mobile));

        ((CheckBox) signup.findViewById(R.id.acceptTermConditions)).setChecked(true);
        // Ticking the box is the last step missing, so now the form goes through and the server
        // holds an OTP for the number.
        signUpToOtp(signup, mobile);
        assertNotNull(server.otpOf(mobile));
    }

    @Test
    public void aSignupOpensTheOtpScreenWhoseOtpOpensHome() {
        SignupActivity signup = openSignup();
        String mobile = newMobile();
        // getDeviceId reads ANDROID_ID, so setting it before the signup lets the test see that the
        // server got this value with it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-signup");
        fillForm(signup, mobile);
        OtpVerificationActivity otp = signUpToOtp(signup, mobile);
        // The user id stays empty until the OTP is verified.
        assertEquals("", SessionManager.getUserId(app()));
        assertEquals("device-signup", server.deviceIdOf(mobile));

        verifyToHome(otp, server.otpOf(mobile), mobile);
        assertNotEquals("", SessionManager.getUserId(app()));
        assertEquals("Asha Verma", SessionManager.getUserName(app()));
        assertEquals("asha" + mobile + "@mail.test", SessionManager.getEmailId(app()));
        // The city is stored as its id, and Indore's is "2", the same id that newUnverifiedUser
        // posts.
        assertEquals("2", SessionManager.getUserCity(app()));
        assertEquals("7 Race Course Road", SessionManager.getUserAddress(app()));
        assertEquals("1", SessionManager.getOtpStatusFlag(app()));
    }

    @Test
    public void signingUpAgainWithANumberNotYetVerifiedOpensTheOtpScreenWithThatNumber() throws Exception {
        // The number is signed up on the server directly and left unverified, so the app's signup
        // meets a user that already exists.
        String mobile = newUnverifiedUser();
        SignupActivity signup = openSignup();
        fillForm(signup, mobile);
        OtpVerificationActivity otp = signUpToOtp(signup, mobile);
        verifyToHome(otp, server.otpOf(mobile), mobile);
    }

    @Test
    public void aNumberAlreadyVerifiedShowsTheServersMessage() throws Exception {
        // newUser verifies the OTP as well, and the server refuses this number, so its message
        // shows as a toast and no screen opens.
        String mobile = newUser();
        SignupActivity signup = openSignup();
        fillForm(signup, mobile);
        int before = toasts();
        tap(signup.findViewById(R.id.btnSignUp));
        // Passing the count from before the tap keeps an older toast with the same text from
        // passing the check.
        waitForToastAfter(before, "Mobile number or email already registered");
        assertStayed(signup);
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        SignupActivity signup = openSignup();
        signup.findViewById(R.id.tvTermsAndConditions).performClick();
        Intent next = waitForStarted(signup);
        assertEquals(TermsConditionActivity.class.getName(), next.getComponent().getClassName());
        // The terms screen opens over signup, which does not finish, so leaving the terms returns
        // to it.
        assertFalse(signup.isFinishing());

        TermsConditionActivity terms = Robolectric.buildActivity(TermsConditionActivity.class, next).setup().get();
        assertEquals("Terms & Conditions", title(terms));
        WebView web = terms.findViewById(R.id.webView);
        // The shadow WebView records the URL that the screen loaded.
        assertEquals(WebService.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
        terms.findViewById(R.id.btnBack).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void theLoginLinkGoesBackToLogin() {
        SignupActivity signup = openSignup();
        // Unlike the terms link, this link finishes the signup screen as it opens login.
        tap(signup.findViewById(R.id.btnGoToLogin));
        assertEquals(LoginActivity.class.getName(), waitForStarted(signup).getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void theCityListWithAServerThatDoesNotAnswerShowsTheNetworkError() {
        SignupActivity signup = openSignup();
        // The stub stays stopped until tearDown starts it again on the same port, empty.
        serverDown();
        int before = toasts();
        // The tap asks the server for the cities; with no answer, the app shows the network error
        // toast and no dialog.
        signup.findViewById(R.id.edCity).performClick();
        waitForToastAfter(before, app().getString(R.string.network_error_message));
        assertStayed(signup);
    }
}
