/*
 * Tests meal booking from the package detail screen against the stub web service. Each test signs
 * up a fresh verified user, gives it tokens and opens a restaurant's packages. It then books, and
 * checks the screen the app moves to and, where it matters, what the server or the other screens
 * record. The cases cover paying by tokens, dinner delivery to an address, a wallet too short for
 * the order, and the refusals for a missing quantity, a server-side token shortage and a server
 * that does not answer.
 */
package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvatec.activity.HomeActivity;
import com.talvatec.fragment.HomeFragment;
import com.talvatec.fragment.MyWalletFragment;
import com.talvatec.fragment.NoMoneyAlertFragment;
import com.talvatec.fragment.OrderConfirmedFragment;
import com.talvatec.fragment.PackageDetailFragment;

import java.time.LocalDate;

import org.junit.Test;

public class BookingTest extends MealSteps {

    /**
     * Types a quantity and taps Book, then returns the fragment container so the caller reads
     * whichever screen the booking led to.
     */
    private static View book(HomeActivity home, String quantity) {
        type(home, R.id.edQuantity, quantity);
        tap(home.findViewById(R.id.btnBook));
        return home.findViewById(R.id.container_body);
    }

    /**
     * Waits for the confirmation screen, since booking goes through the server, and checks its
     * toolbar title before handing back the container.
     */
    private static View confirmed(HomeActivity home) {
        waitFor(() -> screen(home) instanceof OrderConfirmedFragment);
        assertEquals("Order Confirmed", title(home));
        return home.findViewById(R.id.container_body);
    }

    @Test
    public void booksTwoByTokensThenTheWalletAndMyOrdersShowIt() throws Exception {
        String mobile = newUser();
        addTokens(mobile);
        HomeActivity home = openPackages(mobile, "Annapurna Bhojanalaya");

        book(home, "2");
        View order = confirmed(home);
        assertEquals("Annapurna Bhojanalaya", text(order, R.id.tvHotelName));
        assertEquals("Regular Thali - ", text(order, R.id.tvPkgType));
        assertEquals("2", text(order, R.id.tvQty));
        assertEquals("Token", text(order, R.id.tvPaymentType));
        assertEquals("2 Token", text(order, R.id.tvTokenOrWallet));
        assertEquals("Pick Up", text(order, R.id.tvOrderType));
        assertEquals("Lunch", text(order, R.id.tvLunchOrDinner));
        String orderId = text(order, R.id.tvOrderId);
        // The order id shown must match an order the server lists for this user today, so the
        // confirmation reflects a real order.
        assertTrue(post("order_list.php", "user_id", userId(mobile), "date", LocalDate.now().toString())
                .contains("\"order_id\":\"" + orderId + "\""));

        tap(order.findViewById(R.id.btnOk));
        assertTrue(screen(home) instanceof HomeFragment);
        assertEquals("Home", title(home));

        drawer(home, "My Wallet");
        assertEquals("My Wallet", title(home));
        // Two tokens spent from ten leaves 8. The wallet value comes in after the screen opens,
        // hence the wait.
        waitFor(() -> "8 Token".equals(text(home.findViewById(R.id.container_body), R.id.tvToken)));

        drawer(home, "My Orders");
        assertEquals("My Orders", title(home));
        ListView orders = home.findViewById(R.id.lvOrder);
        waitFor(() -> orders.getAdapter() != null && orders.getVisibility() == View.VISIBLE);
        // The first row is built straight from the adapter, so the check does not depend on the
        // list being laid out.
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("Annapurna Bhojanalaya", text(row, R.id.tvRestaurantName));
        assertEquals("Regular Thali", text(row, R.id.tvOrderPackageType));
        assertEquals("2", text(row, R.id.tvOrderQty));
        assertEquals("2 Token", text(row, R.id.tvPaymentType));
    }

    @Test
    public void booksTheSecondPackageForDinnerDeliveredToAnAddress() throws Exception {
        String mobile = newUser();
        addTokens(mobile);
        HomeActivity home = openPackages(mobile, "Annapurna Bhojanalaya");
        ListView rows = home.findViewById(R.id.lvPackage);
        // Robolectric does not create ListView children by itself, so populateItems makes rows
        // that can be clicked. The second call rebuilds them after the click so the radio buttons
        // show the new choice.
        shadowOf(rows).populateItems();
        rows.getChildAt(1).performClick();
        shadowOf(rows).populateItems();
        assertFalse(((RadioButton) rows.getChildAt(0).findViewById(R.id.rbToken)).isChecked());
        assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.rbToken)).isChecked());
        home.findViewById(R.id.rbDinner).performClick();
        home.findViewById(R.id.rbDelivery).performClick();
        // Choosing delivery fills in the address given at signup by newUnverifiedUser.
        assertEquals("12 MG Road", text(home.findViewById(R.id.container_body), R.id.edDeliveryAddress));

        type(home, R.id.edDeliveryAddress, "");
        book(home, "1");
        waitForToast("Please enter delivery address");
        assertTrue(screen(home) instanceof PackageDetailFragment);

        type(home, R.id.edDeliveryAddress, "7 Race Course Road");
        book(home, "1");
        View order = confirmed(home);
        assertEquals("Special Thali - ", text(order, R.id.tvPkgType));
        // A quantity of one Special Thali shows 2 Token, the same as two Regular Thalis in the
        // first test.
        assertEquals("2 Token", text(order, R.id.tvTokenOrWallet));
        assertEquals("Dinner", text(order, R.id.tvLunchOrDinner));
        assertEquals("Delivery", text(order, R.id.tvOrderType));
        assertEquals("7 Race Course Road", text(order, R.id.tvDeliveryAdd));

        // A restaurant that offers pick up only has no delivery choice.
        tap(order.findViewById(R.id.btnOk));
        waitForCards(home, "Annapurna Bhojanalaya", "Malwa Rasoi", "Chappan Tiffin House");
        tapCard(home, "Malwa Rasoi");
        assertEquals(View.GONE, home.findViewById(R.id.rbDelivery).getVisibility());
    }

    @Test
    public void aShortWalletOpensTheNoMoneyAlertWhichLeadsToTheWallet() throws Exception {
        String mobile = newUser();
        addTokens(mobile);
        // Gives a wallet of 100 Rs, which the alert shows to be too little for two packages paid
        // from the wallet.
        post("add_money.php", "user_id", userId(mobile), "amount", "100", "tok_razor_id", "t");
        HomeActivity home = openPackages(mobile, "Annapurna Bhojanalaya");
        home.findViewById(R.id.rbPayWallet).performClick();

        View alert = book(home, "2");
        assertTrue(screen(home) instanceof NoMoneyAlertFragment);
        assertEquals("No suffcient money in your wallet, Please add money to book your order.",
                text(alert, R.id.tvNoMoneyAlert));
        assertEquals("Add Money", text(alert, R.id.btnAddMoney));

        tap(alert.findViewById(R.id.btnAddMoney));
        assertTrue(screen(home) instanceof MyWalletFragment);
        assertEquals("My Wallet", title(home));
        // The wallet amount arrives after the screen opens, so the test waits for it.
        waitFor(() -> "100 Rs".equals(text(home.findViewById(R.id.container_body), R.id.tvWalletAmount)));
    }

    @Test
    public void refusesAnEmptyQuantityAndShowsTheServersRefusalAndANetworkError() throws Exception {
        String mobile = newUser();
        addTokens(mobile);
        HomeActivity home = openPackages(mobile, "Annapurna Bhojanalaya");

        book(home, "");
        waitForToast("Please enter quantity");

        // Another phone spends 9 of the 10 tokens the app still counts on.
        post("add_order.php", "user_id", userId(mobile), "res_id", "1", "pack_id", "1", "order_type", "1",
                "order_quantity", "9", "order_payment", "1", "order_delivery", "1");
        // The app lets 2 tokens through locally, so the refusal comes back from the server, and
        // the loader must be hidden afterwards.
        book(home, "2");
        waitForToast("Insufficient tokens in your wallet");
        assertTrue(screen(home) instanceof PackageDetailFragment);
        assertEquals(View.GONE, home.findViewById(R.id.transparentloader).getVisibility());

        // From here the stub answers nothing until tearDown starts it again, so the booking fails
        // as a network error.
        serverDown();
        book(home, "1");
        waitForToast("Network error, please check your connection and try again.");
        assertTrue(screen(home) instanceof PackageDetailFragment);
        assertEquals(View.GONE, home.findViewById(R.id.transparentloader).getVisibility());
    }
}
