/*
 * WebViewClient for a CollectWebView screen that keeps the activity reference but adds no
 * behavior: page-finished is empty and page-started defers to the default.
 */
package com.cyvomex.smartassist;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CollectWebViewClient extends WebViewClient {
    final CollectWebView activity;

    CollectWebViewClient(CollectWebView activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
