/*
 * Shows a single sticker-download fragment with a title-bar toggle between edit and normal mode,
 * and the screen opens in edit mode. initView finds the views, builds the fragment already in edit
 * mode, places it in the container and registers on the EventBus; onDestroy unregisters. isEdit is
 * the toggle state that onClick flips and forwards to the fragment. Refresh events and returning
 * activity results both make the fragment reload.
 */
package com.ms.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.material.fragment.AnimatedDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickersManagerActivity extends BaseFragmentActivity implements View.OnClickListener, IMaterialManager {

    private AnimatedDownLoadFragment mAnimatedDownLoadFragment;
    private ImageView btn_material_back;
    private TextView tv_manager;
    private boolean isEdit = false;

    /**
     * Opens this screen with no extras; the screen always starts in edit mode.
     */
    public static void startStickersManagerActivity(Context mContext) {
        Intent intent = new Intent(mContext, StickersManagerActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        btn_material_back = (ImageView) findViewById(R.id.btn_material_back);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        initAnimatedDownLoadFragment();
        EventBus.getDefault().register(this);
    }

    private void initAnimatedDownLoadFragment() {
        // This must run before newInstance, because it sets isEdit to true and that value becomes
        // the fragment's starting mode, keeping label and fragment in step.
        selectedStickers();
        mAnimatedDownLoadFragment = AnimatedDownLoadFragment.newInstance(isEdit);
        mAnimatedDownLoadFragment.setMaterialManager(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.stickers_manager_fg, mAnimatedDownLoadFragment);
        // Committing while allowing state loss avoids an exception if the activity state is
        // already saved, though such a commit may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void selectedStickers() {
        tv_manager.setText("完成");
        isEdit = true;
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_material_back.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_stickers_manager;
    }


    @Override
    public void onClick(View view) {
        if (view == tv_manager) {
            LogUtils.i("onClick==isEdit==" + isEdit);
            isEdit = !isEdit;
            if (isEdit) {
                tv_manager.setText("完成");
            } else {
                tv_manager.setText("管理");
            }
            // The fragment field is set in initView, which runs before any click can arrive.
            mAnimatedDownLoadFragment.clickManager(isEdit);
        } else if (view == btn_material_back) {
            finish();
        }
    }

    /**
     * Visibility requests from the fragment are ignored, so the toggle stays as the layout shows
     * it.
     */
    @Override
    public void managerBtnVisible(int visibility) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result arriving before initView has created the fragment.
        if (mAnimatedDownLoadFragment != null) {
            mAnimatedDownLoadFragment.reloadData();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(RefreshEvent event) {
        LogUtils.i("onEvent==RefreshEvent==" + event);
        // Runs on the main thread; it reloads the same single fragment as onActivityResult.
        if (mAnimatedDownLoadFragment != null) {
            mAnimatedDownLoadFragment.reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
