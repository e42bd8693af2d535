/*
 * Draws a page indicator for a ViewPager. It registers itself as the pager's page-change listener,
 * records the selected page in mCurrentPage and redraws, and passes every page event on to an
 * optional second listener. onMeasure and onDraw use the same spacing of three radii per circle,
 * so the measured width fits the drawn row exactly. setViewPager must come before setCurrentItem,
 * which throws while no pager is bound.
 */
package com.talvatec.slidepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, centred horizontally. Every page gets a
 * translucent dark outline and the current page is also filled white.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels; the default is three density-independent pixels, so 6 px on a
     * density-2 screen.
     */
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the page drawn filled, kept in step by setViewPager, setCurrentItem and
     * onPageSelected.
     */
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(0x80000000);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Zero when no pager or adapter is bound, so measuring and drawing before setViewPager give an
     * empty view.
     */
    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres are three radii apart: a diameter per circle and one radius of gap.
        float extent = count * 3 * mRadius - mRadius;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // With 3 pages, a 6 px radius and 100 px free, the extent is 3*3*6-6 = 48, so the first
        // centre is at (100-48)/2+6 = 32 and the others are at 50 and 68, spanning 26 to 74.
        float cx = getPaddingLeft() + (available - extent) / 2 + mRadius;
        float cy = getPaddingTop() + mRadius;
        // The outline is drawn inside the radius so that it is not clipped.
        float outline = mRadius - mPaintStroke.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++, cx += 3 * mRadius) {
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            }
            canvas.drawCircle(cx, cy, outline, mPaintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Uses the same extent as onDraw plus padding; with no pages the radius term is dropped,
        // so the width is just the padding. resolveSize then lets an exact or smaller parent size
        // win.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 3 * mRadius - (count > 0 ? mRadius : 0));
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from the previously bound pager so its page changes stop moving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
