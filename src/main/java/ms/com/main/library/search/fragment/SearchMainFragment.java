/*
 * Shows the search landing screen: a header view of search keys and a hot-ranking section above a
 * two-column grid, with footer load-more and a state view for errors. It drives
 * SearchMainController and gets the results back through the ISearchMainView callbacks. Two status
 * fields track the header request and the hot-list request. notifyResultView combines them to
 * close the loading dialog and to choose between the no-network view and the content.
 * initController must run before initData, and initView before initListener, addSearchKey or
 * onHiddenChanged, because those later steps use the controller and header that the earlier ones
 * create.
 */
package ms.com.main.library.search.fragment;

import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.MSPullToRefresh;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.search.ISearchClick;
import com.veltatix.search.model.SearchDefaultResp;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.search.model.SearchMainHotResp;
import com.veltatix.search.ui.SearchTagsView;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;
import com.ms.app.search.activity.SearchNewActivity;
import ms.com.main.library.search.adapter.SearchHotAdapter;
import ms.com.main.library.search.listener.ISearchMainView;
import ms.com.main.library.search.view.SearchHeadLinearLayout;
import ms.com.main.library.search.view.SearchSpaceItemDecoration;

/**
 * <p>文件描述：搜索界面主Fragment</p>
 */
@Deprecated
public class SearchMainFragment extends BaseFragment implements View.OnClickListener,ISearchMainView,MSPullToRefresh.IMSFootLoadListener,IOnStateViewRefresh{
    private ISearchClick iSearchClick;
    private SearchMainController mainController;
    private SearchHeadLinearLayout mHeadview;
    private MSPullToRefresh searchRefreshList;
    private MSPullToRefresh.ILoadMore loadMoreView;
    private SearchHotAdapter mAdapter;
    private StateView sv_state;
    private MSRecyclerView mRecyclerView;
    private SearchDefaultResp searchDefaultResp;
    public interface DismissLoadingDialogListener{
        void dismiss();
    }

    public void setData(SearchDefaultResp data){
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_main;
    }
    /**
     * Shared pool that keeps up to 14 spare views for each of view types 1, 2 and 3.
     * initRecyclerView sets it on the list.
     */
    RecyclerView.RecycledViewPool myPool = new RecyclerView.RecycledViewPool();
    @Override
    public void initView() {
        super.initView();
        searchRefreshList = (MSPullToRefresh) mRootView.findViewById(R.id.search_refresh_list);
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.rv_search_content);
        loadMoreView = (MSPullToRefresh.ILoadMore) mRootView.findViewById(R.id.search_flv_foot_load);
        sv_state = (StateView) mRootView.findViewById(R.id.search_new_sv_state);
        sv_state.setOnStateViewRefresh(this);
        initPullRefreshView();
        initRecyclerView();
    }

    private void initRecyclerView(){
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in the spans where they were laid out, instead of letting
        // the layout move them to close gaps between the two columns.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Spacing is given in dp and converted to pixels for the current screen density before it
        // reaches the decoration.
        SearchSpaceItemDecoration itemDecoration = new SearchSpaceItemDecoration
                (DensityUtils.dp2px(getActivity(),9),
                        DensityUtils.dp2px(getActivity(),10),
                         DensityUtils.dp2px(getActivity(),15),
                         DensityUtils.dp2px(getActivity(),15),
                true);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter =new SearchHotAdapter(getActivity());
        mAdapter.setRecyclerHeader(true);
        mAdapter.setClickCallBack(new IHotClickCallBack() {
            @Override
            public void hotVideoClick(View v, int how, Object object) {
            }

            @Override
            public void hotActivityUrlClick(View v, String weburl) {
            }

            @Override
            public void preActivityClick(View v, String eventid) {
            }

            @Override
            public void hotActivityClick(View v, String eventID) {

            }
        });
        mHeadview = new SearchHeadLinearLayout(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setHeaderView(mHeadview);
        // The pool limits are set before the pool is handed to the list, so recycled header and
        // item views of these types are kept up to the cap.
        myPool.setMaxRecycledViews(1, 14);
        myPool.setMaxRecycledViews(2, 14);
        myPool.setMaxRecycledViews(3, 14);
        mRecyclerView.setRecycledViewPool(myPool);

    }

    private void initPullRefreshView(){
        searchRefreshList.setFooterView(loadMoreView);
        searchRefreshList.setFootLoadListener(this);
    }

    /**
     * Request status for the header and the hot list: 0 before any load, 1 while loading, 2 loaded
     * with content, 3 failed or empty.
     */
    private int isSearchHeaderLoad = 0;
    private int isSearchHotLoad = 0;
    @Override
    public void initData() {
        super.initData();
        // Both statuses go back to 1 before the requests start, so notifyResultView waits for both
        // new results instead of acting on old ones.
        isSearchHeaderLoad=1;
        isSearchHotLoad=1;
        mainController.getSearchData();
        // loadOpt 1 makes the controller send page 1, and the fragment handles the result as
        // request type 1.
        mainController.getSearchHotData(1);
    }


    @Override
    public void initListener() {
        super.initListener();
        mHeadview.setHistoryClickListener(new SearchTagsView.SearchHistoryClickListener() {
            @Override
            public void historyClick(String key) {
                if (iSearchClick!=null)
                    iSearchClick.gotoSearchResult(key);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHeadview.onHiddenChanged(hidden);
    }

    @Override
    public BaseController initController() {
        mainController = new SearchMainController(this);
        return mainController;
    }
    public void setSearchClick(ISearchClick click, DismissLoadingDialogListener dismissLoadingDialogListener){
        this.iSearchClick = click;
        this.dismissLoadingDialogListener = dismissLoadingDialogListener;
    }
    /**
     * Needs initView to have created mHeadview first.
     */
    public void addSearchKey(String searchKey){
        mHeadview.addSearchKey(searchKey);
    }

    private DismissLoadingDialogListener dismissLoadingDialogListener;

    @Override
    public void getSDFail(String message, int requestID, int errNo) {
        isSearchHeaderLoad=3;
        notifyResultView();
    }

    @Override
    public void getSDSuccess(SearchMainHeaderResp data, int requestID) {
        // A null body counts as a failed header load, the same as an error response.
        if (data==null){
            isSearchHeaderLoad=3;
        }else{
            isSearchHeaderLoad=2;
            showHintContent(data);
            mHeadview.noitfyDataChanged(data);
        }
        notifyResultView();
    }

    private void showHintContent(SearchMainHeaderResp model){
        // Only the first default keyword is used, and only when the list, its first item and its
        // keyword are all present. The hint goes to the host only when the host is a
        // SearchNewActivity.
        if (model.hot_search_default_keyword_list==null||model.hot_search_default_keyword_list.size()<=0){
            return;
        }
        if (model.hot_search_default_keyword_list.get(0)==null){
            return;
        }
        String keyStr = model.hot_search_default_keyword_list.get(0).keyword;
        if (TextUtils.isEmpty(keyStr)){
            return;
        }
        if (getActivity()!=null&&getActivity() instanceof SearchNewActivity){
            ((SearchNewActivity)getActivity()).showHintContent(keyStr);
        }
    }

    private void notifyResultView(){
        // The loading dialog closes once neither request is still pending. Example: header 2 and
        // hot 3 closes it and hides the state view, while 3 and 3 closes it and shows the
        // no-network view.
        if (isSearchHeaderLoad>1&&isSearchHotLoad>1){
            if (dismissLoadingDialogListener!=null)
                dismissLoadingDialogListener.dismiss();
        }
        if (isSearchHeaderLoad==3&&isSearchHotLoad==3){
            sv_state.setNoNetWorkShow();
        }else
            sv_state.hideAllView();
    }

    @Override
    public void getSHotFail(String message, int requestType, int errNo) {
        // A first-load failure counts toward the page state, while a load-more failure only ends
        // the footer loading state.
        if(requestType==1) {
            isSearchHotLoad = 3;
            notifyResultView();
        }else
            searchRefreshList.completeFootLoad();
    }

    @Override
    public void getSHotSuccess(List<SearchMainHotResp> list, int requestType) {
        if(requestType==1){
            // Copying into a new list lets a null result be handled as an empty one.
            List<SearchMainHotResp> hotRespList = new ArrayList<>();
            if(list!=null)
                hotRespList.addAll(list);
            // An empty first page hides the hot ranking and counts as failed. If the header also
            // failed, the no-network view appears.
            if (hotRespList.size()>0) {
                mHeadview.notifyHotRankingView(View.VISIBLE);
                isSearchHotLoad=2;
            }else{
                isSearchHotLoad=3;
                mHeadview.notifyHotRankingView(View.GONE);
            }
            notifyResultView();
        }else if(requestType==2){
            if(list!=null){
                list.size();
            }
            // For a load-more response, only the footer loading state is finished here.
            searchRefreshList.completeFootLoad();
        }


    }

    @Override
    public void onLoadMore() {
        // Request type 2 asks for the next page, but only after an earlier hot load has succeeded.
        // Otherwise the controller sends page 1.
        mainController.getSearchHotData(2);
    }

    @Override
    public void refreshForNoNetWork() {
        // Retrying from the error view repeats the first load, with both statuses set back to
        // pending.
        isSearchHeaderLoad=1;
        isSearchHotLoad=1;
        mainController.getSearchData();
        mainController.getSearchHotData(1);
    }

    @Override
    public void refreshForNoData() {

    }
}
