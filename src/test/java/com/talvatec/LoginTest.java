/*
 * Checks the login screen against the test server. A successful login stores the user's profile in
 * SessionManager and starts Home, while wrong passwords, empty fields, a down server or an
 * unverified account keep the user out of a session or send them elsewhere. The forgot-password
 * dialog is checked for its ten-digit rule, for the server's answers to unknown and known numbers,
 * and for a down server. Toasts are counted before an action and matched after it, so a toast left
 * from an earlier step can't satisfy a check.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.LoginActivity;
import com.talvatec.activity.OtpVerificationActivity;
import com.talvatec.activity.SignupActivity;
import com.talvatec.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the forgot-password dialog of the login screen. */
public class LoginTest extends AccountTestBase {

    // ---- log in ----

    @Test
    public void logsInStoresTheSessionAndOpensHome() throws Exception {
        String mobile = newUser();
        // Sets the device's ANDROID_ID so the test can see that login sends it: the server then
        // records it against this number.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-login");
        LoginActivity login = startApp();
        logIn(login, mobile, PASSWORD);
        Intent next = waitForStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("device-login", server.deviceIdOf(mobile));

        // Every profile field from the server is saved. The name is kept in lower case as stored,
        // and the city is kept as an id string, not a name.
        assertNotEquals("", SessionManager.getUserId(app()));
        assertEquals("test user", SessionManager.getUserName(app()));
        assertEquals(mobile + "@mail.test", SessionManager.getEmailId(app()));
        assertEquals(mobile, SessionManager.getMobileNo(app()));
        assertEquals("2", SessionManager.getUserCity(app()));
        assertEquals("12 MG Road", SessionManager.getUserAddress(app()));

        // Building Home from the started intent shows that the login leads to a working Home
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Home", title(home));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String mobile = newUser();
        LoginActivity login = startApp();
        // Counting toasts first makes the wait match only a toast shown after this login attempt.
        int before = toasts();
        logIn(login, mobile, "wrong-" + PASSWORD);
        // The server's refusal text is shown as it comes.
        waitForToastAfter(before, "Invalid login id or password");
        assertStayed(login);
        assertEquals("", SessionManager.getUserId(app()));
    }

    @Test
    public void emptyFieldsAreCheckedBeforeAnythingIsSent() {
        LoginActivity login = startApp();
        // The empty-field checks run before any request, so the toast is already there without
        // waiting; the login id is checked before the password.
        logIn(login, "", PASSWORD);
        assertEquals("Please enter valid login id", ShadowToast.getTextOfLatestToast());
        assertStayed(login);
        logIn(login, newMobile(), "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertStayed(login);
    }

    @Test
    public void anAccountWhoseOtpIsNotVerifiedGoesToTheOtpScreenWithItsNumber() throws Exception {
        String mobile = newUnverifiedUser();
        LoginActivity login = startApp();
        int before = toasts();
        logIn(login, mobile, PASSWORD);
        Intent next = waitForStarted(login);
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The number goes on in the user_mobile_no extra, and the OTP screen shows it with the +91
        // prefix, as checked below.
        assertEquals(mobile, next.getStringExtra("user_mobile_no"));
        assertTrue(login.isFinishing());
        waitForToastAfter(before, "Please verify OTP!");
        // No session is stored for an account whose OTP isn't verified.
        assertEquals("", SessionManager.getUserId(app()));

        OtpVerificationActivity otp = Robolectric.buildActivity(OtpVerificationActivity.class, next)
                .setup().get();
        assertEquals("+91 " + mobile, text(otp.getWindow().getDecorView(), R.id.tvMobileNo));
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheNetworkError() throws Exception {
        String mobile = newUser();
        LoginActivity login = startApp();
        // The server goes down only after the login screen is up, so only the login request fails.
        serverDown();
        int before = toasts();
        logIn(login, mobile, PASSWORD);
        // Compared with the string resource instead of a literal, so the check follows the app's
        // text.
        waitForToastAfter(before, app().getString(R.string.network_error_message));
        assertStayed(login);
        assertEquals("", SessionManager.getUserId(app()));
    }

    @Test
    public void theSignupLinkOpensSignup() {
        LoginActivity login = startApp();
        tap(login.findViewById(R.id.btnGoToSignup));
        assertEquals(SignupActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // The signup link also finishes login.
        assertTrue(login.isFinishing());
    }

    // ---- forgot password ----

    /** Opens the forgot-password dialog from the login screen. */
    private static Dialog openForgotPassword(LoginActivity login) {
        login.findViewById(R.id.btnForgotPassword).performClick();
        // The dialog is found by its mobile field, and it must also carry a submit button.
        Dialog dialog = waitForDialogWith(R.id.edMobile);
        assertNotNull(dialog.findViewById(R.id.btnSubmit));
        return dialog;
    }

    @Test
    public void forgotPasswordWantsTenDigits() {
        LoginActivity login = startApp();
        Dialog forgot = openForgotPassword(login);
        // Empty, five digits and nine digits each fail before anything is sent: one toast per tap,
        // the same text each time, and the dialog stays open.
        for (String wrong : new String[] {"", "98765", "987654321"}) {
            type(forgot, R.id.edMobile, wrong);
            int before = toasts();
            tap(forgot.findViewById(R.id.btnSubmit));
            assertEquals(before + 1, toasts());
            assertEquals("Please enter a 10 digit mobile number",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(forgot.isShowing());
        }
        // The cancel image closes the dialog without leaving login.
        forgot.findViewById(R.id.cancel_img).performClick();
        assertFalse(forgot.isShowing());
        assertStayed(login);
    }

    @Test
    public void forgotPasswordShowsTheServersAnswerForAnUnknownNumber() {
        LoginActivity login = startApp();
        Dialog forgot = openForgotPassword(login);
        // A fresh number is unknown to the server, whose answer replaces the forgot dialog with a
        // message dialog.
        type(forgot, R.id.edMobile, newMobile());
        tap(forgot.findViewById(R.id.btnSubmit));
        Dialog message = waitForDialog("Mobile number not registered");
        assertFalse(forgot.isShowing());
        closeMessage(message);
        assertStayed(login);
    }

    @Test
    public void forgotPasswordSendsANewPasswordThatLogsIn() throws Exception {
        String mobile = newUser();
        LoginActivity login = startApp();
        Dialog forgot = openForgotPassword(login);
        type(forgot, R.id.edMobile, mobile);
        tap(forgot.findViewById(R.id.btnSubmit));
        Dialog message = waitForDialog("New password sent to your mobile number");
        assertFalse(forgot.isShowing());
        closeMessage(message);
        // Reads back from the test server the password it generated for this number.
        String newPassword = server.passwordOf(mobile);

        // The old password no longer logs in; the new one does.
        int before = toasts();
        logIn(login, mobile, PASSWORD);
        waitForToastAfter(before, "Invalid login id or password");
        assertStayed(login);
        logIn(login, mobile, newPassword);
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(mobile, SessionManager.getMobileNo(app()));
    }

    @Test
    public void forgotPasswordWithAServerThatDoesNotAnswerShowsTheNetworkError() throws Exception {
        String mobile = newUser();
        LoginActivity login = startApp();
        Dialog forgot = openForgotPassword(login);
        // The server goes down after the dialog is open, so only the submit request fails.
        serverDown();
        type(forgot, R.id.edMobile, mobile);
        int before = toasts();
        tap(forgot.findViewById(R.id.btnSubmit));
        waitForToastAfter(before, app().getString(R.string.network_error_message));
        // Unlike a server answer, which closes it, a network failure leaves the forgot dialog
        // open.
        assertTrue(forgot.isShowing());
    }

    /** The message dialog: titled "Message", closed by its Ok. */
    private static void closeMessage(Dialog message) {
        // The message must be the support library's AlertDialog, whose title view carries the
        // appcompat alertTitle id, and pressing Ok must dismiss it.
        assertTrue(message instanceof AlertDialog);
        TextView title = message.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Message", title.getText().toString());
        pressOk(message);
        assertFalse(message.isShowing());
    }
}
