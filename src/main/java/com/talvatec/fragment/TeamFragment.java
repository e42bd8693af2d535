/*
 * Shows the team page from the server inside a WebView, covered by a tap-blocking loader overlay
 * until each page finishes loading. onCreateView shows the overlay, installs MyWebViewClient and
 * starts loading TEAM_URL. The client loads clicked links in the same WebView, shows the overlay
 * for each one, and hides it in onPageFinished. When a load fails it displays a no-connection page
 * from the app's assets instead.
 */
package com.talvatec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talvatec.R;
import com.talvatec.activity.HomeActivity;
import com.talvatec.task.WebService;
import com.talvatec.utilities.Constant;

public class TeamFragment extends Fragment{
    String TAG = "TEAM";
    HomeActivity homeActivity;
    Context mContext;

    LinearLayout mainlayout = null;
    LinearLayout transparentloader = null;

    View view;
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        homeActivity = (HomeActivity)getActivity();
        view = inflater.inflate(R.layout.webview_fragment, null);

        transparentloader = (LinearLayout) view.findViewById(R.id.transparentloader);
        // The listener does nothing; it only stops taps from reaching the content under the
        // overlay.
        transparentloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing to do..
            }
        });

        homeActivity.updateHeaderLayoutContent(Constant.TEAM, this);
        webView = (WebView) view.findViewById(R.id.webView);
        // Must run before loadUrl, because it sets mainlayout, without which hideProgress does
        // nothing.
        showProgress();
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(WebService.TEAM_URL);
        return view;
    }

    public void showProgress() {
        // The lookup happens on every call, and it is the only place mainlayout gets a value.
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        transparentloader.setVisibility(View.VISIBLE);
        Log.e("showProgress", "showProgress");
    }

    public void hideProgress() {
        if (mainlayout != null) {
            mainlayout.setVisibility(View.VISIBLE);
            transparentloader.setVisibility(View.GONE);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here stops the link from leaving this WebView.
            view.loadUrl(url);
            showProgress();
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Clears the failed page with about:blank, then shows the asset page, whose finish
            // event hides the overlay.
            view.loadUrl("about:blank");
            view.loadUrl("file:///android_asset/no_connection.html");
        }
    }
}
