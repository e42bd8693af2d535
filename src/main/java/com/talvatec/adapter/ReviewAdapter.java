/*
 * Binds review beans to ListView rows, showing the reviewer's name and review text capitalized,
 * the date as given and a star rating parsed from a string. Rows are recycled through a HolderView
 * stored in each row's tag.
 */
package com.talvatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.bean.ReviewBean;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ReviewBean> reviewList;
    LayoutInflater layoutInflater;
    /**
     * Shared across getView calls and refers only to the holder of the row being bound.
     */
    HolderView holderView;

    public ReviewAdapter(Context mContext, ArrayList<ReviewBean> reviewList) {
        this.mContext = mContext;
        this.reviewList = reviewList;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the ReviewBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // A null view means a new row is inflated and its child views are looked up once, then
        // cached in the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.review_list_item, viewGroup, false);
            holderView = new HolderView();

            holderView.tvName = (TextView) view.findViewById(R.id.tvName);
            holderView.tvDate = (TextView) view.findViewById(R.id.tvDate);
            holderView.tvReview = (TextView) view.findViewById(R.id.tvReview);
            holderView.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tvName.setText(UtilMethod.capitalize(reviewList.get(pos).getUser_name()));
        holderView.tvReview.setText(UtilMethod.capitalize(reviewList.get(pos).getReview_desc()));
        holderView.tvDate.setText(reviewList.get(pos).getDate());
        // review_star must parse as a float, so "3.5" gives three and a half stars; a non-numeric
        // value throws NumberFormatException and null throws NullPointerException from parseFloat.
        holderView.ratingBar.setRating(Float.parseFloat(reviewList.get(pos).getReview_star()));
        return view;
    }

    class HolderView {
        TextView tvName, tvReview, tvDate;
        RatingBar ratingBar;
    }
}
