/*
 * Blacklist screen built on a refreshable list. initData starts BlackController.getData. Profiles
 * come back in onSuccessUIThread and are appended to BlackAdapter, or the no-data view is shown.
 * Pull-to-refresh and load-more end at once without fetching anything. An EventBus ExitEvent
 * closes the screen, so the activity registers in initView and unregisters in onDestroy.
 */
package com.veltatix.message.sixin.blacklist;

import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfoResp;
import com.veltatix.widget.MSRefreshListActivity;

import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackListActivity extends MSRefreshListActivity<List<UserInfoResp>> {
    private CommonTopTitle sixin_title;
    private BlackController controller;
    private BlackAdapter adapter;

    @Override
    public BaseController initController() {
        controller = new BlackController(this);
        return controller;
    }

    @Override
    public void getRefreshData() {
        // Ends the refresh indicator immediately; nothing is reloaded.
        refreshFinish();
    }

    @Override
    public void getLoadmoreData() {
        loadFinish();
    }

    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
        sixin_title = (CommonTopTitle) findViewById(R.id.activity_title);
        sixin_title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initData() {
        super.initData();
        controller.getData();
        getTitleText().setText(R.string.blacklist);
    }

    @Override
    public MSBaseAdapter getAdapter() {
        // The adapter receives the controller field, so initController must have set it already.
        // The same adapter instance is kept for later appends.
        adapter = new BlackAdapter(this);
        adapter.setController(controller);
        return adapter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent exitEvent) {
        finish();
    }

    @Override
    public void onSuccessUIThread(List<UserInfoResp> userInfoResps, int type) {
        super.onSuccessUIThread(userInfoResps, type);
        // Null or empty results show the no-data state. Otherwise the rows are added to what the
        // adapter already holds, not swapped in for it.
        if (userInfoResps == null || userInfoResps.size() == 0) {
            sv_state.setNoDataShow();
        } else {
            adapter.addDatas(userInfoResps);
        }
    }
}
