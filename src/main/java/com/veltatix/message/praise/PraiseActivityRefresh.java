/*
 * Pull-to-refresh screen for praise messages, opened through startActivity with an optional title
 * resource. It records the time it was created and stores that time under sp_praise when it is
 * destroyed, and PraiseAdapter reads that value to tint rows. Finishing while it is the only
 * screen relaunches the app's start screen.
 */
package com.veltatix.message.praise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.message.MessageModel;
import com.veltatix.message.praise.model.PraiseModel;
import com.veltatix.message.praise.model.PraiseMsgResp;
import com.veltatix.util.MsgTimeSpUtils;
import com.veltatix.widget.MSRefreshListActivity;

import ms.refreshlibrary.utils.LogUtils;

public class PraiseActivityRefresh extends MSRefreshListActivity<PraiseMsgResp> {
    /**
     * Extra key for the title's string resource id; a missing or zero value falls back to
     * R.string.praise in initData.
     */
    public final static String TITLEID = "titleId";
    private int title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
        currTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void startActivity(Context context, int titleId) {
        Intent start = new Intent(context, PraiseActivityRefresh.class);
        Bundle bundle = new Bundle();
        bundle.putInt(TITLEID, titleId);
        start.putExtras(bundle);
        context.startActivity(start);
    }

    @Override
    public PraiseModel getModel() {
        PraiseModel model = new PraiseModel();
        model.setCallBackRef(this);
        // Each call also runs readMsg(1) on a fresh MessageModel, so building a model here always
        // has that side effect.
        new MessageModel().readMsg(1);
        return model;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        title = bundle.getInt(TITLEID, 0);
    }

    @Override
    public void initData() {
        super.initData();
        if (title == 0) {
            title = R.string.praise;
        }
        getTitleText().setText(title);
    }

    @Override
    public MSBaseAdapter getAdapter() {
        return new PraiseAdapter(this);
    }

    /**
     * Set in onCreate and saved in onDestroy, so during a visit the adapter compares rows against
     * the time saved on the previous visit.
     */
    long currTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgTimeSpUtils.getInstance().putLong(MsgTimeSpUtils.sp_praise, currTime);
    }

    @Override
    public void finish() {
        // Runs when no activity is tracked as running, or when the only created activity is of
        // this class. The start screen is looked up by name and launched in a new task with
        // openApp set; a missing class is only printed, and finish still goes ahead.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (
                PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 &&
                        PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))) {
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }
}
