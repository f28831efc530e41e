/*
 * Runs a clip-editing preview screen on top of the shared create activity. Playback goes through
 * the MSMaterilControl singleton, using the edit data held by EditDataManager. The superclass's
 * centerType picks one of three paths: mode 1 compiles the whole timeline to a file under the
 * extra directory (or reuses one already there) and plays that file, mode 2 plays the edit data
 * directly, and mode 4 zeroes the original-sound level before playing. A shared bottom bar is
 * swapped into the bottom row together with either a filter panel or a volume panel. The fxIsShow
 * and voiceIsShow flags tell the click handler which panel that bar currently serves.
 */
package library.mv.com.mssdklibrary;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.user.UserInfo;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.photoalbum.MSSimpleCreateActivity;
import library.mv.com.mssdklibrary.widget.ExtraVolControlView;
import library.mv.com.mssdklibrary.widget.Interface.ExtraVideoFxView;

public class ExtraMSSimpleCreateActivity extends MSSimpleCreateActivity implements NvsStreamingContext.CompileCallback2
{
    private static final String TAG = "ExtraMSSimpleCreateActivity";
    LinearLayout                      ll_ms_create_bottom;
    LinearLayout                      ll_ms_create_fx;
    private ExtraVideoFxView          videoFxView;
    /**
     * Tracks whether the filter panel occupies the bottom row; the submit and close buttons act on
     * the filter panel while this is true, and this flag is checked before voiceIsShow.
     */
    private boolean                   fxIsShow       = false;
    private boolean                   voiceIsShow    = false;
    private ExtraVolControlView       volControlView;
    /**
     * Bar inflated once in initView and reused by both panels; a view can have only one parent at
     * a time, so one panel must be dismissed before the other is shown.
     */
    private View                      bottomView;
    private TextView                  tv_create_bottom_title;
    Button                            btn_top_create_publish;
    private String                    activityId;
    private String                    activityName;
    /**
     * Set only by initPlayData; until then it is null and the filter submit and close handlers
     * skip reloading the player.
     */
    private EditData                  editData;
    /**
     * Output path of the compiled clip in mode 1: the extra directory followed by the first clip's
     * file name.
     */
    private String              filePath;
    /**
     * Created only when centerType is 1, the only mode that compiles.
     */
    private CommonProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initView()
    {
        // Intent extras are read before super.initView runs; missing keys fall back to empty
        // strings, which are passed on unchanged to the publish screen.
        Bundle extras = getIntent().getExtras();
        activityId = extras.getString("activityId", "");
        activityName = extras.getString("activityName", "");
        super.initView();

        ll_ms_create_fx = (LinearLayout) findViewById(R.id.ll_ms_create_fx); // 滤镜
        ll_ms_create_fx.setVisibility(View.VISIBLE);
        ll_ms_create_bottom = (LinearLayout) findViewById(R.id.ll_ms_create_bottom);
        btn_top_create_publish = (Button) findViewById(R.id.btn_top_create_publish);
        // Inflated without a parent so it stays detached until showFx or showVoiceChange adds it
        // to the bottom row.
        bottomView = LayoutInflater.from(this).inflate(R.layout.fx_bottom_extra_layout, null, false);
        tv_create_bottom_title = (TextView) bottomView.findViewById(R.id.tv_create_bottom_title);
        ImageView iv_create_bottom_close = (ImageView) bottomView.findViewById(R.id.iv_create_bottom_close);
        ImageView iv_create_bottom_submit = (ImageView) bottomView.findViewById(R.id.iv_create_bottom_submit);

        // Both bar buttons route to onClick, which uses the panel flags to decide whether they act
        // on filters or on volume.
        iv_create_bottom_close.setOnClickListener(this);
        iv_create_bottom_submit.setOnClickListener(this);

    }
    @Override
    public void initListener()
    {
        super.initListener();
        ll_ms_create_fx.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
    }
    /**
     * 初始化播放器
     */
    @Override
    protected void initVideoView()
    {
        // Each mode maps to the scene type later sent with a publish: 1 gives 4, 2 gives 1 and 4
        // gives 3; mode 2 skips the superclass player setup while the other two run it.
        if (centerType == 1)
        {
            sceneType = 4;
            super.initVideoView();
        }
        else if (centerType == 2 || centerType == 4)
        {
            if (centerType == 2)
            {
                sceneType = 1;
            }
            else
            {
                sceneType = 3;
                super.initVideoView();
            }

        }
        // In every mode the timeline is then taken from the singleton, so it is whatever timeline
        // the singleton holds at this point.
        m_timeline = MSMaterilControl.getInstance().getM_timeline();
    }
    @Override
    public void initData()
    {
        // The progress dialog is needed only in mode 1, and the null check keeps a repeated
        // initData call from replacing it.
        if (centerType == 1 && progressDialog == null )
        {
            progressDialog = new CommonProgressDialog(this);
            progressDialog.setAnimation(R.drawable.load_round_white);
            progressDialog.setCancelable(false);
        }
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null)
        {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        ArrayList<MSMediaInfo> mSMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        // The player is built from the edit data whenever at least one clip exists; in mode 1 the
        // compile below reads the timeline this produces.
        if (mSMediaInfoList != null && mSMediaInfoList.size() >= 1)
        {
            msMaterilControl.initPlayer(mSMediaInfoList, false);
        }
        if (centerType == 1)
        {
            NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
            // Both callback styles are registered: the anonymous one reports progress and failure,
            // while this activity's onCompileCompleted decides whether to play or to fail.
            m_streamingContext.setCompileCallback(compileCallback);
            m_streamingContext.setCompileCallback2(this);
            if (mSMediaInfoList.get(0) == null)
            {
                ToastUtils.showShort("素材读取发生错误");
                return;
            }
            // A compiled file named after the first clip is reused if it already exists, so
            // reopening the same clip skips compiling.
            filePath = MsCameraUtils.getExtraFilePath() + mSMediaInfoList.get(0).getFileName();
            File file = new File(filePath);
            if (!file.exists())
            {
                File temp = new File(MsCameraUtils.getExtraFilePath());
                // Before compiling, every file under the extra directory is removed (the
                // directories themselves stay), so only one compiled clip is kept there at a time.
                deleteDirWithFile(temp);
                filePath = MsCameraUtils.getExtraFilePath() + mSMediaInfoList.get(0).getFileName();
                progressDialog.show();
                // Compiles from time 0 to the full duration into filePath; a false return means
                // compiling did not start, so the screen is closed at once.
                boolean bool = m_streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), filePath, 2, 2, 0);
                if (!bool)
                {
                    ToastUtil.showToast(ExtraMSSimpleCreateActivity.this, "生成素材失败");
                    finish();
                }
            }
            else
            {
                initPlayData();
            }
        }
        else if (centerType == 2)
        {
            initPlayData();
        }
        else if (centerType == 4)
        {
            // Mode 4 sets the original-sound level in the shared edit data to 0 before the player
            // is built from it.
            EditDataManager.getInstance().getEditData().setOriginal(0.0f);
            initPlayData();
        }
    }
    @Override
    public void onClick(View v)
    {
        // Music, pause and, in modes 1 and 4, volume clicks are forwarded to the superclass with
        // the matching view field rather than with v.
        int i = v.getId();
        if (i == R.id.ll_ms_create_music)
        {
            super.onClick(ll_ms_create_music);
        }
        else if (i == R.id.iv_top_ms_create_back)
        {
            finish();
        }
        else if (i == R.id.video_ms_create_pause)
        {
            super.onClick(video_ms_create_pause);
        }
        else if (i == R.id.ll_ms_create_fx)
        {
            showFx();
        }
        else if (i == R.id.iv_create_bottom_submit)
        {
            // Submit applies the open filter panel, restores the bottom row, and rebuilds and
            // restarts the player from the edit data so the chosen filters show from the start.
            if (fxIsShow)
            {
                videoFxView.submit();
                dismissFx();
                if (editData != null)
                {
                    msMaterilControl.initPlayer((ArrayList<MSMediaInfo>) editData.getMsMediaInfoList(), false);
                    msMaterilControl.clearTime();
                    msMaterilControl.playView();
                }
            }
            else if (voiceIsShow)
            {
                volControlView.submit();
                dismissVoiceChange();
            }
        }
        else if (i == R.id.iv_create_bottom_close)
        {
            // Close restores the row without calling submit on the filter panel, then rebuilds and
            // restarts the player the same way as submit; the volume panel gets cancel instead.
            if (fxIsShow)
            {
                dismissFx();
                if (editData != null)
                {
                    msMaterilControl.initPlayer((ArrayList<MSMediaInfo>) editData.getMsMediaInfoList(), false);
                    msMaterilControl.clearTime();
                    msMaterilControl.playView();
                }
            }
            else if (voiceIsShow)
            {
                volControlView.cancel();
                dismissVoiceChange();
            }
        }
        else if (i == R.id.btn_top_create_publish)
        {
             // The publish screen opens only when checkAndLogin returns true; the last argument is
             // the current time formatted by MSTimeUtils.
             if (UserInfo.getUser().checkAndLogin(ExtraMSSimpleCreateActivity.this))
            {
                PublishVideoActivity.startActivity(ExtraMSSimpleCreateActivity.this, activityId, activityName, sceneType, MSTimeUtils.changeTimeMSStr(System.currentTimeMillis()));
            }
        }
        else if (i == R.id.iv_create_volume_set)
        {
            if (centerType == 2)
            {
                // Mode 2 shows its own volume panel, closing the filter panel first because both
                // panels need the shared bottom bar; a tap while the volume panel is already open
                // does nothing.
                if (fxIsShow)
                    dismissFx();
                if (!voiceIsShow)
                {
                    showVoiceChange();
                    iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
                }
            }
            else if (centerType == 1 ||  centerType == 4)
            {
                super.onClick(iv_create_volume_set);
            }
        }
    }
    @Override
    public void finish()
    {
        super.finish();
    }

    private void showFx()
    {
        // Each call builds a fresh filter panel; the filter entry is taken out of the row, so this
        // cannot run again until dismissFx puts that entry back.
        fxIsShow = true;
        videoFxView = new ExtraVideoFxView(this);
        videoFxView.setMSMaterilControl(msMaterilControl);
        // 先移除底部的那个左右显示栏
        ll_ms_create_bottom.removeView(ll_ms_create_fx);
        ll_ms_create_bottom.removeView(ll_ms_create_music);
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(videoFxView);
        ll_ms_create_bottom.addView(bottomView);
        videoFxView.setDismissCheckAll(true);

        // The panel is filled from the current shared edit data rather than the editData field, so
        // it works before initPlayData has run.
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null)
            videoFxView.setData(editData.getMsMediaInfoList());
        tv_create_bottom_title.setText("滤镜");
    }

    private void dismissFx()
    {
        fxIsShow = false;
        ll_ms_create_bottom.removeView(videoFxView);
        ll_ms_create_bottom.removeView(bottomView);
        // Restores the horizontal layout with 30dp of bottom padding and appends the filter and
        // music entries back, in that order.
        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        ll_ms_create_bottom.addView(ll_ms_create_fx);
        ll_ms_create_bottom.addView(ll_ms_create_music);
    }

    private void showVoiceChange()
    {
        voiceIsShow = true;
        volControlView = new ExtraVolControlView(this);
        volControlView.setMSMaterilControl(msMaterilControl);
        // setData is posted to the view's queue, so it runs after the panel has been added to the
        // row below.
        volControlView.post(new Runnable()
        {
            @Override
            public void run()
            {
                volControlView.setData();
            }
        });

        // Unlike showFx, every child of the row is removed, so the filter entry cannot be reached
        // while the volume panel is open.
        ll_ms_create_bottom.removeAllViews();
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(volControlView);
        ll_ms_create_bottom.addView(bottomView);
        tv_create_bottom_title.setText("音量");
    }

    private void dismissVoiceChange()
    {
        voiceIsShow = false;
        ll_ms_create_bottom.removeView(volControlView);
        ll_ms_create_bottom.removeView(bottomView);
        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        // Only the filter and music entries are added back, and the volume icon is switched from
        // its active image to the normal one.
        ll_ms_create_bottom.addView(ll_ms_create_fx);
        ll_ms_create_bottom.addView(ll_ms_create_music);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
    }

    private void initPlayData()
    {
        // Stores the shared edit data in the field that the filter submit and close handlers later
        // reuse.
        editData = EditDataManager.getInstance().getEditData();
        if (editData == null)
        {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo() != null )
        {
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        final ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        if (msMediaInfoList == null)
        {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (msMediaInfoList != null)
        {
            // For n clips the check runs n - 1 times, always on the first clip, and uninstalls the
            // same fixed transition id whenever that clip has a material id; with one clip or
            // none, nothing runs.
            for (int i = 0; i < msMediaInfoList.size() - 1 ; i++)
            {
                if (!TextUtils.isEmpty(msMediaInfoList.get(0).getmMaterialId()))
                {
                    MSMaterilControl.getInstance().uninstallVideotransition("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
                }
            }

        }
        if (centerType == 1)
        {
            // In mode 1 the first clip is pointed at the compiled file and reverse playback is
            // turned off, so the player shows the compiled output.
            msMediaInfoList.get(0).setFilePath(filePath);
            msMediaInfoList.get(0).setPlayInReverse(false);
        }
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        // Loading dialog 2 stays up while the player is built on a pool thread; the UI steps are
        // posted to mHandler, which closes the dialog once playback starts.
        showLoaddingDialog(2, "素材读取中...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable()
        {
            @Override
            public void run()
            {
                msMaterilControl.initPlayer(msMediaInfoList, false);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The seek bar restarts at 0 with a range of 0 to 100.
                        seekBar.setProgress(0);
                        seekBar.setMax(100);
                        msMaterilControl.playView();
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });
    }

    /**
     * Removes every file under dir, recursing into subdirectories, but leaves the directories
     * themselves; a null, missing or non-directory argument returns without doing anything.
     */
    public void deleteDirWithFile(File dir)
    {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles())
        {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file); // 递归删除子目录中的文件
        }
    }

    private NvsStreamingContext.CompileCallback compileCallback = new NvsStreamingContext.CompileCallback()
    {
        @Override
        public void onCompileFinished(NvsTimeline nvsTimeline)
        {

        }

        @Override
        public void onCompileFailed(NvsTimeline nvsTimeline)
        {
            // Shows the failure message and deletes any partial output, so the next initData does
            // not find the file and reuse it as a finished compile.
            ToastUtil.showToast(ExtraMSSimpleCreateActivity.this, "生成素材失败");
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        }

        @Override
        public void onCompileProgress(NvsTimeline nvsTimeline, int progress)
        {
            // Each progress value updates the dialog text as a percentage, for example 42 becomes
            // "42%".
            Log.e("ssssss",progress + "");
            if (progressDialog != null)
            {
                progressDialog.setMessageNew(progress + "%");
            }
        }
    };
    @Override
    protected void onResume()
    {
        super.onResume();
        // In mode 2 the volume button is re-enabled at full opacity each time the screen resumes.
        if (centerType == 2)
        {
            iv_create_volume_set.setAlpha(1f);
            iv_create_volume_set.setEnabled(true);
        }
    }
    @Override
    public boolean isAllowedExecPenddingRunnable()
    {
        // Returns false for every call, overriding the superclass hook for this screen.
        return false;
    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean sus)
    {
        // A true flag takes the same path as a failed compile, which deletes the output file; a
        // false flag goes on to play the compiled file. In both cases the progress dialog shown
        // before compiling is dismissed.
        if (sus)
        {
            if (compileCallback != null)
                compileCallback.onCompileFailed(nvsTimeline);
            progressDialog.dismiss();
        }
        else
        {
            initPlayData();
            progressDialog.dismiss();
        }
    }
}
