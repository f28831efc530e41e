/*
 * Opens a fixed web page in MSWebPageActivity, launched from any given Context.
 */
package com.veltatix.user.account;

import android.content.Context;

import com.veltatix.widget.MSWebPageActivity;

public class GoWebUtils {
    public static void startCommonProblem(Context context) {
        MSWebPageActivity.actionStart(context,"https://m.vendor.example/activityWeb/activity32/index.html");
    }
}
