/*
 * Click listener for CollectWebView's back button that finishes the screen and slides it out to
 * the right; clicks on other views are ignored.
 */
package com.cyvomex.smartassist;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final CollectWebView activity;

    WebBackClickListener(CollectWebView activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_webback:
                activity.finish();
                activity.overridePendingTransition(0, R.anim.push_right_out);
                return;
            default:
                return;
        }
    }
}
