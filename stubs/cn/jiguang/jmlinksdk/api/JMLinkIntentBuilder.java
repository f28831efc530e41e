// Stand-in for the JMLink intent builder (cn.jiguang.jmlinksdk.api.JMLinkIntentBuilder):
// opens the given activity with the link's parameters as string extras.
package cn.jiguang.jmlinksdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class JMLinkIntentBuilder {

    public static void buildIntent(Map<String, String> params, Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
