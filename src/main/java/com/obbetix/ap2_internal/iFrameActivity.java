/*
 * Reads every intent extra once in onCreate and applies each in a fixed order: orientation,
 * header, title, back bar, then WebView. Changing the requested orientation can recreate the
 * activity, and onCreate then runs again with the same intent.
 */
package com.obbetix.ap2_internal;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a sub-category's web page: the "url" extra in a WebView under a title bar holding "name".
 * "orientation" ("landscape" or "portrait") fixes the screen orientation, and "header" "0" hides
 * the title bar.
 */
public class iFrameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iframe);

        String orientation = getIntent().getStringExtra("orientation");
        // equals is called on the literal, so a missing extra is simply false, and any other value
        // leaves orientation to the system.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        // The same null-safe order applies here: no extra, or any value except "0", keeps the
        // header visible.
        if ("0".equals(getIntent().getStringExtra("header"))) {
            header.setVisibility(View.GONE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("name"));

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled for every page loaded in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
