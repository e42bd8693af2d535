/*
 * Supplies ViewPager pages from a list of image URLs. instantiateItem creates a centre-cropped
 * ImageView that fills the page, starts its image load, adds it to the container and returns the
 * view itself as the page key. isViewFromObject compares that key by identity and destroyItem
 * removes it.
 */
package com.talvatec.slidepage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.talvatec.R;

import java.util.ArrayList;

/**
 * One full-size page per image URL, each loaded with Picasso. restaurant_default shows while
 * loading and when the load fails.
 */
public class SlidePageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> imageUrls;

    public SlidePageAdapter(Context mContext, ArrayList<String> imageUrls) {
        this.mContext = mContext;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing rather than failing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = imageUrls.get(position);
        if (url == null || url.trim().length() == 0) {
            // Picasso refuses an empty path, so show the default image straight away.
            imageView.setImageResource(R.drawable.restaurant_default);
        } else {
            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.restaurant_default)
                    .error(R.drawable.restaurant_default)
                    .into(imageView);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every key this adapter hands out is the ImageView added in instantiateItem, so the cast
        // holds for them.
        container.removeView((View) object);
    }
}
