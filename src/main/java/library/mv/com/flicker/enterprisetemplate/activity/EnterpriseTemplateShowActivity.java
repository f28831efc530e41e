/*
 * Shows an enterprise template's name, tags, description and cover, plays its demo video inline,
 * and drives the "create" flow. Playback goes through a PlayerManager. It checks the network
 * first, and on a non-WiFi connection it asks for confirmation before the first play. The activity
 * also pauses on leave and restores the play button on completion or error. The create button
 * first looks for a locally stored copy in the template database. If there is none, it requires
 * login, company membership and storage permission, then downloads through
 * TemplateDownloadManager. Once the template is found or downloaded, the ratio selection screen
 * opens. The isPause, isFirst and isPermission flags carry state between lifecycle callbacks,
 * player callbacks and the permission result.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.flicker.enterprisetemplate.controller.TemplateDownloadManager;
import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.ui.TagsView;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;

public class EnterpriseTemplateShowActivity extends BaseAcivity implements View.OnClickListener, PlayerManager.PlayerStateListener, DownLoadFile.IDownLoadListenerBg, IMSPermissions {
    private EnterpriseTemplateDTO enterpriseTemplateDTO;
    private ImageView backBT;
    private TextView template_title_tv;
    private RelativeLayout msvv_video_live_rl;
    private MSVideoView msvv_video_live;
    private ImageView video_live_play_iv;
    private ImageView background_iv;
    private TagsView tv_item_theme_tags;
    private TextView template_desc_tv;
    private TextView template_create_tv;
    private LinearLayout download_ll;
    private ImageView iv_download_loading;
    private RelativeLayout template_create_rl;
    private PlayerManager playMananger;
    /**
     * Ignores a null DTO. initData dereferences the DTO without checking, so this guard is what
     * keeps it non-null.
     */
    public static void startAct(Context context, EnterpriseTemplateDTO enterpriseTemplateDTO){
        if (enterpriseTemplateDTO!=null){
            Intent intent = new Intent(context,EnterpriseTemplateShowActivity.class);
            intent.putExtra("template_dto", enterpriseTemplateDTO);
            context.startActivity(intent);
        }
    }
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        enterpriseTemplateDTO = (EnterpriseTemplateDTO)bundle.getSerializable("template_dto");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_video_show;
    }

    @Override
    public void initView() {
        super.initView();
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        template_title_tv = (TextView) findViewById(R.id.template_title_tv);
        msvv_video_live_rl = (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        msvv_video_live_v = findViewById(R.id.msvv_video_live_v);
        video_live_play_iv = (ImageView) findViewById(R.id.video_live_play_iv);
        background_iv = (ImageView) findViewById(R.id.background_iv);
        tv_item_theme_tags = (TagsView) findViewById(R.id.tv_item_theme_tags);
        template_desc_tv = (TextView) findViewById(R.id.template_desc_tv);
        template_create_tv = (TextView) findViewById(R.id.template_create_tv);
        download_ll = (LinearLayout) findViewById(R.id.download_ll);
        iv_download_loading = (ImageView) findViewById(R.id.iv_download_loading);
        template_create_rl = (RelativeLayout) findViewById(R.id.template_create_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)msvv_video_live_rl.getLayoutParams();
        // The video box spans the screen width minus 30dp and keeps a 345:216 shape. For example,
        // a 1080px screen at density 3 gives 1080 − 90 = 990px wide and 990*216/345 = 619px high,
        // because of integer division.
        int width = DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this,30.0F);

        layoutParams.height =width*216/345;
        layoutParams.width = width;
        msvv_video_live_rl.setLayoutParams(layoutParams);
        msvv_video_live.setRender(2);
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");
    }

    @Override
    public void initData() {
        super.initData();
        template_title_tv.setText(enterpriseTemplateDTO.getName());
        if(TextUtils.isEmpty(enterpriseTemplateDTO.getTags())){
            tv_item_theme_tags.setVisibility(View.GONE);
        }else{
            tv_item_theme_tags.setView(enterpriseTemplateDTO.getTags());

        }
        if(TextUtils.isEmpty(enterpriseTemplateDTO.getDesc())){
            template_desc_tv.setVisibility(View.GONE);
        }else{
            template_desc_tv.setText(enterpriseTemplateDTO.getDesc());
        }
        MSImageLoader.displayImage(enterpriseTemplateDTO.getCover_url(), background_iv);
        // Posted to a view, so the URL is set and playback begins later on the UI thread, after
        // initData has returned. playView(false) may show the mobile-data dialog.
        backBT.post(new Runnable() {
            @Override
            public void run() {
                playMananger.setURL(enterpriseTemplateDTO.getDemo_video_url());
                playView(false);
            }
        });

        // A download for this template is already running in the manager, so the loading UI is
        // shown again and this activity is passed in to receive the outcome.
        if(TemplateDownloadManager.getInstance().isLoading(enterpriseTemplateDTO)){
            downLoadTemplate();
        }
    }
    /**
     * With no connection, it shows the play button and a toast. On mobile data, a fresh call
     * (isResume false) asks for confirmation, while a resume only shows the play button so the
     * dialog does not pop up on every return. On WiFi it starts at once. When the player state is
     * -1, the URL is set again before start.
     */
    private void playView(boolean isResume) {
        if(!NetStateUtil.hasNetWorkConnection(this)){
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
            return;
        }
        if(!NetStateUtil.hasWifiConnection(this)){
            if(!isResume){
                commonDialog = new CommonDialogNew(this, "视频播放需要耗费流量，建议在WIFI环境观看哦","温馨提示",true);
                commonDialog.setLeftMsg("取消");
                commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.setRightMsg("继续");
                commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        if(playMananger.getCurrentState() == -1){
                            playMananger.setURL(enterpriseTemplateDTO.getDemo_video_url());
                        }
                        playMananger.start();
                        video_live_play_iv.setVisibility(View.GONE);
                    }
                });
                commonDialog.show();
            }else{
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }else{
            if(playMananger.getCurrentState() == -1){
                playMananger.setURL(enterpriseTemplateDTO.getDemo_video_url());
            }
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }
    /**
     * Tapping this overlay pauses playback, the same as tapping the container.
     */
    private View msvv_video_live_v;
    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        template_create_tv.setOnClickListener(this);
        msvv_video_live_rl.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        template_create_rl.setOnClickListener(this);
        msvv_video_live_v.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as the listener for this template in the download manager
        // before the player is torn down.
        TemplateDownloadManager.getInstance().removeListener(enterpriseTemplateDTO,this);
        if(playMananger.isPlaying()){
            playMananger.stop();
        }
        playMananger.onDestroy();
        if(commonDialog!=null && commonDialog.isShowing()){
            commonDialog.dismiss();
        }

        if(enterpriseDialog!=null && enterpriseDialog.isShowing()){
            enterpriseDialog.dismiss();
        }
    }
    /**
     * Set in onPause and read in onPlay, so playback that actually begins after the screen was
     * left gets paused right away.
     */
    private boolean isPause;
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if(playMananger.isPlaying()){
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }
    private CommonDialogNew commonDialog;
    /**
     * The first onResume is skipped because the runnable posted in initData already starts
     * playback. Later resumes call playView(true), which never shows the dialog.
     */
    private boolean isFirst = true;
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        if(!isFirst && !playMananger.isPlaying()){
            playView(true);
        }
        isFirst = false;
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. That lets the text button and its surrounding layout share the
        // create action.
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();

        } else if (id == R.id.template_create_tv || id == R.id.template_create_rl) {
            dealCreateVideo();
        }else if(id == R.id.video_live_play_iv){
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            // Same state -1 check as in playView. The URL is set again before start.
            if(playMananger.getCurrentState() == -1){
                playMananger.setURL(enterpriseTemplateDTO.getDemo_video_url());
            }
            if(!playMananger.isPlaying()){
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
            }
        }else if(id == R.id.msvv_video_live_rl || id == R.id.msvv_video_live_v){
            if(playMananger.isPlaying()){
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order matters. A local copy wins outright. A running download swallows the tap. Otherwise
     * login comes first, then company membership, then storage permission, and only then the
     * download.
     */
    private void dealCreateVideo() {
        if (isHasDownLoadTemplate()) {
            //本地已有模板，直接进入创建页面
            startCreateActivity();
        } else {
            if (TemplateDownloadManager.getInstance().isLoading(enterpriseTemplateDTO)) {
                //下载中，直接返回
                return;
            }
            //如果已经登录
            if (UserInfo.getUser().isLogin()) {
                if(UserInfo.getUser().getUserInfo().isCompanyMember()){
                    // If permission is not granted yet, the request result comes back through
                    // callBackSuccess. That callback re-clicks template_create_rl, which re-enters
                    // this method.
                    isPermission = isPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, 0, this);
                    if (isPermission) {
                        downLoadTemplate();
                    }
                }else{
                    // Built once and reused on later taps.
                    if(enterpriseDialog == null){
                        enterpriseDialog = new CommonDialogNew(this, "您不是企业会员，当前素材不能使用，请前去开通","开通企业会员",true);
                        enterpriseDialog.setLeftMsg("取消");
                        enterpriseDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterpriseDialog.dismiss();
                            }
                        });
                        enterpriseDialog.setRightMsg("开通");
                        enterpriseDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enterpriseDialog.dismiss();
                                GoMemberUtils.startEpVipActivity(EnterpriseTemplateShowActivity.this, GoMemberUtils.EnterpriseTemplateShowActivity);
                            }
                        });
                    }
                    enterpriseDialog.show();
                }
            } else {
                //如果未登录
                AKeyToLoginManager.getInstance().startLogin(this);
            }
        }
    }
    private CommonDialogNew enterpriseDialog;
    private void startCreateActivity() {
        EnterpriseTemplateRatioSelectedActivity.startActivity(this,enterpriseTemplateDTO);
    }
    private void downLoadTemplate() {
        // With no connection, the template is also removed from the manager. This matters when
        // initData resumed a pending download, since it leaves no stale loading entry behind.
        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
            ToastUtils.showShort("请检查网络...");
            TemplateDownloadManager.getInstance().remove(enterpriseTemplateDTO);
            return;
        }
        // The create button is swapped for the spinner. Both success and fail(String, int) swap
        // them back.
        template_create_tv.setVisibility(View.GONE);
        download_ll.setVisibility(View.VISIBLE);
        startAnimation(iv_download_loading);
       TemplateDownloadManager.getInstance().startLoadTmeplate(enterpriseTemplateDTO,this);

    }

    private void startAnimation(ImageView iv) {
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        // 使用ImageView显示动画
        iv.startAnimation(animation);
    }

    /**
     * Looks up a stored copy by template id. If one is found, its local path is copied onto the
     * current DTO and saved back, so the DTO handed to the ratio screen carries the local path.
     */
    private boolean isHasDownLoadTemplate() {
        EnterpriseTemplateDTO serverMaterialAssetDTO = null;
            serverMaterialAssetDTO = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID(enterpriseTemplateDTO.getId());
        if (serverMaterialAssetDTO != null) {
            //本地已存在该模板，更新本地路径
            enterpriseTemplateDTO.setLocalUrl(serverMaterialAssetDTO.getLocalUrl());
            DBEnterpriseTemplateFileHelper.getInstance().updateMaterial(enterpriseTemplateDTO);
            return true;
        }
        return false;
    }


    //<editor-fold desc="PlayerStateListener">
    @Override
    public void onComplete() {
        // Playback ended, so the play button is shown again for a replay.
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {
        video_live_play_iv.setVisibility(View.GONE);
        background_iv.setVisibility(View.GONE);
        // Playback can begin after onPause, for example from the posted runnable or the dialog's
        // continue button. In that case it is paused immediately and the play button is shown.
        if(isPause && playMananger.isPlaying()){
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }
    //</editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void start(int id) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void stop(int id) {

    }

    @Override
    public void success(FileInfo fileInfo, int id) {
        // Restores the create button, records the completed download for this template id, then
        // opens the ratio screen without another tap.
        template_create_tv.setVisibility(View.VISIBLE);
        download_ll.setVisibility(View.GONE);
        EnterpriseStatisticalController.downloadComplete(enterpriseTemplateDTO.getId());
        //下载成功以后直接进入创建页面
        startCreateActivity();

    }

    @Override
    public void fail(FileInfo fileInfo, String erroInfo, int id) {

    }

    @Override
    public void progress(long curLen, long total, int id) {

    }

    @Override
    public void fail(String erroInfo, int id) {
        // Only restores the create button. No message is shown here.
        template_create_tv.setVisibility(View.VISIBLE);
        download_ll.setVisibility(View.GONE);
    }

    /**
     * Holds the latest permission result. dealCreateVideo overwrites it on each pass through the
     * member branch.
     */
    private boolean isPermission ;
    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
        // Replays the create tap so the download starts once permission is granted.
        template_create_rl.performClick();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

}
