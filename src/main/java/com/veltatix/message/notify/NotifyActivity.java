/*
 * Shows the system notification list on top of MSRefreshListActivity, with NotifyAdapter drawing
 * rows and NotifyModel loading them. The time this screen opens is saved under
 * MsgTimeSpUtils.sp_official when it is destroyed. NotifyAdapter compares each row with that saved
 * time to pick a highlight. Tapping a row opens its url in MSWebPageActivity. If this screen is
 * the only one left, finishing it also launches the start screen.
 */
package com.veltatix.message.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.message.notify.model.NotifyItem;
import com.veltatix.message.notify.model.NotifyModel;
import com.veltatix.message.notify.model.NotifyResp;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsgTimeSpUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.MSRefreshListActivity;
import com.veltatix.widget.MSWebPageActivity;

import ms.refreshlibrary.utils.LogUtils;

/**
 * <p>描述：消息通知详情</p>
 */
public class NotifyActivity extends MSRefreshListActivity<NotifyResp> {

    private long currTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("UMActivity==onCreate");
        super.onCreate(savedInstanceState);
        // Taken at open, not at close, so the saved last-read time is when the screen was opened.
        currTime = System.currentTimeMillis();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Stores the current publish-format time under "SYSTIME", a key separate from MS_SYSTIME
        // in MSNotifyModel.
        SharePreferencesUtil.getInstance().putString("SYSTIME", DateFormat.getCurrentPublshTime());
        getTitleText().setText(R.string.system_notify);
    }

    @Override
    public MSBaseAdapter getAdapter() {
        return new NotifyAdapter(this);
    }

    @Override
    public NotifyModel getModel() {
        NotifyModel model = new NotifyModel();
        // Links the model back to this activity before the base class uses it.
        model.setCallBackRef(this);
        return model;
    }

    @Override
    public void initListener() {
        super.initListener();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's NotifyItem url is passed to the web page screen as it is.
                String url = ((NotifyItem) getListAdapter().getItem(position)).url;
                MSWebPageActivity.actionStart(NotifyActivity.this, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written after super.onDestroy, so while this screen lives the adapter keeps reading the
        // time saved on the previous visit.
        MsgTimeSpUtils.getInstance().putLong(MsgTimeSpUtils.sp_official, currTime);
    }

    /**
     * 若栈中只剩当前界面，退出时启动 StartActivityNew
     */
    @Override
    public void finish() {
        // Relaunches the start screen when no activity is reported running, or when the only
        // created activity is of this class.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null ||
                (PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName()
                        .equals(NotifyActivity.this.getClass().getName()))) {
            Intent intent = new Intent();
            try {
                // Loaded by name through reflection; if the class is missing, the error is printed
                // and finish goes on without a relaunch.
                intent.setClass(NotifyActivity.this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                // NEW_TASK lets the start screen launch in its own task while this activity
                // finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotifyActivity.this.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }
}
