/*
 * Checks Home's navigation drawer and toolbar after a login. Each drawer entry swaps the body and
 * the toolbar title, the search button shows only on Home, and More starts its own activity. The
 * header name follows a profile save, back returns to Home before it closes, and logout clears the
 * session.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.LoginActivity;
import com.talvatec.activity.MoreActivity;
import com.talvatec.utilities.SessionManager;

import org.junit.Test;

/** The drawer and toolbar of Home. */
public class HomeActivityTest extends AppTestBase {

    private static String navName(HomeActivity home) {
        return text(home.findViewById(R.id.nav_drawer), R.id.tvNavName);
    }

    private static int searchVisibility(HomeActivity home) {
        return home.findViewById(R.id.btnSearch).getVisibility();
    }

    @Test
    public void everyDrawerItemOpensItsScreen() throws Exception {
        HomeActivity home = login(newUser()).get();
        assertEquals("Home", title(home));
        assertEquals(View.VISIBLE, searchVisibility(home));
        // Home comes last, so the loop ends back on it and checks that search shows again after
        // the other screens hid it.
        String[] screens = {"My Profile", "My Orders", "My Wallet", "Notifications", "About Us", "Contact Us", "FAQ",
                "How It Works", "Privacy Policy", "Team", "Home"};
        for (String screen : screens) {
            drawer(home, screen);
            assertEquals(screen, title(home));
            // The screen name is the failure message, so a failing entry names itself.
            assertEquals(screen, screen.equals("Home") ? View.VISIBLE : View.GONE, searchVisibility(home));
        }
        drawer(home, "More");
        // More is a separate activity: Home starts it but stays open, unlike logout, which
        // finishes Home.
        Intent next = waitForStarted(home);
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theHeaderShowsTheNameThatTheProfileSaves() throws Exception {
        HomeActivity home = login(newUser()).get();
        assertEquals("Test user", navName(home));

        drawer(home, "My Profile");
        // Waits until the form's name field has been filled before replacing it.
        waitFor(() -> text(home.findViewById(R.id.container_body), R.id.edName).length() > 0);
        type(home, R.id.edName, "asha verma");
        tap(home.findViewById(R.id.btnDone));
        waitForDialog("Profile updated successfully");
        // The name was typed in lower case and comes back capitalised in the header, so the header
        // is rebuilt from the saved profile.
        assertEquals("Asha verma", navName(home));
    }

    @Test
    public void backReturnsHomeThenCloses() throws Exception {
        HomeActivity home = login(newUser()).get();
        drawer(home, "FAQ");
        assertEquals("FAQ", title(home));
        // The first back swaps the body to Home instead of closing; idling the main looper lets
        // that swap run before the title is read.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title(home));
        assertEquals(View.VISIBLE, searchVisibility(home));
        assertFalse(home.isFinishing());
        // On Home, a second back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        HomeActivity home = login(newUser()).get();
        drawer(home, "Logout");
        Intent next = waitForStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An empty user id is how the session reads with no one logged in; logout also finishes
        // Home, so back can't return to it.
        assertEquals("", SessionManager.getUserId(home));
        assertTrue(home.isFinishing());
    }
}
