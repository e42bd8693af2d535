package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talvatec.activity.LoginActivity;
import com.talvatec.activity.OtpVerificationActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of the account screens (log in, forgot password, sign up, OTP) share. */
public abstract class AccountTestBase extends AppTestBase {

    /** Logs in from the app's start with an account whose OTP is not verified, and gives the OTP screen it opens. */
    protected static OtpVerificationActivity otpScreenFromLogin(String mobile) {
        LoginActivity login = startApp();
        logIn(login, mobile, PASSWORD);
        Intent next = waitForStarted(login);
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("user_mobile_no"));
        return Robolectric.buildActivity(OtpVerificationActivity.class, next).setup().get();
    }

    /** The number of toasts shown so far, to wait for the next one. */
    protected static int toasts() {
        return ShadowToast.shownToastCount();
    }

    /** Waits for a toast after the first {@code before}, with this text, as the latest. */
    protected static void waitForToastAfter(int before, String text) {
        waitFor(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the latest dialog to be one that shows a view of this id, and gives it. */
    protected static Dialog waitForDialogWith(int id) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The screen stayed: it started none of the app's activities (the login screen's permission
     * request is not one), is not finishing, and its progress dialog is gone.
     */
    protected static void assertStayed(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull("started " + started, started.getComponent());
        }
        assertFalse(activity.isFinishing());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof android.app.ProgressDialog && latest.isShowing());
    }
}
