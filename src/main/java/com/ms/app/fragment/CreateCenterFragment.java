/*
 * Builds the video-creation screen: a layout of entry buttons, a horizontal template list, and a
 * header whose background image and tap target come from values cached in shared preferences. One
 * click handler serves every button; it opens the matching editor or material activity and then
 * always reports an analytics event. Template data arrives through the controller made in
 * initController: initData asks for the list and shows four placeholders, then getTempListSuccess
 * or getTempListFail updates the list, the retry text and the cached subset that startBgActivity
 * searches. Operate-status replies reach onSuccess, which decides whether to show a popup dialog,
 * writes flags to preferences and posts refresh events on the default EventBus.
 */
package com.ms.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.soltevio.video360.databinding.CreateCenterFragmentBinding;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.BaseMenuFragment;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.music.MusicMaterialActivity;
import com.veltatix.update.GetOperateStatusCallBack;
import com.veltatix.update.IVersonInfoCallBack;
import com.veltatix.update.MainActivityController;
import com.veltatix.update.OperateItem;
import com.veltatix.update.OperateStatusResp;
import com.veltatix.update.VersionUpdateResp;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.GoWebUtils;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.login.invitation.ActivityDialog;
import com.veltatix.user.login.invitation.AvtivityRefreshEvent;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialog;
import com.veltatix.widget.MSWebPageActivity;
import com.ms.app.activity.MaterialCenterActivity;
import com.ms.app.adapter.CreateTempleAdapter;
import com.ms.app.controller.CreateCenterController;
import com.ms.app.view.CreateTempleItemDecoration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.videocut.VideoFastCutActivity;
import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.PinPSelectModuleActivity;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;
import library.mv.com.mssdklibrary.material.MaterialPosterActivity;
import library.mv.com.mssdklibrary.material.MaterialTemplateActivity;
import library.mv.com.mssdklibrary.photoalbum.PhotoAlbumSelectActivity;

import ms.com.main.library.mine.mine.DraftActivity;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 创作Fragment
 */
public class CreateCenterFragment extends BaseMenuFragment implements IVersonInfoCallBack, GetOperateStatusCallBack, View.OnClickListener {
    /**
     * Activity captured in initView; used to post the decoded header background back to the UI
     * thread, for the dp conversion and as the adapter's context.
     */
    private Activity myActivity;

    private RelativeLayout create_center_header;
    private CreateCenterFragmentBinding binding;
    private Context mContext;
    private CreateCenterController controller;
    private CreateTempleAdapter mAdapter;
    /**
     * Templates from the last non-empty load whose show_type is 1; null until a load succeeds,
     * which makes getNewTemplateDTO return null.
     */
    private ArrayList<NewTemplateDTO> mTemplateDTO;
    private MainActivityController mController;
    /**
     * Set both by the return value of isPermissions and by the permission callbacks in onClick.
     */
    private boolean isPermission;
    /**
     * Read once from preferences in initView (0 when absent); selects the branch taken by
     * startBgActivity.
     */
    private int main_activity_background_type;
    /**
     * Header settings copied from preferences in initView, each defaulting to an empty string;
     * later changes to the preferences are not seen until initView runs again.
     */
    private String main_activity_background_url,main_activity_background_hint,main_activity_background_title;
    private String main_activity_background_link,main_activity_background_template,main_activity_background_theme;
    private String main_activity_background_category,main_activity_background_activity,main_activity_background_activity_name;
    /**
     * Tutorial tab target; an empty id makes the tab open the common-problem page instead of an
     * activity detail page.
     */
    private String user_tutorial_id ,user_tutorial_cover_img,user_tutorial_title;
    private ConstraintLayout create_center_background;
    private boolean isAddMore = true;
    @Override
    public void initParams(Bundle args) {

    }

    /**
     * Reads binding.createCenterCreateRv, so viewDataBinding must already have assigned binding
     * before this runs.
     */
    @Override
    public void initView() {
        myActivity = getActivity();
        create_center_background = mRootView.findViewById(R.id.create_center_background);
        create_center_header = mRootView.findViewById(R.id.create_center_header);
        main_activity_background_type = SharePreferencesUtil.getInstance().getInt("main_activity_background_type", 0);
        main_activity_background_url = SharePreferencesUtil.getInstance().getString("main_activity_background_url","");
        main_activity_background_hint = SharePreferencesUtil.getInstance().getString("main_activity_background_hint","");
        main_activity_background_title = SharePreferencesUtil.getInstance().getString("main_activity_background_title","");
        main_activity_background_link = SharePreferencesUtil.getInstance().getString("main_activity_background_link","");
        main_activity_background_template = SharePreferencesUtil.getInstance().getString("main_activity_background_template","");
        main_activity_background_theme = SharePreferencesUtil.getInstance().getString("main_activity_background_theme","");
        main_activity_background_category = SharePreferencesUtil.getInstance().getString("main_activity_background_category","");
        main_activity_background_activity = SharePreferencesUtil.getInstance().getString("main_activity_background_activity","");
        main_activity_background_activity_name = SharePreferencesUtil.getInstance().getString("main_activity_background_activity_name","");
        user_tutorial_id = SharePreferencesUtil.getInstance().getString("user_tutorial_id","");
        user_tutorial_cover_img = SharePreferencesUtil.getInstance().getString("user_tutorial_cover_img","");
        user_tutorial_title = SharePreferencesUtil.getInstance().getString("user_tutorial_title","");
        // The image is fetched on a new thread because it is network I/O; on IOException the trace
        // is printed and the header keeps its layout background.
        if (!TextUtils.isEmpty(main_activity_background_url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(main_activity_background_url);
                        InputStream inputStream = (InputStream) url
                                .getContent();
                        Drawable background = Drawable.createFromStream(inputStream, "src");
                        inputStream.close();
                        // Views may only be changed on the UI thread, so the decoded drawable is
                        // handed back through runOnUiThread.
                        myActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                create_center_background.setBackground(background);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        // The header only gets a click listener when there is something to open: a positive type
        // or a non-empty link.
        if(main_activity_background_type > 0 || !TextUtils.isEmpty(main_activity_background_link)) {
            create_center_header.setOnClickListener(this);
        }
        if (binding.createCenterCreateRv != null) {
            // The 5 dp gap is converted to pixels once and passed as both spacing arguments of the
            // decoration.
            int spaceDistance = DensityUtils.dp2px(myActivity,5);
            CreateTempleItemDecoration play = new CreateTempleItemDecoration(spaceDistance,spaceDistance);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(myActivity);
            linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            binding.createCenterCreateRv.setLayoutManager(linearLayoutManager);
            binding.createCenterCreateRv.addItemDecoration(play);
            // showNullTemp and getTempListSuccess both call refreshList on this adapter, so they
            // depend on it being created here first.
            mAdapter = new CreateTempleAdapter(myActivity,binding.createCenterCreateRv);
            binding.createCenterCreateRv.setAdapter(mAdapter);
        }
    }

    /**
     * Opens the screen chosen by the cached header type: 1 templates, 2 posters, 3 themes, and all
     * other values go to the default branch, which tries a sticker category, then the link, then a
     * fixed table of activities.
     */
    public void startBgActivity() {
        switch (main_activity_background_type) {
            case 1:
                // A template id that matches a loaded template opens its preview with the filtered
                // list; with no id, or before templates load, the generic template screen opens.
                if (!TextUtils.isEmpty(main_activity_background_template)) {
                    NewTemplateDTO dto = getNewTemplateDTO(main_activity_background_template);
                    if (dto != null) {
                        TemplatePreShowListActivity.startTemplatePreShowActivity(mContext, dto, mTemplateDTO, false, 0);
                        return;
                    }
                }
                MaterialTemplateActivity.startActivity(mContext, "", "");
                break;
            case 2:
                MaterialPosterActivity.startActivity(mContext, "", "");
                break;
            case 3:
                if (TextUtils.isEmpty(main_activity_background_theme)) {
                    ThemeActivity.startActivity(mContext);
                } else {
                    // A theme id opens that theme together with the cached activity id and name;
                    // without one the theme list opens.
                    ThemeActivity.startActivity(mContext, main_activity_background_theme, main_activity_background_activity,main_activity_background_activity_name);
                }
                break;
            default:
                // Type 4 with a category fetches the sticker categories first; any other type, or
                // type 4 without a category, falls through to the link or the activity table.
                if (main_activity_background_type == 4 && !TextUtils.isEmpty(main_activity_background_category)){
                    startAnimatedStickerActivity();
                }else {
                    if (!TextUtils.isEmpty(main_activity_background_link)) {
                        MSWebPageActivity.actionStart(mContext,main_activity_background_link);
                    }else {
                        Class[] cs = { AnimatedstickersActivity.class, CaptionstyleNewActivity.class, FontNewActivity.class,
                                MusicMaterialActivity.class, MaterialCenterActivity.class };
                        // The table starts at type 4: type 4 opens cs[0], type 5 opens cs[1], type
                        // 8 opens cs[4], and type 9 gives 5, which is not below the length 5, so
                        // nothing opens.
                        if (main_activity_background_type - 4 < cs.length) {
                            mContext.startActivity(new Intent(mContext, cs[main_activity_background_type - 4]));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shown instead of a direct launch when a header hint is cached; the hint and title fill the
     * dialog, the left button only closes it and the right button runs startBgActivity.
     */
    public void confirmStartBgActivity() {
        CommonDialog dialog = new CommonDialog(mContext,main_activity_background_hint,main_activity_background_title,false);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("确定");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target activity is started before the dialog is dismissed.
                startBgActivity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Requests the sticker category list for the current user and opens the category whose id
     * equals the cached category; only called from startBgActivity when that category is
     * non-empty.
     */
    public void startAnimatedStickerActivity(){

        Map userParams = new HashMap<>();
        userParams.put("type", "4");
        userParams.put("userId",UserInfo.getUser().getUserId());
        String url = "/materialinfonew/?lang=zh_CN&type=4&command=listCategory&custom=0";
        MSHttpClient.getHttp(url, userParams, AnimatedstickersResp.class, new IUICallBack<AnimatedstickersResp>() {
            @Override
            public void onSuccessUIThread(AnimatedstickersResp t, int action) {
                // A reply without a list ends silently and opens nothing.
                if(t.getList()==null){
                    return;
                }
                // The cached category text is parsed here, so it must hold a decimal integer.
                int stickerCategory = Integer.valueOf(main_activity_background_category);
                for (AnimatedstickersInfo info : t.getList()) {
                    if (info.getId() == stickerCategory) {
                        AnimatedstickerActivity.startAnimatedstickerActivityStr(mContext, main_activity_background_category,info.getName(),
                                info.getThumbnail2Url(), info.getDesc());
                        return;
                    }
                }
                // 没找到对应分类，打开贴纸主界面
                if (stickerCategory > 0) {
                    // Reached only when no category in the reply matched and the id is positive;
                    // the general sticker screen opens instead, while zero or negative ids open
                    // nothing.
                    LogUtils.i("Bad category: " + stickerCategory);
                    mContext.startActivity(new Intent(mContext, AnimatedstickersActivity.class));
                }
            }

            @Override
            public void onFailUIThread(String errorInfo, int action, int errorCode) {
                // A failed request is only logged, so the tap has no visible effect.
                LogUtils.e(errorInfo + "(" + errorCode + "):" + action);
            }
        });
    }

    /**
     * Linear search of the filtered templates, matching the given string against either getId or
     * getUniqueId; returns the first match, or null when nothing has loaded or nothing matches.
     */
    private NewTemplateDTO getNewTemplateDTO(String id) {
        if (mTemplateDTO == null) {
            return null;
        }
        for (int i = 0; i < mTemplateDTO.size(); i++) {
            NewTemplateDTO dto = mTemplateDTO.get(i);
            if (dto.getId().equals(id) || dto.getUniqueId().equals(id)) {
                return dto;
            }
        }
        return null;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.create_center_fragment;
    }

    /**
     * Requests the first page of templates through the controller set in initController, then
     * shows placeholders right away; a non-empty reply later replaces them.
     */
    @Override
    public void initData() {
        LogUtils.i("initData==");
        controller.getNewestTempList(1);
        showNullTemp();
    }

    /**
     * Stores the context and binding and registers this fragment as the click listener of every
     * button; the header is registered separately in initView.
     */
    @Override
    public void viewDataBinding(View view) {
        super.viewDataBinding(view);
        mContext = getContext();
        binding = DataBindingUtil.bind(view);
        binding.createCenterHeaderVip.setOnClickListener(this);
        binding.createCenterTwobuttonsCreate.setOnClickListener(this);
        binding.createCenterTwobuttonsShot.setOnClickListener(this);
        binding.createCenterTabsDraft.setOnClickListener(this);
        binding.createCenterTabsTemplate.setOnClickListener(this);
        binding.createCenterTabsMaterial.setOnClickListener(this);
        binding.createCenterTabsTutorial.setOnClickListener(this);
        binding.createCenterTabsMultiscreen.setOnClickListener(this);
        binding.createCenterTabsFlashshear.setOnClickListener(this);
        binding.createCenterTabsVideoInversion.setOnClickListener(this);
        binding.createCenterTabsAlbum.setOnClickListener(this);
        binding.createCenterNonetTv.setOnClickListener(this);
        binding.createCenterTabsOnekey.setOnClickListener(this);
    }

    /**
     * Shared handler for every button: each case opens a screen and may add a btn_name entry to
     * params, which is sent after the switch.
     */
    @Override
    public void onClick(View view) {
        LogUtils.i("onClickListener==onClick==" + view.getId());
        Map<String, Object> params = new HashMap<>();
        switch (view.getId()) {
            // With no hint the target opens directly; otherwise the confirmation dialog comes
            // first.
            case R.id.create_center_header:
                if(TextUtils.isEmpty(main_activity_background_hint)) {
                    startBgActivity();
                }else {
                    confirmStartBgActivity();
                }
                break;
            case R.id.create_center_header_vip:
                MemberUtils.startActivityForUserInfo(getActivity(), MemberUtils.HomeRecmomendView);
                break;
            // The retry text asks for the first page again; its visibility is handled by
            // getTempListSuccess and getTempListFail.
            case R.id.create_center_nonet_tv: //重新获取数据
                controller.getNewestTempList(1);
                break;
            case R.id.create_center_tabs_onekey:
                MediaActivity.startActivity(mContext, "isFromOneKeyMake");
                break;
            case R.id.create_center_tabs_draft:
                // Drafts need storage read and write permission; when the context is not a
                // BaseFragmentActivity nothing opens and no button name is recorded.
                if (mContext instanceof BaseFragmentActivity) {
                    isPermission = ((BaseFragmentActivity) mContext).isPermissions(
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 0,
                            new IMSPermissions() {
                                @Override
                                public void callBackSuccess(int requestCode) {
                                    isPermission = true;
                                    Intent intent = new Intent(mContext, DraftActivity.class);
                                    mContext.startActivity(intent);
                                }

                                @Override
                                public void callBackFail(int requestCode) {
                                    isPermission = false;
                                }
                            });

                    // The returned flag opens drafts immediately; callBackSuccess also opens
                    // drafts when the grant arrives through the callback.
                    if (isPermission) {
                        Intent intent = new Intent(mContext, DraftActivity.class);
                        mContext.startActivity(intent);
                    }
                    params.put(AnalysysConfigUtils.btn_name, "草稿箱");
                }
                break;
            case R.id.create_center_tabs_template:
                MaterialTemplateActivity.startActivity(mContext, "", "");
                // Besides the shared click event, the template tab reports its own model_click
                // event through clickAnalysys.
                clickAnalysys("智能模板展示模块");
                break;
            case R.id.create_center_tabs_tutorial:
                if (TextUtils.isEmpty(user_tutorial_id)) {
                    GoWebUtils.startCommonProblem(getActivity());
                } else {
                    CommonActivityDetailActvity.startActivity(mContext, user_tutorial_id, user_tutorial_cover_img, "", user_tutorial_title);
                }
                break;
            case R.id.create_center_tabs_material:
                mContext.startActivity(new Intent(mContext, MaterialCenterActivity.class));
                params.put(AnalysysConfigUtils.btn_name, "素材中心");
                NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 2);
                break;
            case R.id.create_center_tabs_multiscreen:
                mContext.startActivity(new Intent(mContext, PinPSelectModuleActivity.class));
                break;
            case R.id.create_center_tabs_flashshear:
                mContext.startActivity(new Intent(mContext, VideoFastCutActivity.class));
                break;
            case R.id.create_center_tabs_video_inversion:
                // Opens the extra-media screen with mode 1 and no further arguments.
                ExtraMediaActivity.startExtraMediaActivity(mContext, 1, null, null);
                break;
            case R.id.create_center_tabs_album:
                mContext.startActivity(new Intent(mContext, PhotoAlbumSelectActivity.class));
                break;
            case R.id.create_center_twobuttons_create:
                EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_VIDEO_CREATE,
                        "", "");
                mContext.startActivity(new Intent(mContext, MediaActivity.class));
                params.put(AnalysysConfigUtils.btn_name, "开始制作");
                NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 1);
                break;
            case R.id.create_center_twobuttons_shot:
                EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_VIDEO_CAMERA,
                        "", "");
                mContext.startActivity(new Intent(mContext, MSCamreActivityNew.class));
                params.put(AnalysysConfigUtils.btn_name, "拍摄");
                NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 2);
                break;
            default:
                break;
        }
        // Sent for every click, including the cases that added no btn_name, which send an empty
        // map.
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.creatvideo_button_click, params);
    }

    /**
     * Reports a module click whose model_name is the given title.
     */
    private void clickAnalysys(String title) {
        Map<String, Object> params = new HashMap<>();
        params.put(AnalysysConfigUtils.model_name, title);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.model_click, params);
    }

    /**
     * The controller is kept in a field because initData and the retry button call it, so this
     * must run before either of them.
     */
    @Override
    public BaseController initController() {
        controller = new CreateCenterController(this);
        return controller;
    }

    /**
     * Creates the main controller with this fragment as both callbacks, starts a version check,
     * then requests the operate status from a worker thread.
     */
    private void getOperateStatus() {
        LogUtils.i("getOperateStatus==");
        mController = new MainActivityController(this);
        mController.setInfoCallBack(this);
        mController.setStatusCallBack(this);
        mController.versionUpdate(true);
        //首页运营活动  start
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The two-second wait runs on the worker thread, so the UI is not blocked; an
                    // interrupt only prints its trace before the request is still made.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mController.getOperateStatus();
            }
        }).start();
        //End
    }

    /**
     * The version-check reply is only logged here.
     */
    @Override
    public void onSuccessUIThread(VersionUpdateResp resp, boolean isJustPrompt) {
        LogUtils.i("onSuccessUIThread==isLatest==" + isJustPrompt + "==resp==" + resp);
    }

    @Override
    public void onFail(String errorInfo, int action, int errorCode) {
        LogUtils.i("onFail==type==" + action + "==ErrorNo==" + errorCode + "==ErrorNo==" + errorCode);

    }

    /**
     * Handles four operate boxes in order: the home popup, the main video box, the home floating
     * box, the toolbox floating box and the ad entry; the main video box can end processing early.
     */
    @Override
    public void onSuccess(OperateStatusResp operateStatusResp) {
        LogUtils.i("onSuccess==" + operateStatusResp);
        OperateItem item = operateStatusResp.getHomepage_pop_box();
        if (item != null) {
            // A show value of 1 means display; any other value resets the stored popup time to 0
            // and shows nothing.
            boolean isShow = item.getShow() == 1 ? true : false;
            if (!isShow) {
                SharePreferencesUtil.getInstance().putLong("home_operate_pop", 0);
            } else {
                // A view statistic is sent for the popup's link whenever it is enabled, even when
                // the once-per-day rule keeps the dialog hidden.
                MainActivityController.sendActStatisticsFromUrl(item.getLink_url(), "view");
                // Frequency 1 limits the popup to once per day: the stored timestamp is checked
                // with isToday, and a new timestamp is saved only when the dialog is actually
                // shown.
                if (item.getFrequency() == 1) {
                    long lastTime = SharePreferencesUtil.getInstance().getLong("home_operate_pop", 0);
                    if (!PhoneBindUtils.getInstance().isToday(lastTime)) {
                        SharePreferencesUtil.getInstance().putLong("home_operate_pop",
                                System.currentTimeMillis());
                        new ActivityDialog(mContext, item).show();
                    }
                } else {
                    // Any other frequency shows the popup each time and resets the stored time to
                    // 0, so a later switch to frequency 1 will show it once more.
                    SharePreferencesUtil.getInstance().putLong("home_operate_pop", 0);
                    new ActivityDialog(mContext, item).show();
                }
            }
        }
        // When the main video box is enabled, its flag and JSON are stored and an event of type 5
        // is posted.
        OperateItem mainVideoItem = operateStatusResp.getMain_video_susp_box();
        if (mainVideoItem != null) {
            boolean isShow = mainVideoItem.getShow() == 1 ? true : false;
            if (isShow) {
                SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", true);
                SharePreferencesUtil.getInstance()
                        .putString("main_video_susp_box_dto", MSJsonUtils.toJson(mainVideoItem));
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(5);
                event.setOperateItem(mainVideoItem);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                // Returning here skips the three boxes below, so they are handled only when the
                // main video box is absent or disabled.
                return;
            }
        }
        // Reached only when the main video box was not shown, so the stored flag is cleared.
        SharePreferencesUtil.getInstance().putBoolean("main_video_susp_box", false);

        //首页浮窗
        OperateItem event2 = operateStatusResp.getHomepage_susp_box();
        // Enabled home floating box is posted as type 1; a disabled or missing one posts nothing.
        if (event2 != null) {
            boolean isShow = event2.getShow() == 1 ? true : false;
            if (!isShow) {
            } else {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(1);
                event.setOperateItem(event2);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }

        //工具箱浮窗
        OperateItem event3 = operateStatusResp.getMypage_susp_box();
        // Enabled toolbox floating box is posted as type 2.
        if (event3 != null) {
            boolean isShow = event3.getShow() == 1 ? true : false;
            if (!isShow) {
            } else {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(2);
                event.setOperateItem(event3);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }

        //广告入口
        OperateItem event4 = operateStatusResp.getHomepage_adv_box();
        // Enabled ad entry is posted as type 3.
        if (event4 != null) {
            boolean isShow = event4.getShow() == 1 ? true : false;
            if (!isShow) {
            } else {
                AvtivityRefreshEvent event = new AvtivityRefreshEvent();
                event.setShowActivity(true);
                event.setType(3);
                event.setOperateItem(event4);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void onFail(String errorInfo, int errorCode) {
        // A failed operate-status request is only logged.
        LogUtils.i("onFail==errMsg==" + errorInfo + "==errorNo==" + errorCode);

    }
   //--------CreateCenterView回调 ------------

    public void getTempListSuccess(List<NewTemplateDTO> list, int isCache) {
        // An empty list changes nothing, so the placeholders and any retry text stay; otherwise
        // the filtered subset is rebuilt, the retry text hidden and the full list, unfiltered,
        // handed to the adapter.
        if (!list.isEmpty()) {
            handleNewTemplate(list);
            //移除加载错误的布局
            binding.createCenterNonetTv.setVisibility(View.GONE);
            //刷新数据
            mAdapter.refreshList(list);
        }
    }

    /**
     * Replaces mTemplateDTO with a fresh list of the non-null entries whose show_type is 1; for
     * input [show 1, show 2, null, show 1] it keeps the first and last.
     */
    private void handleNewTemplate(List<NewTemplateDTO> list) {
        mTemplateDTO = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).getShow_type() == 1) {
                    // Each kept template gets a reference to this same filtered list, which is
                    // also what startBgActivity passes to the preview screen.
                    list.get(i).setParentList(mTemplateDTO);
                    mTemplateDTO.add(list.get(i));
                }
            }
            LogUtils.i("handleNewTemplate==errMsg==" + mTemplateDTO.size());
        }
    }

    /**
     * Set by the first failed load and not cleared anywhere in this class.
     */
    private boolean showNoNet;

    /**
     * Every failure toasts a non-empty message, but only the first shows the retry text and
     * placeholders; later failures only toast and log.
     */
    public void getTempListFail(String errorInfo, int action, int errorCode) {
        if (!TextUtils.isEmpty(errorInfo)) {
            ToastUtil.showToast(errorInfo);
        }
        LogUtils.i("getTempListFail==showNoNet==" + showNoNet);
        //不显示展示的时候，显示加载失败重新获取
        if (!showNoNet) {
            binding.createCenterNonetTv.setVisibility(View.VISIBLE);
            // Flipping false to true here makes the block run once.
            showNoNet = !showNoNet;
            //显示占位图
           showNullTemp();
        }
    }

    /**
     *  加载空数据
     */
    private void showNullTemp() {
        // Fills the adapter with four placeholder templates, each with material type -1 and the
        // null flag set, so the list keeps its shape before data arrives or after a failed load.
        ArrayList<NewTemplateDTO> arrayList = new ArrayList<>();
        for (int i=0;i<4;i++) {
            NewTemplateDTO dto = new NewTemplateDTO();
            dto.setTemplate_material_type(-1);
            dto.setNull(true);
            arrayList.add(dto);
        }
        mAdapter.refreshList(arrayList);
    }
}
