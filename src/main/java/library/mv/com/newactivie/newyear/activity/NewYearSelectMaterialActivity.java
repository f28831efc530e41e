/*
 * Shows a full-screen page where the user picks one video material for the activity whose id came
 * in the intent, previews it in a 16:9 player, downloads its template file and then opens a
 * creation screen with that file. The controller loads the material list, and getHomePageSuccess
 * fills the horizontal list and selects the first item through onClickItem. onClickItem moves the
 * download listener to the new item, previews its video and, once storage permission is granted,
 * starts a background download. The continue button either opens the next screen with a file
 * already on disk or downloads behind a progress dialog, and the download success callback opens
 * the next screen only while that dialog is showing. The fields curSelectedTemplateDTO,
 * isPermission, isClickContinue and isPause link the player, permission and download callbacks.
 */
package library.mv.com.newactivie.newyear.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.HomeConfigConstants;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.enterprisetemplate.view.ItemDecoration;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.newactivie.newyear.adapter.NewYearHeadAdapter;
import library.mv.com.newactivie.newyear.controller.NewDownloadManager;
import library.mv.com.newactivie.newyear.controller.NewYearActiveController;
import library.mv.com.newactivie.newyear.dto.MakeComplaintDTO;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;
import library.mv.com.newactivie.newyear.interfaces.INewYearActiveView;
import library.mv.com.newactivie.newyear.manager.ActivityConstants;
import library.mv.com.newactivie.newyear.view.DownLoadingDialog;

/**
 * 功能描述：选择素材页面
 *
 */
public class NewYearSelectMaterialActivity extends BaseAcivity implements View.OnClickListener,
        PlayerManager.PlayerStateListener, INewDownLoadListener, IMSPermissions, INewYearActiveView {


    /**
     * Read in initParams; it picks the page skin in initView, is sent with every list request and
     * is passed on to the next screen.
     */
    private String activityId;
    private String activityName;
    private ImageView backBT;

    private RelativeLayout msvv_video_live_rl;
    private MSVideoView msvv_video_live;
    private View msvv_video_live_v;
    private ImageView video_live_play_iv;
    private RecyclerView mRecyclerView;
    private NewYearHeadAdapter mAdapter;
    private LinearLayout iv_no_network_ll;
    private TextView tv_no_network_refresh;
    private ImageView iv_no_network_loading;
    private Button btn_top_create_continue;
    private ImageView iv_pre_loading;
    /**
     * Kept true between onPause and onResume so that onPlay can pause again any playback that
     * starts while the page is in the background.
     */
    private boolean isPause;
    /**
     * Makes onResume skip playback on the first resume, because the first preview is started by
     * onClickItem once the list has loaded.
     */
    private boolean isFirst = true;
    /**
     * Only the first selection asks for storage permission; later selections start a background
     * download only if permission is already held.
     */
    private boolean isFirstAutoDownLoad = true;
    private NewYearActiveController mainController;
    private ImageView newyaer_bg_iv;
    private RelativeLayout make_complaint_rl;
    private ImageView newyear_logo_iv;

    /**
     * The extra keys used here must match the ones initParams reads.
     */
    public static void startAct(Context context, String urlId, String urlName) {
        Intent intent = new Intent(context, NewYearSelectMaterialActivity.class);
        intent.putExtra("activityId", urlId);
        intent.putExtra("activityName", urlName);
        context.startActivity(intent);
    }


    @Override
    public void initParams(Bundle b) {
        super.initParams(b);
        activityId = b.getString("activityId");
        activityName = b.getString("activityName");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_newyear_select_matrial_show;
    }

    @Override
    public void initView() {
        super.initView();
        backBT = findViewById(R.id.iv_top_ms_create_back);
        msvv_video_live_rl = findViewById(R.id.msvv_video_live_rl);
        msvv_video_live = findViewById(R.id.msvv_video_live);
        msvv_video_live_v = findViewById(R.id.msvv_video_live_v);
        video_live_play_iv = findViewById(R.id.video_live_play_iv);
        mRecyclerView = findViewById(R.id.head_content_rv);

        iv_no_network_ll = findViewById(R.id.iv_no_network_ll);
        tv_no_network_refresh = findViewById(R.id.tv_no_network_refresh);
        iv_no_network_loading = findViewById(R.id.iv_no_network_loading);

        btn_top_create_continue = findViewById(R.id.btn_top_create_continue);
        iv_pre_loading = findViewById(R.id.iv_pre_loading);

        newyaer_bg_iv = findViewById(R.id.newyaer_bg_iv);
        make_complaint_rl = findViewById(R.id.make_complaint_rl);
        newyear_logo_iv = findViewById(R.id.newyear_logo_iv);

        // The make-complaints id and any unknown id keep the layout's default images; the warmth
        // id swaps the background, logo, back icon and button background and hides
        // make_complaint_rl.
        if (ActivityConstants.Active_Id_Make_Complaints.equals(activityId)) {
            //吐槽活动

        } else if (ActivityConstants.Active_Id__Warmth.equals(activityId)) {
            newyaer_bg_iv.setImageResource(R.mipmap.newyear_bg_2);
            newyear_logo_iv.setImageResource(R.mipmap.newyear_logo_2);
            make_complaint_rl.setVisibility(View.GONE);
            backBT.setImageResource(R.mipmap.shoot_back);
            btn_top_create_continue.setBackgroundResource(R.drawable.interest_video_insert_bg);

        }

        //底部列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //设置item之间的间隔
        ItemDecoration decoration = new ItemDecoration(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 15));
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new NewYearHeadAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        RelativeLayout.LayoutParams msvv_video_live_paltLl = (RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();
        int screenWidth = DisplayMetricsUtils.getScreenWidth(this);
        // Height is nine sixteenths of the screen width with integer division, so a 1080 px wide
        // screen gives a 1080 x 607 player.
        msvv_video_live_paltLl.height = screenWidth * 9 / 16;
        msvv_video_live_paltLl.width = screenWidth;
        msvv_video_live.setLayoutParams(msvv_video_live_paltLl);

        msvv_video_live.setRender(2);
        // The player is created here, and onPause, onResume, onDestroy and playVideo all use it
        // without a null check, so initView must have run before them.
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");

        guide_iv = (ImageView) findViewById(R.id.newyear_guide_tips_iv);
        //显示引导图效果
        if (isShowNewComeGuideView()) {
            guide_iv.setVisibility(View.VISIBLE);
        } else {
            guide_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden and marked as seen either in onStop or when the user selects a different item.
     */
    private ImageView guide_iv;

    private boolean isShowNewComeGuideView() {
        return MSSharePreference.getInstance().getBoolean("isShowNewYearComeEnterprise", true);
    }


    @Override
    public void initData() {
        super.initData();
        // The outcome arrives later in getHomePageSuccess or getHomePageFail.
        mainController.getHomeDataByNet(activityId);
    }

    @Override
    public BaseController initController() {
        // Kept in a field because initData and the refresh button reuse it for the list request.
        mainController = new NewYearActiveController(this);
        return mainController;
    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        msvv_video_live_rl.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        tv_no_network_refresh.setOnClickListener(this);
        btn_top_create_continue.setOnClickListener(this);
        msvv_video_live_v.setOnClickListener(this);

        // Items whose video URL is null, such as the empty placeholders added by getHomePageFail,
        // are ignored.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object Obj) {
                if (Obj instanceof MakeComplaintDTO) {
                    MakeComplaintDTO info = (MakeComplaintDTO) Obj;
                    if (info.getVideo_url() == null) {
                        return;
                    }
                    onClickItem(info);
                }
            }
        });
    }

    /**
     * Shown only for downloads started from the continue button; the download callbacks check
     * isShowing to tell that case apart from background downloads.
     */
    private DownLoadingDialog mMusicLoadingDialog;

    /**
     * A dialog that already exists is reused with its progress set back to 0 before it is shown
     * again.
     */
    private void createMusicDialog() {
        if (mMusicLoadingDialog == null) {
            mMusicLoadingDialog = new DownLoadingDialog(this);
            mMusicLoadingDialog.setCancelable(false);
            mMusicLoadingDialog.setCanceledOnTouchOutside(false);
        } else {
            mMusicLoadingDialog.setProgress(0);
        }
        mMusicLoadingDialog.show();
    }

    private PlayerManager playMananger;


    @Override
    protected void onStop() {
        super.onStop();
        //第一次进入进入动画，为了保证退后台留下点点，或者退出页面
        if (guide_iv.getVisibility() == View.VISIBLE) {
            MSSharePreference.getInstance().saveBoolean("isShowNewYearComeEnterprise", false);
            guide_iv.setVisibility(View.GONE);
        }

    }

    /**
     * Marks that a permission request came from the continue button, so callBackSuccess goes on to
     * the next screen instead of only downloading silently.
     */
    private boolean isClickContinue = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the download manager so callbacks for the selected item stop reaching
        // this finished activity.
        if (curSelectedTemplateDTO != null) {
            NewDownloadManager.getInstance().removeListener(curSelectedTemplateDTO, this);
        }
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        playMananger.onDestroy();
        if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
            mMusicLoadingDialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // The play icon is shown so the user can resume by hand.
        if (playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // On every resume after the first, playback restarts through playVideo(false), which sets
        // a new source only when the player state is -1 or 0.
        if (!isFirst && !playMananger.isPlaying()) {
            playVideo(false);
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_top_ms_create_back) {
            finish();
        } else if (i == R.id.tv_no_network_refresh) {
            tv_no_network_refresh.setVisibility(View.GONE);
            iv_no_network_loading.setVisibility(View.VISIBLE);
            // The refresh text is swapped for a spinning loader; both getHomePage callbacks stop
            // the animation and hide it again.
            startAnimation(iv_no_network_loading);
            mainController.getHomeDataByNet(activityId);
        } else if (i == R.id.btn_top_create_continue) {
            dealCreateVideo();
        } else if (i == R.id.video_live_play_iv) {
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            if (curSelectedTemplateDTO == null) {
                ToastUtil.showToast("发生异常...");
                return;
            }
            // The source is set only in state -1; in any other state start resumes the source
            // already loaded.
            if (playMananger.getCurrentState() == -1) {
                playMananger.setURL(curSelectedTemplateDTO.getVideo_url());
            }
            if (!playMananger.isPlaying()) {
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
            }
        } else if (i == R.id.msvv_video_live_rl || i == R.id.msvv_video_live_v) {

            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dealCreateVideo() {
        if (curSelectedTemplateDTO == null) {
            ToastUtil.showToast("发生异常...");
            return;
        }

        // Without permission, isPermissions is asked again, and when the answer comes through
        // callBackSuccess the flow continues in dealContinueNextPage.
        if (isPermission) {
            dealContinueNextPage();
        } else {
            isClickContinue = true;
            isPermission = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        }
    }

    private void dealContinueNextPage() {
        if (isPermission) {
            // A file already on disk opens the next screen at once; otherwise
            // downLoadTemplate(true) shows the progress dialog and success finishes the job.
            if (isHasDownLoadTemplate()) {
                startCreateActivity();
            } else {
                downLoadTemplate(true);
            }
        }
    }


    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * startCreateActivity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void startCreateActivity() {

        // Save location and file name are joined with no separator added, so any separator has to
        // be part of the save location; isHasDownLoadTemplate builds the same path.
        final String filePath = curSelectedTemplateDTO.getSaveLocationPath() + curSelectedTemplateDTO.getFileName();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MSMediaInfo msMediaInfo = MediaControl.getMSMediaInfo(NewYearSelectMaterialActivity.this, filePath);
                // When probing the file gives no info, one is built by hand with type 1, the path
                // and the file size, or 0 if the file is missing, and its duration is then filled
                // in by getDurationInfo.
                if (msMediaInfo == null) {
                    msMediaInfo = new MSMediaInfo();
                    msMediaInfo.setFileType(1);
                    msMediaInfo.setFilePath(filePath);
                    File file = new File(filePath);
                    long fileSize = 0;
                    if (file.exists()) {
                        fileSize = file.length();
                    }
                    msMediaInfo.setFileSize(fileSize);
                    MediaControl.getDurationInfo(msMediaInfo);
                }
                try {
                    // The camera class is looked up only when the camera switch is on. When the
                    // camera is off, MediaActivity is used without the lookup.
                    Intent intent = new Intent(NewYearSelectMaterialActivity.this, MediaActivity.class);
                    if (HomeConfigConstants.isOpenCamera) {
                        Class clz = Class.forName("library.mv.com.mscamre.MSCamreActivityNew");
                        intent = new Intent(NewYearSelectMaterialActivity.this, clz);
                    }
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("activityDesc", curSelectedTemplateDTO.getDescription());
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("msMediaInfo", msMediaInfo);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //1.是否下载；2.是否有网络
    private void downLoadTemplate(boolean isClick) {
        // Any existing file longer than 200 bytes counts as done, so nothing is downloaded and no
        // dialog appears.
        if (isHasDownLoadTemplate()) {//已下载则不再下载
            return;
        } else {
            if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
                ToastUtils.showShort("请检查网络...");
                // With no network the template is also removed from the download manager before
                // returning.
                NewDownloadManager.getInstance().remove(curSelectedTemplateDTO);
                return;
            }
            //下载有两种，一种是点击下一步；另一种是选中底部栏之后立即触发下载操作。
            if (isClick) {
                createMusicDialog();
            }
            // This activity is the listener; success, fail and progress ignore events for any item
            // other than the current one.
            NewDownloadManager.getInstance().startLoadTmeplate(curSelectedTemplateDTO, this);
        }
    }

    /**
     * Spins the given image with a linear interpolator; callers stop it with clearAnimation.
     */
    private void startAnimation(ImageView imageView) {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.startAnimation(operatingAnim);
    }

    /**
     * True only if the file exists and is longer than 200 bytes; a 150-byte or empty file counts
     * as not downloaded and is fetched again.
     */
    private boolean isHasDownLoadTemplate() {
        String filePath = curSelectedTemplateDTO.getSaveLocationPath() + curSelectedTemplateDTO.getFileName();
        File file = new File(filePath);
        boolean isExit = file.exists();
        if (isExit && file.length() > 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null until the first onClickItem; the continue and play paths check for null and show an
     * error toast instead.
     */
    private MakeComplaintDTO curSelectedTemplateDTO;

    /**
     * Player callbacks: completion and error both stop the buffering spinner and bring back the
     * play icon.
     */
    @Override
    public void onComplete() {
        if (iv_pre_loading.getVisibility() == View.VISIBLE) {
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.VISIBLE);

    }

    @Override
    public void onError() {
        if (iv_pre_loading.getVisibility() == View.VISIBLE) {
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {
        // Shows the spinner while the player buffers; onPlay, onComplete and onError hide it.
        iv_pre_loading.setVisibility(View.VISIBLE);
        startAnimation(iv_pre_loading);
    }

    @Override
    public void onPlay() {
        if (iv_pre_loading.getVisibility() == View.VISIBLE) {
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.GONE);
        // If playback begins while the page is paused, for example after buffering finished in the
        // background, it is paused right away.
        if (isPause && playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, ahead of any window setup the base
        // class does there.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏，隐藏状态栏
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the last known permission result; set by isPermissions and by the two permission
     * callbacks.
     */
    private boolean isPermission;

    @Override
    public void callBackSuccess(int requestCode) {
        // A grant after the continue button goes on to the next screen; any other grant, such as
        // the one asked for by the first selection, only starts a silent download.
        isPermission = true;
        if (isClickContinue) {
            isClickContinue = false;
            dealContinueNextPage();
        } else {
            downLoadTemplate(false);
        }
    }

    @Override
    public void callBackFail(int requestCode) {
        // After a denial, later selections skip background downloads until the continue button
        // asks for permission again.
        isPermission = false;
        if (isClickContinue) {
            isClickContinue = false;
        }
    }

    @Override
    public void getHomePageFail(String msg, int errCode, int requestCode) {
        // On failure the retry area is shown, the play icon and continue button are hidden, and
        // the list is filled with three empty items as placeholders.
        iv_no_network_loading.clearAnimation();
        iv_no_network_loading.setVisibility(View.GONE);
        tv_no_network_refresh.setVisibility(View.VISIBLE);

        iv_no_network_ll.setVisibility(View.VISIBLE);
        video_live_play_iv.setVisibility(View.GONE);
        btn_top_create_continue.setVisibility(View.GONE);

        List<MakeComplaintDTO> dataList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dataList.add(new MakeComplaintDTO());
        }
        mAdapter.refreshList(dataList);
    }

    @Override
    public void getHomePageSuccess(List<MakeComplaintDTO> makeComplaintDTOList, int requestCode) {
        // The continue button is shown again and the retry area hidden, undoing what
        // getHomePageFail set.
        iv_no_network_loading.clearAnimation();
        iv_no_network_loading.setVisibility(View.GONE);
        tv_no_network_refresh.setVisibility(View.VISIBLE);

        iv_no_network_ll.setVisibility(View.GONE);
        video_live_play_iv.setVisibility(View.GONE);
        btn_top_create_continue.setVisibility(View.VISIBLE);

        mAdapter.refreshList(makeComplaintDTOList);
        //网络请求成功，加载完成数据列表后，默认选中第一个
        if (!makeComplaintDTOList.isEmpty()) {
            // Selecting the first item starts its preview and, with permission, its background
            // download.
            onClickItem(makeComplaintDTOList.get(0));
        }
    }

    /**
     * 每次点击都默认：设置上一次选中的item为不选中状态，重置变量值；当网络加载出数据后会默认选中第一个，此时有强制执行这个方法；刷新列表；触发播放视频；触发下载
     *
     * @param _selectedTemplateDTO
     */
    private void onClickItem(MakeComplaintDTO _selectedTemplateDTO) {
        // Tapping the selected item again does nothing; on the first call the current item is
        // null, so equals returns false and the call goes on.
        if (_selectedTemplateDTO.equals(curSelectedTemplateDTO)) {
            return;
        }

        // The previous item is deselected and loses this listener, so callbacks from its download
        // are no longer received here.
        if (curSelectedTemplateDTO != null) {
            //第一次进入进入动画，为了保证退后台留下点点，或者退出页面
            if (guide_iv.getVisibility() == View.VISIBLE) {
                MSSharePreference.getInstance().saveBoolean("isShowNewYearComeEnterprise", false);
                guide_iv.setVisibility(View.GONE);
            }
            curSelectedTemplateDTO.setSelected(false);
            NewDownloadManager.getInstance().removeListener(curSelectedTemplateDTO, NewYearSelectMaterialActivity.this);
        }
        curSelectedTemplateDTO = _selectedTemplateDTO;
        curSelectedTemplateDTO.setSelected(true);
        // Redraws the whole list so the highlight moves to the new item.
        mAdapter.notifyDataSetChanged();

        //播放当前视频
        playVideo(true);

        // Only the first selection asks for permission; if the answer is not immediate,
        // callBackSuccess starts the download later.
        if (isFirstAutoDownLoad) {
            isFirstAutoDownLoad = false;
            isPermission = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0, NewYearSelectMaterialActivity.this);
            if (isPermission) {
                downLoadTemplate(false);
            }
        } else if (isPermission) {
            downLoadTemplate(false);
        }
    }


    /**
     * With no network only the play icon and a toast appear. On mobile data the source is loaded
     * but playback stays paused; on Wi-Fi it starts. Either way the URL is set when the state is
     * -1 or 0, or when isAddSource asks for a new source.
     */
    private void playVideo(boolean isAddSource) {

        if (curSelectedTemplateDTO == null) {
            return;
        }

        if (!NetStateUtil.hasNetWorkConnection(this)) {
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
            return;
        }

        if (!NetStateUtil.hasWifiConnection(this)) {//移动网络-暂停
            if (playMananger.getCurrentState() == -1 || playMananger.getCurrentState() == 0) {//重头播放
                playMananger.setURL(curSelectedTemplateDTO.getVideo_url());
            } else {
                if (isAddSource) {
                    msvv_video_live.setRender(2);
                    playMananger.setURL(curSelectedTemplateDTO.getVideo_url());
                }
            }
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        } else {//wifi-播放
            if (playMananger.getCurrentState() == -1 || playMananger.getCurrentState() == 0) {//重头播放
                playMananger.setURL(curSelectedTemplateDTO.getVideo_url());
            } else {
                if (isAddSource) {
                    msvv_video_live.setRender(2);
                    playMananger.setURL(curSelectedTemplateDTO.getVideo_url());
                }
            }
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }

    /**
     * The next screen opens only when the dialog is showing, that is for a download started from
     * continue; a finished background download just leaves the file for a later
     * isHasDownLoadTemplate check.
     */
    @Override
    public void success(IDownLoadDTO downLoadDTO, FileInfo fileInfo, int requestCode) {
        if (downLoadDTO.equals(curSelectedTemplateDTO)) {
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                mMusicLoadingDialog.dismiss();
                startCreateActivity();
            }
        }
    }

    @Override
    public void fail(IDownLoadDTO downLoadDTO, String msg, int requestCode) {
        // Failures of background downloads are silent; the toast appears only when the dialog was
        // showing.
        if (downLoadDTO.equals(curSelectedTemplateDTO)) {
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                ToastUtil.showToast("下载失败，请稍后再试");
                mMusicLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void progress(IDownLoadDTO downLoadDTO, long readSize, long sumSize, int requestCode) {
        if (downLoadDTO.equals(curSelectedTemplateDTO)) {
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                int progress = 0;
                // Percent is computed in long arithmetic before the int cast, so 3000000 of
                // 12000000 bytes gives 25; a total of zero or less keeps the bar at 0.
                if (sumSize > 0) {
                    progress = (int) ((readSize * 100) / sumSize);
                }
                mMusicLoadingDialog.setProgress(progress);
            }
        }
    }
}
