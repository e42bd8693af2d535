package com.talvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvatec.activity.HomeActivity;
import com.talvatec.utilities.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends AppTestBase {
    private static final String UNPAID = "Payment failed: Payment cancelled: no payment gateway is available in this build";

    /** Opens My Wallet from the drawer and waits for the balances. */
    private static View openWallet(HomeActivity home) {
        View wallet = drawer(home, "My Wallet");
        waitFor(() -> text(wallet, R.id.tvWalletAmount).endsWith(" Rs"));
        return wallet;
    }

    /** The ripple buttons take their taps on the view they wrap. */
    private static View button(View wallet, int id) {
        return ((ViewGroup) wallet.findViewById(id)).getChildAt(0);
    }

    private static JSONObject serverWallet() throws Exception {
        String userId = SessionManager.getUserId(app());
        return new JSONObject(post("token_list.php", "user_id", userId));
    }

    @Test
    public void showsBalancesAndHistoryAndAddsMoneyOnlyWhenPaid() throws Exception {
        String mobile = newUser();
        ActivityController<HomeActivity> controller = login(mobile);
        HomeActivity home = controller.get();
        String userId = SessionManager.getUserId(home);
        post("add_token.php", "user_id", userId, "tkn_id", "1");
        post("add_order.php", "user_id", userId, "res_id", "1", "pack_id", "2", "order_type", "1",
                "order_payment", "1", "order_delivery", "1", "order_quantity", "1");

        View wallet = openWallet(home);
        assertEquals("My Wallet", title(home));
        assertEquals("0 Rs", text(wallet, R.id.tvWalletAmount));
        assertEquals("8 Token", text(wallet, R.id.tvToken));
        ListView history = wallet.findViewById(R.id.lvHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Annapurna Bhojanalaya", text(row, R.id.tvRestaurantName));
        assertEquals("2 Token", text(row, R.id.tvPaymentType));
        assertEquals("Pending", text(row, R.id.tvOrderStatus));

        tap(button(wallet, R.id.btnAddMoney));
        Dialog popup = ShadowDialog.getLatestDialog();
        type(popup, R.id.edAmount, "500");
        tap(popup.findViewById(R.id.btnAdd));
        waitForToast(UNPAID);
        assertEquals("0 Rs", text(wallet, R.id.tvWalletAmount));
        assertEquals("0", serverWallet().getString("user_amt"));

        // The paid checkout: the answer that the stand-in cannot give, then back to the app.
        home.onPaymentSuccess("pay_test");
        controller.pause().resume();
        waitForDialog("Money added successfully");
        assertEquals("500 Rs", text(wallet, R.id.tvWalletAmount));
        assertEquals("500", serverWallet().getString("user_amt"));
    }

    @Test
    public void buysATokenPackOnlyWhenPaid() throws Exception {
        ActivityController<HomeActivity> controller = login(newUser());
        HomeActivity home = controller.get();
        View wallet = openWallet(home);
        assertEquals("0 Token", text(wallet, R.id.tvToken));

        tap(button(wallet, R.id.btnAddToken));
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView packs = popup.findViewById(R.id.lvToken);
        shadowOf(packs).populateItems();
        assertEquals("1350 Rs", text(packs.getChildAt(1), R.id.tvTokenPrice));
        tap(packs.getChildAt(1).findViewById(R.id.tokenLayout));
        tap(popup.findViewById(R.id.btnTokenAdd));
        waitForToast(UNPAID);
        assertEquals("0 Token", text(wallet, R.id.tvToken));
        assertEquals("0", serverWallet().getString("user_token"));

        home.onPaymentSuccess("pay_test");
        controller.pause().resume();
        waitForDialog("Token added successfully");
        assertEquals("30 Token", text(wallet, R.id.tvToken));
        assertEquals("30", serverWallet().getString("user_token"));
    }

    @Test
    public void refusesAShortAmountOrNoPackAndShowsNoHistory() throws Exception {
        HomeActivity home = login(newUser()).get();
        View wallet = openWallet(home);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.lytNoRecordFound).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.lvHistory).getVisibility());

        tap(button(wallet, R.id.btnAddMoney));
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(popup.findViewById(R.id.btnAdd));
        waitForToast("Please enter amount");
        type(popup, R.id.edAmount, "199");
        tap(popup.findViewById(R.id.btnAdd));
        waitForToast("Please enter at least 200 Rs");
        type(popup, R.id.edAmount, "250.5");
        tap(popup.findViewById(R.id.btnAdd));
        waitForToast("Please enter a valid amount");
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.cancel_img).performClick();

        tap(button(wallet, R.id.btnAddToken));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnTokenAdd));
        waitForToast("Please select atleast 1 token");
        assertEquals("0 Rs", text(wallet, R.id.tvWalletAmount));
    }

    @Test
    public void tellsWhenTheServerDoesNotAnswer() throws Exception {
        HomeActivity home = login(newUser()).get();
        serverDown();
        View wallet = drawer(home, "My Wallet");
        waitForToast(home.getString(R.string.network_error_message));
        assertEquals(View.GONE, wallet.findViewById(R.id.transparentloader).getVisibility());
    }
}
