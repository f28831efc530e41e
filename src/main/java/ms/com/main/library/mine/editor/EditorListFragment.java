/*
 * Shows a pull-to-refresh list of editor entries in a fragment, with a state view that replaces
 * the list when the first load or a refresh fails. Loading goes through EditorController, which
 * reports back through getEdtorsSuccess and getEdtordFail with a loadType; loadType 3 appends a
 * page, other types replace the list. Pull gestures reach onRefresh(boolean) and
 * onLoadMore(boolean), and the state view's retry buttons reuse onRefresh. A header spacer's
 * height may arrive before or after initView, so both initView and initHeaderViewHeight apply it.
 * A singleton manager switches pull-to-refresh on or off while the view exists.
 */
package ms.com.main.library.mine.editor;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ms.com.main.library.R;
import ms.com.main.library.mine.editor.dto.EditorItem;
import ms.com.main.library.mine.editor.interfaces.IGetEdtorCallBack;
import ms.com.main.library.mine.main.AMainFragment;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

import org.greenrobot.eventbus.EventBus;

public class EditorListFragment extends AMainFragment implements IGetEdtorCallBack,
        MSPullToRefresh.IMSFootLoadListener, MSPullToRefresh.IMSHeaderRefreshListener,
        IOnStateViewRefresh, XRefreshView.XRefreshViewListener {

    private XRefreshView editor_refresh_list;
    private StateView editor_sv_state;
    private MSRecyclerView rv_editor_list;
    private EditorAdapter mAdapter;
    private EditorController mController;
    /**
     * Header spacer height from initHeaderViewHeight; stays 0 until then, and initView adds the
     * header only when it is above 0.
     */
    private int height;
    private View scrollLineView;
    private View v_header;
    private View v_main_header;
    /**
     * One LayoutParams object, reused each time the header height is applied.
     */
    private LinearLayout.LayoutParams params;
    private CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener refreshEnableListener;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_editor;
    }

    @Override
    public void initView() {
        super.initView();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editor_refresh_list = mRootView.findViewById(R.id.editor_refresh_list);
        scrollLineView = mRootView.findViewById(R.id.scroll_line_v);
        editor_sv_state = mRootView.findViewById(R.id.editor_sv_state);
        rv_editor_list = mRootView.findViewById(R.id.rv_editor_list);
        rv_editor_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new EditorAdapter(getActivity());
        // Inflated without a parent, so the adapter places it as the list header.
        v_header = View.inflate(getContext(), R.layout.v_main_header, null);
        v_main_header = v_header.findViewById(R.id.v_main_header);
        // Covers initHeaderViewHeight running before initView; the later case is handled there,
        // after v_main_header exists.
        if (height > 0) {
            params.height = height;
            v_main_header.setLayoutParams(params);
            mAdapter.setHeaderView(v_header);
        }
        rv_editor_list.setAdapter(mAdapter);
        // Loading starts from initData through the controller, not from the refresh view on
        // attach.
        editor_refresh_list.setAutoRefresh(false);
        editor_refresh_list.setPullLoadEnable(false);
        editor_refresh_list.setPinnedTime(600);//头部停留一定时间
        editor_refresh_list.setAutoLoadMore(true);
        editor_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(getActivity()));
    }

    @Override
    public BaseController initController() {
        mController = new EditorController(this);
        mController.setEdtorCallBack(this);
        return mController;
    }

    @Override
    public void initData() {
        super.initData();
        mController.reFreshEdtors();
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshEnableListener = new CommunityRefreshEnableManager.OnRefreshEnableStateChangedListener() {
            @Override
            public void onChanged(boolean enable) {
                editor_refresh_list.setEnablePullToRefresh(enable);
            }
        };
        CommunityRefreshEnableManager.getInstance().addOnRefreshEnableStateChangedListener(refreshEnableListener);
        editor_sv_state.setOnStateViewRefresh(this);
        // onScrollListener is inherited and may be null, so it is added only when set.
        if (onScrollListener != null) {
            rv_editor_list.addOnScrollListener(onScrollListener);
        }
        editor_refresh_list.setXRefreshViewListener(this);
        editor_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        editor_refresh_list.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The divider line shows once the list has scrolled away from the top and hides
                // again at the top; the visibility check skips redundant calls while scrolling.
                if (!editor_refresh_list.isTop()) {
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
        // Undoes the registration in initListener so the singleton manager stops calling into this
        // destroyed view.
        CommunityRefreshEnableManager.getInstance().removeOnRefreshEnableStateChangedListener(refreshEnableListener);
    }

    @Override
    public void initHeaderViewHeight(int height) {
        this.height = height;
        // Null means initView has not run yet; initView then applies the stored height itself.
        if (v_main_header != null) {
            params.height = height;
            v_main_header.setLayoutParams(params);
            mAdapter.setHeaderView(v_header);
        }
    }

    @Override
    public void getEdtorsSuccess(List<EditorItem> list, int loadType) {
        // Both indicators are stopped whatever the load type, since the callback does not say
        // which gesture started it.
        editor_refresh_list.stopRefresh();
        editor_refresh_list.stopLoadMore();
        editor_refresh_list.setVisibility(View.VISIBLE);
        editor_sv_state.hideAllView();
        // A null list still restores the list and hides the state view before returning.
        if (list == null) {
            return;
        }
        // Type 3 adds the new page after the current items; any other type replaces the whole
        // list.
        if (loadType == 3) {
            mAdapter.addDatas(list);
        } else {
            mAdapter.refreshList(list);
        }
    }

    @Override
    public void getEdtordFail(String err, int loadType, int errCode) {
        editor_refresh_list.stopRefresh();
        editor_refresh_list.stopLoadMore();
        // Load types 0 and 2 replace the list with a full-page state: no network for code -1 or
        // the fixed no-network message, otherwise the no-data page (the model sends -2 for an
        // empty result). Other load types keep the list and show the error as a toast.
        if ((loadType == 0 || loadType == 2)) {
            editor_refresh_list.setVisibility(View.GONE);
            if ((errCode == -1) || (!TextUtils.isEmpty(err) && err.equals("无网络"))) {
                editor_sv_state.setNoNetWorkShow();
            } else {
                editor_sv_state.setNoDataShow();
            }
        } else {
            editor_refresh_list.setVisibility(View.VISIBLE);
            editor_sv_state.hideAllView();
            ToastUtil.showToast(getActivity(), err);
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    @Deprecated
    public void onRefresh() {

    }

    @Override
    public void onRefresh(boolean isInit) {
        // Refresh also re-requests the banner through the event bus and logs a pull-down analytics
        // event.
        editor_sv_state.hideAllView();
        mController.reFreshEdtors();
        EventBus.getDefault().post(new BannerRefreshMessage());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(AnalysysConfigUtils.page_name, "i剪辑师");
        map.put(AnalysysConfigUtils.slide_effect, "下滑刷新");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // On the last page only the footer is stopped; the analytics event below is sent in both
        // branches.
        if (!mController.isLastPage()) {
            mController.loadMoreEdtors();
        } else {
            editor_refresh_list.stopLoadMore();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(AnalysysConfigUtils.page_name, "i剪辑师");
        map.put(AnalysysConfigUtils.slide_effect, "上拉加载");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.slide, map);
    }

    @Override
    public void refreshForNoData() {
        // Hides the list until a callback arrives; getEdtorsSuccess makes it visible again, and a
        // failure for types 0 or 2 brings back a state page.
        editor_refresh_list.setVisibility(View.GONE);
        onRefresh(false);
    }

    @Override
    public void refreshForNoNetWork() {
        editor_refresh_list.setVisibility(View.GONE);
        onRefresh(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records a page view only when the fragment becomes visible, not when it is hidden.
            AnalysysConfigUtils.browse_page("i剪辑师页面");
        }
    }

    @Override
    public int getScrollerY() {
        // Always 0; no scroll offset is tracked here.
        return 0;
    }

    @Override
    public void moveToPosition(int n) {

    }

    /**
     * Runs only after initView and only while the list is shown, so a visible state page is not
     * replaced by a refresh; scrolls to the top, then starts the refresh animation.
     */
    public void autoFreshData() {
        if (editor_refresh_list != null) {
            if (editor_refresh_list.getVisibility() == View.VISIBLE) {
                rv_editor_list.smoothScrollToPosition(0);
                editor_refresh_list.startRefresh();
            }
        }
    }

    /**
     * Same guards as autoFreshData, but only scrolls.
     */
    public void scrollToTop() {
        if (editor_refresh_list != null) {
            if (editor_refresh_list.getVisibility() == View.VISIBLE) {
                rv_editor_list.smoothScrollToPosition(0);
            }
        }
    }
}
