// Stand-in for the GrowingIO analytics agent (com.growingio.android.sdk.agent.VdsAgent).
// Records nothing; showDialog shows the dialog, as the instrumented callers expect.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

public class VdsAgent {

    public static void onClick(Object host, View view) {
    }

    public static void onCheckedChanged(Object host, RadioGroup group, int checkedId) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }
}
