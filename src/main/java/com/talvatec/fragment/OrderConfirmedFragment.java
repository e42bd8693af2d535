/*
 * Shows the summary of an order that was just placed, built entirely from the fragment's
 * arguments, with an OK button that returns the host HomeActivity to the home screen. onCreateView
 * inflates the layout, looks up every field in init_views, then copies each bundle string into its
 * view. Several arguments are codes rather than text: order_delivery "1" or "2" picks pick-up or
 * delivery, and order_payment "1" or "2" picks token or wallet pricing. order_type "1" means lunch
 * and any other value means dinner. The OK button uses a disable, 400 ms, navigate, 600 ms
 * re-enable sequence to prevent repeated taps.
 */
package com.talvatec.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.utilities.Constant;
import com.talvatec.utilities.UtilMethod;

public class OrderConfirmedFragment extends Fragment{
    String TAG = "OrderConfirmedFragment";
    ProgressDialog pdialog = null;
    HomeActivity homeActivity;
    Context mContext;
    TextView tvOrderId,tvPkgType, tvHotelName, lblPickUpAdd, tvPickupAdd, lblDeliveryAdd,
            tvDeliveryAdd, tvQty, tvPaymentType, tvTokenOrWallet, btnOk, tvOrderType, tvOrderDate, tvTokenGeneratedTime,tvLunchOrDinner;
    /**
     * Overwritten by getArguments() in onCreateView, which can leave it null.
     */
    Bundle bundle = new Bundle();
    String order_id, order_type, restaurant_name, restaurant_address, package_amount,package_token,pack_name,order_quantity,delivery_date,order_date;
    /**
     * These three default to "" and are compared with equals below; a non-null bundle replaces
     * them with whatever getString returns.
     */
    String order_address = "";
    String order_payment = "";
    String order_delivery = "";

    //handlers
    Handler btnEnableHandler = new Handler();

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity)getActivity();
        view = inflater.inflate(R.layout.order_confirmed_fragment, null);
        homeActivity.updateHeaderLayoutContent(Constant.ORDER_CONFIRMED, this);
        // Views are looked up first because every step below writes into them.
        init_views();

        bundle = this.getArguments();
        if (bundle != null) {
            order_id = bundle.getString("order_id");
            order_type = bundle.getString("order_type");
            restaurant_name = bundle.getString("restaurant_name");
            restaurant_address = bundle.getString("restaurant_address");
            order_address = bundle.getString("order_address");
            package_amount = bundle.getString("package_amount");
            package_token = bundle.getString("package_token");
            order_payment = bundle.getString("order_payment");
            pack_name = bundle.getString("pack_name");
            order_quantity = bundle.getString("order_quantity");
            order_delivery = bundle.getString("order_delivery");
            delivery_date = bundle.getString("delivery_date");
            order_date = bundle.getString("order_date");
        }

        tvOrderId.setText(order_id);
        tvHotelName.setText(restaurant_name);
        tvPickupAdd.setText(restaurant_address);
        tvQty.setText(order_quantity);
        // The package name is followed by a separator, e.g. pack_name "Silver" shows "Silver - ".
        tvPkgType.setText(pack_name+" - ");
        tvOrderDate.setText(order_date);
        tvTokenGeneratedTime.setText("Token ID be generated at "+delivery_date);


        // An empty address hides both the delivery address and its label instead of showing a
        // blank row.
        if(order_address.equals("")){
            tvDeliveryAdd.setVisibility(View.GONE);
            lblDeliveryAdd.setVisibility(View.GONE);
        }else {
            tvDeliveryAdd.setText(order_address);
        }

        // "1" shows "Pick Up" and "2" shows "Delivery"; any other value leaves the layout's own
        // text.
        if(order_delivery.equals("1")){
            tvOrderType.setText("Pick Up");
        }else if(order_delivery.equals("2")){
            tvOrderType.setText("Delivery");
        }

        // Token orders show the token count and wallet orders show the amount, e.g. "1" with
        // package_token "3" gives "Token" and "3 Token". "2" with package_amount "120" gives
        // "Wallet" and "Rs. 120".
        if(order_payment.equals("1")){
            tvPaymentType.setText("Token");
            tvTokenOrWallet.setText(package_token+" Token");

        }else if(order_payment.equals("2")){
            tvPaymentType.setText("Wallet");
            tvTokenOrWallet.setText("Rs. "+package_amount);

        }

        // Only "1" means lunch; "2", an empty string or any other value shows "Dinner".
        if(order_type.equals("1")){
            tvLunchOrDinner.setText("Lunch");
        }else {
            tvLunchOrDinner.setText("Dinner");
        }

        return view;
    }

    private void init_views() {
        tvOrderId = (TextView)view.findViewById(R.id.tvOrderId);
        tvOrderType = (TextView)view.findViewById(R.id.tvOrderType);
        tvHotelName = (TextView)view.findViewById(R.id.tvHotelName);
        lblPickUpAdd = (TextView)view.findViewById(R.id.lblPickUpAdd);
        tvPickupAdd = (TextView)view.findViewById(R.id.tvPickupAdd);
        lblDeliveryAdd = (TextView)view.findViewById(R.id.lblDeliveryAdd);
        tvDeliveryAdd = (TextView)view.findViewById(R.id.tvDeliveryAdd);
        tvQty = (TextView)view.findViewById(R.id.tvQty);
        tvPaymentType = (TextView)view.findViewById(R.id.tvPaymentType);
        tvPkgType = (TextView)view.findViewById(R.id.tvPkgType);
        tvTokenOrWallet = (TextView)view.findViewById(R.id.tvTokenOrWallet);
        btnOk = (TextView) view.findViewById(R.id.btnOk);
        tvOrderDate = (TextView) view.findViewById(R.id.tvOrderDate);
        tvTokenGeneratedTime = (TextView) view.findViewById(R.id.tvTokenGeneratedTime);
        tvLunchOrDinner = (TextView) view.findViewById(R.id.tvLunchOrDinner);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the delayed navigation ignores further taps until enable_view
                // turns the button back on.
                btnOk.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        // Switches the activity to the home screen with no arguments.
                        homeActivity.displayView(Constant.HOME,null);
                        enable_view(btnOk);
                    }
                }, 400);
            }
        });
    }

    public void showProgress() {
        // A new dialog each call; hideProgress dismisses only the one last stored in pdialog.
        pdialog = new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }

    public void hideProgress() {
        if (pdialog != null)
            pdialog.dismiss();
    }

    /**
     * Re-enables the given view 600 ms after being called, about one second after the original
     * tap.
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
