/*
 * Calls Weibo user endpoints. A static table maps small integer keys to endpoint URLs. getUserInfo
 * sends a GET for the given uid to the key-0 URL through WeiboRequest.request, which adds the
 * access token.
 */
package com.cyvomex.social;

import android.util.SparseArray;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class UserApi extends WeiboRequest {

    private static final SparseArray<String> urls = new SparseArray<String>();
    static {
        urls.put(0, "https://api.weibo.com/2/users/show.json");
        urls.put(1, "https://api.weibo.com/2/users/domain_show.json");
        urls.put(2, "https://api.weibo.com/2/users/counts.json");
    }

    public UserApi(Oauth2AccessToken token) {
        super(token);
    }

    public void getUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.put("uid", uid);
        String url = urls.get(0);
        request(url, params, "GET", listener);
    }

}
