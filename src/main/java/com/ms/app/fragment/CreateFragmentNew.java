/*
 * Shows a two-tab grid, templates and video tutorials, beneath a header view, and keeps a separate
 * cached list for each tab so that switching tabs swaps the adapter's contents without refetching.
 * The controller fetches pages and reports back through the four success and fail methods below. A
 * first-page load (loadType 1) replaces a tab's cache and any other load appends to it, but the
 * adapter is touched only when the result belongs to the visible tab. Tutorial items are converted
 * into template objects marked with material type -1, and the click handler uses that mark to
 * choose between the video detail screen and the template preview. A first load that fails or
 * comes back empty fills the grid with four placeholders, and scrolling fades the top title bar
 * according to where the header card sits.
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
 * 功能：创作首页展示
 */

public class CreateFragmentNew extends BaseMenuFragment implements View.OnClickListener,
        MSPullToRefresh.IMSHeaderRefreshListener, XRefreshView.XRefreshViewListener, ICreateViewClick {

    /**
     * Header placed above the grid: its tab clicks come back through viewClick, and changeAphla
     * reads its card position to fade the title bar.
     */
    private CreateView mCreateView;
    //刷新布局控件
    private XRefreshView createRefreshList;
    //列表控件
    private RecyclerView mRecyclerView;
    private CreatePageAdapter mAdapter;


    /**
     * Visible tab, 1 for templates and 2 for tutorials, set by viewClick; callbacks compare
     * against it to decide whether the adapter may be changed.
     */
    private int mCurRbnt = 1;

    /**
     * Template cache: replaced on a first-page load, appended on later loads; while empty the tab
     * counts as unloaded, so onLoadMore, viewClick and clickShowCurrentFragment request page 1.
     */
    private List<NewTemplateDTO> mTemplate;
    /**
     * Tutorial cache, holding items already converted to template objects; same replace and append
     * rules as the template cache.
     */
    private List<NewTemplateDTO> mTutorial;

    /**
     * Passed to the template preview screen; set to false once a template load-more returns an
     * empty page, and no shown code sets it back to true.
     */
    private boolean isAddMore = true;

    private View scrollLineView;//滑动时的分割线
    private ImageView normal_quesition_iv;//常见问题
    private RelativeLayout hot_v_hot_top;//标题栏
    private View innerTitle;//内部标题栏


    @Override
    public void initView() {
        createRefreshList = (XRefreshView) mRootView.findViewById(R.id.create_refresh_list);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.create_rv);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        normal_quesition_iv = (ImageView) mRootView.findViewById(R.id.normal_quesition_iv);
        hot_v_hot_top = (RelativeLayout) mRootView.findViewById(R.id.hot_v_hot_top);
        // 不允许刷新
        createRefreshList.setPullRefreshEnable(false);
        // 不允许下拉加载更多
        createRefreshList.setPullLoadEnable(false);
        // 是否允许横向移动
        createRefreshList.setMoveForHorizontal(true);
        // 允许自动加载更多
        createRefreshList.setAutoLoadMore(true);
        // 设置刷新完成以后，headerview固定的时间
        createRefreshList.setPinnedTime(600);
        // 设置自定义的底部加载视图
        createRefreshList.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        //头部
        mCreateView = new CreateView(getActivity());
        mCreateView.setCreateViewClick(this);
        innerTitle = mCreateView.getView_title();
        // Grid spacing of 15dp and 9dp, converted to pixels for this screen's density.
        CreateItemDecoration decoration = new CreateItemDecoration(DensityUtils.dp2px(getActivity(), 15f), DensityUtils.dp2px(getActivity(), 9f));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new CreatePageAdapter(getActivity(), mCreateView);
        // mAdapter is created here, so initListener, which registers its click listener, needs
        // initView to have run first.
        mAdapter.setHeaderViewNoUpdate(mCreateView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 根据头部tab 位置改变上部标题栏的透明度
     */
    private void changeAphla(int dy) {
        // Fade range: the bar goes from transparent to opaque while the card's top travels 51dp
        // above the status bar.
        int totalOffset = DensityUtils.dp2px(getActivity(), 51f);
        int[] location = new int[2];
        mCreateView.getLl_create_card().getLocationInWindow(location);
        int status_height = MSUtils.getStatusHeight(getActivity());
        // While the card's top is still at or below the bottom of the status bar, the bar is
        // hidden and reset to transparent, so the next fade-in starts from 0.
        if (location[1] - status_height >= 0) {
            hot_v_hot_top.setAlpha(0);
            hot_v_hot_top.setVisibility(View.GONE);
        } else {
            hot_v_hot_top.setVisibility(View.VISIBLE);
        }
        // Alpha grows with the distance above the status bar, for example status bar 60px, range
        // 153px (51dp at density 3), card at -30px: |-30-60| / 153 ≈ 0.59.
        if (location[1] < status_height && location[1] >= -totalOffset && location[1] != 0) {
            float alpha = Math.abs(location[1] - status_height) * 1F / (totalOffset * 1F) * 1F;
            if (dy > 0) {
                // With dy > 0, once the bar is at 0.95 or more it is only ever updated to values
                // above 0.95, so small readings taken while scrolling forward cannot dim a nearly
                // opaque bar.
                if (hot_v_hot_top.getAlpha() < 0.95 || alpha > 0.95) {
                    hot_v_hot_top.setAlpha(alpha);
                }
            } else {
                // Scrolling back (dy <= 0) always applies the computed alpha, which lets the bar
                // fade out again.
                hot_v_hot_top.setAlpha(alpha);
            }
        }
    }

    @Override
    public void initListener() {
        createRefreshList.setXRefreshViewListener(this);
        // 设置禁用上拉加载时是否移动footerView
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
                // The divider under the title bar is shown whenever the list is scrolled away from
                // its top and hidden at the top.
                if (!createRefreshList.isTop() == true) {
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
            public void onItemClick(int position, Object item) {
                if (item == null) {
                    return;
                }
                NewTemplateDTO newTemplateDTO = (NewTemplateDTO) item;
                Map map = new HashMap<>();
                // Placeholders from showNullTemp are flagged null, so tapping one does nothing.
                if (newTemplateDTO.isNull()) {
                    return;
                }
                // -1 is the mark set by changeToTemplateDTO and by tutorial placeholders; such
                // items open the video detail screen with a one-item list.
                if (newTemplateDTO.getTemplate_material_type() == -1) {
                    List<IDetailReq> videos = new ArrayList<>();
                    videos.add(newTemplateDTO);
                    Intent intent = new Intent();
                    VideoDetailActivity.startActivity(getActivity(), videos, newTemplateDTO.getAssetId(), intent);
                    map.put(AnalysysConfigUtils.tutorial_id, "教程ID：" + newTemplateDTO.getAssetId());
                    map.put(AnalysysConfigUtils.page_name, "创作页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.vedio_tutorial_click, map);
                } else {
                    // The preview gets a new list holding the adapter's items, along with
                    // isAddMore and the controller's current page, so it can continue paging from
                    // where this grid stopped.
                    TemplatePreShowListActivity.startTemplatePreShowActivity(getActivity(), newTemplateDTO, new ArrayList<NewTemplateDTO>(mAdapter.getList()), isAddMore, 1, controller.getPage());
                    map.put(AnalysysConfigUtils.template_id, newTemplateDTO.getId());
                    map.put(AnalysysConfigUtils.template_name, newTemplateDTO.getName());
                    map.put(AnalysysConfigUtils.page_name, "创作页面");
                    map.put(AnalysysConfigUtils.path_source, "创作页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.ai_template_click, map);
                }
            }
        });
        normal_quesition_iv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both caches are created here before either request goes out, and every callback relies
        // on them being non-null.
        super.initData();
        mTemplate = new ArrayList<>();
        mTutorial = new ArrayList<>();
        controller.getTempList(1);
        controller.getTutorialList(1);
    }


    /**
     * Assigned in initController and used for every page request in this class.
     */
    private CreateController controller;

    @Override
    public BaseController initController() {
        controller = new CreateController(this);
        return controller;
    }

    @Override
    public void onClick(View v) {
        if (v == normal_quesition_iv) {
            // 跳转常见问题
            GoWebUtils.startCommonProblem(getActivity());
        }
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.create_fragment;

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * 刷新加载
     */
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
     * 每加载更多数据时回调
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        // The page requested is only ever 1 or 2: 1 if the visible tab's cache is empty, otherwise
        // 2. For example, the template tab with 20 cached items calls getTempList(2).
        int page = mCurRbnt == 1 ? (mTemplate.isEmpty() ? 1 : 2) : mTutorial.isEmpty() ? 1 : 2;
        if (mCurRbnt == 1) {
            controller.getTempList(page);
        } else if (mCurRbnt == 2) {
            controller.getTutorialList(page);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        // Re-requests only tabs whose cache is still empty, such as after a failed first load,
        // because placeholders are never written into the caches.
        if (mTemplate.isEmpty()) {
            controller.getTempList(1);
        }
        if (mTutorial.isEmpty()) {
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

    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        //当前创作按钮双击刷新列表
        if (createRefreshList!=null&&createRefreshList.getVisibility()==View.VISIBLE){
            mRecyclerView.smoothScrollToPosition(0);
            createRefreshList.startRefresh();
        }
    }

    /**
     * 选项卡切换
     *
     * @param checkId
     */
    @Override
    public void viewClick(int checkId) {
        // The tab is recorded before any request goes out, so that the success callback sees the
        // new tab as visible and fills the adapter.
        mCurRbnt = checkId;
        if (mCurRbnt == 1) {
            if (mTemplate.isEmpty()) {
                controller.getTempList(1);
            } else {
                mAdapter.refreshList(mTemplate);
            }
        } else if (mCurRbnt == 2) {
            if (mTutorial.isEmpty()) {
                controller.getTutorialList(1);
            } else {
                mAdapter.refreshList(mTutorial);
            }
        }
    }

    /**
     * 请求数据失败
     *
     * @param errorMsg  错误信息
     * @param loadType  加载类型
     * @param errorCode 错误码
     */
    public void getTempListFail(String errorMsg, int loadType, int errorCode) {
        // Each outcome ends the footer's load-more state, including failures, so another load-more
        // can start.
        createRefreshList.stopLoadMore();
        // The message is shown only if the failing tab is the visible one.
        if (mCurRbnt == 1 && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(errorMsg);
        }
        // Only a failed first page brings up placeholders; a failed load-more leaves the current
        // list in place.
        if (loadType == 1) {
            showNullTemp(1);
        }
    }

    /**
     * 获取视频教程数据成功
     *
     * @param data     数据数组
     * @param loadType 加载类型
     */
    public void getTutorialListSuccess(List<TutorialItem> data, int loadType) {
        createRefreshList.stopLoadMore();
        // An empty later page is ignored; an empty first page shows tutorial placeholders. Unlike
        // the template path, isAddMore is left unchanged here.
        if (!data.isEmpty()) {
            List<NewTemplateDTO> newTemplateDTOS = changeToTemplateDTO(data);
            if (loadType == 1) {
                // The cache is cleared before the addAll below, so after a first-page load it
                // holds exactly that page.
                mTutorial.clear();
                if (mCurRbnt == 2) {
                    mAdapter.refreshList(newTemplateDTOS);
                }
            } else {
                if (mCurRbnt == 2) {
                    // The adapter is appended to only when this tab is visible, but the cache is
                    // always appended, so switching to the tab later shows every page.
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
     * 将视频教程数据转换为通用模板数据
     */
    private List<NewTemplateDTO> changeToTemplateDTO(List<TutorialItem> data) {
        // Only the video URL, picture URL and id are carried over; type -1 routes clicks to the
        // video detail screen.
        List<NewTemplateDTO> newTemplateDTOS = new ArrayList<>();
        for (TutorialItem td : data) {
            NewTemplateDTO newTemplateDTO = new NewTemplateDTO();
            newTemplateDTO.setMp4_url(td.getVideo_url());
            newTemplateDTO.setTemplate_img_url(td.getPic_url());
            newTemplateDTO.setId(td.getS_id());
            newTemplateDTO.setTemplate_material_type(-1);
            newTemplateDTOS.add(newTemplateDTO);
        }

        return newTemplateDTOS;
    }

    /**
     * Handles a failed tutorial load the same way getTempListFail handles templates, but toasts
     * only on tab 2 and fills placeholders for tab 2.
     */
    public void getTutorialListFail(String errorMsg, int loadType, int errorCode) {
        createRefreshList.stopLoadMore();
        if (mCurRbnt == 2 && !TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToast(errorMsg);
        }
        if (loadType == 1) {
            showNullTemp(2);
        }
    }


    /**
     * 请求网络数据成功
     *
     * @param data     数据列表
     * @param loadType 加载类型
     */
    public void getTempListSuccess(List<NewTemplateDTO> data, int loadType) {
        createRefreshList.stopLoadMore();
        if (!data.isEmpty()) {
            // A first page replaces both the cache and, if the template tab is visible, the
            // adapter; later pages append to both.
            if (loadType == 1) {
                mTemplate.clear();
                if (mCurRbnt == 1) {
                    mAdapter.refreshList(data);
                }
            } else {
                if (mCurRbnt == 1) {
                    mAdapter.addDatasNew(data);
                }
            }
            mTemplate.addAll(data);
        } else {
            if (loadType == 2) {
                // An empty load-more page marks the template list as exhausted and leaves the grid
                // as it is.
                isAddMore = false;
                return;
            }
            showNullTemp(1);
        }
    }

    /**
     * Builds four placeholder items for tab i; tab 2 placeholders get type -1 so they take the
     * tutorial form, and they are shown only while tab i is visible.
     */
    private void showNullTemp(int i) {
        List<NewTemplateDTO> newTemplateDTOS = new ArrayList<>();
        for (int j = 0; j < 4; j++) {
            NewTemplateDTO newTemplateDTO = new NewTemplateDTO();
            if (i == 2) {
                newTemplateDTO.setTemplate_material_type(-1);
            }

            newTemplateDTO.setNull(true);
            newTemplateDTOS.add(newTemplateDTO);
        }
        if (mCurRbnt == i) {
            mAdapter.refreshList(newTemplateDTOS);
        }
    }

}
