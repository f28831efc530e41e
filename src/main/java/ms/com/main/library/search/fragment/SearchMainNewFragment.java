/*
 * Shows the search page before and while the user types. One panel holds hot keywords and saved
 * history tags. A second panel holds a search-for row and a suggestion list. The host pushes data
 * in through setHotSearchKeys, showHotSearchView, showAssoView and notifySearchAssco. Taps on
 * tags, suggestions or the tips row go to the ISearchClick given to setSearchClick. History is
 * loaded from and saved to SearchHistoryModel as an ordered set with the latest key last.
 * showAssoView must run before notifySearchAssco, which compares against the key it stores.
 */
package ms.com.main.library.search.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.search.ActivityNewAdapter;
import com.veltatix.search.ISearchClick;
import com.veltatix.search.model.SearchDefaultResp;
import com.veltatix.search.model.SearchHistoryModel;
import com.veltatix.search.model.SearchMainHeaderResp;
import com.veltatix.search.model.SearchMainHotResp;
import com.veltatix.search.ui.SearchTagsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ms.com.main.library.R;
import ms.com.main.library.mine.interfaces.IHotClickCallBack;
import ms.com.main.library.search.adapter.SearchHotAdapter;
import ms.com.main.library.search.listener.ISearchMainView;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

/**
 * <p>文件描述：搜素</p>
 */

public class SearchMainNewFragment extends BaseFragment implements View.OnClickListener,ISearchMainView,XRefreshView.XRefreshViewListener{
    private ISearchClick iSearchClick;
    private SearchMainController mainController;
    private MSRecyclerView mRecyclerView;
    private SearchHotAdapter mAdapter;
    private SearchDefaultResp searchDefaultResp;
    private RelativeLayout search_hot_history_rl,search_hot_rl,search_history_rl;
    private SearchTagsView search_hot_view,search_history_view;
    private ImageView search_history_clear_tv;
    private RelativeLayout search_content_rl;
    private TextView search_tips_tv;
    private SearchHistoryModel searchModel;
    /**
     * Key last passed to showAssoView. The tips row searches it, and suggestions for any other key
     * are dropped.
     */
    private String currentKey;
    /**
     * Insertion order is kept, so history tags appear in the order their keys were last added.
     * initData replaces this set with the saved keys.
     */
    private Set<String> searchKeys=new LinkedHashSet();
    /**
     * Hot keywords collected across setHotSearchKeys calls. A key already present keeps its first
     * position.
     */
    private Set<String> searchhotKeys=new LinkedHashSet();
    private MSRecyclerView search_activity_rv;
    private XRefreshView search_activity_refresh_list;
    private ActivityNewAdapter mActivityNewAdapter;
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    public interface DismissLoadingDialogListener{
        void dismiss();
    }

    @Override
    public void getSDFail(String message, int requestID, int errNo) {

    }

    @Override
    public void getSDSuccess(SearchMainHeaderResp data, int requestID) {

    }

    @Override
    public void getSHotFail(String message, int requestType, int errNo) {

    }

    @Override
    public void getSHotSuccess(List<SearchMainHotResp> list, int requestType) {

    }

    public void setData(SearchDefaultResp data){
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_main_new;
    }
    @Override
    public void initView() {
        super.initView();
        mRecyclerView = (MSRecyclerView) mRootView.findViewById(R.id.rv_search_content);

        search_hot_history_rl = (RelativeLayout) mRootView.findViewById(R.id.search_hot_history_rl);
        search_hot_rl = (RelativeLayout) mRootView.findViewById(R.id.search_hot_rl);
        search_hot_view = (SearchTagsView) mRootView.findViewById(R.id.search_hot_view);
        search_history_rl = (RelativeLayout) mRootView.findViewById(R.id.search_history_rl);
        search_history_clear_tv = (ImageView) mRootView.findViewById(R.id.search_history_clear_tv);
        search_history_view = (SearchTagsView) mRootView.findViewById(R.id.search_history_view);
        search_content_rl = (RelativeLayout) mRootView.findViewById(R.id.search_content_rl);
        search_tips_tv = (TextView) mRootView.findViewById(R.id.search_tips_tv);

        search_activity_refresh_list = (XRefreshView) mRootView.findViewById(R.id.search_activity_refresh_list);
        search_activity_rv = (MSRecyclerView) mRootView.findViewById(R.id.search_activity_rv);
        //刷新设置
        search_activity_refresh_list.setPinnedTime(600);
        //禁止自动加载
        search_activity_refresh_list.setAutoLoadMore(false);
        //禁止下拉
        search_activity_refresh_list.setPullRefreshEnable(false);
        //禁止上拉加载
        search_activity_refresh_list.setPullLoadEnable(false);
        //禁用时不移动头部和尾部
        search_activity_refresh_list.setMoveHeadWhenDisablePullRefresh(false);
        search_activity_refresh_list.setMoveFootWhenDisablePullLoadMore(false);
        //自定义尾部刷新
        final XRefreshViewHomeFooter customFooter = new XRefreshViewHomeFooter(getActivity());
        // The custom footer takes the place of the default one, even though automatic and pull-up
        // loading are turned off above.
        search_activity_refresh_list.setCustomFooterView(customFooter);


        //活动列表
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        search_activity_rv.setLayoutManager(manager);
        mActivityNewAdapter =new ActivityNewAdapter(getActivity());
        search_activity_rv.setAdapter(mActivityNewAdapter);

        initRecyclerView();
        // Shows any hot keys that setHotSearchKeys collected before this view existed.
        search_hot_view.setView(searchhotKeys);
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData() {
        super.initData();
        searchModel = new SearchHistoryModel();
        // The saved history replaces the empty set made with the field, and then the history panel
        // is redrawn.
        searchKeys = searchModel.getSearchKeys();
        notifyChangeHistoryView();
    }

    @Override
    public void initListener() {
        super.initListener();

        search_history_clear_tv.setOnClickListener(this);
        search_history_view.setHistoryClickListener(new SearchTagsView.SearchHistoryClickListener() {
            @Override
            public void historyClick(String key) {
                if (iSearchClick!=null)
                    iSearchClick.gotoSearchResult(key);
            }
        });
        search_hot_view.setHistoryClickListener(new SearchTagsView.SearchHistoryClickListener() {
            @Override
            public void historyClick(String key) {
                if (iSearchClick!=null)
                    iSearchClick.gotoSearchResult(key);
            }
        });
        search_tips_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iSearchClick!=null){
                    // Tapping the tips row does nothing until showAssoView has stored a non-empty
                    // key.
                    if (!TextUtils.isEmpty(currentKey)) {
                        iSearchClick.gotoSearchResult(currentKey);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_history_clear_tv) {
            removeAllSearchKey();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
    private void notifyChangeHistoryView(){
        // The history panel is hidden while there are no keys. The tag view is redrawn either way.
        if(searchKeys.size()>0){
            search_history_rl.setVisibility(View.VISIBLE);
        }else {
            search_history_rl.setVisibility(View.GONE);
        }
        search_history_view.setView(searchKeys);
    }
    public void addSearchKey(String keyword){
        // Removing before adding moves a repeated key to the end. Example: history a, b, c plus a
        // becomes b, c, a, and that order is saved.
        searchKeys.remove(keyword);
        searchKeys.add(keyword);
        List<String> keyWordList = new ArrayList<>();
        for (String key: searchKeys) {
            keyWordList.add(key);
        }
        // Requires initData to have created searchModel.
        searchModel.saveSearchKeys(keyWordList);
        notifyChangeHistoryView();
    }
    private void removeAllSearchKey(){
        // Clearing the set and then saving its now empty contents wipes the stored history as well
        // as the tags.
        searchKeys.clear();
        List<String> keyWordList = new ArrayList<>();
        for (String key: searchKeys) {
            keyWordList.add(key);
        }
        searchModel.saveSearchKeys(keyWordList);
        notifyChangeHistoryView();
    }

    private DismissLoadingDialogListener dismissLoadingDialogListener;



    private void showHintContent(SearchMainHeaderResp model){
        if (model.hot_search_default_keyword_list!=null&&model.hot_search_default_keyword_list.size()>0
                &&model.hot_search_default_keyword_list.get(0)!=null){
            TextUtils.isEmpty(model.hot_search_default_keyword_list.get(0).keyword);
        }
    }
    public void setHotSearchKeys(List<String> keys ){
        if(keys!=null){
            // The caller's list is reversed in place before its keys are added. Example: keys x,
            // y, z into an empty set give z, y, x.
            Collections.reverse(keys);
            searchhotKeys.addAll(keys);
            // Before initView the keys stay in the set, and initView shows them when it calls
            // setView.
            if (search_hot_view != null) {
                search_hot_view.setView(searchhotKeys);
            }
        }
    }
    public void showHotSearchView(){
        // Shows the hot and history panel and hides the suggestion panel. showAssoView does the
        // reverse.
        search_hot_history_rl.setVisibility(View.VISIBLE);
        search_content_rl.setVisibility(View.GONE);
    }
    public void showAssoView(String key){
        currentKey = key;
        search_hot_history_rl.setVisibility(View.GONE);
        search_content_rl.setVisibility(View.VISIBLE);
        // The tips row shows the typed key in quotes after the word for search.
        search_tips_tv.setText("搜索 “"+key+"”");
    }
    public void notifySearchAssco(String keyWord, List<String> sugList){
        // Suggestions for any key other than the latest one from showAssoView are ignored, so a
        // late response for earlier input cannot replace newer results. A null list leaves the
        // current suggestions in place.
        if (currentKey.equals(keyWord)){
            if (sugList!=null){
                // The adapter is built on first use. A tap on a suggestion arrives through
                // hotActivityClick, which starts a search with its string.
                if (mAdapter==null){
                    mAdapter =new SearchHotAdapter(getContext());
                    mRecyclerView.setAdapter(mAdapter);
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
                            if (iSearchClick!=null){
                                iSearchClick.gotoSearchResult(eventID);
                            }
                        }
                    });
                }
                mAdapter.refreshList(sugList);
            }
        }
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // When the activity list asks for more, searchModel is asked to fetch activities.
        // searchModel must already exist from initData.
        searchModel.getActivities();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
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
}
