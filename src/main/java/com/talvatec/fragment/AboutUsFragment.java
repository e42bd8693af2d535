/*
 * Shows server-provided about-us text in a WebView. onCreateView inflates the layout, sets the
 * header, shows a covering loader and starts the request. The callback hides the loader on errors
 * and on a true or false status, and on true wraps the returned message in an HTML page styled
 * with a font from the app assets. The loader can only be hidden after showProgress has run,
 * because that is where mainlayout is looked up.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.task.GlobalValues;
import com.talvatec.task.MethodManager_Listner;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AboutUsFragment extends Fragment {

    View view;
    Context mContext;
    HomeActivity homeActivity;
    String TAG = "AboutUsFragment";
    WebView wvAboutUs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity) getActivity();
        view = inflater.inflate(R.layout.about_us_fragment,null);
        transparentloader = (LinearLayout)view.findViewById(R.id.transparentloader);
        // An empty click listener makes the loader clickable, so while it is visible it takes taps
        // that would otherwise reach the views beneath it.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        homeActivity.updateHeaderLayoutContent(Constant.ABOUT_US,AboutUsFragment.this);
        wvAboutUs = (WebView)view.findViewById(R.id.wvAboutUs);
        // A transparent WebView background lets the layout behind show through around the page
        // text.
        wvAboutUs.setBackgroundColor(Color.TRANSPARENT);
        showProgress();
        get_about_us_data();

        return view;
    }

    private void get_about_us_data() {
        Map<String, Object> params = new HashMap<>();

        // Posts with an empty parameter map; the response is read as JSON with a status string and
        // an HTML message.
        GlobalValues.getMethodManagerObj(mContext).mainTask(WebService.ABOUT_US_URL, params, new MethodManager_Listner() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onErrorWithMessage(String msg) {
                hideProgress();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String str)
            {
                Log.e(TAG, str);
                try
                {
                    JSONObject jobject = new JSONObject(str);
                    String status = jobject.getString("status");
                    // A missing status or message key throws, and the catch then hides the loader;
                    // any status other than true or false leaves it showing.
                    if(status.equals("false"))
                        hideProgress();
                    else if(status.equals("true"))
                    {
                        hideProgress();
                        String message = jobject.getString("message");
                        String htmlHead = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/GOTHIC.TTF\")}body {font-family: MyFont;font-size: small;text-align: justify;}</style></head><body>";
                        String htmlTail = "</body></html>";
                        String about_us = htmlHead + message + htmlTail;
                        // The page is loaded as HTML data with UTF-8 encoding rather than fetched
                        // from a URL.
                        wvAboutUs.loadDataWithBaseURL(null, about_us, "text/html", "UTF-8", null);
                    }
                }
                catch ( Exception e)
                {
                    hideProgress();
                    Log.e(TAG, e.toString());
                }
            }
        });

    }

    /**
     * Set only by showProgress; while it is null, hideProgress does nothing.
     */
    LinearLayout mainlayout = null;
    LinearLayout transparentloader = null;
    Handler btnEnableHandler = new Handler();
    public void showProgress()
    {
        mainlayout =  (LinearLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }
    public void hideProgress()
    {
        if(mainlayout != null){
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }
}
