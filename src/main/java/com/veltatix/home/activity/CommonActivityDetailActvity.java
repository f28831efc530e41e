/*
 * Shows one event's detail screen: a banner sized to the screen width, a collapsible description,
 * and a two-tab pager of hottest and latest entries inside a sticky header layout. Launch extras
 * are read in initParams, copied into the ActivityDetailController made by initController, and
 * drawn by setView both right away and again when the controller reports back through
 * getActivityDetailSuccess. initListener and initData both use mController, so they depend on
 * initController having run first. Taps on the banner, share, join and ranking controls all go
 * through one onClick that reads its values from the controller.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.home.activity.interfaces.IGetActivityDetail;
import com.veltatix.leakmemory.MemoryLeakUtil;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.HomeConfigConstants;
import com.veltatix.util.JGStatistical;
import com.veltatix.view.ExpandableTextView;
import com.veltatix.view.IpmlScrollChangListener;
import com.veltatix.view.StickHeaderLayout;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.MSWebPageActivity;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.publish.activity.dto.ActivityDetailResp;

import ms.refreshlibrary.utils.LogUtils;

/***************************************************************************
 * 类描述：公共的活动详情页面
 **************************************************************************/
public class CommonActivityDetailActvity extends BaseFragmentActivity implements IGetActivityDetail, View.OnClickListener {
    private StickHeaderLayout common_stickheaderlayout;
    private ImageView activity_img;
    private AlphaImageView activity_attend;
    private ExpandableTextView activity_des;
    private TextView activity_finish;
    private CommonTopTitle mTitle;
    private MSTabPageView mIndicator ;
    private ViewPager viewPager;
    private TabFragmentAdapter mAdapter;
    /**
     * Index of the selected pager tab, written in onPageSelected and read by setBar to find the
     * tab view to restyle.
     */
    private int currentPosition;
    private ImageView ranking_list_iv;
    /**
     * Extra keys shared by the launch intents, initParams, the tab fragments' arguments and the
     * intents started from the join button, so every side must use these constants.
     */
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYDESC = "activityDesc";
    public static final String BANNERiMAGE = "bannerImgUrl";
    public static final String ACTIVITYNAME = "activityName";
    /**
     * 活动id
     */
    private String activityId;
    /**
     * 活动描述
     */
    private String activityDesc;
    /**
     * 活动banner图地址
     */
    private String bannerImgUrl;

    /**
     * 活动名
     */
    private String activityName;
    /**
     * Created in initController and the source of every value that setView shows and onClick
     * passes on; it stays null until initController has run.
     */
    private ActivityDetailController mController;

    /**
     * Needs an Activity context, because unlike the shorter overloads it does not add
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity context.
     */
    public static void startActivity(Context context, String activityId, String bannerImgUrl, String activityDesc, String activityName) {
        Intent intent = new Intent(context, CommonActivityDetailActvity.class);
        intent.putExtra(ACTIVITYID, activityId);
        intent.putExtra(BANNERiMAGE, bannerImgUrl);
        intent.putExtra(ACTIVITYDESC, activityDesc);
        intent.putExtra(ACTIVITYNAME, activityName);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String activityId, String bannerImgUrl, String activityName) {
        Intent intent = new Intent(context, CommonActivityDetailActvity.class);
        intent.putExtra(ACTIVITYID, activityId);
        intent.putExtra(BANNERiMAGE, bannerImgUrl);
        intent.putExtra(ACTIVITYNAME, activityName);
        context.startActivity(intent);
    }
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so any Context may call it; description and name are not put in
     * the intent, so initParams reads null for them.
     */
    public static void startActivity(Context context, String activityId, String bannerImgUrl) {
        Intent intent = new Intent(context, CommonActivityDetailActvity.class);
        intent.putExtra(ACTIVITYID, activityId);
        intent.putExtra(BANNERiMAGE, bannerImgUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Only the id is passed, so banner, description and name reach initParams as null and the
     * first setView call shows only what the controller holds.
     */
    public static void startActivity(Context context, String activityId) {
        Intent intent = new Intent(context, CommonActivityDetailActvity.class);
        intent.putExtra(ACTIVITYID, activityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // A key missing from the launch intent leaves its field null; nothing here checks that
        // activityId is present.
        activityId = bundle.getString(ACTIVITYID);
        activityDesc = bundle.getString(ACTIVITYDESC);
        bannerImgUrl = bundle.getString(BANNERiMAGE);
        activityName = bundle.getString(ACTIVITYNAME);

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_common_activity;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        ranking_list_iv = (ImageView) findViewById(R.id.ranking_list_iv);
        common_stickheaderlayout = (StickHeaderLayout) findViewById(R.id.common_stickheaderlayout);
        activity_img = (ImageView) findViewById(R.id.activity_img);
        int screenWidth = DisplayMetricsUtils.getScreenWidth(this);
        // Keeps a 345:140 width-to-height ratio using integer division, e.g. a 1080 px wide screen
        // gives 1080 * 140 / 345 = 438 px tall.
        int height = screenWidth * 140 / 345;
        ViewGroup.LayoutParams layoutParams = activity_img.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        activity_img.setLayoutParams(layoutParams);

        activity_attend = (AlphaImageView) findViewById(R.id.activity_attend);
        activity_des = (ExpandableTextView) findViewById(R.id.activity_des);
        activity_finish = (TextView) findViewById(R.id.activity_finish);

        mTitle = (CommonTopTitle) findViewById(R.id.activity_title);
        mIndicator = (MSTabPageView) findViewById(R.id.activity_indicator);
        viewPager = (ViewPager) findViewById(R.id.activity_viewpager);
        // The title's right button becomes the share button handled in onClick, and its shadow is
        // hidden.
        mTitle.getRightImageButton().setBackgroundResource(R.mipmap.title_share);
        mTitle.getRightImageButton().setVisibility(View.VISIBLE);
        mTitle.getTitleShadow().setVisibility(View.GONE);


        ActivityHottestFragment hot = new ActivityHottestFragment();
        // One Bundle carrying only the activity id is shared as the arguments of both tab
        // fragments.
        Bundle bunble = new Bundle();
        bunble.putString(ACTIVITYID, activityId);
        hot.setArguments(bunble);

        ActivityLastestFragment last = new ActivityLastestFragment();
        last.setArguments(bunble);


        // Tab order matters: position 0 is the hottest fragment, which the indicator selects
        // first, and isReadyForPull looks fragments up by this same index.
        mAdapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.channel_hotest), hot),
                new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.channel_lastest), last),
        }, getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // With only two tabs, a limit of 1 keeps both fragments alive, so switching tabs does not
        // drop the other tab's view.
        viewPager.setOffscreenPageLimit(1);
        mIndicator.setViewPager(viewPager,0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The index must be stored before setBar runs, since setBar reads currentPosition
                // rather than taking a parameter.
                currentPosition = position;
                setBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Takes the indicator's first child as the row of tab views and picks the one at
     * currentPosition. Only a tab whose trimmed text equals the R.string.hot string gets the red
     * text selector and red indicator; any other text gets the default pair, and a child that is
     * not a TextView is left as it is. The indicator is then moved to currentPosition either way.
     */
    protected void setBar() {
        View childAt = ((ViewGroup) mIndicator.getChildAt(0)).getChildAt(currentPosition);
        if (childAt instanceof TextView) {
            TextView textView = (TextView) childAt;
            if (AppConfig.getInstance().getResString(R.string.hot).equals(textView.getText().toString().trim())) {
                textView.setTextColor(getResources().getColorStateList(R.color.selector_tabtext_red));
                textView.setBackgroundResource(R.drawable.tab_indicator_red);
            } else {
                textView.setTextColor(getResources().getColorStateList(R.color.selector_tabtext));
                textView.setBackgroundResource(R.drawable.tab_indicator);
            }
        }
        mIndicator.setCurrentItem(currentPosition);

    }

    @Override
    public void initListener() {
        super.initListener();
        // Registers this activity as the receiver of getActivityDetailSuccess and
        // getActivityDetailFail.
        mController.setActivityDetail(this);
        activity_img.setOnClickListener(this);
        activity_attend.setOnClickListener(this);
        mTitle.getRightImageButton().setOnClickListener(this);
        mTitle.getBackButton().setOnClickListener(this);
        ranking_list_iv.setOnClickListener(this);
        // StickHeaderLayout consults isReadyForPull, which answers from the content of whichever
        // tab is showing; the other callbacks do nothing.
        common_stickheaderlayout.setScroll(new IpmlScrollChangListener() {
            @Override
            public boolean isReadyForPull() {
                // Looks up the fragment at the pager's current index; before that fragment has
                // created its view, getView returns null and the answer is true.
                ViewGroup view = (ViewGroup) mAdapter.getItem(viewPager.getCurrentItem()).getView();
                if (view != null) {
                    return isOnTop(view);
                } else {
                    return true;
                }
            }

            @Override
            public void onScrollChange(int l, int t) {

            }

            @Override
            public void onStartScroll() {

            }

            @Override
            public void onStopScroll() {

            }
        });
    }




    /**
     * For a LinearLayout whose first child is a RecyclerView, the answer comes from
     * canScrollVertically(-1) on the RecyclerView, and a list with no rows returns false.
     * For any other layout, the view is on top when its first child starts at the same screen y as
     * the container. A container with no children returns false.
     */
    public static boolean isOnTop(ViewGroup view) {
        int[] location = new int[2];
        int[] childLocation = new int[2];
        if (view.getChildAt(0) != null) {
            if (view.getChildAt(0) instanceof LinearLayout) {
                //recyclerview
                if(((LinearLayout) view.getChildAt(0)).getChildAt(0) != null &&
                        ((LinearLayout)view.getChildAt(0)).getChildAt(0) instanceof RecyclerView){
                    // A first child that is a LinearLayout without a RecyclerView as its own first
                    // child falls through to false, as does a RecyclerView with no row views yet.
                    View newView = ((RecyclerView) ((LinearLayout)view.getChildAt(0)).getChildAt(0)).getChildAt(0);
                    if(newView != null){
                        // canScrollVertically(-1) is false when the list cannot move further up,
                        // so negating it reports being at the top.
                        return !((LinearLayout) view.getChildAt(0)).getChildAt(0).canScrollVertically(-1);
                    }
                }
            } else {
                // Compares the screen y of the container and its first child; e.g. container and
                // child both at y 300 means top, while a child moved up to y 120 means not.
                view.getLocationOnScreen(location);
                view.getChildAt(0).getLocationOnScreen(childLocation);
                return location[1] == childLocation[1];
            }
        }
        return false;
    }



    @Override
    public void initData() {
        super.initData();
        // Launch extras are copied into the controller before the request, so setView and onClick
        // read them through the controller rather than the fields.
        mController.setActivityId(activityId);
        mController.setBannerImgUrl(bannerImgUrl);
        mController.setDesc(activityDesc);

        mController.setActivityName(activityName);
        mController.getActivityDetail();
        // Draws the values just copied into the controller at once; getActivityDetailSuccess calls
        // setView again after the request reports back.
        setView();
    }


    @Override
    public BaseController initController() {
        mController = new ActivityDetailController(this);
        return mController;
    }

    @Override
    public void getActivityDetailSuccess(ActivityDetailResp resp) {
        setView();
        // When the end time has passed, the join button is hidden and the finished label shown; a
        // response that has not expired leaves both views as they are.
        if (DateFormat.isExpired(resp.getEndTime())) {
            activity_finish.setVisibility(View.VISIBLE);
            activity_attend.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request changes nothing, so the screen keeps what the earlier setView call drew.
     */
    @Override
    public void getActivityDetailFail(String string, int status, int requesType) {

    }

    private void setView() {
        mTitle.setTitle(mController.getActivityName());
        MSImageLoader.displayImage(mController.getBannerImgUrl(), activity_img,
                R.color.c_eaeaea, R.color.c_eaeaea);
        activity_des.setText(mController.getDesc());
        // rank_flag 0 shows the ranking button; any other value hides it.
        ranking_list_iv.setVisibility(mController.getRank_flag()==0?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_img) {
            // The banner opens a web page only when the controller has a non-empty url; otherwise
            // the tap does nothing.
            if (!TextUtils.isEmpty(mController.getUrl())) {
                MSWebPageActivity.actionStart(this, mController.getUrl());
            }
        } else if (R.id.btn_top_title_back == v.getId()) {
            finish();
        } else if (R.id.btn_top_title_right_iv == v.getId()) {
            // Shares with the event name in the title and message, the description, a link made
            // from the configured https base plus the event id as the id query parameter, and the
            // banner image.
            ShareView.startPageType(this, ShareContants.White_Theme, true, mController.getActivityName(), "我在云美摄参加#" + mController.getActivityName() + "#,新鲜有料！赶快来玩",
                    mController.getDesc(), AppConfig.getInstance().getm_meisheappUrl_https() + "/activityApp/index.html?id=" + mController.getActivityID(), mController.getBannerImgUrl(), 21);
        } else if (R.id.activity_attend == v.getId()) {
            Intent intent = null;
            // Join mode bits are tested in a fixed order: 0x10 wins over 0x20, which wins over
            // 0x40, so later bits are ignored whenever an earlier one is set.
            if ((mController.getAttendMode() & 0x10) != 0) {//添加相册素材
                intent = new Intent();
                try {
                    // The target class is loaded by name, so it is resolved only at run time.
                    intent.setClass(this, Class.forName("ms.com.main.library.FlickerActivity"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // The template and theme branches start their own screens with the id and name and
                // return, skipping the extras added below.
                if ((mController.getAttendMode() & 0x20) != 0) {//模板
                    library.mv.com.flicker.newtemplate.activity.
                            TemplatePreShowListActivity.startTemplatePreShowActivity(this, mController.getTemplet_id(),
                            mController.getActivityID(), mController.getActivityName());
                    return;
                } else if ((mController.getAttendMode() & 0x40) != 0) {//主题
                    ThemeActivity.startActivity(this, mController.getTheme_id(),
                            mController.getActivityID(), mController.getActivityName());
                    return;
                }

                // With none of the three bits set, a proxy from ActivityConstantsManager may take
                // over; only when it is null or its start call returns false does the default path
                // run.
                ActivityConstantsManager.ActivePorxy newYearActive = ActivityConstantsManager.getNewYearActive(mController.getActivityID(), mController.getActivityName());
                if (newYearActive !=null&& newYearActive.startNewYearSselectMaterialActivity(this)) {

                    return;
                }
                // The default target is the camera screen; when HomeConfigConstants.isOpenCamera
                // is false, MediaActivity is used instead.
                intent = new Intent(this, MSCamreActivityNew.class);
                if (!HomeConfigConstants.isOpenCamera) {
                    intent = new Intent(this, library.mv.com.mssdklibrary.MediaActivity.class);
                }
            }
            // The album path and the camera or media path both receive the event id and name under
            // the same keys that initParams reads.
            intent.putExtra(ACTIVITYID, mController.getActivityID());
            intent.putExtra(ACTIVITYNAME, mController.getActivityName());
            startActivity(intent);
        } else if (R.id.ranking_list_iv == v.getId()) {
            MemberUtils.startRankList(this, mController.getActivityID());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same canonical class name, so each visit
        // is reported as a matching pair.
        JGStatistical.onPageStart(this,this.getClass().getCanonicalName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(this,this.getClass().getCanonicalName());
    }

    @Override
    public void finish() {
        // When PublicActivityLifeCycleCallback reports no running activity, or exactly one created
        // activity and it is of this class, the start screen is opened with openApp set to true in
        // a new task before this page finishes.
        if(
                PublicActivityLifeCycleCallback.isRunningActivity()==null||
                        (PublicActivityLifeCycleCallback.getCreateActivitys().size() ==1 &&
                                PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))){
            Intent it = new Intent();
            try {
                it.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                it.putExtra("openApp",true);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, passing this activity to MemoryLeakUtil.
        MemoryLeakUtil.fixInputMethodManagerLeak(this);
    }
}
