/*
 * Hosts the favorites screen and opens and closes it with custom transition animations. On view
 * setup it finds the title bar and attaches a MyCollectFragement to draft_frame with ISCANCHANGE
 * set to true, reusing a fragment already there. initData then turns on the fragment's select
 * mode, hides the back button and makes the right title button a close button that finishes the
 * activity. finish plays the matching closing animation.
 */
package com.veltatix.user.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import ms.refreshlibrary.utils.LogUtils;

public class MyCollectActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommonTopTitle mTitle;
    private MyCollectFragement mFragment;

    /**
     * Launches from any Context, but the opening animation is applied only when the context is an
     * Activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCollectActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_anim_scenic_out_1, R.anim.activity_stay);
        } else if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).overridePendingTransition(R.anim.activity_anim_scenic_out_1, R.anim.activity_stay);
        }
    }
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_mycollect;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        // mTitle is assigned only here, so initListener and initData need initView to have run
        // first.
        mTitle = (CommonTopTitle) findViewById(R.id.collect_title);
        initFragment();
    }

    private void initFragment() {
        // After the activity is recreated, the fragment manager may already hold the fragment, and
        // reusing it avoids stacking a second copy in draft_frame.
        if (getSupportFragmentManager().findFragmentById(R.id.draft_frame) instanceof MyCollectFragement) {
            mFragment = (MyCollectFragement) getSupportFragmentManager().findFragmentById(R.id.draft_frame);
            return;
        }
        mFragment = new MyCollectFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyCollectFragement.ISCANCHANGE,true);
        mFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.draft_frame, mFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, but the add
        // can then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initListener() {
        super.initListener();
        mTitle.getRightButton().setOnClickListener(this);
        mTitle.getBackButton().setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mTitle.setTitle(getResources().getString(R.string.my_collect));
        // Guards against initData running when initFragment has not set the fragment.
        if(mFragment != null) {
            mFragment.setSelectMode(true);
        }
        mTitle.getBackButton().setVisibility(View.GONE);
        // The right button is relabelled to close the screen, since the back button is hidden just
        // above.
        mTitle.getRightButton().setText("关闭");
        mTitle.getRightButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the right button is handled, and clicks from any other view do nothing here.
        if (i == R.id.btn_top_title_right) {
            finish();

        }
    }
    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so closing plays the stay and scenic-in pair, which mirrors
        // the opening animation in startActivity.
        this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_anim_scenic_in_1);
    }
}
