package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.LoginActivity;
import com.talvatec.stub.WebServiceStub;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app in Robolectric against the stub web service, started once in this process on a
 * free port, with the helpers that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PASSWORD = "secret1";
    protected static WebServiceStub server;
    private static int users;
    private static boolean down;

    static {
        try {
            server = WebServiceStub.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("webservice.url", server.baseUrl());
    }

    /** Stops the stub web service until the test ends, so that the app meets a server that does not answer. */
    protected static void serverDown() {
        server.stop();
        down = true;
    }

    /**
     * The requests a test leaves running end within it, so that their answers don't reach the next
     * test; after a test that stopped it, the stub web service starts again, empty, on the same port.
     */
    @After
    public void tearDown() throws Exception {
        waitFor(() -> AbstractAjaxCallback.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        if (down) {
            server = WebServiceStub.start(new URL(server.baseUrl()).getPort());
            down = false;
        }
    }

    /**
     * Runs the main looper until the condition holds, while the requests run in the background; the
     * clock goes on too, as Picasso hands its pictures on after a delay.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a control the way a person does: its action runs 400 ms later, it comes back after 600 ms more. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The app under test. */
    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into a field of a dialog, as its screen shows it. */
    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title that the screen's toolbar shows. */
    protected static String title(Activity activity) {
        return text(activity.findViewById(R.id.toolbar), R.id.toolbarTitle);
    }

    /** The screen that Home shows, once the looper has run. */
    protected static Fragment screen(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Opens an item of Home's drawer as a person does, the menu control then the item, and gives the screen's view. */
    protected static View drawer(HomeActivity home, String item) {
        tap(home.findViewById(R.id.btnMenu));
        ListView list = home.findViewById(R.id.lvDrawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return screen(home).getView();
            }
        }
        throw new AssertionError("no drawer item " + item);
    }

    /** Taps the Ok of a message dialog and lets what it does run. */
    protected static void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another of the app's, and gives that one's intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Waits for a dialog with this message, as the screens show the server's answers. */
    protected static Dialog waitForDialog(String message) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            return view != null && message.equals(((TextView) view).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A new mobile number for each user, as the server keeps its users for the whole run. */
    protected static String newMobile() {
        return String.format("98%08d", ++users);
    }

    /** Posts a page of the stub web service as the app does, and gives its answer. */
    protected static String post(String page, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs a user up on the server without verifying the OTP, and gives the number. */
    protected static String newUnverifiedUser() throws Exception {
        String mobile = newMobile();
        post("user_signup.php", "user_name", "test user", "user_email", mobile + "@mail.test",
                "user_mobile_no", mobile, "user_password", PASSWORD, "user_city", "2", "user_address", "12 MG Road");
        return mobile;
    }

    /** Signs a user up and verifies the OTP on the server, as the signup and OTP screens do. */
    protected static String newUser() throws Exception {
        String mobile = newUnverifiedUser();
        post("verify_otp.php", "user_mobile_no", mobile, "user_otp", server.otpOf(mobile));
        return mobile;
    }

    /** The user's id on the server, as its login answers it. */
    protected static String userId(String mobile) throws Exception {
        Matcher id = Pattern.compile("\"user_id\":\"(\\d+)\"")
                .matcher(post("user_login.php", "user_email", mobile, "user_password", PASSWORD));
        if (!id.find()) {
            throw new AssertionError("no user id for " + mobile);
        }
        return id.group(1);
    }

    /** The app's start: the launcher activity. */
    protected static LoginActivity startApp() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types a login id and password on the login screen and taps Login. */
    protected static void logIn(LoginActivity login, String id, String password) {
        type(login, R.id.edLoginId, id);
        type(login, R.id.edPassword, password);
        tap(login.findViewById(R.id.btnLogin));
    }

    /** Logs this user in from the app's start, and gives the Home screen it opens. */
    protected static ActivityController<HomeActivity> login(String mobile) {
        LoginActivity login = startApp();
        logIn(login, mobile, PASSWORD);
        Intent next = waitForStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }
}
