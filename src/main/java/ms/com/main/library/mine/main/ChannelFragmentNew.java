/*
 * Fragment that shows a horizontal strip of channels above a pull-to-refresh video list for the
 * chosen channel. initData asks the ChannelController for channels, and getChannelSuccess fills
 * the strip. Picking a channel in clickChannel stores it in curChannel and starts a refresh.
 * onRefresh then resets paging and requests that channel's content, which getChannelContentSuccess
 * turns into an optional header plus the hot list. Scrolling to the bottom calls onLoadMore, whose
 * pages are appended by getChannelVideoSuccess until isCanLoadmore turns false. The outer
 * StateView reports channel-list failures and the inner one reports content failures.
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
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道新列表
 */

public class ChannelFragmentNew extends BaseFragment implements IChannelCallBck, XRefreshView.XRefreshViewListener,
        IChannelClick, IOnStateViewRefresh {

    private MSRecyclerView channel_rv;   //频道列表
    /**
     * Wraps the content list; its refresh and load-more callbacks land in this fragment and drive
     * every content request.
     */
    private XRefreshView channel_refresh_list;
    /**
     * Covers the whole page when the channel list itself cannot load; its retry reloads the
     * channels.
     */
    private StateView sv_state;                 //错误提示
    /**
     * Covers only the content area when the selected channel's videos fail or come back empty; its
     * retry restarts the refresh.
     */
    private StateView sv_state_inside;                 //错误提示
    private ChannelController mChannelController;        //频道控制器
    private MSRecyclerView rv_channel_content; //可上下刷新的视频列表
    private ChannelAdapter mAdapter;
    /**
     * Null until clickChannel runs; onRefresh and onLoadMore skip their requests while it is null.
     */
    private ChannelItemNew curChannel;
    /**
     * Built once in initView and reused for every channel; attached as the list header only when
     * the content has experts or enough rank entries.
     */
    private ChannelRecommendUserView headView;             //推荐用户频道
    private ChannelListAdapter mChannelAdapter;
    private View scrollLineView;                //滚动条目横线
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;
    /**
     * Cleared when a page has fewer than 10 items or the error number is -3, and set again only by
     * a pull-down refresh.
     */
    private boolean isCanLoadmore = true;                   //是否可以加载更多数据


    @Override
    public int initLayoutResouceId() {
        return R.layout.channel_fragment;
    }

    @Override
    public void initView() {
        LogUtils.i("initView==");
        channel_rv = (MSRecyclerView) mRootView.findViewById(R.id.channel_rv);
        channel_refresh_list = (XRefreshView) mRootView.findViewById(R.id.channel_refresh_list);
        rv_channel_content = (MSRecyclerView) mRootView.findViewById(R.id.rv_channel_content);
        sv_state = (StateView) mRootView.findViewById(R.id.channel_sv_state);
        sv_state_inside = (StateView) mRootView.findViewById(R.id.channel_sv_state_inside);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        // Pull-up loading is off while auto load-more is on, so reaching the bottom of the list,
        // not a drag, triggers onLoadMore.
        channel_refresh_list.setAutoRefresh(false);                         //不自动刷新
        channel_refresh_list.setPullLoadEnable(false);                         //不上拉加载更多
        channel_refresh_list.setPinnedTime(600);
        channel_refresh_list.setAutoLoadMore(true);                             //滑动到底部自动加载更多
        channel_refresh_list.setMoveForHorizontal(true);
        channel_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));

        mAdapter = new ChannelAdapter(getActivity());
        rv_channel_content.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_channel_content.setLayoutManager(manager);
        // No item animator, so replacing or appending data redraws rows directly without change
        // animations.
        rv_channel_content.setItemAnimator(null);

        mChannelAdapter = new ChannelListAdapter(getActivity(), this);
        channel_rv.setAdapter(mChannelAdapter);
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Transparent 12 dp gaps between channel items, with extra offsets set for the first and
        // last items so the strip does not touch the screen edges.
        RecyclerFxSpace topspace = new RecyclerFxSpace(DensityUtils.dp2px(getActivity(), 12),
                android.R.color.transparent, false);
        topspace.setFirstLeftOffset(true);
        topspace.setLastRightOffset(true);
        topspace.setFirstOffset(DensityUtils.dp2px(getActivity(), 15));
        channel_rv.addItemDecoration(topspace);
        channel_rv.setLayoutManager(manager2);

        // Full width and wrap-content height so it fits as a list header above the videos.
        headView = new ChannelRecommendUserView(getActivity());
        ViewGroup.LayoutParams viewlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(viewlp);

        AnalysysConfigUtils.pageCollect("热门页新增频道页用户访问时长");
    }

    @Override
    public void initListener() {
        super.initListener();

        // Follows the shared refresh-enable state and turns pull-to-refresh on or off to match;
        // kept in a field so onDestroyView can remove this same instance.
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enable) {
                channel_refresh_list.setEnablePullToRefresh(enable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);

        //刷新监听
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        //错误状态点击
        sv_state.setOnStateViewRefresh(this);
        sv_state_inside.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoData() {
                // Hides the inner error first, then restarts the refresh so onRefresh requests
                // content for curChannel again.
                sv_state_inside.hideAllView();
                channel_refresh_list.startRefresh();
            }

            @Override
            public void refreshForNoNetWork() {
                refreshForNoData();
            }
        });

        //视频内容点击
        mAdapter.setOnItemCustomClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<IHotItemViewDTO>() {
            @Override
            public void onItemClick(int position, IHotItemViewDTO entity) {
                // Copies the adapter items into a list of detail requests; every item is cast to
                // VideoItem.
                List sourceData = mAdapter.getList();
                List<IDetailReq> videoList = new ArrayList<>();
                for (VideoItem videoItem : (List<VideoItem>) sourceData) {
                    videoList.add(videoItem);
                }
                if (videoList.size() > 0) {
                    // Lists over 30 are cut to a window of up to 15 items on each side of the
                    // tapped one. With 50 items and position 40, begin is 25 and end clamps from
                    // 55 to 50, giving 25 items; with position 3, begin clamps to 0 and end is 18.
                    if (videoList.size() > 30) {
                        int end = position + 15;
                        int begin = position - 15;
                        if (end > videoList.size())
                            end = videoList.size();
                        if (begin < 0)
                            begin = 0;

                        videoList.clear();
                        sourceData = sourceData.subList(begin, end);
                        for (VideoItem videoItem : (List<VideoItem>) sourceData) {
                            videoList.add(videoItem);
                        }
                    }
                    DataStatistiScsDto statisticsDto = new DataStatistiScsDto();
                    statisticsDto.setCategory_name_source("热门推荐");
                    statisticsDto.setChannel_name_source(curChannel.getChannel_name());
                    statisticsDto.setModel_name("热门页新增频道");
                    statisticsDto.setPage_name("频道");
                    statisticsDto.setPage_source("推荐");
                    statisticsDto.setChannelID(curChannel.getId());
                    // The asset id is read from the full adapter list at the original position, so
                    // the tapped video stays correct after the window cut, and the controller's
                    // current page goes along with the list.
                    VideoDetailActivity.startActivity(getActivity(), videoList, mAdapter.getList().get(position).getAssetId()
                            , 15, "" + mChannelController.getPage(), curChannel.getId() + "", statisticsDto);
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
                // Shows the divider line once the list moves away from the top and hides it again
                // at the top; the visibility check avoids setting VISIBLE again on every scroll
                // event.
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
        // Unregisters the listener added in initListener, so the singleton manager keeps no
        // reference to this fragment's views after they are destroyed.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public BaseController initController() {
        // Kept in a field because the refresh, load-more and retry paths all call it directly; it
        // reports back through the IChannelCallBck methods below.
        mChannelController = new ChannelController(this);
        return mChannelController;
    }

    @Override
    public void initData() {
        super.initData();
        if (headView != null) {
            // Resets the header's channel id before the channel list is fetched again.
            headView.setUserChannelId(-1);
        }
        if (mChannelController != null) {
            mChannelController.getChannel(); //获取标签
        }
    }


    /*******************************************外部控制*****************************************************/
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Clears the controller's page before the first content request, so a refresh starts from
        // the beginning and gets load-more back.
        mChannelController.clearPage();
        isCanLoadmore = true; //下滑刷新开启加载更多
        if (curChannel != null) {
            mChannelController.getChannelContent(curChannel.getId());
        }
        // Tells banner listeners over EventBus to refresh along with the list.
        EventBus.getDefault().post(new BannerRefreshMessage());
        //统计
        Map<String, Object> eventArgs = new HashMap<>();
        eventArgs.put(AnalysysConfigUtils.page_name, "频道");
        eventArgs.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        // Uses an empty channel name when no channel has been picked yet.
        eventArgs.put(AnalysysConfigUtils.channel_name, curChannel == null ? "" : curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, eventArgs);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // With no channel or no more data, the load-more indicator is stopped at once and a "no
        // more content" toast is shown instead of a request.
        if (curChannel != null && isCanLoadmore) {
            mChannelController.getChannelVideoMore(curChannel.getId());
        } else {
            channel_refresh_list.stopLoadMore();
            ToastUtil.showToast("没有更多内容了");
        }
        //统计
        Map<String, Object> eventArgs = new HashMap<>();
        eventArgs.put(AnalysysConfigUtils.page_name, "频道");
        eventArgs.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        eventArgs.put(AnalysysConfigUtils.channel_name, curChannel == null ? "" : curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, eventArgs);
    }


    /*************************************频道内容回调*******************************************************/

    @Override
    public void getChannelVideoListSuccess(List<ChannelRankVideoItem> tables, int id) {

    }

    @Override
    public void getChannelVideoListFail(String failMsg, int failCode, int errorNo) {

    }

    /*************************************频道列表回调********************************************************/
    @Override
    public void getChannelSuccess(List<ChannelItemNew> tables, int id) {
        // Selects the first channel, so the list must hold at least one item.
        sv_state.hideAllView();
        mChannelAdapter.setItems(tables);
        mChannelAdapter.setSelectItem(tables.get(0));
    }

    @Override
    public void getChannelFail(String failMsg, int failCode, int errorNo) {
        // Shows the no-network state when errorNo is -1 or the message equals "无网络"; any other
        // failure shows the no-data state.
        if (-1 == errorNo || (!TextUtils.isEmpty(failMsg) && failMsg.equals("无网络"))) {
            sv_state.setNoNetWorkShow();
        } else {
            sv_state.setNoDataShow();
        }
        // Empties the strip, header and content so nothing from an earlier channel stays on screen
        // behind the error.
        mChannelAdapter.setItems(null);
        headView.setUserFail("", 0, 0);
        headView.setRankFail("", 0, 0);
        mAdapter.setHeaderView(null);
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
    }


    /************************************频道内容回调********************************************************/
    @Override
    public void getChannelContentSuccess(ChannelContentResp resp) {

        // Stops both indicators, since this result can end either a refresh or a load-more.
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();

                    sv_state_inside.hideAllView();
                    //内容视频列表
                    headView.setUserSuccess(resp.getExpert_list(),curChannel.getId(),curChannel.getChannel_name());
                    headView.setRankSuccess(resp.getRank_list(),curChannel.getChannel_name(),curChannel.getId());
                    // The header is dropped only when there are no experts and fewer than 2 rank
                    // entries. Experts empty with one rank entry gives no header, and if the hot
                    // list is also empty the inner no-data state appears; two rank entries keep
                    // the header.
                    if((resp.getExpert_list() == null || resp.getExpert_list().size() == 0)
                            && (resp.getRank_list() == null|| resp.getRank_list().size() < 2)){
                        mAdapter.setHeaderView(null);
                        if(resp.getHot_list() == null || resp.getHot_list().size() == 0){
                            sv_state_inside.setNoDataShow();
                        }
                    }else{
                        mAdapter.setHeaderView(headView);
                    }
                    // Replaces the list contents with this channel's hot videos.
                    mAdapter.refreshList(resp.getHot_list());
    }

    @Override
    public void getChannelContentFail(String failMsg, int failCode, final int ErrorNo) {
        //延时500毫秒后显示错误状态
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channel_refresh_list.stopRefresh();
                channel_refresh_list.stopLoadMore();
                if (-1 == ErrorNo || (!TextUtils.isEmpty(failMsg) && failMsg.equals("无网络"))) {
                    sv_state_inside.setNoNetWorkShow();
                } else {
                    sv_state_inside.setNoDataShow();

                }
                // Clears header and list as in getChannelFail, so the inner error state stands
                // alone.
                headView.setUserFail("", 0, 0);
                headView.setRankFail("", 0, 0);
                mAdapter.setHeaderView(null);
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
        },500);
    }

    /**********************************************更多**********************************************************/
    @Override
    public void getChannelVideoSuccess(List<VideoItem> tables) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        //判断是否有更多了
        if (tables.size() < 10) {
            isCanLoadmore = false;
        }
        // Appends the page to the existing list rather than replacing it.
        mAdapter.addDatasNew(tables);

    }

    @Override
    public void getChannelVideoFail(String failMsg, int failCode, int errorNo) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // Error number -3 also ends paging; any other failure leaves load-more on, so scrolling to
        // the bottom retries.
        if (errorNo == -3) {
            isCanLoadmore = false;
        }
        ToastUtil.showToast(TextUtils.isEmpty(failMsg) ? "加载失败" : failMsg);
    }

    //点击标签
    @Override
    public void clickChannel(ChannelItemNew curItem) {
        // Stored before the refresh starts, so the content request that follows uses this
        // channel's id.
        curChannel = curItem;

        //内容视频列表
        sv_state_inside.hideAllView();
        // Starts the same refresh as a pull-down, which clears paging and requests the new
        // channel's content.
        channel_refresh_list.startRefresh();

        Map<String, Object> eventArgs = new HashMap<>();
        eventArgs.put(AnalysysConfigUtils.page_name, "频道");
        eventArgs.put(AnalysysConfigUtils.btn_name, curItem.getChannel_name());
        eventArgs.put(AnalysysConfigUtils.category_name, "");
        eventArgs.put(AnalysysConfigUtils.channel_name, curItem.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventArgs);
    }

    //errorView点击回调刷新
    @Override
    public void refreshForNoData() {
        // Retry from the outer state view repeats what initData does: reset the header's channel
        // id and fetch the channel list again.
        sv_state.hideAllView();
        if (headView != null) {
            headView.setUserChannelId(-1);
        }
        mChannelController.getChannel(); //获取标签
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    /**
     * 自动刷新
     */
    public void autoFreshData() {
        // Acts only when the refresh view exists and is visible; scrolls the content back to the
        // first item and then refreshes it.
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE) {
            rv_channel_content.smoothScrollToPosition(0);
            channel_refresh_list.startRefresh();
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE) {
            // Same visibility guard as autoFreshData, but only scrolls to the top without
            // reloading.
            rv_channel_content.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a page view only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            AnalysysConfigUtils.browse_page("频道页面");
        }
    }
}
