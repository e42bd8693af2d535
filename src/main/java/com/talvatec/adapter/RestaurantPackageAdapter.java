/*
 * Lists a restaurant's packages in a ListView as a single-choice group. selected_pos holds the
 * chosen position, and each bind checks the radio button only on that row. A row tap updates
 * selected_pos, reports it to the fragment's listener and redraws every row so that the previous
 * choice unchecks. The first package is shown selected from the start, but the listener hears
 * nothing until a row is tapped.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.RestaurantPackageBean;
import com.talvatec.fragment.PackageDetailFragment;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;

public class RestaurantPackageAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<RestaurantPackageBean> restaurantPackageList;
    LayoutInflater layoutInflater;
    HolderView holderView;
    PackageDetailFragment.PackageAdapterListner packageAdapterListner;

    public RestaurantPackageAdapter(Context mContext, ArrayList<RestaurantPackageBean> restaurantPackageList, PackageDetailFragment.PackageAdapterListner packageAdapterListner) {
        this.mContext = mContext;
        this.restaurantPackageList = restaurantPackageList;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.packageAdapterListner = packageAdapterListner;
    }

    @Override
    public int getCount() {
        return restaurantPackageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the package bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Starts at 0, so row 0 appears checked before any tap; if the list shrinks below this index,
     * no row is checked.
     */
    int selected_pos = 0;

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = layoutInflater.inflate(R.layout.package_list_item, viewGroup, false);
            holderView = new HolderView();

            holderView.rbPackage = (RadioButton) view.findViewById(R.id.rbToken);
            holderView.tvPackageType = (TextView) view.findViewById(R.id.tvPackageType);
            holderView.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            holderView.tvToken = (TextView) view.findViewById(R.id.tvToken);
            holderView.tvPkgDesc = (TextView) view.findViewById(R.id.tvPkgDesc);
            holderView.parentView = (LinearLayout) view.findViewById(R.id.parentView);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tvPackageType.setText(UtilMethod.capitalize(restaurantPackageList.get(pos).getPack_name()));
        // A pack_price of "250" becomes "Rs 250" after passing through capitalize.
        holderView.tvAmount.setText(UtilMethod.capitalize("Rs " + restaurantPackageList.get(pos).getPack_price()));
        holderView.tvToken.setText(restaurantPackageList.get(pos).getPack_token() + " Token");
        holderView.tvPkgDesc.setText(restaurantPackageList.get(pos).getPack_desc());

        // Both branches set the state explicitly because a recycled row keeps the checked state of
        // the package it showed before.
        if (selected_pos == pos) {
            holderView.rbPackage.setChecked(true);
        } else {
            holderView.rbPackage.setChecked(false);
        }

        // The click is bound to the whole row and captures pos, so it is rebound on every getView
        // to match the row's current package.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_pos = pos;
                // The listener receives the list position, not any id field from the bean.
                packageAdapterListner.getPackageId(selected_pos);
                // Rebinding all rows is what unchecks the previously selected radio button.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class HolderView {
        LinearLayout parentView;
        RadioButton rbPackage;
        TextView tvPackageType, tvAmount, tvPkgDesc, tvToken;
    }
}
