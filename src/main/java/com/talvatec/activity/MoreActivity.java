/*
 * Loads an ad list from the server and passes each ad's path to SlidePageAdapter as a page of a
 * ViewPager with a circle indicator. onCreate binds the views and back buttons, shows progress and
 * calls get_ads. A true status with at least one entry fills images, sets the toolbar title and
 * calls init, which starts a Timer that advances the pager every 2 seconds. An error or a false
 * status shows the no-record layout and hides the pager layout instead. currentPage is shared
 * between the timer's update and the page-change listener, and onDestroy cancels the timer.
 */
package com.talvatec.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.bean.AdsBean;
import com.talvatec.slidepage.CirclePageIndicator;
import com.talvatec.slidepage.SlidePageAdapter;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.UtilMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends AppCompatActivity {
    Context mContext;

    String TAG = "MoreActivity";
    Toolbar toolbar;
    RelativeLayout btnBack;
    ImageView imgBack;
    TextView toolbarTitle;
    ProgressDialog pdialog;
    RelativeLayout lytNoRecordFound;
    /**
     * adsList and images are rebuilt together on each successful response, one entry each per
     * array element, so their sizes match.
     */
    ArrayList<AdsBean> adsList;
    int NUM_PAGES = 3;
    boolean stopSliding = false;
    RelativeLayout viewPageAndroid_layout;
    ViewPager viewPageAndroid;
    ArrayList<String> images;
    CirclePageIndicator indicator;
    /**
     * Delay in milliseconds between the steps of the runnable built by runnable().
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private Runnable animateViewPager;
    Handler handler;
    /**
     * Index the timer shows next. The update wraps it to 0 once it reaches images.size(), and
     * onPageSelected overwrites it with the page the user lands on.
     */
    private int currentPage = 0;
    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnBack = (RelativeLayout) toolbar.findViewById(R.id.btnBack);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);

        indicator= (CirclePageIndicator) findViewById(R.id.indicator);
        viewPageAndroid= (ViewPager) findViewById(R.id.viewPageAndroid);
        lytNoRecordFound = (RelativeLayout) findViewById(R.id.lytNoRecordFound);
        viewPageAndroid_layout= (RelativeLayout) findViewById(R.id.viewPageAndroid_layout);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreActivity.this.onBackPressed();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreActivity.this.onBackPressed();
            }
        });
        // Progress is shown before the request so that each response path can hide it.
        showProgress();
        get_ads();
    }
    /**
     * Builds, without posting it, a runnable that moves the pager one page forward with smooth
     * scrolling and wraps from the last page to 0: with size 4, item 3 goes to 0. Each run
     * re-posts itself after ANIM_VIEWPAGER_DELAY until stopSliding is true.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (viewPageAndroid.getCurrentItem() == size - 1) {
                        viewPageAndroid.setCurrentItem(0);
                    } else {
                        viewPageAndroid.setCurrentItem(viewPageAndroid.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }
    /**
     * Needs images filled first, since it builds the adapter from that list and reads its size.
     */
    public void init() {


        viewPageAndroid.setAdapter(new SlidePageAdapter(this, images));
        indicator.setViewPager(viewPageAndroid);
        // Converts a 5 dp radius to pixels, so at density 2.0 the indicator dots get a 10 px
        // radius.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        NUM_PAGES =images.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With 3 images the timer sets items 0, 1 and 2; then currentPage reaches 3,
                // resets to 0, and the cycle repeats.
                if (currentPage == images.size()) {
                    currentPage = 0;
                }
                viewPageAndroid.setCurrentItem(currentPage++);
            }
        };
        // TimerTask runs on the Timer's own thread, so each tick posts Update to the Handler made
        // in init instead of touching the pager directly. The first tick comes after 2000 ms and
        // the rest every 2000 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 2000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Copies the selected position into currentPage, so the timer's next step starts
                // from the page the user chose.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    /**
     * Requests the ad list with no parameters. Each failure path hides progress and swaps the
     * pager layout for the no-record layout, and only a true status shows the pager.
     */
    private void get_ads() {
       Map<String, Object> params = new HashMap<>();

        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.ADS_LIST_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
                lytNoRecordFound.setVisibility(View.VISIBLE);
                viewPageAndroid_layout.setVisibility(View.GONE);

            }


            @Override
            public void onErrorWithMessage(String message) {
                hideProgress();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                lytNoRecordFound.setVisibility(View.VISIBLE);
                viewPageAndroid_layout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                Log.e(TAG, json);
                try {
                    JSONObject jobject = new JSONObject(json);
                    String status = jobject.getString("status");
                    if (status.equals("false")) {
                        hideProgress();
                        lytNoRecordFound.setVisibility(View.VISIBLE);
                        viewPageAndroid_layout.setVisibility(View.GONE);

                    } else if (status.equals("true")) {
                        hideProgress();
                        lytNoRecordFound.setVisibility(View.GONE);
                        viewPageAndroid_layout.setVisibility(View.VISIBLE);
                        // getString throws if title is missing, which skips the list and falls to
                        // the outer catch that shows the no-record layout.
                        String title = jobject.getString("title");
                        updateTitle(title);
                        // Parsing failures here are caught separately and only logged, so entries
                        // read before the failure are kept and still shown.
                        try
                        {
                            JSONArray jsonArray = jobject.getJSONArray("response");
                            adsList = new ArrayList<>();
                            images = new ArrayList<>();

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AdsBean adsBean=new AdsBean();
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    String adv_id=jsonObject.optString("adv_id");
                                    String adv_name=jsonObject.optString("adv_name");
                                    String adv_path=jsonObject.optString("adv_path");
                                    adsBean.setAdv_id(adv_id);
                                    adsBean.setAdv_name(adv_name);
                                    adsBean.setAdv_path(adv_path);

                                    adsList.add(adsBean);
                                    images.add(adv_path);

                                }
                            }
                        }catch (Exception e)
                        {
                            hideProgress();
                            Log.e(TAG+"Parsing",e.toString());
                        }

                        // Slides are set up only when at least one ad parsed; an empty array
                        // leaves the pager layout visible with no pages.
                        if (adsList.size()>0)
                        {
                            SlidePageAdapter adapterView = new SlidePageAdapter(MoreActivity.this, images);
                            viewPageAndroid.setAdapter(adapterView);
                            init();
                            runnable(images.size());
                        }
                    }
                } catch (Exception e) {
                    lytNoRecordFound.setVisibility(View.VISIBLE);
                    viewPageAndroid_layout.setVisibility(View.GONE);
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });


    }

    public void updateTitle(String title) {
        toolbarTitle.setText(UtilMethod.capitalize(title));
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from posting Update to the pager once the
        // activity is destroyed.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates a new dialog on every call, and hideProgress dismisses only the one currently held
     * in pdialog.
     */
    public void showProgress()
    {
        pdialog=new ProgressDialog(mContext);
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setMessage("Please Wait...");
        pdialog.show();
    }
    public void hideProgress()
    {
        if (pdialog!=null)
        {
            pdialog.dismiss();
        }
    }
}
