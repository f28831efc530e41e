/*
 * Lets each test start from the state a freshly installed app would have, even though the app's
 * singletons live across tests in one process. prepareTest runs with the test instance. It signs
 * out, drops the token, reopens the token gate, and hands the network receiver left from an
 * earlier app to this one. afterTest waits up to 10 s for the request and background pools to
 * finish while it delivers main-looper messages. It then clears the settings' context so that
 * leftover threads can't use it.
 */
package com.veltatix.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.ThreadPoolManager;
import com.veltatix.user.UserInfo;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.NetStateChangeManager;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app as each test starts it (robolectric.properties names it): Nv360App itself, with what an
 * earlier test left in the app's process-wide singletons cleared first. On a phone each start is a
 * new process, and Robolectric gives each test fresh preferences but keeps the app's static state.
 */
public class Nv360TestApp extends Nv360App implements TestLifecycleApplication {

    /**
     * Nothing is done here; all resetting happens in prepareTest, after the app exists.
     */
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
        // the network receiver that an earlier test's app registered for its observers hears
        // this app's broadcasts, as the one app of a process does
        try {
            // The receiver is read by reflection from a private field of the shared manager; it is
            // null if no earlier app registered one.
            Field field = NetStateChangeManager.class.getDeclaredField("receiver");
            field.setAccessible(true);
            BroadcastReceiver receiver = (BroadcastReceiver) field.get(NetStateChangeManager.getInstance());
            if (receiver != null) {
                // Registered on this app for connectivity changes, so its observers hear the
                // broadcasts this test causes.
                registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (ReflectiveOperationException e) {
            // A missing field stops the test run here rather than letting this step do nothing.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void afterTest(Method method) {
        // a request still running would post its reply to the next test's main looper, where the
        // screen that asked is gone, and background work (a draft being saved) would open its
        // database with no app context: the test ends when the app's request and background
        // threads have finished, the replies that background work waits for delivered as on a phone
        try {
            // The two pools are private fields read by reflection: the request pool of
            // ThreadPoolManager and the background pool of ThreadPoolExecutorManager.
            Field field = ThreadPoolManager.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
            Field backgroundField = ThreadPoolExecutorManager.class.getDeclaredField("executor");
            backgroundField.setAccessible(true);
            ThreadPoolExecutor background = (ThreadPoolExecutor) backgroundField.get(ThreadPoolExecutorManager.getInstance());
            // The wait is capped at 10 s. After that the test ends anyway, with whatever work is
            // still running.
            long end = System.currentTimeMillis() + 10_000;
            // Keeps waiting while a request runs or is queued, or while background work runs.
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty() || background.getActiveCount() > 0)
                    && System.currentTimeMillis() < end) {
                // Idling the main looper delivers the replies that background work waits for, and
                // the 20 ms sleep lets the pool threads move on.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // a thread of the app's own that outlives the test shows no toast in the next test's
            // start, where no app is yet: the app's context goes with its app
            Field context = AppConfig.class.getDeclaredField("context");
            context.setAccessible(true);
            // Clears the private context field of the settings singleton by reflection.
            context.set(AppConfig.getInstance(), null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
