/*
 * Horizontal strip of recommended users, headed by a fixed contact card and paired with a "more"
 * link. On construction, and again on each RefreshInterestedData event received while the view is
 * attached, a logged-in user triggers a FollowModel request for page 1 with 15 users. That request
 * answers through the IInterestedCallBack methods, which feed notifyNetRecommendInfo. A non-empty
 * result is kept in interestedList and shown, and otherwise 15 placeholder items marked null are
 * shown instead. Clicks on the card and the "more" link are forwarded to an optional
 * IRecommendClick listener.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.follow.interfaces.IInterestedCallBack;
import com.veltatix.home.follow.model.FollowModel;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.R;
import ms.com.main.library.search.adapter.SearchInterestedAdapter;
import ms.com.main.library.search.listener.IHideCallback;
import ms.com.main.library.search.view.RefreshInterestedData;
import ms.com.main.library.search.view.SearchSpaceItemDecoration2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowInterestedView extends LinearLayout implements View.OnClickListener, IView , IInterestedCallBack {
    private View mRootView;
    private Context mContext;
    private View headerView;
    private RecyclerView mRecyclerView;
    /**
     * Holds the last non-empty real list only. Placeholders are never stored here, so getList and
     * clearRelationshipStates still see the previous data after an empty or failed load.
     */
    private List<InterestedUserItem> interestedList = new ArrayList<>();
    private SearchInterestedAdapter mAdapter;
    /**
     * Optional listener, checked for null before every forwarded click.
     */
    private IRecommendClick mIRecommendClick;
    /**
     * Replaced with a fresh instance on each initData call, with this view set as its callback.
     */
    private FollowModel followModel;
    public void setmIRecommendClick(IRecommendClick mIRecommendClick) {
        this.mIRecommendClick = mIRecommendClick;
    }

    public FollowInterestedView(Context context) {
        super(context);
        initView(context);
    }

    public FollowInterestedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FollowInterestedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated with attachToRoot set to true, so mRootView is this view and the
        // inner lookups search its children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_follow_interested, this, true);
        mRecyclerView = mRootView.findViewById(R.id.interested_people_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Item spacing is 10dp and 15dp, converted to pixels.
        SearchSpaceItemDecoration2 spaceItemDecoration = new SearchSpaceItemDecoration2(DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 15));
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mAdapter = new SearchInterestedAdapter(getContext());
        // Hide requests from the adapter are ignored, so the strip stays visible.
        mAdapter.setHideInterestedUserViewCallback(new IHideCallback() {
            @Override
            public void hideCallback() {

            }
        });
        headerView = View.inflate(getContext(), R.layout.contact_interested_item, null);
        // The contact card is fixed at 121dp wide and wraps its content height. It is added with
        // setHeaderViewNoUpdate.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dp2px(mContext,121), ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        headerView.setOnClickListener(this);
        mAdapter.setHeaderViewNoUpdate(headerView);
        mRecyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.vlog_more_tv).setOnClickListener(this);
        // Every constructor ends here, so a logged-in user triggers a request as soon as the view
        // is built.
        initData();
    }
    public void initData(){
        // When logged out, no request is made and the adapter keeps whatever it already shows.
        if (!UserInfo.getUser().isLogin()) {
            return;
        }
        followModel = new FollowModel();
        followModel.setInterestedCallBack(this);
        followModel.setInterestedPage(1);
        // Asks for 15 users, the same count as the placeholder list built on failure.
        followModel.getRecommendUserNew(15);
    }

    @Override
    public void onClick(View v) {
        // The analytics event is sent on every "more" click, even when no listener is set.
        if (v.getId() == R.id.vlog_more_tv) {
            if (mIRecommendClick != null) {
                mIRecommendClick.clickMore();
            }
            Map<String, Object> map = new HashMap();
            map.put(AnalysysConfigUtils.page_name, "关注页面");
            map.put(AnalysysConfigUtils.btn_name, "查看更多");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.newhome_button_click, map);
        } else if (v == headerView) {
            if (mIRecommendClick != null) {
                mIRecommendClick.clickContact();
            }
        }
    }

    public void notifyNetRecommendInfo(List<InterestedUserItem> recommendList) {
        // For example, a failure calls this with null, which shows 15 placeholders while
        // interestedList keeps the last real users.
        if (recommendList != null && recommendList.size() > 0) {
            interestedList.clear();
            interestedList.addAll(recommendList);
            showMusicView(interestedList);
        } else {
            List<InterestedUserItem> recommendInfos = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                InterestedUserItem recommendInfo = new InterestedUserItem();
                recommendInfo.setNull(true);
                recommendInfos.add(recommendInfo);
            }
            showMusicView(recommendInfos);
        }
    }

    private void showMusicView(List<InterestedUserItem> recommendList) {
        mAdapter.refreshList(recommendList);
    }

    public void forceNotifyRecommendInfo(List<InterestedUserItem> recommendList) {
        // Unlike notifyNetRecommendInfo, a null or empty list is ignored here rather than replaced
        // by placeholders. A real list also scrolls back to the first item.
        if (recommendList != null && recommendList.size() > 0) {
            interestedList.clear();
            interestedList.addAll(recommendList);
            showMusicView(interestedList);
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public BaseController initController() {
        return null;
    }

    public List<InterestedUserItem> getList() {
        return interestedList;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    public void clearRelationshipStates() {
        // Only the stored real items are reset to relationship 0. The whole adapter is then
        // redrawn.
        if (interestedList != null) {
            for (InterestedUserItem interestedUserItem : interestedList) {
                interestedUserItem.setRelationship(0);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getInterestedUserSuccess(List<InterestedUserItem> interestedUserItems, int reqType) {
        notifyNetRecommendInfo(interestedUserItems);
    }

    @Override
    public void getInterestedUserFail(String msg, int type, int errorType) {
        notifyNetRecommendInfo(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach, paired with registering on attach, limits event delivery to the
        // time the view is on screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, and it reruns initData, which builds a new FollowModel and
     * requests page 1 again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshInterestedData event) {
        initData();
    }
}
