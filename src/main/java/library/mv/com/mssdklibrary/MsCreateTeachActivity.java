/*
 * Plays a single teaching video fullscreen with a cover image, a play button and a loading
 * spinner. initView sizes the video view, loads the cover and creates a PlayerManager, which
 * reports back through the PlayerStateListener methods that toggle the spinner, cover and play
 * button. Network state decides whether playback starts by itself: with Wi-Fi it starts, on other
 * connections the video is loaded but paused until the user taps play, and with no connection only
 * a toast is shown. Lifecycle methods pause in onPause, retry on later resumes and release the
 * manager in onDestroy, sharing the isPause and isFirst flags.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;

import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;

public class MsCreateTeachActivity extends BaseAcivity implements View.OnClickListener,PlayerManager.PlayerStateListener {

    private ImageView close_iv;
    private RelativeLayout msvv_video_live_rl;
    private MSVideoView msvv_video_live;
    private View msvv_video_live_v;
    private ImageView video_live_play_iv;
    private ImageView iv_pre_loading;
    private ImageView cover_iv;
    private boolean isFirst = true;//是否第一进入，用来过滤onResume
    private boolean isPause;//是否是pause状态
    private String viedoUrl="http://media.example/video/course/course.mp4";
    private String videoCoverUrl="http://media.example/video/course/cover.png";
    /**
     * Created in initView and used by nearly every other method, so those methods must not run
     * before initView.
     */
    private PlayerManager playMananger;

    /**
     * 启动方法
     * @param context
     */
    public static void startAct(Context context){
        context.startActivity(new Intent(context,MsCreateTeachActivity.class));
    }


    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_mscreate_teach_show;
    }

    @Override
    public void initView() {
        super.initView();
        // Window attributes are forced to match parent and the decor padding is cleared, so the
        // layout fills the whole screen with no inset.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height= WindowManager.LayoutParams.MATCH_PARENT;
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        close_iv= (ImageView) findViewById(R.id.close_iv);
        msvv_video_live_rl= (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        msvv_video_live= (MSVideoView) findViewById(R.id.msvv_video_live);
        msvv_video_live_v= findViewById(R.id.msvv_video_live_v);
        video_live_play_iv= (ImageView) findViewById(R.id.video_live_play_iv);
        iv_pre_loading= (ImageView) findViewById(R.id.iv_pre_loading);
        cover_iv= (ImageView) findViewById(R.id.cover_iv);
        RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();
        // Video width is 320/375 of screen width and height is width*388/320. On a 1080-pixel
        // screen the width becomes 1080*320/375 = 921 and the height 921*388/320 = 1116, each
        // truncated by integer division.
        int screenWidth= DisplayMetricsUtils.getScreenWidth(this)*320/375;
        rl.height=screenWidth*388/320;
        rl.width=screenWidth;
        msvv_video_live.setLayoutParams(rl);
        MSImageLoader.displayImage(videoCoverUrl,cover_iv);
        //添加播放器
        msvv_video_live.setRender(2);
        playMananger=new PlayerManager(this,msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setScaleType("fitParent");
        // Passing true lets playVideo reload the URL even when the player is already past states
        // -1 and 0.
        playVideo(true);
    }


    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 调用播放器播放
     */
    private void playVideo(boolean isResetUrl){
        // With no connection it only shows the play button and a toast, so a later tap or resume
        // can try again.
        if(!NetStateUtil.hasNetWorkConnection(this)){
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
            return;
        }
        // Without Wi-Fi the source is still prepared but paused, leaving the start to the user's
        // tap on the play button.
        if(!NetStateUtil.hasWifiConnection(this)){
            // In states -1 and 0 the URL is always set. In any other state it is set again only
            // when isResetUrl is true, and onResume passes false so a resume does not reload the
            // source.
            if(playMananger.getCurrentState()==-1||playMananger.getCurrentState()==0){
                playMananger.setURL(viedoUrl);
            }else{
                if(isResetUrl){
                    msvv_video_live.setRender(2);
                    playMananger.setURL(viedoUrl);
                }
            }
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }else{
            if(playMananger.getCurrentState()==-1||playMananger.getCurrentState()==0){
                playMananger.setURL(viedoUrl);
            }else{
                if(isResetUrl){
                    msvv_video_live.setRender(2);
                    playMananger.setURL(viedoUrl);
                }
            }
            playMananger.start();
            video_live_play_iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        msvv_video_live_rl.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        msvv_video_live_v.setOnClickListener(this);
        close_iv.setOnClickListener(this);
    }

    /**
     * 退出该页面时
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 销毁该页面时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出像播放器说明一下
        if(playMananger.isPlaying()){
            playMananger.stop();
        }
        playMananger.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPlay reads this flag and pauses again if playback begins while the activity is paused.
        isPause=true;
        if(playMananger.isPlaying()){
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause=false;
        // The first resume is skipped because initView already calls playVideo(true). Later
        // resumes restart only a player that is not playing, and pass false so the URL is not
        // reloaded.
        if(!isFirst){
            if(!playMananger.isPlaying()){
                playVideo(false);
            }
        }
        isFirst=false;
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_iv) {
            finish();
        } else if (id == R.id.video_live_play_iv) {
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
                return;
            }
            // Unlike playVideo, only state -1 causes the URL to be set here, and a missing
            // connection is checked first in the same way.
            if (playMananger.getCurrentState() == -1) {
                playMananger.setURL(viedoUrl);
            }
            if (!playMananger.isPlaying()) {
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
            }
        } else if (id == R.id.msvv_video_live_rl || id == R.id.msvv_video_live_v) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 启动进度Load 动画
     */
    private void startAnimation(ImageView loadingIv) {
        // The linear interpolator makes the loading animation run at a constant rate.
        Animation loadingAnimation=  AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingIv.startAnimation(loadingAnimation);
    }

    @Override
    public void onComplete() {
        // The animation is cleared before the spinner is hidden, so it does not keep running on an
        // invisible view.
        if(iv_pre_loading.getVisibility()==View.VISIBLE){
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        if(iv_pre_loading.getVisibility()==View.VISIBLE){
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoading() {
        iv_pre_loading.setVisibility(View.VISIBLE);
        startAnimation(iv_pre_loading);
    }

    @Override
    public void onPlay() {
        if(iv_pre_loading.getVisibility()==View.VISIBLE){
            iv_pre_loading.clearAnimation();
            iv_pre_loading.setVisibility(View.GONE);
        }
        // The cover is hidden once playback begins; onComplete and onError never show it again.
        if(cover_iv.getVisibility()== View.VISIBLE){
            cover_iv.setVisibility(View.GONE);
        }
        video_live_play_iv.setVisibility(View.GONE);
        // Handles playback that starts after onPause, for example when preparation finishes in the
        // background, by pausing it right away.
        if(isPause){
            if(playMananger.isPlaying()){
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These calls come before super.onCreate because requestWindowFeature must run before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

}
