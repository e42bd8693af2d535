/*
 * Binds a list of order beans to ListView rows and turns their coded string fields ("1", "2", ...)
 * into labels, visibilities and colours. A cancel tap is passed on to the listener supplied by the
 * fragment. getView reuses a recycled row through the HolderView stored in its tag, then writes
 * the fields for the given position. A code outside the handled values leaves the recycled row's
 * earlier label or visibility in place. A cancel tap disables the button, calls onCancel with the
 * row position after 400 ms, and then re-enables the button 600 ms later through enable_view.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.MyOrderBean;
import com.talvatec.fragment.MyOrderFragment;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<MyOrderBean> myOrderList;
    LayoutInflater layoutInflater;
    MyOrderFragment.MyOrderListner myOrderListner;
    /**
     * Shared by every getView call, this holds only the holder of the row currently being bound
     * and carries no per-row state.
     */
    HolderView holderView;
    /**
     * The no-argument Handler is tied to the Looper of the thread that constructs the adapter, so
     * the delayed re-enable runs on that thread.
     */
    Handler btnEnableHandler = new Handler();

    public MyOrderAdapter(Context mContext, ArrayList<MyOrderBean> myOrderList,MyOrderFragment.MyOrderListner myOrderListner) {
        this.mContext = mContext;
        this.myOrderList = myOrderList;
        this.myOrderListner = myOrderListner;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return myOrderList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the order bean, so a caller needing the
        // order must index myOrderList itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A null view means nothing can be recycled, so a row is inflated and its child views are
        // looked up once; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.my_order_list_item, viewGroup, false);
            holderView = new HolderView();

            holderView.tvOrderId = (TextView) view.findViewById(R.id.tvOrderId);
            holderView.tvRestaurantName = (TextView) view.findViewById(R.id.tvRestaurantName);
            holderView.tvResAdd = (TextView) view.findViewById(R.id.tvResAdd);
            holderView.tvOrderQty = (TextView) view.findViewById(R.id.tvOrderQty);
            holderView.tvOrderPaymentType = (TextView) view.findViewById(R.id.tvOrderPaymentType);
            holderView.tvOrderDeliveryType = (TextView) view.findViewById(R.id.tvOrderDeliveryType);
            holderView.tvOrderDeliveryAdd = (TextView) view.findViewById(R.id.tvOrderDeliveryAdd);
            holderView.lblOrderDeliveryAdd = (TextView) view.findViewById(R.id.lblOrderDeliveryAdd);

            holderView.btnCancel = (TextView) view.findViewById(R.id.btnCancel);
            holderView.tvOrderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
            holderView.tvPaymentType = (TextView) view.findViewById(R.id.tvPaymentType);
            holderView.tvOrderPackageType = (TextView) view.findViewById(R.id.tvOrderPackageType);

            holderView.imgLunch = (ImageView) view.findViewById(R.id.imgLunch);
            holderView.imgDinner = (ImageView) view.findViewById(R.id.imgDinner);
            holderView.rltvLytLunchDinner = (LinearLayout) view.findViewById(R.id.rltvLytLunchDinner);
            holderView.lytToken = (LinearLayout) view.findViewById(R.id.lytToken);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tvRestaurantName.setText(UtilMethod.capitalize(myOrderList.get(pos).getRes_name()));
        holderView.tvResAdd.setText(UtilMethod.capitalize(myOrderList.get(pos).getRes_adress()));

        holderView.tvOrderQty.setText(myOrderList.get(pos).getOrder_quantity());
        holderView.tvOrderPackageType.setText(myOrderList.get(pos).getPackage_type());

        // order_no must be non-null; an empty value hides the whole token layout instead of
        // clearing tvOrderId.
        if(!myOrderList.get(pos).getOrder_no().equals("")){
            holderView.lytToken.setVisibility(View.VISIBLE);
            holderView.tvOrderId.setText(myOrderList.get(pos).getOrder_no());
        }else {
            holderView.lytToken.setVisibility(View.GONE);
        }


        // Payment code "1" shows the token count, for example tok_quantity "3" gives "3 Token";
        // code "2" shows the wallet amount, for example tok_amount "150" gives "Rs. 150".
        if (myOrderList.get(pos).getOrder_payment().equals("1")){
            holderView.tvOrderPaymentType.setText("Token");
            holderView.tvPaymentType.setText(myOrderList.get(pos).getTok_quantity()+" Token");

        }else if (myOrderList.get(pos).getOrder_payment().equals("2")){

            holderView.tvOrderPaymentType.setText("Wallet");
            holderView.tvPaymentType.setText("Rs. "+myOrderList.get(pos).getTok_amount());

        }


        if (myOrderList.get(pos).getOrder_delivery().equals("1")){

            holderView.tvOrderDeliveryType.setText("Pick up");

        }else if (myOrderList.get(pos).getOrder_delivery().equals("2")){

            holderView.tvOrderDeliveryType.setText("Delivery");
        }

        // Only "1" and "2" change the button, so any other cancel_status keeps whatever visibility
        // the recycled row had.
        if (myOrderList.get(pos).getCancel_status().equals("1")){

            holderView.btnCancel.setVisibility(View.VISIBLE);

        }else if (myOrderList.get(pos).getCancel_status().equals("2")){

            holderView.btnCancel.setVisibility(View.GONE);
        }

        // Order type "1" shows the lunch icon on one background colour, and "2" shows the dinner
        // icon on another.
        if (myOrderList.get(pos).getOrder_type().equals("1")){
            holderView.imgLunch.setVisibility(View.VISIBLE);
            holderView.imgDinner.setVisibility(View.GONE);
            holderView.rltvLytLunchDinner.setBackgroundColor(Color.parseColor("#d8bc5a"));

        }else if (myOrderList.get(pos).getOrder_type().equals("2")){
            holderView.imgLunch.setVisibility(View.GONE);
            holderView.imgDinner.setVisibility(View.VISIBLE);
            holderView.rltvLytLunchDinner.setBackgroundColor(Color.parseColor("#656565"));
        }

        // An empty address hides both the label and the value, so the row has no empty "address"
        // caption.
        if (myOrderList.get(pos).getOrder_address().equals("")){

            holderView.tvOrderDeliveryAdd.setVisibility(View.GONE);
            holderView.lblOrderDeliveryAdd.setVisibility(View.GONE);

        }else {
            holderView.tvOrderDeliveryAdd.setVisibility(View.VISIBLE);
            holderView.lblOrderDeliveryAdd.setVisibility(View.VISIBLE);
            holderView.tvOrderDeliveryAdd.setText(myOrderList.get(pos).getOrder_address());
        }


        // Codes 1 to 5 map to status text, and codes 4 and 5 share the cancelled colour.
        if (myOrderList.get(pos).getOrder_status().equals("1")){

            holderView.tvOrderStatus.setText("Pending");

            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.pending_color));

        }else if (myOrderList.get(pos).getOrder_status().equals("2")){

            holderView.tvOrderStatus.setText("Token Generated");

            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.token_generated_color));

        }else if (myOrderList.get(pos).getOrder_status().equals("3")){

            holderView.tvOrderStatus.setText("Completed");

            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.completed_color));

        }else if (myOrderList.get(pos).getOrder_status().equals("4")){

            holderView.tvOrderStatus.setText("Cancelled");

            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.cancelled_color));

        }else if (myOrderList.get(pos).getOrder_status().equals("5")){

            holderView.tvOrderStatus.setText("Time over");

            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.cancelled_color));

        }


        // The listener is replaced on every bind so that the captured pos matches the order now
        // shown in this recycled row.
        holderView.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling first blocks repeated taps during the 400 ms delay and until
                // enable_view runs.
                view.setEnabled(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilMethod.hideKeyboard(mContext);
                        myOrderListner.onCancel(pos);
                        // Re-enabling is posted 600 ms after onCancel returns, so the button stays
                        // disabled for about one second in total.
                        enable_view(view);
                    }
                },400);
            }
        });

        return view;
    }

    class HolderView {
        TextView tvOrderId, tvRestaurantName, tvResAdd, tvOrderQty, tvOrderPaymentType, tvOrderDeliveryType, tvOrderStatus, tvOrderDeliveryAdd,
                tvPaymentType, lblOrderDeliveryAdd, tvOrderPackageType;
        ImageView imgLunch, imgDinner;
        LinearLayout rltvLytLunchDinner, lytToken;
        TextView btnCancel;

    }

    /**
     * Posts the re-enable through the shared handler, which keeps a reference to the view until
     * the runnable runs.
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
