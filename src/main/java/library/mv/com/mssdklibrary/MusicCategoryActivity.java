/*
 * Lists one category of recommended music in a three-column grid and lets the user pick a track.
 * The track is previewed through a bound MusicService, downloaded and unzipped first if it is not
 * on disk, and returned to the caller with a trimmed range. startActivity packs the extras,
 * initParams reads them back, initView binds the service, and initData asks RecommendMaterialModel
 * for the category, whose reply fills the adapter. Selecting an item either starts playback or
 * starts a download whose listener unzips, records the file and then enables the use button. The
 * use button passes the name, path and range fractions to callBack, which converts them using the
 * duration of the bound service's player.
 */
package library.mv.com.mssdklibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.music.MusicAdapter;
import library.mv.com.mssdklibrary.music.RecommendMaterialModel;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 使用推荐音乐列表
 */
@Deprecated
public class MusicCategoryActivity extends BaseAcivity implements View.OnClickListener, IUICallBack<ThemeResp>,
        RangeProgressBar.OnProgressListener, MusicService.ISeekBarCallBack, MusicAdapter.ClickMusicListener,
        ISelectMusicCallBack, ServiceConnection {
    /**
     * Intent extra keys; initParams reads back the values startActivity stores under them.
     */
    public final static String CATEGORY = "CATEGORY";
    public final static String CATEGORYNAME = "CATEGORYNAME";
    public final static String NEXTFLAG = "NEXTFLAG";
    private RecyclerView rv_local_music_content;
    private CommonTopTitle tt_theme_top;
    private View rl_local_music_bottom;
    private RangeProgressBar rpb_adiuo_progress;
    private PlayView pv_local_music_state;
    private ImageView iv_local_music_icon;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private MusicAdapter adapter;
    private View backButton;
    private RecommendMaterialModel model;
    private String category;
    private String category_name;
    /**
     * The currently selected item; download results are compared against it by reference so only
     * the item still selected updates the bottom bar.
     */
    private ThemeInfo music;
    /**
     * Set only in onServiceConnected; callBack reads the player duration from it.
     */
    private MusicService musicService;
    /**
     * The flag stored under this key is passed into the result and picks result code 1 or 3.
     */
    private static final String SelectBackgound = "SelectBackgound";
    private boolean isSelectBackgound;

    /**
     * The context is cast to Activity because the result comes back through startActivityForResult
     * with SelectMusicActivity.SELECT_REQ.
     */
    public static void startActivity(Context context, String categoryname, String category, boolean isSelectBackgound) {
        Intent intent = new Intent();

        intent.setClass(context, MusicCategoryActivity.class);
        intent.putExtra(CATEGORYNAME, categoryname);
        intent.putExtra(CATEGORY, category);
        intent.putExtra(SelectBackgound, isSelectBackgound);
        ((Activity) context).startActivityForResult(intent, SelectMusicActivity.SELECT_REQ);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_musiccategory;
    }

    @Override
    public void moveProgress(int ms, int maxms) {
        // Formats elapsed and total time as "current/total" with MSTimeUtils.generateTime.
        String timeString = MSTimeUtils.generateTime(ms) + "/" + MSTimeUtils.generateTime(maxms);

        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==initView");
        super.initView();
        tt_theme_top = findViewById(R.id.tt_theme_top);
        backButton = tt_theme_top.getBackButton();
        rv_local_music_content = findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = (RelativeLayout) findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = findViewById(R.id.tv_adiuo_time);
        btn_local_music = findViewById(R.id.btn_local_music);
        btn_local_music.setOnClickListener(this);
        rpb_adiuo_progress = findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        // Grid items call back into select through the ClickMusicListener set below.
        adapter = new MusicAdapter(this);
        adapter.setGoToNextFlag(false);
        rv_local_music_content.setAdapter(adapter);
        rv_local_music_content.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.setOnItemClickListener(this);
        Intent intent = new Intent(this, MusicService.class);

        // The binding reports to onServiceConnected, which stores the service used later for
        // durations and callbacks.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras fall back to an empty category, an empty title and a non-background
        // selection.
        category_name = bundle.getString(CATEGORYNAME, "");
        category = bundle.getString(CATEGORY, "");
        isSelectBackgound = bundle.getBoolean(SelectBackgound, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground.
        pause();
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(this);
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        model = new RecommendMaterialModel();
        model.setCallBackRef(this);
        // The reply comes back through onSuccessUIThread or onFailUIThread, since the model holds
        // this activity as its callback.
        model.getCategoryData(category);
        tt_theme_top.setTitle(category_name);
    }

    @Override
    public void setMax(int max) {
        // The use button becomes visible once the service reports a duration, and the range bar is
        // sized to that duration; noSupport hides it again.
        btn_local_music.setVisibility(View.VISIBLE);
        rpb_adiuo_progress.setTime(max);
    }

    @Override
    public void progress(int current, int max) {
        rpb_adiuo_progress.setProgress(current);
    }

    @Override
    public void shear(int left, int right) {
        // Shows the trim range as "left/right" formatted times.
        tv_adiuo_time.setText(MSTimeUtils.generateTime(left) + "/" + MSTimeUtils.generateTime(right));
    }

    @Override
    public void complete() {
        // State 0 is the stopped icon and 1 the playing icon; onClick reads the same two values to
        // decide whether to pause or start.
        pv_local_music_state.setState(0);
    }

    @Override
    public void setState(boolean play) {
        pv_local_music_state.setState(play ? 1 : 0);
    }

    @Override
    public void noSupport() {
        btn_local_music.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_local_music_icon) {
            // Toggles playback: a playing icon pauses the service and a stopped icon restarts it.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(this);
            } else if (pv_local_music_state.getState() == 0) {
                MusicService.startPlayer(this);
            }
        } else if (v == btn_local_music) {
            // Use button: sends the selected file, its range fractions and its name without the
            // last extension. For "song.mp3.m4a", the split gives three parts, the loop leaves
            // ".m4a", and the name becomes "song.mp3"; a name without a dot leaves suiff empty and
            // the name unchanged.
            String filePath = music.getFilePath();
            float leftFilePro = rpb_adiuo_progress.getLeftFilePro();
            float rightFilePro = rpb_adiuo_progress.getRightFilePro();
            String musicName = music.getName();
            String[] split = musicName.split("\\.");
            String suiff = "";

            // keeps only the last extension of the name
            for (int i = 1; i < split.length; i++) {
                suiff = "." + split[i];
            }
            if (!TextUtils.isEmpty(musicName) && !TextUtils.isEmpty(suiff) && musicName.endsWith(suiff)) {
                musicName = musicName.replace(suiff, "");
            }

            // No audio ID is known here, so an empty string is sent.
            callBack("", musicName, filePath, leftFilePro, rightFilePro, isSelectBackgound);
        } else if (v == backButton) {
            // The back button finishes with RESULT_OK and no data.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void start() {
        // Only plays a range once the use button is enabled, meaning the file is on disk; the
        // float positions are truncated to int.
        if (btn_local_music.isEnabled()) {
            MusicService.startPlayer(this, (int) rpb_adiuo_progress.getLeftPostion(),
                    (int) rpb_adiuo_progress.getRightPosition());
        }

    }

    @Override
    public void pause() {
        MusicService.pausePlayer(this);
    }

    public void startPlay(String filePath) {
        MusicService.initPlayer(this,filePath);
    }

    @Override
    public void select(final ThemeInfo info, boolean isSelect) {
        // Selecting shows the bottom bar. An item counts as not downloaded if getHave is null or
        // false, the path is null, or the file at the path is missing; then the button is
        // disabled, the download starts and any preview is paused. Otherwise the button is enabled
        // and the preview starts.
        if (isSelect) {
            rl_local_music_bottom.setVisibility(View.VISIBLE);
            music = info;
            if (music.getHave() == null || !music.getHave() || music.getFilePath() == null) {
                btn_local_music.setText("下载中");
                downLoad(info);
                btn_local_music.setEnabled(false);
                pause();
            } else {
                if (new File(music.getFilePath()).exists()) {
                    btn_local_music.setText("使用");
                    btn_local_music.setEnabled(true);
                    startPlay(music.getFilePath());
                } else {
                    btn_local_music.setText("下载中");
                    downLoad(info);
                    btn_local_music.setEnabled(false);
                    pause();
                }
            }
            tv_adiuo_name.setText(info.getName());
            // The same cover placeholder is used while loading and on error.
            MSImageLoader.displayCircleImage(music.getCoverUrl(), iv_local_music_icon, R.mipmap.edit_music_cover,
                    R.mipmap.edit_music_cover);
        } else {
            // Deselecting hides the bar and stops the preview.
            rl_local_music_bottom.setVisibility(View.GONE);
            pause();
        }
    }

    @Override
    public void onSuccessUIThread(ThemeResp result, int requestCode) {
        // Each reply replaces the grid contents with the returned list.
        adapter.setItems(result.getList());
    }

    @Override
    public void onFailUIThread(String errorMessage, int errorCode, int requestCode) {
        ToastUtils.showLong("获取失败");
    }

    private void downLoad(final ThemeInfo info) {
        // Passes the selected item, which select has just set from info, to a listener that holds
        // this activity only weakly.
        DownLoadFile.getInstance().downLoadFile(info.getPackageUrl(), new MusicDownLoadListener(this, music));
    }

    private void downLoadFailed(final ThemeInfo info) {
        // By reference: if another item was selected meanwhile, the bar is left alone. The UI
        // change is posted because unzipping finishes on a pool thread.
        if (info == music) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    btn_local_music.setText("下载失败");
                    btn_local_music.setEnabled(false);
                }
            });
        }
    }

    private void downLoadSuccess(final ThemeInfo info) {
        if (info == music) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    btn_local_music.setText("使用");
                    btn_local_music.setEnabled(true);
                    startPlay(info.getFilePath());
                    // Refreshes the grid so the downloaded item shows its new state.
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void callBack(String audioID, String fileName, String filePath, float in, float out, boolean isSelectBackgound) {
        Intent intent = new Intent();

        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        intent.putExtra("audioID", audioID);
        // in and out are fractions of the track, and MediaPlayer durations are in milliseconds, so
        // multiplying by 1000 gives microseconds. Example: 0.25 of 200000 ms is 50000 ms, which
        // becomes 50000000. The cast comes before the multiplication, so fractions of a
        // millisecond are dropped.
        long inPoint = (long) (in * musicService.getMediaPlayer().getDuration()) * 1000;
        long outPoint = (long) (out * musicService.getMediaPlayer().getDuration()) * 1000;
        intent.putExtra("startPosition", inPoint);
        intent.putExtra("endPosition", outPoint);
        intent.putExtra(SelectMusicActivity.SelectBackFlag, isSelectBackgound);
        // Result code 1 marks a background-music selection and 3 any other.
        setResult(isSelectBackgound ? 1 : 3, intent);
        finish();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Registers this activity for the service's ISeekBarCallBack updates.
        musicService = ((MusicService.Binder) service).getService();
        musicService.setISeekBarCallBack(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Holds the activity weakly so a pending download does not keep a finished screen alive;
     * failed and success do nothing once it has been collected.
     */
    public class MusicDownLoadListener implements DownLoadFile.IDownLoadListener {
        private WeakReference<MusicCategoryActivity> myfragment;
        private ThemeInfo info;

        public MusicDownLoadListener(MusicCategoryActivity fragment, ThemeInfo info) {
            myfragment = new WeakReference<>(fragment);
            this.info = info;
        }

        @Override
        public void start(int code) {
        }

        public void failed() {
            if (myfragment != null && myfragment.get() != null) {
                myfragment.get().downLoadFailed(info);
            }
        }

        public void success() {
            if (myfragment != null && myfragment.get() != null) {
                myfragment.get().downLoadSuccess(info);
            }
        }

        @Override
        public void success(FileInfo mFileInfo, int requestcode) {
            // Without a target directory, the archive is extracted into a "release/" folder beside
            // it. For example, /a/b/x.zip extracts into /a/b/release/.
            if (TextUtils.isEmpty(mFileInfo.getDownFileDirectory())) {
                File file = new File(mFileInfo.getDownFilePath());

                unzip(mFileInfo.getDownFilePath(), file.getParent() + "/" + "release/");
            } else {
                unzip(mFileInfo.getDownFilePath(), mFileInfo.getDownFileDirectory());
            }
        }

        /**
         * Unzipping runs on the shared pool, off the UI thread.
         */
        private void unzip(final String filePath, final String desPath) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipUtil.unzip(filePath, desPath);
                        // The track path is built from the item id three times. With id 42 it is
                        // desPath + "42/42/42.m4a", so desPath must end with a separator.
                        info.setFilePath(desPath + info.getId() + "/" + info.getId() + "/" + info.getId() + ".m4a");
                        info.setHave(true);
                        info.setType(7);
                        // The item is marked as present with type 7 and saved before the activity
                        // is told, so the record is kept even if the selection has changed.
                        DBMaterialFileHelper.getInstance().insertMaterial(info);
                        success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An extraction IOException is reported the same way as a failed download.
                        failed();
                    }
                }
            });

        }

        @Override
        public void fail(String error, int requestCode) {
            failed();
        }

        @Override
        public void progress(long cur, long count, int requestCode) {

        }

        @Override
        public void stop(int requestCode) {

        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds and then stops the music service, so preview playback ends with the screen.
        unbindService(this);
        MusicService.stopMusicService(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the title-bar back button, RESULT_OK,
        // before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
