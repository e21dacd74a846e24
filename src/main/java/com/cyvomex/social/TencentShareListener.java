/*
 * Receives the outcome of a QQ share started by ShareHelper and logs it: cancel, the completion
 * response, or the error code, detail and message.
 */
package com.cyvomex.social;

import static com.cyvomex.util.AppUtils.logDebug;

class TencentShareListener implements com.tencent.tauth.IUiListener {
    final ShareHelper helper;

    TencentShareListener(ShareHelper shareHelper) {
        helper = shareHelper;
    }

    @Override
    public void onCancel() {
        logDebug("onCancel");
    }

    @Override
    public void onComplete(Object response) {
        logDebug("onComplete " + response.toString());
    }

    @Override
    public void onError(com.tencent.tauth.UiError error) {
        logDebug("onError = " + error.errorCode + " " + error.errorDetail + " " + error.errorMessage);
    }
}
