/*
 * Drives the My Orders screen of HomeActivity against the test server. Each test books an order
 * over HTTP, logs in, and opens the screen from the drawer. It then waits until the expected
 * number of rows has loaded. The rows helper reads the list only once it is visible and has an
 * adapter, so waitFor can poll it safely. Refresh and date picking are triggered directly, through
 * the layout's listener and the latest date dialog. Later steps rely on the server state that
 * earlier steps leave, so their order matters.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.talvatec.activity.HomeActivity;
import com.talvatec.fragment.HomeFragment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MyOrderTest extends MealSteps {

    /** A user with 10 tokens who has booked two Regular Thalis at Annapurna for lunch today (8 tokens left). */
    private static String userWithAnOrder() throws Exception {
        String mobile = newUser();
        addTokens(mobile);
        order(mobile, "1", "1");
        return mobile;
    }

    /**
     * Posts add_order.php for a quantity of 2, with order_type, payment and delivery all set to
     * "1", and returns the raw response text.
     */
    private static String order(String mobile, String restaurant, String pack) throws Exception {
        return post("add_order.php", "user_id", userId(mobile), "res_id", restaurant, "pack_id", pack,
                "order_type", "1", "order_quantity", "2", "order_payment", "1", "order_delivery", "1");
    }

    /** The order rows shown, once loaded. */
    private static List<View> rows(HomeActivity home) {
        ListView list = home.findViewById(R.id.lvOrder);
        List<View> rows = new ArrayList<>();
        // A hidden list and a list whose adapter is not set yet both give no rows rather than
        // failing, so a poll simply sees zero until the data arrives.
        if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
            // Robolectric does not lay out a ListView on its own, so populateItems makes the
            // adapter create the child views that getChildAt returns.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static HomeActivity myOrders(String mobile, int count) {
        HomeActivity home = login(mobile).get();
        drawer(home, "My Orders");
        assertEquals("My Orders", title(home));
        // Polls for exactly count rows, so a count of 1 also waits past the first, empty state of
        // the screen.
        waitFor(() -> rows(home).size() == count);
        return home;
    }

    private static void refresh(HomeActivity home) {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);
        // Turns the spinner on as a real pull would, so the tests can check afterwards that the
        // screen switched it off.
        swipe.setRefreshing(true);
        // setRefreshing does not call the listener, so the screen's OnRefreshListener is read from
        // the layout's private mListener field and invoked.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static void pickDate(HomeActivity home, LocalDate date) {
        tap(home.findViewById(R.id.edDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 while LocalDate months run from 1 to 12; for example, March
        // 5 becomes updateDate(year, 2, 5).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelsAnOrderAndTheTokensComeBack() throws Exception {
        String mobile = userWithAnOrder();
        HomeActivity home = myOrders(mobile, 1);
        View row = rows(home).get(0);
        assertEquals("Annapurna Bhojanalaya", text(row, R.id.tvRestaurantName));
        assertEquals("2", text(row, R.id.tvOrderQty));
        assertEquals("Pending", text(row, R.id.tvOrderStatus));

        // Two dialogs follow in turn, the confirmation and then the server's success message, and
        // each must get OK.
        tap(row.findViewById(R.id.btnCancel));
        pressOk(waitForDialog("Are you sure you want to cancel this order?"));
        pressOk(waitForDialog("Order cancelled successfully"));
        // Waits for both the single row and its new status, because the reloaded row can still
        // read Pending for a moment.
        waitFor(() -> rows(home).size() == 1 && "Cancelled".equals(text(rows(home).get(0), R.id.tvOrderStatus)));
        assertEquals(View.GONE, rows(home).get(0).findViewById(R.id.btnCancel).getVisibility());
        assertEquals("Regular Thali", text(rows(home).get(0), R.id.tvOrderPackageType));
        // The balance is 10 again after the 8 left by setup, so both booked meals were refunded.
        assertTrue(post("token_list.php", "user_id", userId(mobile)).contains("\"user_token\":\"10\""));

        // Book Now is wrapped in a MaterialRippleLayout, so the tap is sent to its wrapped child
        // view.
        tap(((MaterialRippleLayout) home.findViewById(R.id.btnBookNow)).getChildView());
        assertTrue(screen(home) instanceof HomeFragment);
        assertEquals("Home", title(home));
    }

    @Test
    public void showsTheOrdersOfThePickedDate() throws Exception {
        HomeActivity home = myOrders(userWithAnOrder(), 1);
        LocalDate yesterday = LocalDate.now().minusDays(1);

        pickDate(home, yesterday);
        // A day with no orders shows the no-record layout in place of the list.
        waitFor(() -> home.findViewById(R.id.lytNoRecordFound).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), rows(home));
        // The date field reads as year-month-day split by dashes; parsing each part back checks
        // that the screen kept the picked day.
        String[] shown = text(home.findViewById(R.id.container_body), R.id.edDate).split("-");
        assertEquals(yesterday, LocalDate.of(Integer.parseInt(shown[0]), Integer.parseInt(shown[1]),
                Integer.parseInt(shown[2])));

        pickDate(home, LocalDate.now());
        // Picking today again reloads the order booked in setup.
        waitFor(() -> rows(home).size() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.lytNoRecordFound).getVisibility());
    }

    @Test
    public void refreshesAndShowsRefusalsAndANetworkError() throws Exception {
        String mobile = userWithAnOrder();
        HomeActivity home = myOrders(mobile, 1);

        // Another phone books a second meal: a pull to refresh shows it.
        order(mobile, "2", "3");
        refresh(home);
        waitFor(() -> rows(home).size() == 2);
        assertEquals("Malwa Rasoi", text(rows(home).get(1), R.id.tvRestaurantName));
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        // Another phone has cancelled the first order already: the server's refusal is shown.
        String orderId = post("order_list.php", "user_id", userId(mobile), "date", LocalDate.now().toString())
                .replaceFirst("(?s).*?\"order_id\":\"(\\d+)\".*", "$1");
        // Cancelling on the server leaves row 0 on screen still Pending, with its Cancel button.
        post("cancel_order.php", "user_id", userId(mobile), "order_id", orderId);
        tap(rows(home).get(0).findViewById(R.id.btnCancel));
        pressOk(waitForDialog("Are you sure you want to cancel this order?"));
        // The server's refusal appears as a toast, not a dialog.
        waitForToast("No pending order found to cancel");

        serverDown();
        // With the server down, the refresh must end in a toast, the no-record layout and a
        // stopped spinner.
        refresh(home);
        waitForToast("Network error, please check your connection and try again.");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lytNoRecordFound).getVisibility());
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }
}
