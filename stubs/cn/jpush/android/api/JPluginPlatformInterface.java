// Stand-in for JPush's vendor-channel plug-in hook (cn.jpush.android.api.JPluginPlatformInterface).
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
    }

    /**
     * Empty in this stub; JPush's own class passes these lifecycle calls on to its vendor
     * plug-ins.
     */
    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
