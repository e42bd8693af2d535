/*
 * Tests OTP verification, reached by logging in with an unverified account. Right and wrong codes
 * are derived from server.otpOf, which is read after each resend or number change so it gives the
 * current code. Before each server call the toast count is recorded, and waitForToastAfter matches
 * only toasts shown after that point. This keeps an earlier toast with the same text from passing
 * a check. Success is judged through the session values in SessionManager and the HomeActivity
 * intent that the screen starts.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.OtpVerificationActivity;
import com.talvatec.utilities.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The OTP screen, reached from the app's start by logging in with an account whose OTP is not
 * verified: verify, resend, change the number.
 */
public class OtpTest extends AccountTestBase {
    private static String shownNumber(OtpVerificationActivity otp) {
        // The number label is read through the window's decor view; it shows the number with a
        // "+91 " prefix.
        return text(otp.getWindow().getDecorView(), R.id.tvMobileNo);
    }

    /** Types a code and taps Send. */
    private static void send(OtpVerificationActivity otp, String code) {
        type(otp, R.id.edEnterOtp, code);
        tap(otp.findViewById(R.id.btnSend));
    }

    /** A 4-digit code that is not this one. */
    private static String other(String code) {
        // Adds one modulo 10000 and pads to four digits, so "0420" gives "0421" and "9999" gives
        // "0000"; the result never equals a four-digit input.
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    /** Sends a code the server refuses, and checks that the screen stays, shows its message and logs no one in. */
    private static void assertRefused(OtpVerificationActivity otp, String code) {
        // Counting toasts first means only an "Invalid OTP" shown after this send can match.
        int before = toasts();
        send(otp, code);
        waitForToastAfter(before, "Invalid OTP");
        assertStayed(otp);
        // An empty user id in the session means no login was stored.
        assertEquals("", SessionManager.getUserId(app()));
    }

    /** Sends the right code: the session is stored and Home opens. */
    private static void assertVerified(OtpVerificationActivity otp, String code, String mobile) {
        send(otp, code);
        Intent next = waitForStarted(otp);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(otp.isFinishing());
        assertNotEquals("", SessionManager.getUserId(app()));
        assertEquals(mobile, SessionManager.getMobileNo(app()));
        assertEquals("test user", SessionManager.getUserName(app()));
        // A verified account stores its OTP status flag as "1".
        assertEquals("1", SessionManager.getOtpStatusFlag(app()));
        // Home is built from the started intent, which checks that it really opens.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Home", title(home));
    }

    @Test
    public void aWrongOtpShowsTheServersMessage() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        assertRefused(otp, other(server.otpOf(mobile)));
        // The account is still unverified: logging in leads to the OTP screen again.
        otpScreenFromLogin(mobile);
    }

    @Test
    public void anOtpOfOtherThanFourDigitsIsNotSent() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        String code = server.otpOf(mobile);
        // Tries an empty code and the right code missing its first digit, which leaves three
        // digits.
        for (String wrong : new String[] {"", code.substring(1)}) {
            int before = toasts();
            send(otp, wrong);
            // Checked at once with no waiting, so the toast can only come from the screen's own
            // check made before any request.
            assertEquals(before + 1, toasts());
            assertEquals("Please enter valid OTP.", ShadowToast.getTextOfLatestToast());
            assertStayed(otp);
        }
    }

    @Test
    public void theRightOtpStoresTheSessionAndOpensHome() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        assertVerified(otp, server.otpOf(mobile), mobile);
        // Verified, the account now logs in straight to Home.
        login(mobile);
    }

    @Test
    public void resendMakesANewOtp() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        int before = toasts();
        tap(otp.findViewById(R.id.btnResendOtp));
        waitForToastAfter(before, "OTP sent successfully");
        assertStayed(otp);
        // The OTP is read after the resend, so the code sent is whatever the server holds now.
        assertVerified(otp, server.otpOf(mobile), mobile);
    }

    @Test
    public void changingTheNumberShowsItAndItsOtpVerifies() throws Exception {
        String mobile = newUnverifiedUser();
        // taken belongs to a verified user and provokes the duplicate refusal; changed is an
        // unused number.
        String taken = newUser();
        String changed = newMobile();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);

        tap(otp.findViewById(R.id.btnChangeNo));
        Dialog dialog = waitForDialogWith(R.id.edChangeMobileNo);

        // Not 10 digits: nothing is sent.
        type(dialog, R.id.edChangeMobileNo, changed.substring(2));
        int before = toasts();
        // Exactly one new toast, with no wait, shows the short number was refused before anything
        // was sent.
        tap(dialog.findViewById(R.id.btnSubmit));
        assertEquals(before + 1, toasts());
        assertEquals("Please enter a 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Another user's number: the server's message, the number stays.
        type(dialog, R.id.edChangeMobileNo, taken);
        before = toasts();
        tap(dialog.findViewById(R.id.btnSubmit));
        waitForToastAfter(before, "Mobile number already registered");
        assertTrue(dialog.isShowing());
        // The refused change leaves the screen showing the old number.
        assertEquals("+91 " + mobile, shownNumber(otp));

        // Closed: the number stays.
        dialog.findViewById(R.id.cancel_img).performClick();
        assertFalse(dialog.isShowing());
        assertStayed(otp);

        // Opened again, a new number: shown, and its OTP verifies.
        tap(otp.findViewById(R.id.btnChangeNo));
        dialog = waitForDialogWith(R.id.edChangeMobileNo);
        type(dialog, R.id.edChangeMobileNo, changed);
        before = toasts();
        tap(dialog.findViewById(R.id.btnSubmit));
        waitForToastAfter(before, "Mobile number changed, OTP sent");
        assertFalse(dialog.isShowing());
        assertEquals("+91 " + changed, shownNumber(otp));
        assertStayed(otp);
        // Once the number changes, the server holds no OTP for the old one.
        assertNull(server.otpOf(mobile));
        assertVerified(otp, server.otpOf(changed), changed);
    }

    @Test
    public void resendAfterAChangeGoesToTheNewNumber() throws Exception {
        String mobile = newUnverifiedUser();
        String changed = newMobile();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        tap(otp.findViewById(R.id.btnChangeNo));
        Dialog dialog = waitForDialogWith(R.id.edChangeMobileNo);
        type(dialog, R.id.edChangeMobileNo, changed);
        int before = toasts();
        tap(dialog.findViewById(R.id.btnSubmit));
        waitForToastAfter(before, "Mobile number changed, OTP sent");

        before = toasts();
        tap(otp.findViewById(R.id.btnResendOtp));
        waitForToastAfter(before, "OTP sent successfully");
        // Only the new number's OTP is used here, so verifying proves the resend targeted the
        // changed number.
        assertVerified(otp, server.otpOf(changed), changed);
    }

    @Test
    public void backDoesNotLeaveTheOtpScreen() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        // The back handler is called directly; the screen must not finish.
        otp.onBackPressed();
        assertStayed(otp);
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheNetworkError() throws Exception {
        String mobile = newUnverifiedUser();
        OtpVerificationActivity otp = otpScreenFromLogin(mobile);
        String code = server.otpOf(mobile);
        serverDown();
        int before = toasts();
        // The right code is sent, so the unreachable server is the only reason it can fail.
        send(otp, code);
        // Compared with the app's own string resource rather than a literal.
        waitForToastAfter(before, app().getString(R.string.network_error_message));
        assertStayed(otp);
        assertEquals("", SessionManager.getUserId(app()));
    }
}
