/*
 * Shows a horizontal strip of channels above a pull-to-refresh vertical list holding the selected
 * channel's content. The controller loads the channel list first. On success, the list is handed
 * to ChannelListAdapter, which was built with this fragment as its IChannelClick. clickChannel
 * stores the chosen channel and starts a refresh; onRefresh then clears the controller's page and
 * requests that channel's content. Content results decide whether the expert/rank header is shown
 * and replace the hot list. Later pages are appended until a short page or error -3 turns paging
 * off. sv_state covers channel-list failures and sv_state_inside covers content failures.
 */
package ms.com.main.library.mine.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.personal.channel.ChannelContentResp;
import com.veltatix.personal.channel.ChannelController;
import com.veltatix.personal.channel.ChannelRankVideoItem;
import com.veltatix.personal.channel.IChannelCallBck;
import com.veltatix.personal.channel.VideoItem;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;

import ms.com.main.library.R;
import ms.com.main.library.mine.main.channel.ChannelAdapter;
import ms.com.main.library.mine.main.channel.ChannelListAdapter;
import ms.com.main.library.mine.main.channel.ChannelRecommendUserView;
import ms.com.main.library.mine.main.channel.IChannelClick;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;

public class ChannelListFragment extends BaseFragment implements IChannelCallBck, XRefreshView.XRefreshViewListener, IChannelClick, IOnStateViewRefresh {

    private StateView sv_state;
    private StateView sv_state_inside;
    private MSRecyclerView channel_rv;
    private XRefreshView channel_refresh_list;
    private MSRecyclerView rv_channel_content;
    /**
     * Adapter for the vertical content list; its header is either headView or null depending on
     * the latest content response.
     */
    private ChannelAdapter mAdapter;
    /**
     * Created once in initView and reused for every channel; it is attached to mAdapter only when
     * the content response qualifies for a header.
     */
    private ChannelRecommendUserView headView;
    /**
     * Divider that is shown whenever the content list is scrolled away from its top.
     */
    private View scrollLineView;
    private ChannelListAdapter mChannelAdapter;
    /**
     * Null until clickChannel runs; onRefresh and onLoadMore issue no content request while it is
     * null.
     */
    private ChannelItemNew curChannel;
    /**
     * Reset to true on every refresh; cleared when a page returns fewer than 10 items or a video
     * request fails with errorNo -3.
     */
    private boolean isCanLoadmore = true;
    private ChannelController mChannelController;
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;

    @Override
    public int initLayoutResouceId() {
        return R.layout.channel_fragment;
    }

    @Override
    public void initView() {
        channel_rv = mRootView.findViewById(R.id.channel_rv);
        channel_refresh_list = mRootView.findViewById(R.id.channel_refresh_list);
        rv_channel_content = mRootView.findViewById(R.id.rv_channel_content);
        sv_state = mRootView.findViewById(R.id.channel_sv_state);
        sv_state_inside = mRootView.findViewById(R.id.channel_sv_state_inside);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        // Refresh only starts from a pull or an explicit startRefresh call; the custom footer is
        // the load-more indicator.
        channel_refresh_list.setAutoRefresh(false);
        channel_refresh_list.setPullLoadEnable(false);
        channel_refresh_list.setPinnedTime(600);
        channel_refresh_list.setAutoLoadMore(true);
        channel_refresh_list.setMoveForHorizontal(true);
        channel_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        mAdapter = new ChannelAdapter(getActivity());
        rv_channel_content.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_channel_content.setLayoutManager(manager);
        //禁用默认动画
        rv_channel_content.setItemAnimator(null);
        mChannelAdapter = new ChannelListAdapter(getActivity(), this);
        channel_rv.setAdapter(mChannelAdapter);
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Channel items are spaced 12dp apart, with a 15dp offset before the first item and right
        // padding after the last one.
        RecyclerFxSpace space = new RecyclerFxSpace(DensityUtils.dp2px(getActivity(), 12), android.R.color.transparent, false);
        space.setFirstLeftOffset(true);
        space.setLastRightOffset(true);
        space.setFirstOffset(DensityUtils.dp2px(getActivity(), 15));
        channel_rv.addItemDecoration(space);
        channel_rv.setLayoutManager(manager1);
        // Width matches the parent and height wraps content, so the header spans the list and
        // sizes itself to the expert and rank rows.
        headView = new ChannelRecommendUserView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(lp);
        AnalysysConfigUtils.pageCollect("热门页新增频道页用户访问时长");
    }

    @Override
    public void initListener() {
        super.initListener();
        // Whether pull-to-refresh is enabled is controlled by a shared singleton manager. This
        // listener is unregistered in onDestroyView so the manager does not keep calling into a
        // destroyed view.
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean isEnable) {
                channel_refresh_list.setEnablePullToRefresh(isEnable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        sv_state.setOnStateViewRefresh(this);
        // Retrying here reloads only the current channel's content through the refresh view,
        // whereas sv_state retries the whole channel list.
        sv_state_inside.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoData() {
                sv_state_inside.hideAllView();
                channel_refresh_list.startRefresh();
            }

            @Override
            public void refreshForNoNetWork() {
                refreshForNoData();
            }
        });
        mAdapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO>() {
            @Override
            public void onItemClick(int position, IHotItemViewDTO curData) {
                // Copies the adapter items into an IDetailReq list; the cast assumes every item in
                // the list is a VideoItem.
                List mData = mAdapter.getList();
                List<IDetailReq> tmpDatas = new ArrayList<IDetailReq>();
                for (VideoItem item:(List<VideoItem>) mData) {
                    tmpDatas.add(item);
                }
                if (tmpDatas.size() > 0) {
                    //只传当前位置前后各15个
                    if (tmpDatas.size() > 30) {
                        int tempEndIndex = position + 15 > tmpDatas.size() ? tmpDatas.size() : position + 15;
                        int tempStartIndex = position - 15 < 0 ? 0 : position - 15;
                        tmpDatas.clear();
                        for (VideoItem item:(List<VideoItem>) mData.subList(tempStartIndex, tempEndIndex)) {
                            tmpDatas.add(item);
                        }
                    }
                    DataStatistiScsDto dto = new DataStatistiScsDto();
                    dto.setCategory_name_source("热门推荐");
                    dto.setChannel_name_source(curChannel.getChannel_name());
                    dto.setModel_name("热门页新增频道");
                    dto.setPage_name("频道");
                    dto.setPage_source("推荐");
                    dto.setChannelID(curChannel.getId());
                    // Opens the detail screen with the windowed list, the clicked item's asset id,
                    // 15, the controller's current page and the channel id, so the detail screen
                    // can keep paging the same channel.
                    VideoDetailActivity.startActivity(getActivity(), tmpDatas, ((VideoItem) mData.get(position)).getAssetId(), 15, mChannelController.getPage() + "", curChannel.getId() + "", dto);
                }
            }
        });
        channel_refresh_list.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isTop is checked on every scroll callback, so the divider follows the list
                // position both up and down.
                if (!channel_refresh_list.isTop()) {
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
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initListener.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public BaseController initController() {
        mChannelController = new ChannelController(this);
        return mChannelController;
    }

    @Override
    public void initData() {
        super.initData();
        if (headView != null) {
            // Resets the header's channel id to -1 before the channel list is fetched again.
            headView.setUserChannelId(-1);
        }
        if (mChannelController != null) {
            mChannelController.getChannel();
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh(boolean isSilence) {
        // Clearing the page and re-enabling load-more before the fetch means the next onLoadMore
        // continues from the fresh first page.
        mChannelController.clearPage();
        isCanLoadmore = true;
        if (curChannel != null) {
            mChannelController.getChannelContent(curChannel.getId());
        }
        //发送banner刷新消息
        EventBus.getDefault().post(new BannerRefreshMessage());
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name,"频道");
        map.put(AnalysysConfigUtils.slide_effect,"下滑刷新");
        // An empty channel name is reported while curChannel is null.
        map.put(AnalysysConfigUtils.channel_name,curChannel == null?"":curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide,map);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // With no channel, or after the last page, the footer is stopped at once and a "no more
        // content" toast is shown instead of a request.
        if (curChannel != null && isCanLoadmore) {
            mChannelController.getChannelVideoMore(curChannel.getId());
        } else {
            channel_refresh_list.stopLoadMore();
            ToastUtil.showToast("没有更多内容了");
        }
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name,"频道");
        map.put(AnalysysConfigUtils.slide_effect,"上拉加载");
        map.put(AnalysysConfigUtils.channel_name,curChannel == null?"":curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide,map);
    }

    @Override
    public void getChannelSuccess(List<ChannelItemNew> datas, int pageType) {
        sv_state.hideAllView();
        mChannelAdapter.setItems(datas);
        //默认选择的频道
        mChannelAdapter.setSelectItem(datas.get(0));
    }

    @Override
    public void getChannelFail(String errorMsg, int errorCode, int errorNo) {
        // Shows the no-network view when errorNo is -1 or the message is exactly "无网络"; any other
        // failure shows the no-data view. For example, errorNo 5 with message "timeout" shows
        // no-data, while errorNo -1 shows no-network whatever the message.
        if (-1 != errorNo && (TextUtils.isEmpty(errorMsg) || !errorMsg.equals("无网络"))) {
            sv_state.setNoDataShow();
        } else {
            sv_state.setNoNetWorkShow();
        }
        // Clears both the channel strip and the content list, including the header, so no data
        // from a previous channel stays visible.
        mChannelAdapter.setItems(null);
        headView.setUserFail("", 0, 0);
        headView.setRankFail("", 0, 0);
        mAdapter.setHeaderView(null);
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getChannelVideoListSuccess(List<ChannelRankVideoItem> datas, int pageType) {

    }

    @Override
    public void getChannelVideoListFail(String errorMsg, int errorCode, int errorNo) {

    }

    @Override
    public void getChannelContentSuccess(ChannelContentResp contentResp) {
        // Both the refresh and load-more indicators are stopped, because this response can follow
        // either a startRefresh call or a retry.
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        sv_state_inside.hideAllView();
        headView.setUserSuccess(contentResp.getExpert_list(), curChannel.getId(), curChannel.getChannel_name());
        //设置视频排行榜
        headView.setRankSuccess(contentResp.getRank_list(), curChannel.getChannel_name(), curChannel.getId());
        // The header needs at least one expert or at least two rank entries. For example, 0
        // experts and 1 rank entry gives no header, and if the hot list is also empty, the inner
        // no-data view is shown.
        if ((contentResp.getExpert_list() != null && contentResp.getExpert_list().size() != 0) || (contentResp.getRank_list() != null && contentResp.getRank_list().size() >= 2)) {
            //达人推荐或者视频排行榜二者满足一个就显示头部
            mAdapter.setHeaderView(headView);
        } else {
            mAdapter.setHeaderView(null);
            if(contentResp.getHot_list() == null || contentResp.getHot_list().size() == 0){
                sv_state_inside.setNoDataShow();
            }
        }
        // Replaces the list rather than appending; appending happens only in
        // getChannelVideoSuccess.
        mAdapter.refreshList(contentResp.getHot_list());
    }

    @Override
    public void getChannelContentFail(final String errorMsg, int errorCode, final int ErrorNo) {
        // The failure is applied after 500ms on the main handler. The error checks match
        // getChannelFail but act on the inner state view.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channel_refresh_list.stopRefresh();
                channel_refresh_list.stopLoadMore();
                if (-1 != ErrorNo && (TextUtils.isEmpty(errorMsg) || !errorMsg.equals("无网络"))) {
                    sv_state_inside.setNoDataShow();
                } else {
                    sv_state_inside.setNoNetWorkShow();
                }
                // Clears the header sections and all items so the failure view does not sit on top
                // of the previous channel's data.
                headView.setUserFail("", 0, 0);
                headView.setRankFail("", 0, 0);
                mAdapter.setHeaderView(null);
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
        }, 500);


    }

    @Override
    public void getChannelVideoSuccess(List<VideoItem> datas) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // A page with fewer than 10 items is treated as the last one. For example, 7 items are
        // appended and further load-more attempts only show the toast.
        if (datas.size() < 10) {
            isCanLoadmore = false;
        }
        mAdapter.addDatasNew(datas);
    }

    @Override
    public void getChannelVideoFail(String errorMsg, int errorCode, int errorNo) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // Only errorNo -3 ends paging; other errors leave load-more enabled so a later scroll can
        // retry.
        if (errorNo == -3) {
            isCanLoadmore = false;
        }
        ToastUtil.showToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
    }

    @Override
    public void clickChannel(ChannelItemNew item) {
        // Stores the channel before startRefresh, because onRefresh reads curChannel to choose
        // which content to load.
        curChannel = item;
        sv_state_inside.hideAllView();
        channel_refresh_list.startRefresh();
        //统计热门页频道模块埋点
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.page_name,"频道");
        map.put(AnalysysConfigUtils.btn_name,item.getChannel_name());
        map.put(AnalysysConfigUtils.category_name,"");
        map.put(AnalysysConfigUtils.channel_name,item.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,map);
    }

    @Override
    public void refreshForNoData() {
        sv_state.hideAllView();
        if (headView != null) {
            headView.setUserChannelId(-1);
        }
        mChannelController.getChannel();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    /**
     * Does nothing unless the refresh view exists and is visible. Otherwise it scrolls the content
     * list to the top and starts a refresh of the current channel.
     */
    public void autoFreshData() {
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE) {
            rv_channel_content.smoothScrollToPosition(0);
            channel_refresh_list.startRefresh();
        }
    }

    /**
     * Same visibility guard as autoFreshData, but it only scrolls and does not refresh.
     */
    public void scrollToTop() {
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE) {
            rv_channel_content.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A browse event is recorded each time the fragment becomes visible to the user, not when
        // it is hidden.
        if (isVisibleToUser){
            AnalysysConfigUtils.browse_page("频道页面");
        }
    }
}
