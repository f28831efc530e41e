package com.veltatix.app;

import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.user.UserInfo;
import com.veltatix.util.AccessTokenUtils;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as each test starts it (robolectric.properties names it): Nv360App itself, with what an
 * earlier test left in the app's process-wide singletons cleared first. On a phone each start is a
 * new process, and Robolectric gives each test fresh preferences but keeps the app's static state.
 */
public class Nv360TestApp extends Nv360App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
        // no one signed in and no access token held, as after a new install
        UserInfo.getUser().logout();
        AccessTokenUtils.getInstance().setAccessToken("");
        // an earlier test's failed token fetch blocks token requests for 30 s through a delayed
        // message that Robolectric drops with that test's looper: the block ends with that test
        MSHttpClient.handler.dispatchMessage(MSHttpClient.handler.obtainMessage(0));
    }

    @Override
    public void afterTest(Method method) {
    }
}
