/*
 * Checks the More activity reached from Home's drawer. Its pager fills with the server's ads and
 * is moved by the circle indicator, a down server shows the no-record layout with the network
 * error, and closing the screen stops the automatic sliding. openMore starts More from the drawer
 * and builds it from the started intent, returning the controller so a test can drive its
 * lifecycle.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.MoreActivity;
import com.talvatec.slidepage.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** More: the server's ads in a sliding pager with a circle indicator. */
public class MoreTest extends AppTestBase {

    /** Opens More from the drawer of Home, as a person does. */
    private static ActivityController<MoreActivity> openMore(HomeActivity home) {
        drawer(home, "More");
        Intent next = waitForStarted(home);
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so a test can later
        // pause, stop and destroy the activity.
        return Robolectric.buildActivity(MoreActivity.class, next).setup();
    }

    @Test
    public void showsTheAdsInTheSlider() throws Exception {
        MoreActivity more = openMore(login(newUser()).get()).get();
        // The title starts empty and is filled asynchronously, so the test waits for it before
        // counting the pages.
        waitFor(() -> title(more).length() > 0);
        assertEquals("Offers for you", title(more));
        ViewPager pager = more.findViewById(R.id.viewPageAndroid);
        // One page per ad; the test server has three.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, more.findViewById(R.id.lytNoRecordFound).getVisibility());
        // The indicator is bound to the pager: it moves it
        CirclePageIndicator indicator = more.findViewById(R.id.indicator);
        // Moving the indicator must move the pager; idling the looper applies the change.
        indicator.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsNoRecords() throws Exception {
        HomeActivity home = login(newUser()).get();
        // The server goes down before More opens, so its ad request is the one that fails.
        serverDown();
        MoreActivity more = openMore(home).get();
        waitForToast(more.getString(R.string.network_error_message));
        assertEquals(View.VISIBLE, more.findViewById(R.id.lytNoRecordFound).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.viewPageAndroid_layout).getVisibility());
    }

    @Test
    public void theSlidesStopOnceTheScreenIsClosed() throws Exception {
        ActivityController<MoreActivity> more = openMore(login(newUser()).get());
        ViewPager pager = more.get().findViewById(R.id.viewPageAndroid);
        // Waits for the pager to be filled, so any slide timer is running before the screen
        // closes.
        waitFor(() -> pager.getAdapter() != null);
        tap(more.get().findViewById(R.id.btnBack));
        // Back only finishes the activity; the controller then drives the rest of the lifecycle to
        // destroy.
        more.pause().stop().destroy();
        // Left open, the slider would be on the second ad by now
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }
}
