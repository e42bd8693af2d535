/*
 * Tests My Profile in HomeActivity. It covers loading the user's details, field checks and their
 * messages, saving a name and address, and a changed number that leads to OTP. It also covers a
 * picture from the camera or the photo library, and changing the password. After each save the
 * server side is checked by reading get_profile.php for the user id in the session. The picture
 * tests grant the permissions and choose an item in the chooser dialog. They then deliver a result
 * to HomeActivity as the started camera or library would.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.OtpVerificationActivity;
import com.talvatec.utilities.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives real Bitmap pixels, so eraseColor, compress and getPixel behave as
 * they do on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /** Opens My Profile from the drawer and waits for the user's details from the server. */
    private static View openProfile(HomeActivity home) {
        View profile = drawer(home, "My Profile");
        // The name field stays empty until the server's profile arrives, so a non-empty name means
        // loading has finished.
        waitFor(() -> !text(profile, R.id.edName).isEmpty());
        return profile;
    }

    private static JSONObject serverProfile() throws Exception {
        String userId = SessionManager.getUserId(app());
        // Makes a fresh request on each call, so the result reflects any save made since the last
        // one.
        return new JSONObject(post("get_profile.php", "user_id", userId)).getJSONObject("data");
    }

    /** Types into a field of the profile screen. */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * With the camera and storage rights granted, taps the picture's edit control and picks item 0
     * (Take Photo) or 1 (Choose from Library), and gives the activity that it starts.
     */
    private static ShadowActivity.IntentForResult choosePicture(HomeActivity home, View profile, int item) {
        // Granting the rights first makes the chooser lead straight to a started activity, which
        // this helper then returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imgEdit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Idling runs the click's work, so the activity has been started before the shadow is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        // The returned record keeps the request, so receiveResult can route an answer to the
        // screen's handler.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void loadsEditsAndSavesTheProfile() throws Exception {
        String mobile = newUser();
        HomeActivity home = login(mobile).get();
        View profile = openProfile(home);
        assertEquals("My Profile", title(home));
        assertEquals("test user", text(profile, R.id.edName));
        assertEquals(mobile + "@mail.test", text(profile, R.id.edEmail));
        assertEquals(mobile, text(profile, R.id.edMobile));
        assertEquals("12 MG Road", text(profile, R.id.edAddress));

        type(profile, R.id.edName, "asha verma");
        type(profile, R.id.edAddress, "7 Palasia");
        tap(profile.findViewById(R.id.btnDone));
        pressOk(waitForDialog("Profile updated successfully"));
        // The drawer shows the name with its first letter capitalised, while the server keeps the
        // name exactly as typed.
        assertEquals("Asha verma", text(home.findViewById(R.id.drawer_layout), R.id.tvNavName));
        assertEquals("asha verma", serverProfile().getString("user_name"));
        assertEquals("7 Palasia", serverProfile().getString("user_address"));
    }

    @Test
    public void aChangedNumberLeadsToOtp() throws Exception {
        HomeActivity home = login(newUser()).get();
        View profile = openProfile(home);
        String newNumber = newMobile();
        type(profile, R.id.edMobile, newNumber);
        tap(profile.findViewById(R.id.btnDone));
        pressOk(waitForDialog("Profile update successful and Please verify your no."));
        // After the message, Home starts OTP verification for the new number and finishes itself.
        Intent next = waitForStarted(home);
        assertEquals(OtpVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(newNumber, next.getStringExtra("user_mobile_no"));
        assertTrue(home.isFinishing());
        // The server already holds the new number before it is verified.
        assertEquals(newNumber, serverProfile().getString("user_mobile_no"));
    }

    @Test
    public void refusesBadDetails() throws Exception {
        String other = newUser();
        HomeActivity home = login(newUser()).get();
        View profile = openProfile(home);
        // Keeps the loaded number so the field can be restored after the short-number check.
        String mobile = text(profile, R.id.edMobile);

        // Each check restores the field broken before it, so each toast comes from one field:
        // empty name, bad email, a 9-digit number, then empty address.
        type(profile, R.id.edName, "");
        tap(profile.findViewById(R.id.btnDone));
        waitForToast("Name cannot be blank");
        type(profile, R.id.edName, "test user");
        type(profile, R.id.edEmail, "not an email");
        tap(profile.findViewById(R.id.btnDone));
        waitForToast("Please enter your valid email id");
        type(profile, R.id.edEmail, "a@mail.test");
        type(profile, R.id.edMobile, "987654321");
        tap(profile.findViewById(R.id.btnDone));
        waitForToast("Please enter a 10 digit mobile number");
        type(profile, R.id.edMobile, mobile);
        type(profile, R.id.edAddress, "");
        tap(profile.findViewById(R.id.btnDone));
        waitForToast("Address cannot be blank");

        // The server refuses a number that another user has.
        type(profile, R.id.edAddress, "12 MG Road");
        type(profile, R.id.edMobile, other);
        tap(profile.findViewById(R.id.btnDone));
        waitForToast("Mobile number already registered");
        // The refused number leaves the server's number unchanged.
        assertEquals(mobile, serverProfile().getString("user_mobile_no"));
    }

    @Test
    public void savesAPictureFromTheCamera() throws Exception {
        HomeActivity home = login(newUser()).get();
        View profile = openProfile(home);
        // A new user starts with an empty picture URL.
        assertEquals("", serverProfile().getString("user_profile_pic"));

        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A camera that answers without a thumbnail changes nothing; then one with the photo
        for (Intent answer : new Intent[] {new Intent(), new Intent().putExtra("data", red)}) {
            ShadowActivity.IntentForResult camera = choosePicture(home, profile, 0);
            // A fresh camera request is started on each pass, and each answer is delivered to that
            // request.
            assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
            shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, answer);
        }

        // It shows round: the photo, scaled to 500 x 375, is cropped to a circle of 375
        ImageView shown = profile.findViewById(R.id.imgProfilePic);
        // A width of 375 rather than 500 shows that the circular crop, not only the scaled photo,
        // has been set.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 375);
        Bitmap round = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(375, round.getHeight());
        // The corner lies outside the circle, so it is fully transparent.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        // The point (187, 187) is the centre, 375 / 2 rounded down, and keeps the photo's red.
        assertEquals(Color.RED, round.getPixel(187, 187));

        tap(profile.findViewById(R.id.btnDone));
        waitForDialog("Profile updated successfully");
        String picture = serverProfile().getString("user_profile_pic");
        // The URL must sit under the test server's uploads/ folder and end in .png; it is passed
        // as the message so a failure prints it.
        assertTrue(picture, picture.startsWith(server.baseUrl() + "uploads/") && picture.endsWith(".png"));
        try (InputStream in = new URL(picture).openStream()) {
            // Reading the file back shows that an image was actually uploaded.
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void takesAPictureFromALibraryThatGivesNoFilePath() throws Exception {
        HomeActivity home = login(newUser()).get();
        View profile = openProfile(home);
        Uri picked = Uri.parse("content://photos.test/picture/1");
        // The fake cursor answers column 0 for any name and null for the string, so a lookup for
        // the file path finds no path.
        shadowOf(home.getContentResolver()).setCursor(picked, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return null; }
        });
        Bitmap blue = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image is available only as a stream for that URI, so the screen must read it through
        // the content resolver.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        // Item 1 is the library; the picked content URI comes back as the result's data.
        shadowOf(home).receiveResult(choosePicture(home, profile, 1).intent, Activity.RESULT_OK, new Intent().setData(picked));

        ImageView shown = profile.findViewById(R.id.imgProfilePic);
        // The 90 x 90 square is expected at 500 wide, and its centre pixel (250, 250) must stay
        // blue.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 500);
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(250, 250));
    }

    @Test
    public void changesThePassword() throws Exception {
        String mobile = newUser();
        HomeActivity home = login(mobile).get();
        View profile = openProfile(home);
        profile.findViewById(R.id.edChangePassword).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();

        type(popup, R.id.edOldPswd, PASSWORD);
        type(popup, R.id.edNewPswd, "newpass1");
        // The new password and its confirmation differ, which gives the mismatch toast.
        type(popup, R.id.edConfirmNewPswd, "newpass2");
        tap(popup.findViewById(R.id.btnSubmit));
        waitForToast("Password does not match");

        // The old password is now wrong while the confirmation matches, so this refusal comes from
        // the server and the popup stays open.
        type(popup, R.id.edOldPswd, "wrong1");
        type(popup, R.id.edConfirmNewPswd, "newpass1");
        tap(popup.findViewById(R.id.btnSubmit));
        waitForToast("Old password is incorrect");
        assertTrue(popup.isShowing());

        type(popup, R.id.edOldPswd, PASSWORD);
        tap(popup.findViewById(R.id.btnSubmit));
        waitForDialog("Password changed successfully");
        // Success closes the popup.
        assertTrue(!popup.isShowing());
        // Logging in over HTTP with the new password proves it was saved.
        JSONObject login = new JSONObject(post("user_login.php", "user_email", mobile, "user_password", "newpass1"));
        assertEquals("true", login.getString("status"));
    }
}
