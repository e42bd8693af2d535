/*
 * Tests the Notifications screen, which lists today's meal tokens. The list stays visible after
 * the server stops answering and after the network is lost. Also tests the push path, where a
 * Firebase message carrying a token posts a system notification that opens Notifications. Tokens
 * are created by posting add_token.php and add_order.php for the user id held in SessionManager,
 * so a test must log in before it calls bookToday.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.talvatec.activity.HomeActivity;
import com.talvatec.service.MyFirebaseMessagingService;
import com.talvatec.utilities.SessionManager;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NotificationTest extends AppTestBase {

    /** Opens Notifications from the drawer and waits for its list to be shown. */
    private static View openNotifications(HomeActivity home) {
        View screen = drawer(home, "Notifications");
        // The loader is hidden once a fetch ends, whether it succeeded or failed, which is why the
        // same wait also works with the server down.
        waitFor(() -> screen.findViewById(R.id.transparentloader).getVisibility() == View.GONE);
        return screen;
    }

    /** Books a dinner of 2 "Mini Meal" at Malwa Rasoi today, paid in tokens, and gives its token id. */
    private static String bookToday() throws Exception {
        String userId = SessionManager.getUserId(app());
        // Adds tokens first, so that the order below can be paid in tokens.
        post("add_token.php", "user_id", userId, "tkn_id", "1");
        String order = post("add_order.php", "user_id", userId, "res_id", "2", "pack_id", "3", "order_type", "2",
                "order_payment", "1", "order_delivery", "1", "order_quantity", "2");
        // The order response carries its id at data.order_id; the screen lists that same value as
        // the token id.
        return new JSONObject(order).getJSONObject("data").getString("order_id");
    }

    private static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager then reports a disconnected Wi-Fi network as active,
        // so any connectivity check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The only row of the list, with the texts that a person reads. */
    private static void assertOneToken(View screen, String tokenId, String restaurant, String meal, String pack,
            String quantity) {
        ListView list = screen.findViewById(R.id.lvNotification);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lytNoRecordFound).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter, with no ListView layout needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(tokenId, text(row, R.id.tvTokenId));
        assertEquals(restaurant, text(row, R.id.tvResName));
        assertEquals(meal, text(row, R.id.tvOrderType));
        assertEquals(pack, text(row, R.id.tvPackageType));
        assertEquals(quantity, text(row, R.id.tvQuantity));
        // The date shown must be in ISO form, yyyy-MM-dd, which is what LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), text(row, R.id.tvDate));
    }

    @Test
    public void showsTodaysTokensAndKeepsThemForWhenOffline() throws Exception {
        HomeActivity home = login(newUser()).get();
        String tokenId = bookToday();

        View screen = openNotifications(home);
        assertEquals("Notifications", title(home));
        assertOneToken(screen, tokenId, "Malwa Rasoi", "Dinner", "Mini Meal", "2");

        serverDown();
        // Reopening with the server down, and then while offline, must still show the token stored
        // from the first load.
        assertOneToken(openNotifications(home), tokenId, "Malwa Rasoi", "Dinner", "Mini Meal", "2");

        goOffline();
        assertOneToken(openNotifications(home), tokenId, "Malwa Rasoi", "Dinner", "Mini Meal", "2");
    }

    @Test
    public void pullToRefreshShowsANewToken() throws Exception {
        HomeActivity home = login(newUser()).get();
        View screen = openNotifications(home);
        // A new user has no tokens, so the empty layout shows before any booking is made.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytNoRecordFound).getVisibility());
        String tokenId = bookToday();

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing does not fire the listener, so the screen's listener is read from the
        // private mListener field by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner stops when the reload ends, so this wait is a wait for the new data.
        waitFor(() -> !swipe.isRefreshing());
        assertOneToken(screen, tokenId, "Malwa Rasoi", "Dinner", "Mini Meal", "2");
    }

    @Test
    public void aPushMessageIsKeptAndItsNotificationOpensNotifications() throws Exception {
        login(newUser());
        // Type "1" is expected to show as Lunch, and tokenid 77 as the token id.
        JSONObject token = new JSONObject().put("order_date", LocalDate.now().toString()).put("tokenid", "77")
                .put("restaurant", "Chappan Tiffin House").put("type", "1").put("quantity", "3")
                .put("package", "Chicken Thali");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token JSON travels as a string under the data key "price".
        service.onMessageReceived(new RemoteMessage(Map.of("price", token.toString())));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Daily Meals", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Your token Id 77 for Lunch at Chappan Tiffin House.",
                shadowOf(posted.get(0)).getContentText().toString());

        // Going offline before the tap means the list shown can only come from what the message
        // handler stored.
        goOffline();
        // The saved intent of the notification's PendingIntent is what a tap would launch.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        // Idling the main looper runs the queued fragment and list work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notifications", title(home));
        View screen = screen(home).getView();
        assertOneToken(screen, "77", "Chappan Tiffin House", "Lunch", "Chicken Thali", "3");
    }
}
