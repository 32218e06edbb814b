/*
 * Acts as a single-screen viewer: onCreate inflates the layout, finds the WebView and loads the
 * URL from the launching intent, and the activity keeps no other state.
 */
package com.lanlanex.gkingujrati;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page whose URL arrives in the "key" extra, without ads.
 */
public class activity_webview_no_adds extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_no_adds);
        webView = findViewById(R.id.web_view);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // getStringExtra returns null when the caller sent no "key" extra.
        webView.loadUrl(getIntent().getStringExtra("key"));
    }
}
