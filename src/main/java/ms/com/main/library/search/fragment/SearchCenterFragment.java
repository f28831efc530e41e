/*
 * Hosts three result tabs (video, user, activity) in a ViewPager driven by a NewTabView, and
 * passes search keys and result lists from its owner to the matching child fragment. The three
 * child fragments are created as field initializers, so the setters can reach them as soon as this
 * fragment exists, and the tab adapter uses the same instances. Only the user tab receives this
 * fragment's arguments, and only the user setter forwards queryId and currentPage. The video and
 * event setters pass on just the list.
 */
package ms.com.main.library.search.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.search.model.SearchEventItem;
import com.veltatix.search.model.SearchVideoItem;
import com.veltatix.search.model.UserItemNew;
import com.ms.app.view.NewTabView;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;

/**
 *  搜索结果：视频 用户 活动
 */
public class SearchCenterFragment extends BaseFragment {


    private NewTabView search_tab;
    private ViewPager search_pager;
    List<String> tabTitleList = new ArrayList<>();
    /**
     * Built when this fragment is constructed, before any view exists, and later handed to the tab
     * adapter as its pages.
     */
    private SearchResultUserFragment searchResultUserFragment = SearchResultUserFragment.newInstance();
    private SearchResultVideoFragment searchResultVideoFragment = SearchResultVideoFragment.newInstance();
    private SearchResultEventFragment searchResultEventFragment = SearchResultEventFragment.newInstance();

    public SearchCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_center;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arge = getArguments();
        // The arguments go only to the user results tab; the other two tabs receive no arguments
        // here.
        if (arge != null) {
            searchResultUserFragment.setArguments(arge);
        }
    }

    @Override
    public void initView() {
        super.initView();
        search_tab = (NewTabView) mRootView.findViewById(R.id.search_tab);
        search_pager = (ViewPager) mRootView.findViewById(R.id.search_pager);

        tabTitleList.add(getResources().getString(R.string.search_video));
        tabTitleList.add(getResources().getString(R.string.search_user));
        tabTitleList.add(getResources().getString(R.string.search_activity));
        // Page order is video, user, activity, so index 0, selected below, is the video tab; each
        // title is read from resources through AppConfig.
        TabFragmentAdapter searchTabAdapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{
                        new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.search_video), searchResultVideoFragment),
                        new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.search_user), searchResultUserFragment),
                        new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.search_activity), searchResultEventFragment),
                },
                getChildFragmentManager());
        search_pager.setAdapter(searchTabAdapter);
        // With three pages, a limit of at least 2 keeps every tab within range of any other, so
        // switching tabs does not destroy a tab's view or the data passed to it.
        search_pager.setOffscreenPageLimit(3);

        // Links the tab strip to the pager so tab taps and page swipes stay in step, starting on
        // the first tab.
        search_tab.setViewPaper(search_pager);
        search_tab.setCurrentItem(0);
        // Page changes are not acted on here; every callback body is empty.
        search_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    public View getRootView(){
        return mRootView;
    }

    /**
     * The same key goes to all three tabs so each one shows results for the same term.
     */
    public void setSearchKey(String key){
        searchResultUserFragment.setSearchKey(key);
        searchResultVideoFragment.setSearchKey(key);
        searchResultEventFragment.setSearchKey(key);
    }

    /**
     * Only the user tab is given queryId and currentPage along with its list.
     */
    public void setUserData(List<UserItemNew> list, String queryId, int currentPage) {
        searchResultUserFragment.setData(list,queryId,currentPage);
    }

    /**
     * queryId, currentPage and count are accepted but not passed on; the video tab receives only
     * the list.
     */
    public void setVideoData(List<SearchVideoItem> list, String queryId,
                             int currentPage, int count) {
        searchResultVideoFragment.setData(list);
    }

    public void setEventData(List<SearchEventItem> list, String queryId,
                             int currentPage, int count) {
        searchResultEventFragment.setData(list);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
