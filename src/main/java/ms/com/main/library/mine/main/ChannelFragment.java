/*
 * A fragment that shows a horizontal strip of channels and, under it, a pull-to-refresh vertical
 * list of the selected channel's content. ChannelController does the fetching and reports back
 * through the IChannelCallBck success and fail methods. clickChannel stores curChannel and starts
 * a refresh; onRefresh then requests that channel's first page, and onLoadMore requests later
 * pages. Content results decide whether the recommend header is attached and fill the list.
 * Failures and empty results switch one of two StateViews, and isCanLoadmore, shared by the
 * load-more callbacks and onLoadMore, stops paging once the last page is reached.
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

public class ChannelFragment extends BaseFragment implements IChannelCallBck,
        XRefreshView.XRefreshViewListener, IChannelClick, IOnStateViewRefresh{

    private MSRecyclerView channel_rv;
    private XRefreshView channel_refresh_list;
    private ChannelListAdapter mChannelAdapter;
    private ChannelRecommendUserView headView;
    private ChannelAdapter mAdapter;
    private ChannelController mChannelController;
    private ChannelItemNew curChannel; //当前选中的频道
    /**
     * Reset to true on every pull-down refresh. Set to false when a page returns fewer than 10
     * items or fails with errorNo -3, after which onLoadMore only stops the footer and shows a
     * toast.
     */
    private boolean isCanLoadmore = true;
    private MSRecyclerView rv_channel_content;
    /**
     * Covers the channel-list request; retrying from it restarts from getChannel.
     */
    private StateView sv_state;
    /**
     * Covers the content request of the current channel; retrying from it only restarts the
     * pull-to-refresh.
     */
    private StateView sv_state_inside;
    /**
     * Divider shown while the content list is scrolled away from the top.
     */
    private View scrollLineView;
    /**
     * Kept as a field so the same instance can be unregistered in onDestroyView.
     */
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;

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
        // No automatic refresh; content is requested only once a channel has been set through
        // clickChannel.
        channel_refresh_list.setAutoRefresh(false);
        channel_refresh_list.setPullLoadEnable(false);
        channel_refresh_list.setPinnedTime(600);
        channel_refresh_list.setAutoLoadMore(true);
        channel_refresh_list.setMoveForHorizontal(true);
        channel_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
        mAdapter = new ChannelAdapter(getActivity());
        rv_channel_content.setAdapter(mAdapter); //频道内容列表
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_channel_content.setLayoutManager(manager);
        rv_channel_content.setItemAnimator(null);
        mChannelAdapter = new ChannelListAdapter(getActivity(), this);
        channel_rv.setAdapter(mChannelAdapter); //频道列表和间距
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Chips are spaced 12dp apart, and the first and last items also get outer offsets, with
        // the first offset being 15dp.
        RecyclerFxSpace space = new RecyclerFxSpace(DensityUtils.dp2px(getActivity(), 12), android.R.color.transparent, false);
        space.setFirstLeftOffset(true);
        space.setLastRightOffset(true);
        space.setFirstOffset(DensityUtils.dp2px(getActivity(), 15));
        channel_rv.addItemDecoration(space);
        channel_rv.setLayoutManager(manager1);
        // Created but not attached here; getChannelContentSuccess adds it as the adapter header
        // only when expert or rank data is present.
        headView = new ChannelRecommendUserView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);

        AnalysysConfigUtils.pageCollect("热门页新增频道页用户访问时长");
    }

    @Override
    public void initListener() {
        super.initListener();
        // Forwards the manager's enable flag to the pull-to-refresh view while this view exists.
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enable) {
                channel_refresh_list.setEnablePullToRefresh(enable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        sv_state.setOnStateViewRefresh(this);
        sv_state_inside.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoData() {
                // Hides the inner error view before refreshing again, so a new failure or empty
                // result can show it anew.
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
            public void onItemClick(int position, IHotItemViewDTO dto) {
                // Every entry of the adapter list is treated as a VideoItem and copied into the
                // request list handed to the detail screen.
                List list = mAdapter.getList();
                List<IDetailReq> videoList = new ArrayList<>();
                for (VideoItem hdto : (List<VideoItem>) list) {
                    videoList.add(hdto);
                }
                if (videoList.size() > 0) {
                    // Above 30 items, only a window around the clicked item is passed, from
                    // position-15 up to position+14. For example, with 50 items and position 40,
                    // start is 25 and end is clamped from 55 to 50, giving 25 items; with position
                    // 5, start is clamped to 0 and end is 20.
                    if (videoList.size() > 30) {
                        int end = position + 15;
                        end = end > videoList.size() ? videoList.size() : end;
                        int start = position - 15;
                        start = start < 0 ? 0:start;
                        videoList.clear();
                        List<VideoItem> subList =(List<VideoItem>) list.subList(start, end);
                        for (VideoItem hdto : subList) {
                            videoList.add(hdto);
                        }
                    }
                    // Tags the detail screen's statistics with the current channel's name and id,
                    // so curChannel must already be set when an item is clicked.
                    DataStatistiScsDto statisticsDto = new DataStatistiScsDto();
                    statisticsDto.setCategory_name_source("热门推荐");
                    statisticsDto.setChannel_name_source(curChannel.getChannel_name());
                    statisticsDto.setModel_name("热门页新增频道");
                    statisticsDto.setPage_name("频道");
                    statisticsDto.setPage_source("推荐");
                    statisticsDto.setChannelID(curChannel.getId());
                    // The clicked item's asset id is read from the full list, not the window, so
                    // it stays correct after trimming; the current page and channel id are passed
                    // as strings.
                    VideoDetailActivity.startActivity(getActivity(), videoList, ((VideoItem) list.get(position)).getAssetId(),
                            15, "" + mChannelController.getPage(), "" + curChannel.getId(), statisticsDto);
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
                // The visibility check skips redundant set calls on every scroll event while the
                // list is away from the top.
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
        // Without this, the singleton manager would keep calling into the destroyed view's refresh
        // widget.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public BaseController initController() {
        // The controller gets the fragment as its callback, so every result arrives through the
        // get...Success/Fail methods below.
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
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // The page counter is cleared and paging re-enabled before the first page is requested, so
        // later load-more calls continue from this page.
        mChannelController.clearPage();
        isCanLoadmore = true;
        // With no channel selected, no content is requested, but the banner message and the
        // statistics event are still sent.
        if (null != curChannel) {
            mChannelController.getChannelContent(curChannel.getId());
        }
        // Lets EventBus subscribers refresh their banners along with this list.
        EventBus.getDefault().post(new BannerRefreshMessage());

        //统计事件
        Map<String, Object> properties = new HashMap<>();
        properties.put(AnalysysConfigUtils.page_name, "频道");
        properties.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        // The channel name is sent as an empty string when no channel is selected yet.
        properties.put(AnalysysConfigUtils.channel_name, null == curChannel ? "" : curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, properties);
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Without a channel, or after the last page, the footer is stopped and a "no more content"
        // toast is shown instead of a request. The statistics event below is logged in both cases.
        if (null != curChannel && isCanLoadmore) {
            mChannelController.getChannelVideoMore(curChannel.getId());
        } else {
            channel_refresh_list.stopLoadMore();
            ToastUtil.showToast("没有更多内容了");
        }
        //没有更多内容不再请求，减少请求次数

        //统计事件
        Map<String, Object> properties = new HashMap<>();
        properties.put(AnalysysConfigUtils.page_name, "频道");
        properties.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        properties.put(AnalysysConfigUtils.channel_name, null == curChannel ? "" : curChannel.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, properties);

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void getChannelSuccess(List<ChannelItemNew> list, int code) {
        // The first channel of the returned list becomes the initial selection.
        sv_state.hideAllView();
        mChannelAdapter.setItems(list);
        mChannelAdapter.setSelectItem(list.get(0));
    }

    @Override
    public void getChannelFail(String errorMsg, int code, int errorNo) {
        // errorNo -1 or the message "无网络" counts as no network; anything else shows the no-data
        // state.
        if (-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
            sv_state.setNoNetWorkShow();
        } else {
            sv_state.setNoDataShow();
        }
        // Clears the channel strip, both header sections and the content list, so no data from an
        // earlier channel stays visible.
        mChannelAdapter.setItems(null);
        headView.setUserFail("", 0, 0);
        headView.setRankFail("", 0, 0);
        mAdapter.setHeaderView(null);
        mAdapter.getList().clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 频道刷新成功
     *
     * @param resp
     */
    @Override
    public void getChannelContentSuccess(ChannelContentResp resp) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        sv_state_inside.hideAllView();
        headView.setUserSuccess(resp.getExpert_list(),curChannel.getId(),curChannel.getChannel_name());
        headView.setRankSuccess(resp.getRank_list(),curChannel.getChannel_name(),curChannel.getId());
        // The header is dropped when there are no experts and fewer than 2 rank items. For
        // example, 0 experts and 1 rank item gives no header, and if the hot list is also empty
        // the inner no-data view is shown. With any expert, or 2 or more rank items, the header is
        // attached even when the hot list is empty.
        if ((null == resp.getExpert_list() || resp.getExpert_list().size() == 0)
                && (null == resp.getRank_list() || resp.getRank_list().size() < 2)) {
            mAdapter.setHeaderView(null);
            // 如果热门为空，则显示缺省
            if (null == resp.getHot_list() || resp.getHot_list().size() == 0) {
                sv_state_inside.setNoDataShow();
            }
        } else {
            mAdapter.setHeaderView(headView);
        }
        // First-page results go through refreshList, while later pages in getChannelVideoSuccess
        // go through addDatasNew.
        mAdapter.refreshList(resp.getHot_list());
    }

    @Override
    public void getChannelContentFail(String errorMsg, int code, int errorNo) {
        // The whole failure handling runs 500ms later on the main handler, using the errorMsg and
        // errorNo captured from this call.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                channel_refresh_list.stopRefresh();
                channel_refresh_list.stopLoadMore();
                // Uses the same no-network test as getChannelFail, but shows the result on the
                // inner state view.
                if (-1 == errorNo || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
                    sv_state_inside.setNoNetWorkShow();
                } else {
                    sv_state_inside.setNoDataShow();
                }
                headView.setUserFail("", 0, 0);
                headView.setRankFail("", 0, 0);
                mAdapter.setHeaderView(null);
                mAdapter.getList().clear();
                mAdapter.notifyDataSetChanged();
            }
        },500);
    }

    @Override
    public void getChannelVideoSuccess(List<VideoItem> list) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // For example, a page of 7 items sets the flag to false, so the next onLoadMore only shows
        // the toast; a page of exactly 10 keeps paging on.
        if (list.size() < 10) { //定义一页有10条数据，如果下次加载出来的数据少于10条就不再请求
            isCanLoadmore = false;
        }
        mAdapter.addDatasNew(list);
    }

    @Override
    public void getChannelVideoFail(String errorMsg, int code, int errorNo) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // 当异常是最后一页时不再加载更多
        if (errorNo == -3) {
            isCanLoadmore = false;
        }
        // Falls back to "加载失败" when the error message is empty.
        ToastUtil.showToast(TextUtils.isEmpty(errorMsg) ? "加载失败":errorMsg);
    }

    /**
     * Both rank video callbacks are left empty; this screen does nothing with them.
     */
    @Override
    public void getChannelVideoListSuccess(List<ChannelRankVideoItem> list, int code) {

    }

    @Override
    public void getChannelVideoListFail(String errorMsg, int code, int errorNo) {

    }


    @Override
    public void clickChannel(ChannelItemNew item) {
        // curChannel is set before startRefresh so the refresh, the item clicks and the statistics
        // all use the newly chosen channel.
        this.curChannel = item;
        sv_state_inside.hideAllView();
        channel_refresh_list.startRefresh();

        //统计事件
        Map<String, Object> properties = new HashMap<>();
        properties.put(AnalysysConfigUtils.page_name, "频道");
        properties.put(AnalysysConfigUtils.btn_name, item.getChannel_name());
        properties.put(AnalysysConfigUtils.category_name, "");
        properties.put(AnalysysConfigUtils.channel_name, item.getChannel_name());
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, properties);
    }

    @Override
    public void refreshForNoData() {
        // Retrying from the outer state view reloads the channel list from scratch, the same path
        // as initData.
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
     * Runs only when the refresh view exists and is visible: scrolls the content list to the top,
     * then starts a refresh of the current channel.
     */
    public void autoFreshData(){
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE){
            rv_channel_content.smoothScrollToPosition(0);
            channel_refresh_list.startRefresh();
        }
    }

    /**
     * 频道内容列表滚动到顶部
     */
    public void scrollToTop() {
        // Same visibility guard as autoFreshData, but without refreshing.
        if (channel_refresh_list != null && channel_refresh_list.getVisibility() == View.VISIBLE) {
            rv_channel_content.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a page browse each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            AnalysysConfigUtils.browse_page("频道页面");
        }
    }
}
