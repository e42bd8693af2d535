/*
 * Binds notification beans to ListView rows, copying the restaurant name, token id, date, package
 * type and quantity straight into text views. The order-type code "1" or "2" is translated into
 * "Lunch" or "Dinner". Rows are recycled through a HolderView kept in each row's tag, so child
 * views are looked up only when a row is first inflated.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.NotificationBean;

import java.util.ArrayList;

public class NotificationDetailAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<NotificationBean> notificationList;
    LayoutInflater layoutInflater;
    /**
     * Shared across getView calls; it refers only to the holder of the row being bound at that
     * moment.
     */
    HolderView holderView;

    public NotificationDetailAdapter(Context mContext, ArrayList<NotificationBean> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the position rather than the NotificationBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // With no recycled view, a row is inflated and its holder is stored as the tag for later
        // reuse.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.notification_detail_list_item, viewGroup, false);
            holderView = new HolderView();

            holderView.tvResName = (TextView) view.findViewById(R.id.tvResName);
            holderView.tvTokenId = (TextView) view.findViewById(R.id.tvTokenId);
            holderView.tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
            holderView.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holderView.tvPackageType = (TextView) view.findViewById(R.id.tvPackageType);
            holderView.tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tvResName.setText(notificationList.get(pos).getRes_name());
        holderView.tvTokenId.setText(notificationList.get(pos).getToken_id());
        holderView.tvDate.setText(notificationList.get(pos).getDate());
        holderView.tvPackageType.setText(notificationList.get(pos).getPackage_type());
        holderView.tvQuantity.setText(notificationList.get(pos).getQuantity());

        // Only "1" and "2" set a label, so any other order_type leaves the text of the recycled
        // row unchanged, and a null order_type throws here.
        if(notificationList.get(pos).getOrder_type().equals("1")){
            holderView.tvOrderType.setText("Lunch");
        }else if(notificationList.get(pos).getOrder_type().equals("2")){
            holderView.tvOrderType.setText("Dinner");
        }

        return view;
    }

    class HolderView {
        TextView tvResName, tvTokenId, tvOrderType, tvDate, tvPackageType, tvQuantity;

    }

}
