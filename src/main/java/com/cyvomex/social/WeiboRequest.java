/*
 * Base for Weibo API calls. It holds an OAuth2 token, and request checks its arguments, adds the
 * token as access_token, and hands the call to the SDK's asynchronous runner, which reports back
 * through the listener.
 */
package com.cyvomex.social;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboRequest {

    protected Oauth2AccessToken token;
    private static final String TAG = WeiboRequest.class.getName();

    public WeiboRequest(Oauth2AccessToken token) {
        this.token = token;
    }

    protected void request(String url, WeiboParameters params, String httpMethod,
            RequestListener listener) {

        // If any argument is null or empty, the call only logs an error and returns. The listener
        // is never called, so the caller gets no result at all.
        if (token == null || TextUtils.isEmpty(url) || params == null
                || TextUtils.isEmpty(httpMethod) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        params.put("access_token", token.getToken());
        AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
    }
}
