/*
 * Reads a restaurant and its position in the list from the arguments, fills the header and lists
 * that restaurant's packages; the package adapter reports the chosen row back through
 * PackageAdapterListner into selected_pos. Book checks quantity and address, then book_order
 * compares the session balance with the cost and either opens the no-money screen or posts the
 * order, whose answer updates the session and opens the confirmation. Reviews fetches the reviews
 * and hands the raw answer to ReviewActivity. Both buttons disable themselves, act after 400 ms
 * and come back on 600 ms later, while a transparent loader covers the screen during a request.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.activity.ReviewActivity;
import com.talvatec.adapter.RestaurantPackageAdapter;
import com.talvatec.bean.RestaurantBean;
import com.talvatec.bean.RestaurantPackageBean;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.ConnectionDetector;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.SessionManager;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A restaurant's packages and the booking of one: lunch or dinner, quantity, pick up or delivery,
 * paid by tokens or by wallet money.
 */
public class PackageDetailFragment extends Fragment {
    String TAG = "PackageDetailFragment";
    View view;
    Context mContext;
    HomeActivity homeActivity;
    /**
     * mainlayout stays null until showProgress first runs, and hideProgress checks for it, so a
     * hide before any show leaves the loader as it is.
     */
    LinearLayout mainlayout = null, transparentloader = null;

    ImageView imgRestaurant, imgVeg, imgNonVeg;
    TextView tvHotelName, tvAddress, tvLunchTime, tvDinnerTime, btnBook, btnReviews;
    ListView lvPackage;
    RadioButton rbLunch, rbPickUp, rbDelivery, rbPayToken;
    EditText edQuantity, edDeliveryAddress;

    ArrayList<RestaurantBean> restaurantList;
    ArrayList<RestaurantPackageBean> restaurantPackageList;
    RestaurantPackageAdapter restaurantPackageAdapter;
    String user_id, res_id, res_name, res_adress, res_type, imgRes, res_delivery_opt, res_lunchopen,
            res_lunchclose, res_dinopen, res_dinclose;
    /**
     * Index into restaurantList of the restaurant shown; it picks the package list in init_views.
     */
    int position;
    // The adapter checks row 0 at the start
    int selected_pos = 0;

    // The answer's keys that OrderConfirmedFragment reads
    String[] order_keys = {"order_id", "order_type", "restaurant_name", "restaurant_address", "order_address",
            "package_amount", "package_token", "order_payment", "pack_name", "order_quantity", "order_delivery",
            "delivery_date", "order_date"};

    /**
     * One handler shared by both buttons for their delayed re-enable.
     */
    Handler btnEnableHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // The host must be HomeActivity, since this cast has no check and its displayView and
        // header methods are called throughout.
        homeActivity = (HomeActivity) getActivity();
        view = inflater.inflate(R.layout.package_detail_fragment, null);
        // Reports the screen so the toolbar title and current_screen follow; Back from here
        // therefore returns to Home.
        homeActivity.updateHeaderLayoutContent(Constant.PACKAGE_DETAIL, this);
        user_id = SessionManager.getUserId(mContext);

        // Arguments are required: the bundle is used without a null check and must carry
        // restaurantList, position and the restaurant fields read below.
        Bundle bundle = this.getArguments();
        restaurantList = (ArrayList<RestaurantBean>) bundle.getSerializable("restaurantList");
        position = bundle.getInt("position");
        res_id = bundle.getString("res_id");
        res_name = bundle.getString("res_name");
        res_adress = bundle.getString("res_adress");
        res_type = bundle.getString("res_type");
        imgRes = bundle.getString("imgRes");
        res_delivery_opt = bundle.getString("res_delivery_opt");
        res_lunchopen = bundle.getString("res_lunchopen");
        res_lunchclose = bundle.getString("res_lunchclose");
        res_dinopen = bundle.getString("res_dinopen");
        res_dinclose = bundle.getString("res_dinclose");

        init_views();
        return view;
    }

    private void init_views() {
        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // The empty listener makes the loader take every tap, so the controls under it cannot be
        // pressed while a request runs.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgRestaurant = (ImageView) view.findViewById(R.id.imgRestaurant);
        imgVeg = (ImageView) view.findViewById(R.id.imgVeg);
        imgNonVeg = (ImageView) view.findViewById(R.id.imgNonVeg);
        tvHotelName = (TextView) view.findViewById(R.id.tvHotelName);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvLunchTime = (TextView) view.findViewById(R.id.tvLunchTime);
        tvDinnerTime = (TextView) view.findViewById(R.id.tvDinnerTime);
        lvPackage = (ListView) view.findViewById(R.id.lvPackage);
        rbLunch = (RadioButton) view.findViewById(R.id.rbLunch);
        rbPickUp = (RadioButton) view.findViewById(R.id.rbPickUp);
        rbDelivery = (RadioButton) view.findViewById(R.id.rbDelivery);
        rbPayToken = (RadioButton) view.findViewById(R.id.rbPayToken);
        edQuantity = (EditText) view.findViewById(R.id.edQuantity);
        edDeliveryAddress = (EditText) view.findViewById(R.id.edDeliveryAddress);
        btnBook = (TextView) view.findViewById(R.id.btnBook);
        btnReviews = (TextView) view.findViewById(R.id.btnReviews);

        tvHotelName.setText(UtilMethod.capitalize(res_name));
        tvAddress.setText(UtilMethod.capitalize(res_adress));
        tvLunchTime.setText("Lunch: " + res_lunchopen + " - " + res_lunchclose);
        tvDinnerTime.setText("Dinner: " + res_dinopen + " - " + res_dinclose);
        // A res_type other than "1" or "2" leaves both icons as the layout sets them.
        if (res_type.equals("1")) {
            imgVeg.setVisibility(View.VISIBLE);
            imgNonVeg.setVisibility(View.GONE);
        } else if (res_type.equals("2")) {
            imgVeg.setVisibility(View.GONE);
            imgNonVeg.setVisibility(View.VISIBLE);
        }
        if (!UtilMethod.isStringNullOrBlank(imgRes)) {
            Picasso.with(mContext).load(imgRes).placeholder(R.drawable.restaurant_default)
                    .error(R.drawable.restaurant_default).into(imgRestaurant);
        }

        // The packages come from the list entry at position, not from the separate fields above,
        // so position must point at the same restaurant as res_id.
        restaurantPackageList = restaurantList.get(position).getRestaurantPackageList();
        // The adapter calls getPackageId on this listener when a row is chosen, which moves
        // selected_pos.
        restaurantPackageAdapter = new RestaurantPackageAdapter(mContext, restaurantPackageList, new PackageAdapterListner());
        lvPackage.setAdapter(restaurantPackageAdapter);

        // Delivery is offered only where the restaurant offers it, and it needs an address
        if (!"2".equals(res_delivery_opt)) {
            rbDelivery.setVisibility(View.GONE);
        }
        // Prefills the saved address; the field only shows while delivery is checked, through the
        // listener below.
        edDeliveryAddress.setText(SessionManager.getUserAddress(mContext));
        rbDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                edDeliveryAddress.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });

        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot queue another booking; enable_view turns
                // it back on once the checks have run.
                btnBook.setEnabled(false);
                Handler handler = new Handler();
                // Work starts 400 ms after the tap; e.g. a tap at 0 ms is checked at 400 ms and
                // the button works again at 1000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        // The length test comes first so parseInt never sees an empty string; a
                        // quantity of "0" or "00" is refused as well.
                        if (edQuantity.getText().toString().length() == 0 || Integer.parseInt(edQuantity.getText().toString()) == 0) {
                            Toast.makeText(mContext, "Please enter quantity", Toast.LENGTH_SHORT).show();
                            edQuantity.requestFocus();
                        } else if (rbDelivery.isChecked() && edDeliveryAddress.getText().toString().length() == 0) {
                            Toast.makeText(mContext, "Please enter delivery address", Toast.LENGTH_SHORT).show();
                            edDeliveryAddress.requestFocus();
                        } else {
                            book_order();
                        }
                        // Runs on every branch, so the button returns even after a failed check or
                        // while the order request is still running.
                        enable_view(btnBook);
                    }
                }, 400);
            }
        });

        btnReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReviews.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The loader goes up before the request, and each callback of get_review
                        // takes it down again.
                        showProgress();
                        get_review();
                        enable_view(btnReviews);
                    }
                }, 400);
            }
        });
    }

    /**
     * Holds the session's balance against the package's tokens, or its price, times the quantity:
     * short, it opens the no-money alert; else it sends the order.
     */
    private void book_order() {
        // selected_pos is the row last reported by the adapter, so the booked package is the one
        // currently checked in the list.
        RestaurantPackageBean restaurantPackageBean = restaurantPackageList.get(selected_pos);
        int quantity = Integer.parseInt(edQuantity.getText().toString());
        boolean by_token = rbPayToken.isChecked();
        String balance = by_token ? SessionManager.getUserToken(mContext) : SessionManager.getUserAmount(mContext);
        // E.g. paying by token with pack_token "3" and quantity 2 gives cost 6.0, checked against
        // the session's token count; paying by wallet uses pack_price and the money balance the
        // same way.
        float cost = Float.parseFloat(by_token ? restaurantPackageBean.getPack_token() : restaurantPackageBean.getPack_price()) * quantity;

        // A missing or blank balance counts as too little, while an equal balance passes; e.g. a
        // balance of "6" against a cost of 6.0 goes on to book.
        if (UtilMethod.isStringNullOrBlank(balance) || Float.parseFloat(balance) < cost) {
            Bundle bundle = new Bundle();
            // Tells the alert screen which of the two balances ran short.
            bundle.putString("wallet_type", by_token ? "token" : "money");
            homeActivity.displayView(Constant.NO_MONEY_ALERT, bundle);
        } else if (ConnectionDetector.isNetworkAvailable(mContext)) {
            showProgress();
            add_order(restaurantPackageBean.getPack_id(), quantity, by_token);
        } else {
            Toast.makeText(mContext, "You don't have Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void add_order(String pack_id, int quantity, boolean by_token) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("res_id", res_id);
        params.put("pack_id", pack_id);
        // Any state other than lunch checked is sent as dinner, "2"; payment and delivery use the
        // codes "1" and "2" the same way.
        params.put("order_type", rbLunch.isChecked() ? "1" : "2");
        params.put("order_quantity", "" + quantity);
        params.put("order_payment", by_token ? "1" : "2");
        params.put("order_delivery", rbDelivery.isChecked() ? "2" : "1");
        // Pick up sends an empty address rather than the prefilled one.
        params.put("order_address", rbDelivery.isChecked() ? edDeliveryAddress.getText().toString() : "");

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.ADD_ORDER_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String message) {
                hideProgress();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.optString("status");
                    if (status.equals("false")) {
                        hideProgress();
                        Toast.makeText(mContext, jobject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (status.equals("true")) {
                        hideProgress();
                        // The server's new token and money balances replace the session's, so the
                        // next book_order checks against them.
                        SessionManager.updateUserTokenWallet(mContext, jobject.optString("user_token"), jobject.optString("user_amt"));
                        // If data is missing this throws, and the catch below then only takes down
                        // the loader and logs.
                        JSONObject dataObject = jobject.getJSONObject("data");
                        Bundle bundle = new Bundle();
                        // Copies each key in order_keys as a string; optString gives an empty
                        // string for a key the answer lacks.
                        for (String key : order_keys) {
                            bundle.putString(key, dataObject.optString(key));
                        }
                        homeActivity.displayView(Constant.ORDER_CONFIRMED, bundle);
                    }
                } catch (Exception e) {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * ReviewActivity shows the answer as it came, the list or no record.
     */
    private void get_review() {
        Map<String, Object> params = new HashMap<>();
        params.put("res_id", res_id);

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.REVIEW_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String message) {
                hideProgress();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                // The raw JSON goes as an intent extra together with res_id, so ReviewActivity
                // parses it itself and has the restaurant id it belongs to.
                hideProgress();
                Intent intent = new Intent(mContext, ReviewActivity.class);
                intent.putExtra("jsonReview", json);
                intent.putExtra("res_id", res_id);
                startActivity(intent);
            }
        });
    }

    /**
     * An inner, non-static class, so the adapter's callback writes straight into this fragment's
     * selected_pos, which book_order reads.
     */
    public class PackageAdapterListner {
        public void getPackageId(int pos) {
            selected_pos = pos;
        }
    }

    /**
     * Looks up mainlayout on each call and shows the loader over it; the content is not hidden, so
     * it stays drawn under the loader.
     */
    public void showProgress() {
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
    }

    /**
     * Makes sure the content is visible and takes the loader down, but only once showProgress has
     * set mainlayout.
     */
    public void hideProgress() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the given view 600 ms after the call; the parameter hides the fragment's own view
     * field inside this method.
     */
    public void enable_view(final View view) {
        btnEnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 600);
    }
}
