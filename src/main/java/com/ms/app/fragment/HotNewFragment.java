/*
 * Runs the home screen: a five-page pager (follow, hot, channel, activity, editor lists) sits
 * under a collapsing app bar that holds a banner, a search button and sign-in entries. initData
 * asks HotController for banner data and HotNewController for hot search keywords. The success
 * callbacks fill the banner and the keyword list that is later handed to the search screen.
 * currentIndex is written by the page listener and read by the re-tap handlers to pick the child
 * fragment to scroll or refresh. EventBus registration in onCreate and unregistration in onDestroy
 * bracket the banner-refresh, activity-data and tab-click subscribers.
 */
package com.ms.app.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.MSTabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.event.BannerRefreshMessage;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.home.hot.model.HotVideoItem;
import com.veltatix.managers.CommunityRefreshEnableManager;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.util.ContentUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.MSWebPageActivity;
import com.veltatix.widget.interfaces.IBannerViewClickListener;
import com.ms.app.controller.HotController;
import com.ms.app.controller.HotNewController;
import com.ms.app.dto.HomeBannerDataResp;
import com.ms.app.dto.HomeBannerItem;
import com.ms.app.dto.HotSearchResp;
import com.ms.app.dto.MaterialJsonDto;
import com.ms.app.event.HomeHotTabClickEvent;
import com.ms.app.search.activity.SearchNewActivity;
import com.ms.app.view.HomeBannerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.dsfs.DSFSController;
import library.mv.com.mssdklibrary.dsfs.IDSFSReq;
import library.mv.com.mssdklibrary.material.MaterialPosterActivity;

import ms.com.main.library.mine.editor.EditorListFragment;
import ms.com.main.library.mine.friend.FollowVideoFragment;
import ms.com.main.library.mine.main.ChannelFragment;
import ms.com.main.library.mine.main.adapter.HotAdapter;
import ms.com.main.library.mine.main.adapter.HotAdapter2;
import ms.com.main.library.mine.main.dto.SearchResDTO;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotNewFragment extends BaseMenuFragment implements View.OnClickListener, IView {

    /**
     * Child pages are built once in initFragment and kept here so that re-tap, refresh and
     * page-selection handlers can call into them directly.
     */
    private FollowVideoFragment followVideoFragment;
    private HotFragmentN hotFragment;
    private EditorListFragment editorFragment;
    private ChannelFragment channelFragment;
    private ActivityFragmentN activityFragmentN;
    /**
     * Page titles indexed by pager position, also used as analytics page names; the order must
     * match the fragments list built in initFragment.
     */
    public static String[] CHANNEL_NAMES = {"关注", "热门", "频道", "活动", "i剪辑师"};
    private MSTabLayout tabLayout;
    private ViewPager vp_new_main_content;
    private View rl_tip;
    /**
     * Starts at 1 to match setCurrentItem(1) in initFragment, since that call runs before the page
     * listener is attached and so does not update this field.
     */
    private int currentIndex = 1;
    private ImageView iv_main_new_search;
    /**
     * Filled by notifyDataChanged and passed whole to the search screen; the instance is reused
     * and its contents are replaced.
     */
    private ArrayList<String> hotSearchList = new ArrayList<>();
    /**
     * First default keyword from the last response; it stays null until a non-empty default list
     * arrives, and the search intent then omits it.
     */
    private String defalutKey;
    private HomeBannerView mBannerview;
    /**
     * Used only for banner loading; mHotNewController is the one returned to the base class as the
     * page controller.
     */
    private HotController mHotController;
    private HotNewController mHotNewController;
    private AppBarLayout appBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below receive events
        // for the whole fragment lifetime, including while the view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_main_new;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        mBannerview = (HomeBannerView) mRootView.findViewById(R.id.banner);
        iv_main_new_search = (ImageView) mRootView.findViewById(R.id.iv_main_new_search);
        vp_new_main_content = (ViewPager) mRootView.findViewById(R.id.vp_new_main_content);
        tabLayout = (MSTabLayout) mRootView.findViewById(R.id.tablayout);
        rl_tip = mRootView.findViewById(R.id.rl_tip);
        appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.appBarLayout);
        // Offset 0 means the app bar is fully expanded; pull-to-refresh in the community lists is
        // allowed only then, so a refresh swipe does not fight the collapsing header.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                CommunityRefreshEnableManager.getInstance().setRefreshEnable(i == 0);
            }
        });
        // Must run after the view lookups above, because it wires the pager, tab layout and
        // clickable header views.
        initFragment();

        mBannerview.setOnItemListener(new IBannerViewClickListener() {
            @Override
            public boolean onItemOnclick(View view, Object item, int pos) {
                // Items that are not HomeBannerItem are ignored, and true is returned in every
                // case, so the click is always consumed.
                if (item instanceof HomeBannerItem) {
                    HomeBannerItem mHomeBannerItem = (HomeBannerItem) item;
                    Map<String, Object> map = new HashMap<>();
                    // Analytics are recorded for every banner type before navigation, including
                    // types that lead nowhere.
                    map.put(AnalysysConfigUtils.banner01, mHomeBannerItem.getTitle() + " " + mHomeBannerItem.getId());
                    map.put(AnalysysConfigUtils.page_name, "首页");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main03, map);
                    LogUtils.i("mBannerview==initListener==item==" + mHomeBannerItem);
                    // Dispatch by type: 1 opens the URL, 2 opens the URL or else an activity
                    // detail page by related id, 3 opens the URL with the related id, 4 opens a
                    // sticker category, 5 opens the poster screen; any other type only logs.
                    if (mHomeBannerItem.getType() == 1) {
                        MSWebPageActivity.actionStart(getActivity(), mHomeBannerItem.getUrl());
                    } else if (mHomeBannerItem.getType() == 2) {
                        if (!TextUtils.isEmpty(mHomeBannerItem.getUrl())) {
                            MSWebPageActivity.actionStart(getActivity(), mHomeBannerItem.getUrl());
                        } else {
                            CommonActivityDetailActvity.startActivity(getActivity(), mHomeBannerItem.getRelated_id());
                        }
                    } else if (mHomeBannerItem.getType() == 3) {
                        LogUtils.i("mBannerview==initListener==item==3");
                        MSWebPageActivity.actionStart(getActivity(), mHomeBannerItem.getUrl(), mHomeBannerItem.getRelated_id());
                    } else if (mHomeBannerItem.getType() == 4) {
                        LogUtils.i("AnimatedstickersAdapter==跳转贴纸11==");
                        Intent intent = new Intent(getActivity(), AnimatedstickerActivity.class);
                        intent.putExtra("category", mHomeBannerItem.getRelated_id());
                        String extra_data = mHomeBannerItem.getExtra_data();
                        // Extra data is parsed as MaterialJsonDto only when non-empty; otherwise
                        // the sticker screen gets just the category id.
                        if (!TextUtils.isEmpty(extra_data)) {
                            MaterialJsonDto data = MSJsonUtils.getData(extra_data, MaterialJsonDto.class);
                            intent.putExtra("categoryName", data.getName());
                            intent.putExtra("imageUrl", data.getThumbnail2Url());
                            intent.putExtra("shortDesc", data.getDescription());
                        }
                        startActivity(intent);
                    } else if (mHomeBannerItem.getType() == 5) {
                        MaterialPosterActivity.startActivity(getActivity(), "", "");
                    }
                }
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBanner(BannerRefreshMessage refreshMessage) {
        if (mBannerview.getViewCount() == 0) {
            mHotController.getBannerData();
        }
    }

    /**
     * Resets the behavior offset first, then animates the app bar open; if the layout's behavior
     * is not an AppBarLayout.Behavior, nothing changes.
     */
    public void scrollToTop() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * One-shot flag: the first call returns the default true and stores false, so every later call
     * returns false.
     */
    private boolean isShowNewChannelGuide() {
        boolean isshow = MSSharePreference.getInstance().getBoolean("isShowNewChannelGuide", true);
        if (isshow) {
            MSSharePreference.getInstance().saveBoolean("isShowNewChannelGuide", false);
        }
        return isshow;
    }


    @Override
    public BaseController initController() {
        // Both controllers are created here; initData uses both, so this must run before it.
        mHotNewController = new HotNewController(this);
        mHotController = new HotController(this);
        return mHotNewController;
    }

    @Override
    public void initData() {
        super.initData();
        mHotController.getBannerData();
        mHotNewController.getHotSearchKey();
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The fragment is the listener; onClick acts only on the search button id.
        iv_main_new_search.setOnClickListener(this);
    }

    private void initFragment() {
        LogUtils.i("HotNewFragment==initFragment==");
        followVideoFragment = new FollowVideoFragment();
        hotFragment = new HotFragmentN();
        editorFragment = new EditorListFragment();
        channelFragment = new ChannelFragment();
        activityFragmentN = new ActivityFragmentN();

        // List order fixes pager positions 0 to 4 (follow, hot, channel, activity, editor), which
        // CHANNEL_NAMES, onPageSelected and the re-tap handlers all rely on.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(followVideoFragment);
        fragments.add(hotFragment);
        fragments.add(channelFragment);
        fragments.add(activityFragmentN);
        fragments.add(editorFragment);
        // The adapter returns the pre-built instances instead of creating pages, so the fields
        // above are the same objects the pager shows.
        vp_new_main_content.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CHANNEL_NAMES[position];

            }
        });
        tabLayout.setupWithViewPager(vp_new_main_content);
        // Posted so that tab views exist and are laid out; reflex posts once more, so the resize
        // runs two message-loop turns later.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                reflex(tabLayout);
            }
        });
        final int tabCount = tabLayout.getChildCount();
        ViewGroup childAtScroll = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabCount; i++) {
        }

        // Opens on the hot page, matching the initial currentIndex.
        vp_new_main_content.setCurrentItem(1);

        vp_new_main_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 && followVideoFragment != null) {
                    followVideoFragment.getBindData();
                    followVideoFragment.getRecommendUser();
                }
                if (position == 2 && channelFragment != null) {
                    channelFragment.initData();
                }
                currentIndex = position;
                if (position != 1) {
                    rl_tip.setVisibility(View.GONE);
                }
                AnalysysConfigUtils.browse_page(CHANNEL_NAMES[position]);
                // Swipes are logged with type "侧滑"; taps from the tab bar come through the
                // HomeHotTabClickEvent subscriber with type "点击".
                clickEvent("侧滑", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of three on each side means that, from the hot page at position 1, all five
        // pages stay attached.
        vp_new_main_content.setOffscreenPageLimit(3);
        mRootView.findViewById(R.id.home_to_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberUtils.startActivityForUserInfo(getActivity(), MemberUtils.HomeRecmomendView);
            }
        });

        mRootView.findViewById(R.id.iv_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("iv_sign_in==");
                TaskListManager.goToTaskWebActivity(getActivity());
            }
        });


    }

    /**
     * Replaces the banner's content with the response list; the tag is not used.
     */
    public void getBannerDataSuccess(HomeBannerDataResp mHomeBannerDataResp, int tag) {
        mBannerview.noitfyDataChanged(mHomeBannerDataResp.getList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The observer is registered on every onResume and after a granted permission, but it is
        // released only here.
        ContentUtils.getInstance().unregisterContentObserver();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        ContentUtils.getInstance().registerContentObserver(getActivity());
    }

    /**
     * Resizes each tab to the width of its private mTextView, read by reflection, with 13dp
     * margins on both sides and no padding. For example, text 60px wide gives a tab 60px wide plus
     * one dimen_13dp margin on each side.
     */
    public void reflex(final MSTabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp13 = getResources().getDimensionPixelSize(R.dimen.dimen_13dp);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab width set below equals the text width
                        // exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp13;
                        params.rightMargin = dp13;
                        // Layout params are set again so the new width and margins take effect.
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty default list keeps the previous defalutKey, and a null keyword list keeps
     * the previous hotSearchList. A non-null list replaces its contents, so an empty one clears
     * it.
     */
    public void notifyDataChanged(List<SearchResDTO> hot_search_default_keyword_list, List<SearchResDTO> hot_search_keyword_list) {
        if (hot_search_default_keyword_list != null && hot_search_default_keyword_list.size() > 0) {
            defalutKey = hot_search_default_keyword_list.get(0).getKeyword();
        }

        if (hot_search_keyword_list != null) {
            hotSearchList.clear();
            for (SearchResDTO str : hot_search_keyword_list) {
                hotSearchList.add(str.getKeyword());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_new_search:
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main02);
                Intent intent = new Intent(getActivity(), SearchNewActivity.class);
                // Passed as an ArrayList extra, so the search screen receives the keywords in
                // response order.
                intent.putExtra("hotsearch_list", hotSearchList);
                if (!TextUtils.isEmpty(defalutKey)) {
                    intent.putExtra("default_search_key", defalutKey);
                }
                // On Lollipop and later, the pager is used as the shared element named "rl_search"
                // for the scene transition; older versions start the screen without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity(), vp_new_main_content, "rl_search").toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Success means every result was granted; an empty grantResults array leaves it true.
        boolean isSuccss = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isSuccss = false;
            }
        }
        // Stores the inverse of success, so any denial sets the flag; the content observer is
        // registered only when everything was granted.
        SettingParamsUtils.getInstance().setShowContactPermissions(!isSuccss);
        if (isSuccss) {
            ContentUtils.getInstance().registerContentObserver(getActivity());
        }

    }

    @Override
    public void clickSameIndex() {
        super.clickSameIndex();
        if (currentIndex == 1 && hotFragment != null) {
            hotFragment.scrollToTop();
        } else if (currentIndex == 0 && followVideoFragment != null) {
            followVideoFragment.scrollToTop();
        } else if (currentIndex == 4 && editorFragment != null) {
            editorFragment.scrollToTop();
        } else if (currentIndex == 2 && channelFragment != null) {
            channelFragment.scrollToTop();
        } else if (currentIndex == 3 && activityFragmentN != null) {
            activityFragmentN.scrollToTop();
        }
        scrollToTop();
    }

    @Override
    public void doubleClickSameIndex() {
        // On a double tap, the current child refreshes its data and the app bar is expanded, with
        // the same index mapping as clickSameIndex.
        super.doubleClickSameIndex();
        if (currentIndex == 1 && hotFragment != null) {
            hotFragment.autoFreshData();
        } else if (currentIndex == 0 && followVideoFragment != null) {
            followVideoFragment.autoFreshData();
        } else if (currentIndex == 4 && editorFragment != null) {
            editorFragment.autoFreshData();
        } else if (currentIndex == 2 && channelFragment != null) {
            channelFragment.autoFreshData();
        } else if (currentIndex == 3 && activityFragmentN != null) {
            activityFragmentN.autoFreshData();
        }
        scrollToTop();
    }

    @Override
    public void clickShowCurrentFragment() {
        super.clickShowCurrentFragment();
        // Reports statistics event 2 and resumes banner rotation when this tab is shown.
        NvUMStatisticsHelper.UMMainEvent(getActivity(), 2);
        reStartBanner();
    }

    @Override
    public void clickHideCurrentFragment() {
        super.clickHideCurrentFragment();
        // Impressions gathered in HotAdapter.hotShowSet are uploaded as one "show" batch, moved
        // into hotShowUpdatedSet and cleared, so each one is sent once per hide.
        List<IDSFSReq> hotShowReqList = new ArrayList<>();
        for (HotVideoItem item : HotAdapter.hotShowSet.values()) {
            hotShowReqList.add(item);
        }
        DSFSController.getInstance().actionUploadShowHot(1, hotShowReqList, "show");
        HotAdapter.hotShowUpdatedSet.putAll(HotAdapter.hotShowSet);
        HotAdapter.hotShowSet.clear();

        pauseBanner();

    }

    /**
     * Null-guarded because tab visibility callbacks can arrive when initView has not set the
     * banner.
     */
    public void pauseBanner() {
        if (mBannerview != null) {
            mBannerview.pasueBanner();
        }
    }

    public void reStartBanner() {
        if (mBannerview != null) {
            mBannerview.reStartBanner();
        }
    }

    @Override
    public void notifyCurrentFragmentPause() {
        super.notifyCurrentFragmentPause();
        // Same impression upload as on hide, but the items are taken from HotAdapter2's set and
        // merged into HotAdapter's updated set.
        List<IDSFSReq> hotShowReqList = new ArrayList<>();
        for (HotVideoItem item : HotAdapter2.hotShowSet.values()) {
            hotShowReqList.add(item);
        }
        DSFSController.getInstance().actionUploadShowHot(1, hotShowReqList, "show");
        HotAdapter.hotShowUpdatedSet.putAll(HotAdapter2.hotShowSet);
        HotAdapter.hotShowSet.clear();

        pauseBanner();

    }

    @Override
    public void notifyCurrentFragmentResume() {
        // Resumes banner rotation, mirroring the pause in notifyCurrentFragmentPause.
        super.notifyCurrentFragmentResume();
        reStartBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AvtivityRefreshEvent activityRefreshEvent) {
        // The event is stored as JSON under "hot_activity_data" before the hot page is told to
        // reload, so setHotActivityData can find the new data in preferences.
        SharePreferencesUtil.getInstance().putString("hot_activity_data", MSJsonUtils.toJson(activityRefreshEvent));
        if (hotFragment != null) {
            hotFragment.setHotActivityData();
        }
    }

    /**
     * Failure is ignored, and the banner keeps whatever it last showed.
     */
    public void getBannerDataFail(String desc, int errorCode, int tag) {
    }

    public void getSearchKeySuccess(HotSearchResp data, int tag) {
        // Forwards both keyword lists; the null and empty handling is in notifyDataChanged.
        notifyDataChanged(data.getHot_search_default_keyword_list(), data.getHot_search_keyword_list());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHotTabClickEvent event) {
        // The event type is used as a page index into CHANNEL_NAMES, so it must be between 0 and
        // 4.
        clickEvent("点击", event.getType());
    }

    /**
     * position indexes CHANNEL_NAMES; a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void clickEvent(String type, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.change_type, type);
        map.put(AnalysysConfigUtils.page_name, CHANNEL_NAMES[position]);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.change_label, map);
    }

    public void getSearchKeyFail(String desc, int errorCode, int tag) {

    }

    public void scrollTab(int type) {
        // Guarded for calls before initView; setting the item fires onPageSelected, which updates
        // currentIndex and logs a "侧滑" change.
        if (vp_new_main_content != null) {
            vp_new_main_content.setCurrentItem(type);
        }
    }
}
