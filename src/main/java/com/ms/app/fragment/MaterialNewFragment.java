/*
 * Shows a material page as a pull-to-refresh vertical list whose adapter holds seven section
 * views: enterprise, posters, effects, music, theme, stickers and templates. The controller built
 * in initController fetches the page data. getMateriralPageSuccess hands each part of the response
 * to its section view, and on failure, or when effects, music or stickers are missing or empty,
 * those three sections get placeholders. The storage-permission result is kept in isPermission and
 * sent with a cloned copy of the audio list to the music view when the fragment is shown or
 * resumed and when a permission answer arrives. Music is released on pause and hide, and login,
 * logout and exit events reload the page.
 */
package com.ms.app.fragment;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.util.MSUtils;
import com.veltatix.util.ToastUtil;
import com.ms.app.adapter.MaterialPageAdapter;
import com.ms.app.controller.HomePageController;
import com.ms.app.dto.MaterialFilterItem;
import com.ms.app.dto.MaterialPageDataResp;
import com.ms.app.dto.MaterialStickerItem;
import com.ms.app.interfaces.IMateriralPageView;
import com.ms.app.view.MaterialEnterpriseView;
import com.ms.app.view.MusicNewView;
import com.ms.app.view.StickersView;
import com.ms.app.view.ThemeView;
import com.ms.app.view.VideoHaibaoView;
import com.ms.app.view.VideofxNewView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.newtemplate.view.TemplateView;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.service.MusicManager;

import ms.refreshlibrary.XRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the controller's page-view callback, the refresh listener and the receiver of
 * permission answers (IMSPermissions).
 */
public class MaterialNewFragment extends BaseMenuFragment implements View.OnClickListener,
        MSPullToRefresh.IMSHeaderRefreshListener, IMateriralPageView, XRefreshView.XRefreshViewListener, IMSPermissions {
    private XRefreshView materialRefreshList;
    private MSRecyclerView mRecyclerView;
    private View scrollLineView;
    private MaterialPageAdapter mAdapter;
    private VideoHaibaoView mVideoHaibaoView;
    private TemplateView mTemplateView;
    private VideofxNewView mVideoFxView;
    private MusicNewView mMusicView;
    private HomePageController mainController;
    /**
     * The last non-null page response, null until the first successful load; getAudios reads it
     * without a null check, so its callers must make sure it is set.
     */
    private MaterialPageDataResp data;
    private ThemeView mThemeView;
    private MaterialEnterpriseView mMaterialEnterpriseView;
    private StickersView mStickersView;
    private ImageView back_iv;
    /**
     * The latest storage-permission answer. It is written by initData, clickShowCurrentFragment
     * and both permission callbacks, and is passed to the music view on every music refresh.
     */
    private boolean isPermission;

    @Override
    public int initLayoutResouceId() {
        return R.layout.material_new_fragment;
    }

    @Override
    public void initView() {
        materialRefreshList = (XRefreshView) mRootView.findViewById(R.id.material_refresh_list);
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.material_active_rv);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        back_iv = (ImageView) mRootView.findViewById(R.id.back_iv);
        //禁用自动刷新功能
        materialRefreshList.setAutoRefresh(false);
        //禁用加载更多功能
        materialRefreshList.setPullLoadEnable(false);
        //header的回弹时间
        materialRefreshList.setPinnedTime(600);
        //是否允许满屏时自动加载更多
        materialRefreshList.setAutoLoadMore(false);
        materialRefreshList.setMoveForHorizontal(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mVideoHaibaoView = new VideoHaibaoView(getActivity());
        mTemplateView = new TemplateView(getActivity());
        mVideoFxView = new VideofxNewView(getActivity());
        mMusicView = new MusicNewView(getActivity());
        mThemeView = new ThemeView(getActivity());
        mMaterialEnterpriseView = new MaterialEnterpriseView(getActivity());
        mStickersView = new StickersView(getActivity());
        // The section views are created once here and kept in fields, so later data updates go
        // straight to these view objects rather than through the adapter.
        mAdapter = new MaterialPageAdapter(getActivity(), null,
                mMaterialEnterpriseView,
                mVideoHaibaoView,
                mVideoFxView,
                mMusicView,
                mThemeView,
                mStickersView,
                mTemplateView);
        mRecyclerView.setAdapter(mAdapter);
        // This registration is paired with the unregister in onDestroy; EventBus rejects
        // registering the same object twice, so initView must not run again before onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        materialRefreshList.setXRefreshViewListener(this);
        materialRefreshList.setMoveFootWhenDisablePullLoadMore(false);
        back_iv.setOnClickListener(this);

        // The divider line shows only while the list is scrolled away from the top. The visibility
        // check avoids repeated setVisibility calls on every scroll step.
        materialRefreshList.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!materialRefreshList.isTop()) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // mainController is assigned only in initController, so that must already have run.
        // Passing this as the listener means a later answer for request code 0 arrives in
        // callBackSuccess or callBackFail.
        mainController.getMaterialDataByNet();
        isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            getActivity().finish();
        }
    }

    /**
     * Left empty; reloading is done in onRefresh(boolean).
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onHeaderMove(double v, int i) {

    }

    @Override
    public void onRelease(float v) {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Each pull-down refresh reloads the whole page; both result callbacks call stopRefresh,
        // so the header closes whether the request succeeds or fails.
        mainController.getMaterialDataByNet();
    }

    @Override
    public BaseController initController() {
        // The controller gets null and then this fragment as its page view, so its results come
        // back through getMateriralPageSuccess and getMateriralPageFail.
        mainController = new HomePageController(null);
        mainController.setmIMateriralPageView(this);
        return mainController;
    }

    @Override
    public void getMateriralPageFail(String failMsg, int errorCode, int requestCode) {
        materialRefreshList.stopRefresh();
        //设置网络数据请求失败后给定默认素材
        showVideoNullFxView();
        showVideoNullMusicView();
        showVideoNullStickersView();
        ToastUtil.showToast(getActivity(), failMsg);
    }

    @Override
    public void getMateriralPageSuccess(MaterialPageDataResp pageData, int requestCode) {
        // Stopping first means a null response still closes the header; a null response then
        // leaves data and every section unchanged.
        materialRefreshList.stopRefresh();
        if (pageData == null) {
            return;
        }
        data = pageData;
        pageData.getBanner();

        //海报数据
        if (pageData.getVideoposters() != null) {
            mVideoHaibaoView.getPostersSuccess(pageData.getVideoposters(), requestCode);
        }

        //热门模板主页
        if (pageData.getHottemplate() != null) {
            mTemplateView.getTempsSuccess(pageData.getHottemplate(), requestCode);
        }

        //特效滤镜
        if (pageData.getFilter() != null && !pageData.getFilter().isEmpty()) {
            mVideoFxView.setFxSuccess(pageData.getFilter(), requestCode);
        } else {
            showVideoNullFxView();
        }
        //音乐
        if (getAudios() != null && !getAudios().isEmpty()) {
            mMusicView.notifyNetRecommendMusicInfo(getAudios(), isPermission);
        } else {
            showVideoNullMusicView();
        }

        //企业专区
        if (pageData.getEnterprise_area() != null) {
            mMaterialEnterpriseView.ntofifyDataChanged(pageData.getEnterprise_area());
        }
        //主题
        if (pageData.getTheme() != null) {
            mThemeView.getThemeSuccess(pageData.getTheme(), requestCode);
        }
        //贴纸
        if (pageData.getSticker() != null && !pageData.getSticker().isEmpty()) {
            mStickersView.setStickersSuccess(pageData.getSticker(), requestCode);
        } else {
            showVideoNullStickersView();
        }
    }

    /**
     * 显示网络音乐列表失败或空时填充默认数据音乐
     */
    private void showVideoNullMusicView() {
        // A null list makes the music view fall back to its default data; the permission flag
        // still goes along.
        mMusicView.notifyNetRecommendMusicInfo(null, isPermission);
    }

    /**
     * 显示视频特效列表失败或空时填充默认数据特效
     */
    private void showVideoNullFxView() {
        //如果本地有数据，加载本地数据，不添加默认数据
        if (mVideoFxView.isHasCacheData()) {
            return;
        }
        // Five items flagged with setNull(true) are sent with request code 0, for example a failed
        // first load shows five empty effect slots.
        List<MaterialFilterItem> filterItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MaterialFilterItem filterItem = new MaterialFilterItem();
            filterItem.setNull(true);
            filterItems.add(filterItem);
        }
        mVideoFxView.setFxSuccess(filterItems, 0);
    }

    /**
     * 显示网络贴纸列表失败或空时填充默认数据贴纸
     */
    private void showVideoNullStickersView() {
        //如果本地有数据，加载本地数据，不添加默认数据
        if (mStickersView.isHasCacheData()) {
            return;
        }
        List<MaterialStickerItem> stickers = new ArrayList<>();
        // Same pattern as effects, but with four placeholder stickers.
        for (int i = 0; i < 4; i++) {
            MaterialStickerItem sticker = new MaterialStickerItem();
            sticker.setNull(true);
            stickers.add(sticker);
        }
        mStickersView.setStickersSuccess(stickers, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the fragment pauses so music does not keep playing
        // off-screen.
        MusicManager.getInsance().releaseMusic();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        //弹出通知提示框
        MSUtils.notificationDialog(getActivity());
        // Resuming reuses the show path, so each resume counts a page visit and either refreshes
        // the music list or asks for permission again.
        clickShowCurrentFragment();
    }

    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        NvUMStatisticsHelper.UMMainEvent(getActivity(), 4);//素材页面被访问数
        // With permission already granted, the music list is refreshed from the current data.
        // Otherwise the check is repeated, and its later answer refreshes the music list through
        // the callbacks.
        if (isPermission) {
            notifyNetRecommendMusicInfo();
        } else {
            isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        }
        //弹出通知提示框
        MSUtils.notificationDialog(getActivity());

        AnalysysConfigUtils.browse_page("素材页面");
    }

    private void notifyNetRecommendMusicInfo() {
        // Before any successful load, data is null, so the music view gets null and shows its
        // default list; afterwards it gets a fresh clone.
        if (data != null) {
            mMusicView.notifyNetRecommendMusicInfo(getAudios(), isPermission);
        } else {
            mMusicView.notifyNetRecommendMusicInfo(null, isPermission);
        }
    }

    @Override
    public void notifyCurrentFragmentResume() {
        super.notifyCurrentFragmentResume();
        notifyNetRecommendMusicInfo();
    }

    /**
     * 深拷贝网络音乐列表
     */
    private List<MusicItem> getAudios() {
        // Each item is cloned so the music view works on its own copies and the list in data stays
        // unchanged. An item whose clone throws is left out, so the result can be shorter than the
        // source.
        List<MusicItem> musicItems = new ArrayList<>();
        if (data.getAudio() != null) {
            for (MusicItem musicItem : data.getAudio()) {
                try {
                    musicItems.add((MusicItem) musicItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return musicItems;
    }

    @Override
    public void clickHideCurrentFragment() {
        super.clickHideCurrentFragment();
        // Hiding the fragment stops playback, as onPause does.
        MusicManager.getInsance().releaseMusic();
    }

    @Override
    public void notifyCurrentFragmentPause() {
        super.notifyCurrentFragmentPause();
        MusicManager.getInsance().releaseMusic();
    }

    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        // materialRefreshList is null until initView runs, so a tap on the same tab before that
        // does nothing.
        if (materialRefreshList != null) {
            if (materialRefreshList.getVisibility() == View.VISIBLE) {
                // Tapping the current tab again scrolls the list to the top and then starts a
                // refresh.
                mRecyclerView.smoothScrollToPosition(0);
                materialRefreshList.startRefresh();
            }
        }
    }

    @Override
    public void callBackSuccess(int requestCode) {
        // Both permission answers store the flag and refresh the music list, so the music view
        // always gets the current permission state.
        isPermission = true;
        notifyNetRecommendMusicInfo();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
        notifyNetRecommendMusicInfo();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Login, exit and logout each reload the whole page; MAIN mode delivers these events on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        mainController.getMaterialDataByNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        mainController.getMaterialDataByNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        mainController.getMaterialDataByNet();
    }
}
