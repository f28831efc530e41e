/*
 * Shows a parent activity's detail screen. A banner, an expandable description and an optional
 * finished label sit in a list header above one row per sub-activity. Launch values arrive as
 * intent extras and are read in initParams. initData copies them into the controller, and the
 * header and the share and banner actions read them back from there. The controller also loads the
 * sub-activity detail and reports back through the success and fail callbacks. initListener and
 * initData use the controller and the views, so initController and initView have to run before
 * them.
 */
package com.veltatix.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.home.activity.dto.SubActivityResp;
import com.veltatix.home.activity.interfaces.IGetSubActivityDetail;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.util.DateFormat;
import com.veltatix.view.ExpandableTextView;
import com.veltatix.widget.MSWebPageActivity;

import ms.refreshlibrary.utils.LogUtils;

public class ParentActivityDetailActvity extends BaseFragmentActivity implements IGetSubActivityDetail, View.OnClickListener {

    /**
     * Extra keys shared by startActivity and initParams; changing one string on either side breaks
     * the handoff of that value.
     */
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYDESC = "activityDesc";
    public static final String BANNERiMAGE = "bannerImgUrl";
    public static final String ACTIVITYNAME = "activityName";
    public static final String SUBACTIVITYID= "subActivityId";
    public static final String ACTIVITYENDTIME = "ActivityEndTime";

    /**
     * Packs each argument under its key and starts the screen; a null argument is stored as a null
     * extra and is read back as null.
     */
    public static void startActivity(Context context, String activityId, String bannerImgUrl, String desc, String activityName, String subActivityId, String activityEndTime) {
        Intent intent = new Intent(context, ParentActivityDetailActvity.class);
        intent.putExtra(ACTIVITYID, activityId);
        intent.putExtra(BANNERiMAGE, bannerImgUrl);
        intent.putExtra(ACTIVITYDESC, desc);
        intent.putExtra(ACTIVITYNAME, activityName);
        intent.putExtra(SUBACTIVITYID, subActivityId);
        intent.putExtra(ACTIVITYENDTIME, activityEndTime);
        context.startActivity(intent);
    }


    private String activityId;
    private String activityDesc;
    private String bannerImgUrl;
    private String activityName;
    private String subActivityId;
    private ListView list_activity;
    private CommonTopTitle mTitle;
    private SubActivityAdapter mAdapter;
    private ActivityDetailController mController;
    private ImageView activity_img;
    private TextView activity_finish;
    private ExpandableTextView activity_des;
    /**
     * Raw end time extra, used only by the DateFormat.isExpired check in initData.
     */
    private String endTime;

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
        // parms must be non-null; any key missing from it leaves that field null.
        activityId = parms.getString(ACTIVITYID);
        activityDesc = parms.getString(ACTIVITYDESC);
        bannerImgUrl = parms.getString(BANNERiMAGE);
        activityName = parms.getString(ACTIVITYNAME);
        subActivityId = parms.getString(SUBACTIVITYID);
        endTime = parms.getString(ACTIVITYENDTIME);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_parent_activity;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        // The header is inflated without a parent and added before setAdapter, since ListView
        // expects header views to be registered before its adapter is set.
        View headView = View.inflate(this, R.layout.view_activity_des, null);
        activity_img = (ImageView) headView.findViewById(R.id.activity_img);
        activity_des = (ExpandableTextView) headView.findViewById(R.id.activity_des);
        activity_finish = (TextView) headView.findViewById(R.id.activity_finish);
        mTitle = (CommonTopTitle) findViewById(R.id.activity_title);
        list_activity = (ListView) findViewById(R.id.list_activity);
        mAdapter = new SubActivityAdapter(this);
        list_activity.addHeaderView(headView);
        list_activity.setAdapter(mAdapter);
        // The right title button becomes the share button handled in onClick, and the title shadow
        // is hidden.
        mTitle.getRightImageButton().setBackgroundResource(R.mipmap.title_share);
        mTitle.getRightImageButton().setVisibility(View.VISIBLE);
        mTitle.getTitleShadow().setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // mController exists here only because initController created it earlier; registering this
        // activity routes the loaded detail to the two callbacks below.
        mController.setSubActivityDetail(this);
        activity_img.setOnClickListener(this);
        mTitle.getRightImageButton().setOnClickListener(this);
        mTitle.getBackButton().setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Values are set on the controller before the load request and before setView, because
        // setView reads them back from the controller, not from the fields.
        mController.setActivityId(activityId);
        mController.setBannerImgUrl(bannerImgUrl);
        mController.setDesc(activityDesc);
        mController.setActivityName(activityName);
        mAdapter.setSubActivityId(subActivityId);
        mController.getParentActivityDetail();
        setView();
        // There is no else branch, so this only ever shows the finished label; otherwise it keeps
        // its layout visibility.
        if (DateFormat.isExpired(endTime)) {
            activity_finish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseController initController() {
        // Kept in a field as well as returned, so the rest of this class can call the concrete
        // controller's setters and getters.
        mController = new ActivityDetailController(this);
        return mController;
    }

    private void setView() {
        mTitle.setTitle(mController.getActivityName());
        MSImageLoader.displayImage(mController.getBannerImgUrl(), activity_img, R.color.c_eaeaea, R.color.c_eaeaea);
        activity_des.setText(mController.getDesc());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_img) {
            // A banner click opens the controller's URL in the in-app web page only when it is
            // non-empty; otherwise it does nothing.
            if (!TextUtils.isEmpty(mController.getUrl())) {
                MSWebPageActivity.actionStart(this, mController.getUrl());
            }
        } else if (R.id.btn_top_title_back == v.getId()) {
            finish();
        } else if (R.id.btn_top_title_right_iv == v.getId()) {
            // Shares a fixed title containing the activity name, the description, the activity
            // page under the configured HTTPS app base URL with the activity id as query
            // parameter, and the banner image.
            ShareView.start(this, ShareContants.White_Theme, true, "我在云美摄参加#" + mController.getActivityName() + "#,新鲜有料！赶快来玩", mController.getDesc(), AppConfig.getInstance().getm_meisheappUrl_https() + "/activityApp/index.html?id=" + mController.getActivityID(), mController.getBannerImgUrl());
        }
    }

    @Override
    public void getSubActivityDetailSuccess(SubActivityResp results) {
        // Each success replaces the adapter's rows with the response list.
        mAdapter.setDatas(results.list);
    }

    /**
     * Failures are ignored, so the list keeps whatever rows it already had.
     */
    @Override
    public void getSubActivityDetailFail(String errDesc, int errCode, int netCode) {

    }
}
