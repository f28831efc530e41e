/*
 * Fluent launcher: each setter stores its value and returns the same builder, every putExtra
 * writes straight into one Intent, and startActivity sets the target class on that Intent and
 * starts it from entryActivity. Both setEntryActivity and setGotoActivityCls must be called before
 * startActivity, which dereferences entryActivity.
 */
package com.veltatix.widget;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds and starts an activity in one chain: ActivityBuilder.create().setEntryActivity(from)
 * .setGotoActivityCls(To.class).putExtra(key, value).startActivity().
 */
public class ActivityBuilder {
    private Activity entryActivity;
    private Class<?> gotoActivityCls;
    /**
     * One Intent per builder; an extra put again under an existing key overwrites the earlier
     * value.
     */
    private final Intent intent = new Intent();

    public static ActivityBuilder create() {
        return new ActivityBuilder();
    }

    public ActivityBuilder setEntryActivity(Activity entryActivity) {
        this.entryActivity = entryActivity;
        return this;
    }

    public ActivityBuilder setGotoActivityCls(Class<?> gotoActivityCls) {
        this.gotoActivityCls = gotoActivityCls;
        return this;
    }

    public ActivityBuilder putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityBuilder putExtra(String key, int value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityBuilder putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void startActivity() {
        intent.setClass(entryActivity, gotoActivityCls);
        entryActivity.startActivity(intent);
    }
}
