/*
 * Builds a toolbar with a back control and a full web view in onCreate, then loads the page. A
 * failed load is replaced by a bundled asset page, and Back simply finishes the activity.
 */
package com.talvatec.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatec.R;
import com.talvatec.task.WebService;

/**
 * Shows the terms of use from the signup screen: the web service's policy page, which is its only
 * terms page.
 */
public class TermsConditionActivity extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout btnBack;
    ImageView imgBack;
    TextView toolbarTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnBack = (RelativeLayout) toolbar.findViewById(R.id.btnBack);
        imgBack = (ImageView) toolbar.findViewById(R.id.imgBack);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        webView = (WebView) findViewById(R.id.webView);

        toolbarTitle.setText("Terms & Conditions");
        // One listener serves both the back area and its icon, so a tap on either ends the screen
        // the same way.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        btnBack.setOnClickListener(back);
        imgBack.setOnClickListener(back);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error, such as having no network, swaps in a local asset file, so the
                // web view's own error page is not shown.
                view.loadUrl("file:///android_asset/no_connection.html");
            }
        });
        webView.loadUrl(WebService.PRIVACY_POLICY_URL);
    }

    @Override
    public void onBackPressed() {
        // Ends the activity at once, without stepping back through the web view's page history.
        finish();
    }
}
