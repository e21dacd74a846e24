package com.cyvomex.smartassist;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final CollectWebView webView;

    WebBackClickListener(CollectWebView webView2) {
        webView = webView2;
    }

    /**
     * Only the back button is handled. It closes the page with the slide-right exit animation.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_webback:
                webView.finish();
                webView.overridePendingTransition(0, R.anim.push_right_out);
                return;
            default:
                return;
        }
    }
}
