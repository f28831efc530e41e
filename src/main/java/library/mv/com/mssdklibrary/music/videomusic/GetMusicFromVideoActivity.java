/*
 * Lets the user preview a chosen video and extract its soundtrack into a named audio file.
 * Extraction runs in two AudioCodec stages: the video's audio is first decoded to a temporary PCM
 * file, and then that PCM is encoded into the output file. While this happens, a main-thread
 * Handler drives a simulated percentage in GetMusicProgressDialog, and createState moves it
 * through three phases. The isCancel flag and the shared GetMusicState token let the dialog's
 * cancel button or onPause stop both stages. On success the user names the file, it is renamed, a
 * thumbnail and a database record are written on a pool thread, and a MusicFromVideoEvent is
 * posted before the activity finishes.
 */
package library.mv.com.mssdklibrary.music.videomusic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.ui.ItemMediaView;
import library.mv.com.mssdklibrary.ui.MSVideoView;

import org.greenrobot.eventbus.EventBus;

public class GetMusicFromVideoActivity extends BaseAcivity implements View.OnClickListener, PlayerManager.PlayerStateListener, PlayerManager.SeekProgressChange {

    private MSVideoView msvv_video_live;
    private ImageView background_iv;
    private ImageView video_live_play_iv;
    private TextView progress_tv;
    private SeekBar progressBar;
    private ImageView backBT;
    private TextView get_music_tv;
    private MSMediaInfo msMediaInfo;
    private RelativeLayout rl_ms_create_video;
    private PlayerManager playMananger;
    private boolean isPlayPasue;
    protected int centerType;
    /**
     * 提取音频的音频文件路径
     */
    private String filePath;
    /**
     * 中间的pcm文件路径
     */
    private String filetempPath;
    /**
     * Cancellation token passed to both AudioCodec stages, so one setCancel(true) reaches
     * whichever stage is running; it is recreated for each extraction.
     */
    private AudioCodec.GetMusicState musicState;
    private GetMusicProgressDialog getMusicProgressDialog;
    private CreateMusicNameDialog createMusicNameDialog;

    public static void startGetMusicActivity(Context context, MSMediaInfo msMediaInfo) {
        Intent intent = new Intent(context, GetMusicFromVideoActivity.class);
        intent.putExtra("extra_media_selected", msMediaInfo);
        context.startActivity(intent);

    }

    /**
     * 驱动提取进度动画
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int data = msg.what;
            updateProgress(data);
            if (createState == 0) {
                if (data < 49) {
                    mHandler.sendEmptyMessageDelayed(data + 1, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(data, 200);
                }
            } else if (createState == 1) {
                if (data < 50) {
                    data = 50;
                }
                if (data < 99) {
                    mHandler.sendEmptyMessageDelayed(data + 1, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(data, 200);
                }
            } else if (createState == 2) {
                if (data < 100) {
                    mHandler.sendEmptyMessage(100);
                }
            }
        }
    };
    /**
     * -1 means idle or cancelled, 0 extraction running, 1 extraction succeeded or playback ended,
     * 3 playing, 4 paused; onClick toggles play/pause on state 3 and onPause checks for 0.
     */
    private int state = -1;
    /**
     * Progress phase read by mHandler: 0 while decoding to PCM, 1 while encoding, 2 once the
     * encoded file is written.
     */
    private int createState = 0;
    /**
     * Checked in both decodeOver callbacks so a stage that ends after a cancel does not start the
     * next stage or report success.
     */
    private boolean isCancel = false;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_get_music;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        msMediaInfo = getIntent().getParcelableExtra("extra_media_selected");
    }

    @Override
    public void initView() {
        super.initView();
        rl_ms_create_video = (RelativeLayout) findViewById(R.id.rl_ms_create_video);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        background_iv = (ImageView) findViewById(R.id.background_iv);
        video_live_play_iv = (ImageView) findViewById(R.id.video_live_play_iv);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        get_music_tv = (TextView) findViewById(R.id.get_music_tv);
        msvv_video_live.setRender(2);
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(progressBar);
        playMananger.setSencondaryProgress(false);
        progressBar.setProgress(0);
        playMananger.setSeekListener(this);
        playMananger.setScaleType("fillParent");
        setTimeProgerssView(0);
        // 按媒体宽高比缩放背景图
        background_iv.post(new Runnable() {
            @Override
            public void run() {
                // The stored size is cleared before ItemMediaView.setImageParams runs, so any
                // non-zero result must come from that call. If it leaves either side zero, the
                // original size is restored instead.
                int oldWidth = msMediaInfo.getWidth();
                int oldHeight = msMediaInfo.getHeight();
                msMediaInfo.setWidth(0);
                msMediaInfo.setHeight(0);
                ItemMediaView.setImageParams(msMediaInfo);
                if (msMediaInfo.getWidth() == 0 || msMediaInfo.getHeight() == 0) {
                    msMediaInfo.setWidth(oldWidth);
                    msMediaInfo.setHeight(oldHeight);
                } else {
                    oldWidth = msMediaInfo.getWidth();
                    oldHeight = msMediaInfo.getHeight();
                }
                if (oldHeight != 0 && oldWidth != 0) {
                    float viewWidth = background_iv.getWidth();
                    float viewHeight = background_iv.getHeight();
                    int viewFuzhuWidth = (int) viewWidth;
                    int viewFuzhuHeight = (int) viewHeight;
                    float viewRadio = 1.0f * viewWidth / viewHeight;
                    float mediaRadio = 1.0f * oldWidth / oldHeight;
                    // Fits the media ratio inside the view. For example, a 1080x1920 view (ratio
                    // 0.5625) showing 1920x1080 media (ratio 1.78) keeps its width and gets height
                    // 1080*1080/1920 = 607; a view wider than the media keeps its height instead.
                    if (viewRadio > mediaRadio) {
                        viewFuzhuWidth = (int) (mediaRadio * viewHeight);

                    } else {
                        viewFuzhuHeight = (int) (1.0f * viewWidth * oldHeight / oldWidth);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background_iv.getLayoutParams();
                    layoutParams.width = viewFuzhuWidth;
                    layoutParams.height = viewFuzhuHeight;
                    background_iv.setLayoutParams(layoutParams);
                }
                MSImageLoader.displayImage(msMediaInfo.getFilePath(), background_iv);
            }
        });
    }

    /**
     * The argument is a 0–100 percentage of the media duration. For a duration of 60000 and a
     * value of 25, this gives 15000, and both values are formatted by MSTimeUtils.
     */
    private void setTimeProgerssView(int pregress) {
        long duration = (long) Math.rint(msMediaInfo.getDuration() * 1.0);
        long curDuration = (long) Math.rint(pregress * duration * 1.0 / 100);
        progress_tv.setText(MSTimeUtils.generateTime(curDuration) + " / " + MSTimeUtils.generateTime(duration));

    }

    private void loadBgPic() {
        background_iv.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        super.initData();
        loadBgPic();
    }

    /**
     * Playback is paused first, and the progress loop and dialog start before createMusic, so the
     * dialog is already showing when any decode callback reports failure or success.
     */
    public void getMusicByVideo() {
        isCancel = false;
        //停止播放
        showPasue();
        //开启进度条动画
        saveLoadingView();
        //开始提取音频
        createMusic();

    }

    /**
     * 保存动画的初始进度
     */
    private void saveLoadingView() {
        // Restarts the fake progress at 1 in phase 0 and sets state to 0 so onPause knows an
        // extraction is running.
        updateProgress();
        state = 0;
        showCreateMusicDialog();
    }

    private void showCreateMusicDialog() {
        // The dialog is created once and reused; its show() resets the bar on every later show
        // because setState(2) leaves a non-zero state.
        if (getMusicProgressDialog == null) {
            getMusicProgressDialog = new GetMusicProgressDialog(this, R.style.public_dialog);
            getMusicProgressDialog.setCallback(new GetMusicProgressDialog.CancelUploadCallback() {
                @Override
                public void cancelUpload() {
                    // The dialog dismisses itself after this callback, so this only needs to stop
                    // the codec through the shared token and stop the progress loop.
                    isCancel = true;
                    musicState.setCancel(true);
                    mHandler.removeCallbacksAndMessages(null);
                    state = -1;
                }
            });
        }
        getMusicProgressDialog.show();
        getMusicProgressDialog.setState(2);
    }

    /**
     * Dismisses the dialog, stops the progress loop and deletes both the partial output file and
     * the PCM file.
     */
    private void saveFailed() {
        if (getMusicProgressDialog != null && getMusicProgressDialog.isShowing()) {
            getMusicProgressDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        state = -1;
        ToastUtils.showShort("提取失败，请重试");
        if (filePath != null) {
            File filePathFile = new File(filePath);
            if (filePathFile.exists()) {
                filePathFile.delete();
            }
        }
        if (filetempPath != null) {
            File tempFile = new File(filetempPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * The output file is kept here and only the intermediate PCM is deleted; the output is renamed
     * or left in place by the naming dialog.
     */
    private void saveSuccess() {
        if (getMusicProgressDialog != null && getMusicProgressDialog.isShowing()) {
            getMusicProgressDialog.dismiss();
        }
        state = 1;

        if (filetempPath != null) {
            File tempFile = new File(filetempPath);
            //删除临时文件
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        showCreateNameDialog();
    }

    private void showCreateNameDialog() {
        createMusicNameDialog = new CreateMusicNameDialog(this, false, "");
        createMusicNameDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMusicNameDialog.dismiss();
            }
        });
        createMusicNameDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String audoNameImg = createMusicNameDialog.getReNameText();
                if (TextUtils.isEmpty(audoNameImg)) {
                    createMusicNameDialog.errMsgVisibility(true, "请输入音频名称");
                    return;
                }

                // The name dialog stays open for another try when the name is empty or when
                // FileUtil.renameFileSim returns an empty path, which is treated as a name clash
                // in the audio folder.
                final String audioFileName = audoNameImg + ".aac";
                String newFilePath = FileUtil.renameFileSim(MsCameraUtils.getCreateAudioPath(), audioFileName);
                if (TextUtils.isEmpty(newFilePath)) {
                    createMusicNameDialog.errMsgVisibility(true, "已存在同名音频");
                    return;
                }
                createMusicNameDialog.errMsgVisibility(false, "");
                if (FileUtil.renameFile(filePath, newFilePath)) {
                    createMusicNameDialog.dismiss();
                    final MusicItem musicItem = new MusicItem();
                    musicItem.setAudio_loacl_name(audoNameImg);
                    musicItem.setAudio_name_length(audoNameImg.length());
                    musicItem.setAudio_id(UUID.randomUUID().toString());
                    musicItem.setMusicLocalUrl(newFilePath);
                    // The cast applies before the division, so a duration of 65432 becomes 65.
                    musicItem.setDuration((int) msMediaInfo.getDuration() / 1000);
                    File file = new File(newFilePath);
                    musicItem.setFile_size(file.length());
                    musicItem.setMusicState(MusicItem.SUCCESS);
                    musicItem.setMusicDataState(MusicItem.SUCCESS);
                    musicItem.setDownLoadDate(System.currentTimeMillis());
                    //在子线程生成封面图并写入数据库
                    ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = MSImageLoader.getBitmap(msMediaInfo.getFilePath());
                                String imageBasePath = MsCameraUtils.getCreateAudioPath() + "_" + audoNameImg + "_img";
                                Bitmap bitmap1 = ImageUtils.compressImage(bitmap, 100);
                                String sdcardPath = ImageUtils.saveBitmapFile(bitmap1, imageBasePath);
                                musicItem.setThumb_file_url(sdcardPath);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            DBMusicFromVideoHelper.getInstance().insertMaterial(musicItem);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //发布通知
                                    EventBus.getDefault().post(new MusicFromVideoEvent());
                                    finish();
                                }
                            });
                        }
                    });

                } else {
                    ToastUtil.showToast("命名失败");
                }
            }
        });
        createMusicNameDialog.show();
    }

    private void createMusic() {
        File dir = new File(MsCameraUtils.getCreateAudioPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Both file names use the current millisecond time in the audio folder, so repeated
        // extractions get new files rather than overwriting earlier ones.
        filetempPath = MsCameraUtils.getCreateAudioPath() + System.currentTimeMillis() + "_middle.pcm";
        File file = new File(filetempPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                saveFailed();
            }
        }
        filePath = MsCameraUtils.getCreateAudioPath() + System.currentTimeMillis() + "_fromvideo.aac";
        file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                saveFailed();
            }
        }

        musicState = new AudioCodec.GetMusicState();
        AudioCodec.getPCMFromAudio(msMediaInfo.getFilePath(), filetempPath, new AudioCodec.AudioDecodeListener() {
            @Override
            public void decodeOver() {
                Log.e("hero", "  音频解码完成完成  " + filetempPath);
                // Skipping the second stage after a cancel stops a late-finishing decode from
                // starting an encode after the user has cancelled.
                if (!isCancel) {
                    pcmToMp3();
                }
            }

            @Override
            public void decodeFail() {
                saveFailed();
            }
        }, musicState);

    }

    private void pcmToMp3() {
        // Switches mHandler to phase 1 so the displayed percentage continues from at least 50
        // while the PCM is encoded.
        createState = 1;
        AudioCodec.PCM2Audio(filetempPath, filePath, new AudioCodec.AudioDecodeListener() {
            @Override
            public void decodeOver() {
                if (!isCancel) {
                    // Setting phase 2 before saveSuccess lets the next tick jump to 100 and close
                    // the progress dialog.
                    createState = 2;
                    File file = new File(filePath);
                    if (file.exists()) {
                        // A file of 20 bytes or fewer is treated as a failed encode; it is deleted
                        // and the failure path runs.
                        if (file.length() > 20) {
                            saveSuccess();
                        } else {
                            file.delete();
                            saveFailed();
                        }
                    }
                }
            }

            @Override
            public void decodeFail() {
                ToastUtil.showToast("音频提取失败");
                saveFailed();
            }
        }, musicState);

    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        get_music_tv.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.get_music_tv) {
            getMusicByVideo();
        } else if (id == R.id.video_live_play_iv) {
            // Only state 3 means playing; after a pause, a completion or an error, the same button
            // resumes playback.
            if (state == 3) {
                showPasue();
            } else {
                showPlay();
            }
        }
    }

    private void showPlay() {
        // After a pause, completion or error the URL is already set, so start() resumes. On the
        // first play the URL is set from the media path.
        if (isPlayPasue) {
            playMananger.start();
        } else {
            playMananger.setURL(msMediaInfo.getFilePath());
            playMananger.start();
        }
        isPlayPasue = false;
        state = 3;
        video_live_play_iv.setImageResource(R.mipmap.clip_suspended_1);
    }

    private void showPasue() {
        // Does nothing when the player is not playing, so the state and the icon are left
        // unchanged.
        if (playMananger.isPlaying()) {
            isPlayPasue = true;
            playMananger.pause();
            state = 4;
            video_live_play_iv.setImageResource(R.mipmap.clip_pay_center);
        }
    }

    /**
     * 初始进度
     */
    public void updateProgress() {
        // Clears any ticks left over from a previous extraction before queuing the first one, so
        // two loops never run at once.
        mHandler.removeCallbacksAndMessages(null);
        createState = 0;
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * 更新进度
     */
    public void updateProgress(int progress) {
        if (getMusicProgressDialog != null) {
            getMusicProgressDialog.setProgress(progress);
        }
        // At 100 every pending tick is removed and the dialog is dismissed 100 ms later.
        if (progress >= 100) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getMusicProgressDialog != null && getMusicProgressDialog.isShowing()) {
                        getMusicProgressDialog.dismiss();
                    }
                }
            }, 100);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and clears the keep-screen-on flag added in onCreate; removing
        // queued ticks stops them from updating the dialog after the activity is gone.
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        playMananger.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        showPasue();
        // Leaving the screen during extraction cancels it the same way as the dialog's cancel
        // button.
        if (state == 0) {
            isCancel = true;
            if (musicState != null) {
                musicState.setCancel(true);
            }
            mHandler.removeCallbacksAndMessages(null);
            state = -1;
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onComplete() {
        // Rewinds to the start and marks the player as paused, so the next tap resumes with
        // start() without setting the URL again.
        msvv_video_live.seekTo(0);
        progressBar.setProgress(0);
        video_live_play_iv.setImageResource(R.mipmap.clip_pay_center);
        state = 1;
        isPlayPasue = true;
    }

    @Override
    public void onError() {
        video_live_play_iv.setImageResource(R.mipmap.clip_pay_center);
        state = 1;
        isPlayPasue = true;
    }

    @Override
    public void onPlay() {
        // If the player reports playing while the activity has it marked as paused, it is paused
        // again.
        if (isPlayPasue) {
            showPasue();
        }
    }

    @Override
    public void onProgressChanged(int progress, int secondaryProgress) {
        setTimeProgerssView(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    public boolean isRelease() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
