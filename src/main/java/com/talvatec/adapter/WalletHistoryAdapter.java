/*
 * Binds MyOrderBean rows into wallet_history_list_item views for display only, with no click
 * handling. Each row shows the capitalized restaurant name and address, the quantity, the payment
 * type and amount, a lunch or dinner icon on a coloured strip, and a coloured status label. Each
 * field's code arrives as a string and is matched with equals against fixed values. Row views are
 * recycled, with their children cached in a HolderView kept as the view's tag.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.MyOrderBean;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;

public class WalletHistoryAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater layoutInflater;
    ArrayList<MyOrderBean> myOrderList;
    /**
     * Reassigned on every getView call; it points at the holder of the row being bound.
     */
    HolderView holderView;

    public WalletHistoryAdapter(Context context, ArrayList<MyOrderBean> myOrderList) {
        mContext = context;
        this.myOrderList = myOrderList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the MyOrderBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without attaching, because the list view adds the row itself.
            convertView = layoutInflater.inflate(R.layout.wallet_history_list_item, parent, false);
            holderView = new HolderView();

            holderView.tvRestaurantName = (TextView) convertView.findViewById(R.id.tvRestaurantName);
            holderView.tvResAdd = (TextView) convertView.findViewById(R.id.tvResAdd);
            holderView.tvOrderQty = (TextView) convertView.findViewById(R.id.tvOrderQty);
            holderView.tvOrderPaymentType = (TextView) convertView.findViewById(R.id.tvOrderPaymentType);
            holderView.tvPaymentType = (TextView) convertView.findViewById(R.id.tvPaymentType);
            holderView.tvOrderStatus = (TextView) convertView.findViewById(R.id.tvOrderStatus);
            holderView.imgLunch = (ImageView) convertView.findViewById(R.id.imgLunch);
            holderView.imgDinner = (ImageView) convertView.findViewById(R.id.imgDinner);
            holderView.rltvLytLunchDinner = (LinearLayout) convertView.findViewById(R.id.rltvLytLunchDinner);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        holderView.tvRestaurantName.setText(UtilMethod.capitalize(myOrderList.get(pos).getRes_name()));
        holderView.tvResAdd.setText(UtilMethod.capitalize(myOrderList.get(pos).getRes_adress()));
        holderView.tvOrderQty.setText(myOrderList.get(pos).getOrder_quantity());

        // Payment code "1" shows the token count and code "2" shows the rupee amount from
        // tok_amount. Any other code leaves both texts from the recycled view. A null code throws
        // NullPointerException, because equals is called on the value itself.
        if (myOrderList.get(pos).getOrder_payment().equals("1")) {
            holderView.tvOrderPaymentType.setText("Token");
            holderView.tvPaymentType.setText(myOrderList.get(pos).getTok_quantity() + " Token");
        } else if (myOrderList.get(pos).getOrder_payment().equals("2")) {
            holderView.tvOrderPaymentType.setText("Wallet");
            holderView.tvPaymentType.setText("Rs. " + myOrderList.get(pos).getTok_amount());
        }

        // Type "1" shows only the lunch icon and "2" shows only the dinner icon, each on its own
        // fixed hex background. Other values keep the recycled row's icons and colour.
        if (myOrderList.get(pos).getOrder_type().equals("1")) {

            holderView.imgLunch.setVisibility(View.VISIBLE);
            holderView.imgDinner.setVisibility(View.GONE);
            holderView.rltvLytLunchDinner.setBackgroundColor(Color.parseColor("#d8bc5a"));
        } else if (myOrderList.get(pos).getOrder_type().equals("2")) {
            holderView.imgLunch.setVisibility(View.GONE);
            holderView.imgDinner.setVisibility(View.VISIBLE);
            holderView.rltvLytLunchDinner.setBackgroundColor(Color.parseColor("#656565"));
        }

        // Status codes "1" to "5" map to labels in order. "4" (Cancelled) and "5" (Time over)
        // share cancelled_color. Any other code keeps the previous label and colour.
        if (myOrderList.get(pos).getOrder_status().equals("1")) {
            holderView.tvOrderStatus.setText("Pending");
            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.pending_color));
        } else if (myOrderList.get(pos).getOrder_status().equals("2")) {
            holderView.tvOrderStatus.setText("Token Generated");
            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.token_generated_color));
        } else if (myOrderList.get(pos).getOrder_status().equals("3")) {
            holderView.tvOrderStatus.setText("Completed");
            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.completed_color));
        } else if (myOrderList.get(pos).getOrder_status().equals("4")) {
            holderView.tvOrderStatus.setText("Cancelled");
            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.cancelled_color));
        } else if (myOrderList.get(pos).getOrder_status().equals("5")) {
            holderView.tvOrderStatus.setText("Time over");
            holderView.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.cancelled_color));
        }
        return convertView;
    }

    class HolderView {

        TextView tvRestaurantName, tvResAdd, tvOrderQty, tvOrderStatus, tvOrderPaymentType, tvPaymentType;
        ImageView imgLunch, imgDinner;
        LinearLayout rltvLytLunchDinner;
    }
}
