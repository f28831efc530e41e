/*
 * Shows the search screen as it looks before a query: tags for past search keys, and a block of
 * recommended content drawn by SearchDefaultLinearLayout. History is held in searchKeys, which
 * initData loads from SearchHistoryModel; after each change the whole set is saved again and
 * notifyChange shows or hides the history area and redraws the tags. Taps on recommendations open
 * activity, video, channel, user, contacts and editor screens, with a login check and a
 * contacts-permission check where needed. The owner supplies data through setData and must call
 * setSearchClick before any history tag is tapped or any layout update finishes, because both
 * listeners are called directly.
 */
package ms.com.main.library.search.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.channel.ChannelActivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.search.ISearchClick;
import com.veltatix.search.model.SearchDefaultResp;
import com.veltatix.search.model.SearchHistoryModel;
import com.veltatix.search.ui.SearchTagsView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.MSUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ms.com.main.library.R;
import ms.com.main.library.mine.friend.ContactUserActivity;
import ms.com.main.library.mine.friend.InterestedUserActivity;
import ms.com.main.library.search.activity.SearchEditorActivity;
import ms.com.main.library.search.activity.SearchEventActivity;
import ms.com.main.library.search.view.SearchDefaultLinearLayout;

/***
 *
 搜索历史TAG
 搜索图标banner
 推荐活动
         推荐关注的用户
         推荐关注的通讯录用户
 */

public class SearchDefaultFragment extends BaseFragment implements View.OnClickListener,SearchTagsView.SearchHistoryClickListener,SearchDefaultLinearLayout.UpdateImageFinishListener{

    /**
     * A LinkedHashSet keeps keys in insertion order and drops duplicates; initData replaces it
     * with the set returned by the model.
     */
    private Set<String> searchKeys = new LinkedHashSet<>();
    private SearchHistoryModel searchModel;
    private ISearchClick iSearchClick;
    private RelativeLayout history_layout;
    public SearchTagsView search_tags_view;
    private LinearLayout delete_search_history;
    private SearchDefaultLinearLayout searchDefaultLinearLayout;
    private SearchDefaultResp searchDefaultResp;
    private DismissLoadingDialogListener dismissLoadingDialogListener;

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_defult;
    }

    @Override
    public void initView() {
        super.initView();
        searchDefaultLinearLayout = (SearchDefaultLinearLayout) mRootView.findViewById(R.id.search_default_layout);
        search_tags_view = (SearchTagsView) mRootView.findViewById(R.id.search_tags_view);
        delete_search_history = (LinearLayout)mRootView.findViewById( R.id.delete_search_history);
        history_layout = (RelativeLayout)mRootView.findViewById(R.id.history_layout);
    }

    @Override
    public void initData() {
        super.initData();
        searchModel = new SearchHistoryModel();
        // The fragment then works directly on the set the model returns; changes reach storage
        // only through saveSearchKeys.
        searchKeys = searchModel.getSearchKeys();
        search_tags_view.setView(searchKeys);
        notifyChange();
    }

    @Override
    public void initListener() {
        super.initListener();
        delete_search_history.setOnClickListener(this);
        search_tags_view.setHistoryClickListener(this);

        searchDefaultLinearLayout.setUpdateImageFinishListener(this);
        // Each recommendation type gets its own navigation, chosen by which method the layout
        // calls.
        searchDefaultLinearLayout.setClickListener(new SearchDefaultLinearLayout.SearchDefaultClickListener() {
            @Override
            public void searchBannerClickListener(SearchDefaultResp.ActivityBannerList activityBannerList) {
                // Same rule as the banner pager: a value of 0 opens the detail screen by id, any
                // other value opens warm_up_url, and an empty URL does nothing.
                if (activityBannerList.is_warm_up_activity == 0) {
                    CommonActivityDetailActvity.startActivity(getContext(), "" + activityBannerList.activity_id, activityBannerList.thumbnail_banner_url, "","");
                }else {
                    if (!TextUtils.isEmpty(activityBannerList.warm_up_url)) {
                        MSWebPageActivity.actionStart(getContext(), activityBannerList.warm_up_url);
                    }
                }
            }

            @Override
            public void searchWeekBoardClickListener(SearchDefaultResp.AssetWeekboardList assetWeekboardList) {
                // The detail screen takes a list of IDetailReq, so the single tapped entry is
                // wrapped in a one-element list; the size check therefore always passes.
                List<SearchDefaultResp.AssetWeekboardList> list = new ArrayList<>();
                list.add(assetWeekboardList);
                List<IDetailReq> iList = changeToString(list);
                if (iList.size()>0) {
                    VideoDetailActivity.startActivity(getActivity(), iList ,""+assetWeekboardList.asset_id,2,"0");
                }
            }

            @Override
            public void searchChannelClickListener(SearchDefaultResp.ChannelList channelList) {
                // The channel id is turned into a String by concatenation before it is passed on.
                ChannelActivity.startActivity(getActivity(),channelList.id+"",channelList.name);
            }

            @Override
            public void searchActivityClickListener() {
                startActivity(new Intent().setClass(getContext(), SearchEventActivity.class));
            }

            @Override
            public void searchInterestClickListener() {
                // The interested-users and contacts screens need a logged-in user; otherwise the
                // login flow starts and the method returns.
                if (!UserInfo.getUser().isLogin()) {
                    AKeyToLoginManager.getInstance().startLogin(getContext());
                    return;
                }
                InterestedUserActivity.startActivity(getActivity());
            }

            @Override
            public void searchAddressClickListener() {
                if (!UserInfo.getUser().isLogin()) {
                    AKeyToLoginManager.getInstance().startLogin(getContext());
                    return;
                }
                // When permission is missing, the first tap asks the system and sets the flag, so
                // every later tap shows a dialog leading to the app's system settings instead of
                // asking again.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {
                    if (SettingParamsUtils.getInstance().isShowContactPermissions()) {
                        final CommonDialog dialog = new CommonDialog(getActivity(),
                                "开启通讯录权限\n关注好友第一时间看作品更新", "允许访问手机通讯录", true);
                        dialog.setLeftMsg("取消");
                        dialog.setRightMsg("去设置");
                        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MSUtils.getAppDetailSettingIntent(getActivity());
                                dialog.dismiss();
                            }
                        });
                        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS},0);
                        SettingParamsUtils.getInstance().setShowContactPermissions(true);
                    }
                }else {
                    // Permission already granted, so the contacts screen opens directly.
                    ContactUserActivity.startActivity(getActivity());
                }
            }

            @Override
            public void searchFilmClickListener() {
                startActivity(new Intent().setClass(getContext(), SearchEditorActivity.class));
            }
        });
    }


    /**
     * The history area is visible only while at least one key exists, and the tags are redrawn
     * from the same set.
     */
    private void notifyChange(){
        if(searchKeys.size()>0){
            history_layout.setVisibility(View.VISIBLE);
        }else{
            history_layout.setVisibility(View.GONE);
        }
        search_tags_view.setView(searchKeys);
    }

    /**
     * Removing and then adding moves an existing key to the end, so each key is held once in order
     * of last use; for example [a, b, c] plus a gives [b, c, a].
     */
    public void addSearchKey(String key){
        searchKeys.remove(key);
        searchKeys.add(key);
        // saveSearchKeys takes a List, so the set is copied in its current order and the whole
        // history is saved every time.
        List<String> keys = new ArrayList<>();
        for(String k:searchKeys){
            keys.add(k);
        }
        searchModel.saveSearchKeys(keys);
        notifyChange();
    }

    public void removeAllSearchKey(){
        // Clearing and then saving an empty list wipes the stored history, and notifyChange then
        // hides the history area.
        searchKeys.clear();
        List<String> keys = new ArrayList<>();
        for(String k:searchKeys){
            keys.add(k);
        }
        searchModel.saveSearchKeys(keys);
        notifyChange();
    }

    @Override
    public void onClick(View v) {
        // Only the delete-history view is registered with this listener in initListener.
        if(v.getId() == R.id.delete_search_history){
            removeAllSearchKey();
        }
    }

    public void setSearchClick(ISearchClick iSearchClick,DismissLoadingDialogListener dismissLoadingDialogListener){
        this.iSearchClick = iSearchClick;
        this.dismissLoadingDialogListener = dismissLoadingDialogListener;
    }


    /**
     * Tapping a history tag hands that key to the owner's ISearchClick to start a search.
     */
    @Override
    public void historyClick(String history) {
        iSearchClick.gotoSearchResult(history);
    }

    public interface DismissLoadingDialogListener{
        public void dismiss();
    }


    /**
     * The layout was registered in initListener with this fragment as its
     * UpdateImageFinishListener, and it reports back through updateFinish.
     */
    public void setData(SearchDefaultResp searchDefaultResp){
        searchDefaultLinearLayout.updateView(searchDefaultResp);
    }

    @Override
    public void updateFinish() {
        // Forwards the layout's completion signal to the owner, which was passed in through
        // setSearchClick.
        dismissLoadingDialogListener.dismiss();
    }

    /**
     * Each AssetWeekboardList is assignable to IDetailReq, so entries are added unchanged and in
     * order; an empty input gives an empty list.
     */
    public List<IDetailReq> changeToString(List<SearchDefaultResp.AssetWeekboardList> lists){
        List<IDetailReq> strings = new ArrayList<>();
        for (SearchDefaultResp.AssetWeekboardList model : lists) {
            strings.add(model);
        }
        return strings;
    }
}
