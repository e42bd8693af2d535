/*
 * Feeds restaurant cards to a RecyclerView and supports a search by name. The list passed in is
 * shown and mutated in place, while a snapshot taken at construction is what each filter call
 * searches. filter rebuilds the shown list, toggles the supplied "no record" layout and rebinds
 * all cards. onBindViewHolder formats the price and token text, picks the veg or non-veg badge
 * from res_type and loads the image through Picasso.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.RestaurantBean;
import com.talvatec.utilities.UtilMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.ViewHolder> {

    /**
     * restaurantList is the caller's list and is cleared and refilled by filter; allRestaurantList
     * is a copy taken at construction and is the source for every filter pass.
     */
    private ArrayList<RestaurantBean> restaurantList;
    private Context mContext;
    private ArrayList<RestaurantBean> allRestaurantList;
    private LinearLayout lytNoRecordFound;
    private RecyclerView recyclerView;

    public RestaurantAdapter(Context context, ArrayList<RestaurantBean> restaurantList, RecyclerView recyclerView, LinearLayout lytNoRecordFound) {
        this.restaurantList = restaurantList;
        mContext = context;
        this.lytNoRecordFound = lytNoRecordFound;
        this.recyclerView = recyclerView;
        // Restaurants added to the caller's list after construction are not in this snapshot, so
        // the first filter call drops them.
        this.allRestaurantList = new ArrayList<RestaurantBean>();
        this.allRestaurantList.addAll(restaurantList);
    }

    @Override
    public RestaurantAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_restaurant, viewGroup, false);
        return new RestaurantAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RestaurantAdapter.ViewHolder viewHolder, final int i) {

        viewHolder.tvHotelName.setText(UtilMethod.capitalize(restaurantList.get(i).getRes_name()));
        viewHolder.tvAddress.setText(UtilMethod.capitalize(restaurantList.get(i).getRes_adress()));
        // A min_price of "120" is shown as "Rs. 120/-".
        viewHolder.tvAmount.setText("Rs. " + restaurantList.get(i).getMin_price() + "/-");

        viewHolder.tvToken.setText(restaurantList.get(i).getMin_token());


        // Only res_type "1" and "2" set the badges; any other value keeps the visibility the
        // reused card had.
        if (restaurantList.get(i).getRes_type().equals("1")) {
            viewHolder.imgVeg.setVisibility(View.VISIBLE);
            viewHolder.imgNonVeg.setVisibility(View.INVISIBLE);
        } else if (restaurantList.get(i).getRes_type().equals("2")) {
            viewHolder.imgVeg.setVisibility(View.INVISIBLE);
            viewHolder.imgNonVeg.setVisibility(View.VISIBLE);
        }


        // A null or blank image URL shows restaurant_default, and the reused card's pending load is
        // cancelled; Picasso shows restaurant_default while loading and on failure.
        if (!UtilMethod.isStringNullOrBlank(restaurantList.get(i).getRes_img())) {
            Picasso.with(mContext)
                    .load(restaurantList.get(i).getRes_img())
                    .placeholder(R.drawable.restaurant_default)
                    .error(R.drawable.restaurant_default)
                    .into(viewHolder.img);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.img);
            viewHolder.img.setImageResource(R.drawable.restaurant_default);
        }


    }

    @Override
    public int getItemCount() {
        return restaurantList.size();
    }

    // Filters the shown restaurants by name
    public void filter(String charText) {
        // Both the query and each name are lowercased with the default locale, which makes the
        // match case-insensitive, so "piz" matches "Pizza Hub".
        charText = charText.toLowerCase(Locale.getDefault());
        // Because this is the caller's own list, the caller also sees the filtered contents
        // afterwards.
        restaurantList.clear();

        // An empty query restores every restaurant and always hides the no-record layout, even
        // when the snapshot itself is empty.
        if (charText.length() == 0) {
            restaurantList.addAll(allRestaurantList);
            lytNoRecordFound.setVisibility(View.GONE);
        } else {
            for (RestaurantBean wp : allRestaurantList) {
                // Each res_name must be non-null, because a substring match anywhere in the name
                // counts.
                if (wp.getRes_name().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    restaurantList.add(wp);
                }
            }

            if (restaurantList.isEmpty()) {
                lytNoRecordFound.setVisibility(View.VISIBLE);
            } else {
                lytNoRecordFound.setVisibility(View.GONE);
            }
        }
        // A full notifyDataSetChanged is needed because the whole list was replaced, not single
        // items.
        notifyDataSetChanged();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHotelName, tvAddress, tvAmount, tvToken;
        private ImageView img, imgVeg, imgNonVeg;

        public ViewHolder(View view) {
            super(view);

            tvHotelName = (TextView) view.findViewById(R.id.tvHotelName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvToken = (TextView) view.findViewById(R.id.tvToken);

            img = (ImageView) view.findViewById(R.id.imgRestaurant);
            imgVeg = (ImageView) view.findViewById(R.id.imgVeg);
            imgNonVeg = (ImageView) view.findViewById(R.id.imgNonVeg);
            view.setTag(view);

        }


    }
}
