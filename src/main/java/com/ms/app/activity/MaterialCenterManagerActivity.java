/*
 * Hosts six material-download tabs in a view pager and drives one shared manage/edit toggle in the
 * title bar for whichever tab is current. initView builds the six fragments, gives each this
 * activity as its IMaterialManager, and binds them to the pager and tab strip. initListener then
 * wires the clicks and page changes. The fields isEdit and curPosition hold the toggle state and
 * the selected tab, and getFragment maps a tab index back to its fragment for every per-tab
 * action. Swiping most of the way toward a neighbour resets the toggle, and refresh events or
 * returning activity results reload only the current tab.
 */
package com.ms.app.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.ui.tabview.TabLayoutView;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.widget.FixedViewPager;

import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.material.fragment.AnimatedDownLoadFragment;
import library.mv.com.mssdklibrary.material.fragment.BaseMaterialManagerFragment;
import library.mv.com.mssdklibrary.material.fragment.CaptionstyleDownLoadFragment;
import library.mv.com.mssdklibrary.material.fragment.FontDownLoadFragment;
import library.mv.com.mssdklibrary.material.fragment.PostersDownLoadFragment;
import library.mv.com.mssdklibrary.material.fragment.TemlatesDownLoadFragment;
import library.mv.com.mssdklibrary.material.fragment.ThemeDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialCenterManagerActivity extends BaseFragmentActivity implements View.OnClickListener, IMaterialManager {


    private TemlatesDownLoadFragment mTemlatesDownLoadFragment;
    private PostersDownLoadFragment mPostersDownLoadFragment;
    private AnimatedDownLoadFragment mAnimatedDownLoadFragment;
    private CaptionstyleDownLoadFragment mCaptionstyleDownLoadFragment;
    private FontDownLoadFragment mFontDownLoadFragment;
    private ThemeDownLoadFragment mThemeDownLoadFragment;

    /**
     * True while the current tab is in edit mode; onClick flips it, and the scroll handler forces
     * it back to false.
     */
    private boolean isEdit = false;
    /**
     * Index of the selected tab. It starts at 0 to match setViewPager(..., 0) and changes only in
     * onPageSelected.
     */
    private int curPosition = 0;

    private FixedViewPager vp_material_manager;
    private TabFragmentAdapter mAdapter;

    private ImageView btn_material_back;
    private TextView tv_manager;
    private TabLayoutView tabview_manager;


    @Override
    public void initView() {
        super.initView();
        btn_material_back = (ImageView) findViewById(R.id.btn_material_back);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tabview_manager = (TabLayoutView) findViewById(R.id.tabview_manager);
        vp_material_manager = (FixedViewPager) findViewById(R.id.vp_material_manager);
        mTemlatesDownLoadFragment = new TemlatesDownLoadFragment();
        mTemlatesDownLoadFragment.setMaterialManager(this);
        mPostersDownLoadFragment = new PostersDownLoadFragment();
        mPostersDownLoadFragment.setMaterialManager(this);
        mAnimatedDownLoadFragment = new AnimatedDownLoadFragment();
        mAnimatedDownLoadFragment.setMaterialManager(this);
        mFontDownLoadFragment = new FontDownLoadFragment();
        mFontDownLoadFragment.setMaterialManager(this);
        mCaptionstyleDownLoadFragment = new CaptionstyleDownLoadFragment();
        mCaptionstyleDownLoadFragment.setMaterialManager(this);
        mThemeDownLoadFragment = new ThemeDownLoadFragment();
        mThemeDownLoadFragment.setMaterialManager(this);
        // The order of this array sets tab indices 0 to 5 (templates, posters, stickers, theme,
        // captions, fonts), and getFragment mirrors that order, so reordering tabs means changing
        // both places.
        mAdapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData("智能模板", mTemlatesDownLoadFragment),
                new TabFragmentAdapter.FragmentData("视频海报", mPostersDownLoadFragment),
                new TabFragmentAdapter.FragmentData("最新贴纸", mAnimatedDownLoadFragment),
                new TabFragmentAdapter.FragmentData("主题", mThemeDownLoadFragment),
                new TabFragmentAdapter.FragmentData("字幕", mCaptionstyleDownLoadFragment),
                new TabFragmentAdapter.FragmentData("字体", mFontDownLoadFragment),
        }, getSupportFragmentManager());
        vp_material_manager.setAdapter(mAdapter);
        // With six pages, a limit of 6 keeps every page in the pager's retained range, so
        // neighbour and current-tab calls reach fragments whose pages were not torn down.
        vp_material_manager.setOffscreenPageLimit(6);
        tabview_manager.setViewPager(vp_material_manager, 0);
        // Registered here and unregistered in onDestroy, so onEvent receives RefreshEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_material_back.setOnClickListener(this);
        tv_manager.setOnClickListener(this);
        vp_material_manager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.i("onPageScrolled==position==" + position + "==positionOffset==" + positionOffset);
                // This callback fires on every scroll frame, so the reset repeats while
                // positionOffset stays at 0.75 or more. It clears both pages in view, `position`
                // and the one to its right.
                if(positionOffset >= 0.75){
                    tv_manager.setText("管理");
                    isEdit = false;
                    getFragment(position).clearStatus();
                    // On the last tab, position is 5 and position + 1 is 6, which getFragment maps
                    // to the templates fragment.
                    getFragment(position + 1).clearStatus();
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("onPageSelected==position==" + position);
                curPosition = position;
                // Only the button's visibility is decided per tab here; the label and isEdit keep
                // whatever the scroll handler left them.
                boolean showManager = getFragment(curPosition).showkManagerBtn();
                tv_manager.setVisibility(showManager ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.i("onPageScrollStateChanged==state==" + state);
            }
        });
    }

    /**
     * Index 1 to 5 picks the matching fragment, and any other value (0, negative or 6) falls to
     * the templates fragment. After initView the result is therefore never null.
     */
    private BaseMaterialManagerFragment getFragment(int position) {
        BaseMaterialManagerFragment fragment = null;
        if (position == 1) {//视频海报
            fragment = mPostersDownLoadFragment;
        } else if (position == 2) {//最新贴纸
            fragment = mAnimatedDownLoadFragment;
        } else if (position == 3) {//主题
            fragment = mThemeDownLoadFragment;
        } else if (position == 4) {//字幕
            fragment = mCaptionstyleDownLoadFragment;
        } else if (position == 5) {//字体
            fragment = mFontDownLoadFragment;
        } else {
            fragment = mTemlatesDownLoadFragment;
        }
        return fragment;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_materialcenter_manager;
    }


    @Override
    public void onClick(View view) {
        if (view == tv_manager) {
            // The new state is sent only to the current tab's fragment; the other tabs keep their
            // own state.
            isEdit = !isEdit;
            if (isEdit) {
                tv_manager.setText("完成");
            } else {
                tv_manager.setText("管理");
            }
            getFragment(curPosition).clickManager(isEdit);
        } else if (view == btn_material_back) {
            finish();
        }
    }

    @Override
    public void managerBtnVisible(int visibility) {
        // Hiding the button also resets its label, so it reappears showing the default text rather
        // than the edit label.
        if (visibility == View.GONE) {
            tv_manager.setText("管理");
        }
        tv_manager.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any child activity reloads only the tab that is selected now, whatever
        // the request or result code.
        BaseMaterialManagerFragment fragment = getFragment(curPosition);
        if (fragment != null) {
            fragment.reloadData();
        }
    }

    /**
     * Delivered on the main thread, so reloadData may touch views; like onActivityResult, it
     * reloads only the current tab.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(RefreshEvent event) {
        BaseMaterialManagerFragment fragment = getFragment(curPosition);
        if (fragment != null) {
            fragment.reloadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
