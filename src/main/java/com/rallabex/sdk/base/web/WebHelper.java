/*
 * Sets a WebView up for the SDK's HTML notices: JavaScript on, UTF-8 text, and links kept inside
 * the view.
 */
package com.rallabex.sdk.base.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebHelper {

    public static void init(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
    }
}
