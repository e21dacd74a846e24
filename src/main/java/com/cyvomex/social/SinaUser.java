package com.cyvomex.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Weibo user read from the users/show.json answer. Missing fields become "".
 */
public class SinaUser {
    public String screenName;
    public String profileImageUrl;

    /**
     * Returns null when the answer is null, empty or not a JSON object.
     */
    public static SinaUser parse(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            SinaUser user = new SinaUser();
            user.screenName = object.optString("screen_name", "");
            user.profileImageUrl = object.optString("profile_image_url", "");
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
