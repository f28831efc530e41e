/*
 * Shows a two-column grid whose header view carries two tabs: templates (1) and tutorials (2). The
 * controller fetches pages of each list, and the success and failure callbacks keep one cache per
 * tab. They push data into the adapter only when that tab is selected, so switching tabs can
 * redraw from the cache without a new request. A load type of 1 replaces a list and 2 appends to
 * it. A first page that is empty or fails is shown as four placeholder cells. While the grid
 * scrolls, a top bar fades in as the header card moves above the status bar.
 */
package com.ms.app.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.user.account.GoWebUtils;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.MSUtils;
import com.veltatix.util.ToastUtil;
import com.ms.app.adapter.CreatePageAdapter;
import com.ms.app.controller.CreateController;
import com.ms.app.dto.TutorialItem;
import com.ms.app.interfaces.ICreateViewClick;
import com.ms.app.view.CreateItemDecoration;
import com.ms.app.view.CreateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;

import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

/**
 * Of the refresh-listener methods, only onLoadMore does any work here; ICreateViewClick delivers
 * tab switches from the header.
 */
public class CreateFragmentOld extends BaseMenuFragment implements View.OnClickListener, MSPullToRefresh.IMSHeaderRefreshListener, XRefreshView.XRefreshViewListener, ICreateViewClick {
    private XRefreshView createRefreshList;
    private View innerTitle;
    private CreateController controller;
    private CreatePageAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private CreateView mCreateView;
    /**
     * Selected tab: 1 for templates, 2 for tutorials; every network callback checks it before
     * touching the adapter.
     */
    private int mCurRbnt = 1;
    private View scrollLineView;
    private ImageView normal_quesition_iv;
    private RelativeLayout hot_v_hot_top;
    /**
     * Both caches stay null until initData, and most methods call isEmpty on them, so initData
     * must run before any tab, show or load-more event.
     */
    private List<NewTemplateDTO> mTemplate;
    private List<NewTemplateDTO> mTutorial;
    /**
     * Turns false once an appended template page comes back empty, and is passed to the template
     * preview screen.
     */
    private boolean isAddMore = true;


    @Override
    public int initLayoutResouceId() {
        return R.layout.create_fragment;
    }

    @Override
    public void initView() {
        createRefreshList = mRootView.findViewById(R.id.create_refresh_list);
        mRecyclerView = mRootView.findViewById(R.id.create_rv);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        normal_quesition_iv = mRootView.findViewById(R.id.normal_quesition_iv);
        hot_v_hot_top = mRootView.findViewById(R.id.hot_v_hot_top);
        // Manual pull gestures are switched off while auto load-more stays on, leaving onLoadMore
        // as the only refresh path used.
        createRefreshList.setPullRefreshEnable(false);
        createRefreshList.setPullLoadEnable(false);
        createRefreshList.setMoveForHorizontal(true);
        createRefreshList.setAutoLoadMore(true);
        createRefreshList.setPinnedTime(600);
        XRefreshViewHomeFooter refreshViewHoemFooter = new XRefreshViewHomeFooter(getActivity());
        createRefreshList.setCustomFooterView(refreshViewHoemFooter);
        mCreateView = new CreateView(getActivity());
        mCreateView.setCreateViewClick(this);
        innerTitle = mCreateView.getView_title();
        // Converts 15dp of item spacing and a 9dp top gap to pixels for the grid decoration.
        int space = DensityUtils.dp2px(getActivity(), 15);
        int top = DensityUtils.dp2px(getActivity(), 9);
        CreateItemDecoration decoration = new CreateItemDecoration(space, top);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);
        // The header view is also the source of tab clicks (viewClick) and of the card whose
        // position drives changeAphla.
        mAdapter = new CreatePageAdapter(getActivity(), mCreateView);
        mAdapter.setHeaderViewNoUpdate(mCreateView);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Takes the card's y in the window relative to the status bar. At or below the bar, the top
     * bar is hidden and fully transparent. Within 51dp above it, alpha is distance / 51dp. For
     * example, with a 72px bar, 51dp = 153px and card y = -9, alpha is 81 / 153 ≈ 0.53.
     */
    private void changeAphla(int dy) {
        int dp47 = DensityUtils.dp2px(getActivity(), 51);
        int[] location = new int[2];
        mCreateView.getLl_create_card().getLocationInWindow(location);
        int statusHeight = MSUtils.getStatusHeight(getActivity());
        //小卡片还在状态栏下方时隐藏顶部标题栏
        if (location[1] - statusHeight >= 0) {
            hot_v_hot_top.setAlpha(0f);
            hot_v_hot_top.setVisibility(View.GONE);
        } else {
            hot_v_hot_top.setVisibility(View.VISIBLE);
        }
        //当小卡片的location <状态栏的高度,改变标题的透明度
        if (location[1] < statusHeight && location[1] >= -dp47 && location[1] != 0) {
            float v = Math.abs(location[1] - statusHeight) * 1f / (dp47 * 1f);
            // On downward finger travel (dy > 0), a near-opaque bar is only overwritten by a value
            // above 0.95. This keeps it from dimming back, while upward scrolling always applies
            // the computed alpha.
            if (dy > 0) {
                if (hot_v_hot_top.getAlpha() < 0.95 || v > 0.95) {
                    hot_v_hot_top.setAlpha(v * 1f);
                }
            } else {
                hot_v_hot_top.setAlpha(v * 1f);
            }
        }
    }

    @Override
    public void initListener() {
        createRefreshList.setXRefreshViewListener(this);
        createRefreshList.setMoveFootWhenDisablePullLoadMore(true);
        createRefreshList.setMoveHeadWhenDisablePullRefresh(false);
        createRefreshList.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                changeAphla(dy);
                // The divider under the top bar is visible whenever the list is scrolled away from
                // its first row.
                if (!createRefreshList.isTop()) {
                    if (scrollLineView.getVisibility() != View.VISIBLE) {
                        scrollLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollLineView.setVisibility(View.GONE);
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Placeholder cells from showNullTemp are flagged null, so taps on them do
                // nothing.
                if (data == null) return;
                NewTemplateDTO dto = (NewTemplateDTO) data;
                Map<String, String> params = new HashMap<>();
                if (dto.isNull()) return;
                // Type -1 is the tutorial marker set by changeToTemplateDTO and showNullTemp;
                // every other type opens the template preview.
                if (dto.getTemplate_material_type() == -1) {
                    //教程页
                    List<IDetailReq> detailDataList = new ArrayList<>();
                    detailDataList.add(dto);
                    Intent intent = new Intent();
                    VideoDetailActivity.startActivity(getActivity(), detailDataList, dto.getAssetId(), intent);
                    params.put(AnalysysConfigUtils.tutorial_id, ("教程ID：" + dto.getAssetId()));
                    params.put(AnalysysConfigUtils.page_name, "创作页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.vedio_tutorial_click, params);
                } else {
                    // Hands over a copy of the adapter's current list, the more-pages flag and the
                    // controller's page, so the preview screen receives the whole loaded set.
                    TemplatePreShowListActivity.startTemplatePreShowActivity(getActivity(), dto, new ArrayList<NewTemplateDTO>(mAdapter.getList()), isAddMore, 1, controller.getPage());
                    params.put(AnalysysConfigUtils.template_id, dto.getId());
                    params.put(AnalysysConfigUtils.template_name, dto.getName());
                    params.put(AnalysysConfigUtils.page_name, "创作页面");
                    params.put(AnalysysConfigUtils.path_source, "创作页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.ai_template_click, params);
                }
            }
        });

        normal_quesition_iv.setOnClickListener(this);
    }

    /**
     * Required by the refresh interfaces; these callbacks have no effect here.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * Allocates both caches before asking for the first page of each list, so both tabs load even
     * though only one is shown.
     */
    @Override
    public void initData() {
        super.initData();
        mTemplate = new ArrayList<>();
        mTutorial = new ArrayList<>();
        controller.getTempList(1);
        controller.getTutorialList(1);
    }

    @Override
    public BaseController initController() {
        return controller;
    }

    @Override
    public void onClick(View v) {
        if (v == normal_quesition_iv) {
            GoWebUtils.startCommonProblem(getActivity());
        }
    }

    /**
     * Appends (2) to the selected tab when its cache has items, otherwise asks for a first page
     * (1). For example, on tab 2 with no tutorials cached, it requests getTutorialList(1).
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        if (mCurRbnt == 1) {
            //热门列表
            controller.getTempList(mTemplate.isEmpty() ? 1 : 2);
        } else if (mCurRbnt == 2) {
            //教程列表
            controller.getTutorialList(mTutorial.isEmpty() ? 1 : 2);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Placeholders never enter the caches, so a tab whose first load failed or was empty is
     * fetched again each time the fragment is shown.
     */
    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        if (mTemplate.isEmpty()) {
            //热门列表
            controller.getTempList(1);
        }

        if (mTutorial.isEmpty()) {
            //教程列表
            controller.getTutorialList(1);
        }
        AnalysysConfigUtils.browse_page("创作页面");
    }

    @Override
    public void notifyCurrentFragmentResume() {
        super.notifyCurrentFragmentResume();
    }

    @Override
    public void clickHideCurrentFragment() {
        super.clickHideCurrentFragment();
    }

    @Override
    public void notifyCurrentFragmentPause() {
        super.notifyCurrentFragmentPause();
    }

    /**
     * Tapping the already selected tab scrolls to the top and starts a refresh, but only once the
     * refresh view exists and is visible.
     */
    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        if (createRefreshList != null && createRefreshList.getVisibility() == View.VISIBLE) {
            mRecyclerView.smoothScrollToPosition(0);
            createRefreshList.startRefresh();
        }

    }

    /**
     * Switching tabs redraws instantly from the cache when it has items; only an empty cache
     * triggers a first-page request.
     */
    @Override
    public void viewClick(int index) {
        mCurRbnt = index;
        if (mCurRbnt == 1) {
            //点击热门Tab
            if (mTemplate.isEmpty()) {
                controller.getTempList(1);
            } else {
                mAdapter.refreshList(mTemplate);
            }
        } else if (mCurRbnt == 2) {
            if (mTutorial.isEmpty()) {
                //点击教程Tab
                controller.getTutorialList(1);
            } else {
                mAdapter.refreshList(mTutorial);
            }
        }
    }

    /**
     * Stops the footer spinner. The message is shown only if templates are on screen. Only a
     * failed first page falls back to placeholders; a failed append leaves the list as it was.
     */
    public void getTempListFail(String hint, int loadType, int net_error_code) {
        createRefreshList.stopLoadMore();
        if (mCurRbnt == 1 && !TextUtils.isEmpty(hint)) {
            ToastUtil.showToast(hint);
        }
        if (loadType == 1) {
            showNullTemp(1);
        }

    }

    /**
     * Converts items to grid entries, then replaces (1) or appends (2). The adapter changes only
     * when tab 2 is selected, but the cache is always updated. An empty append page is ignored and
     * an empty first page shows placeholders. The more-pages flag is not changed here.
     */
    public void getTutorialListSuccess(List<TutorialItem> datas, int loadType) {
        createRefreshList.stopLoadMore();
        if (!datas.isEmpty()) {
            List<NewTemplateDTO> newTemplateDTOS = changeToTemplateDTO(datas);
            if (loadType == 1) {
                mTutorial.clear();
                if (mCurRbnt == 2) {
                    mAdapter.refreshList(newTemplateDTOS);
                }
            } else {
                if (mCurRbnt == 2) {
                    mAdapter.addDatasNew(newTemplateDTOS);
                }
            }
            mTutorial.addAll(newTemplateDTOS);
        } else {
            if (loadType == 2) {
                return;
            }

            showNullTemp(2);
        }
    }

    /**
     * Copies the video url, picture url and s_id into a new template entry per item, keeping the
     * input order.
     */
    private List<NewTemplateDTO> changeToTemplateDTO(List<TutorialItem> datas) {
        List<NewTemplateDTO> newTemplateDTOS = new ArrayList<>();
        for (TutorialItem dto : datas) {
            NewTemplateDTO templateDTO = new NewTemplateDTO();
            templateDTO.setMp4_url(dto.getVideo_url());
            templateDTO.setTemplate_img_url(dto.getPic_url());
            templateDTO.setId(dto.getS_id());
            //标记为教程
            templateDTO.setTemplate_material_type(-1);
            newTemplateDTOS.add(templateDTO);
        }
        return newTemplateDTOS;
    }

    /**
     * Mirrors getTempListFail for the tutorial tab: toast only when tab 2 is selected,
     * placeholders only on a failed first page.
     */
    public void getTutorialListFail(String hint, int loadType, int net_error_code) {
        createRefreshList.stopLoadMore();
        if (mCurRbnt == 2 && !TextUtils.isEmpty(hint)) {
            ToastUtil.showToast(hint);
        }
        if (loadType == 1) {
            showNullTemp(2);
        }
    }

    /**
     * The cache is cleared on a first page and then always extended. The adapter is replaced or
     * appended to only when tab 1 is showing. An empty append page clears isAddMore and stops
     * there.
     */
    public void getTempListSuccess(List<NewTemplateDTO> datas, int loadType) {
        createRefreshList.stopLoadMore();
        if (!datas.isEmpty()) {
            if (loadType == 1) {
                mTemplate.clear();
                if (mCurRbnt == 1) {
                    mAdapter.refreshList(datas);
                }
            } else {
                if (mCurRbnt == 1) {
                    mAdapter.addDatasNew(datas);
                }
            }
            mTemplate.addAll(datas);
        } else {
            if (loadType == 2) {
                isAddMore = false;
                return;
            }
            showNullTemp(1);
        }
    }

    /**
     * Builds four blank entries, marked as tutorials when type is 2, and shows them only if that
     * tab is selected; the caches are left untouched.
     */
    private void showNullTemp(int type) {
        List<NewTemplateDTO> nullDTOs = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            NewTemplateDTO dto = new NewTemplateDTO();
            if (type == 2) {
                //标记为教程
                dto.setTemplate_material_type(-1);
            }
            dto.setNull(true);
            nullDTOs.add(dto);
        }
        if (mCurRbnt == type) {
            mAdapter.refreshList(nullDTOs);
        }
    }
}
