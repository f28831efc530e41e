// Stand-in for the Weibo open API user model (com.sina.weibo.sdk.openapi.models.User), read from
// the user's JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only these seven fields are read. The SDK's model has many more, such as id and name.
 */
public class User {
    public String screen_name;
    public String description;
    public String gender;
    public String location;
    public int province;
    public int city;
    public String avatar_large;

    /** Returns null when the text is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            User user = new User();
            user.screen_name = obj.optString("screen_name", "");
            user.description = obj.optString("description", "");
            user.gender = obj.optString("gender", "");
            user.location = obj.optString("location", "");
            user.province = obj.optInt("province", -1);
            user.city = obj.optInt("city", -1);
            user.avatar_large = obj.optString("avatar_large", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
