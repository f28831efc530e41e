/*
 * Shows one audio track's detail header, a searchable list of tracks already saved on the device,
 * and a bottom player bar for the selected track. MusicController fetches the header track by id
 * and reports back through getAudioSuccess, DBMusicHelper supplies the local list on a worker
 * thread, and the bound MusicService plays audio and reports duration, position, play state and
 * completion through callbacks. Download requests are written to the database and the MusicItem is
 * posted on EventBus; MusicRefreshEvent and MusicLoadingEvent bring back completion and progress.
 * The bottom-bar item (music), the static MusicItemView.selectMusic and the database row for the
 * header track (musicItemLoal) are shared by most handlers. finish returns the praise count, with
 * RESULT_OK only after a successful praise.
 */
package com.veltatix.music;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.music.controller.MusicController;
import com.veltatix.music.interfaces.IAudioPraiseCallBack;
import com.veltatix.music.interfaces.IGetAudioCallBack;
import com.veltatix.music.view.MusicLoadingDialog;
import com.veltatix.music.view.ReNameDialog;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.NumberUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.music.MusicNewAdapter;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicLoadingEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEventN;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.IMusicOperateCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemView;
import library.mv.com.mssdklibrary.music.view.MusicOperateDialog;
import library.mv.com.mssdklibrary.service.MusicService;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//音乐详情界面

public class MusicActivity extends BaseAcivity implements IGetAudioCallBack, View.OnClickListener, IMusicClickCallBack, IMusicOperateCallBack,
        ServiceConnection, MusicService.ISeekBarCallBack, IAudioPraiseCallBack, IMSPermissions {

    /**
     * Bottom player bar. playMusic makes it visible and resetBottom hides it again.
     */
    private RelativeLayout getMusicBottom;
    private ImageView musicIconBottom;
    private TextView aduioNameBottom;
    private TextView aduioTimeBottom;
    private TextView totalTimeBottom;
    private SeekBar audioSeekBarBottom;
    private TextView tv_music_use;
    private ImageView iv_music_use_tip;
    private ImageView pv_local_music_state;
    /**
     * Intent extra keys: startActivity writes them and initParams reads them back under the same
     * names.
     */
    private static String USERNAME = "username";
    private static String USERID = "userID";
    private static String IMAGEURL = "imageurl";
    private static String AUDIOID = "audioid";
    private static String ISPRAISE = "isPraise";
    /**
     * Public keys. PRAISE_COUNT names the result extra that finish returns to the caller.
     */
    public static String DSFS_CONTEXT = "dsfs_context";
    public static String PRAISE_COUNT = "praise_count";

    private EditText search_content;
    private ImageButton ib_music_back;
    private LinearLayout ll_root;
    private ImageView search_delete;
    private TextView tv_null;
    private RecyclerView rv_music;
    private MusicController mMusicController;

    private ImageView iv_music;
    private TextView tv_music_name;
    private TextView tv_music_username;
    private TextView tv_music_downnum;
    private TextView tv_music_date;
    private TextView tv_music_downbtn;
    private TextView tv_music_loaclname;
    private ImageView iv_music_play;
    private LinearLayout ll_music_downcomplete;
    private MusicLoadingDialog mMusicLoadingDialog;

    private String userName;
    private String userId;
    private String imageUrl;
    private String audioID;
    private String dsfsContext;
    /**
     * True only when the fetched audio's status equals 1. The download, play and use buttons all
     * check it before acting; while it is false they ask for the detail again instead.
     */
    private boolean isCreate;
    /**
     * Database row for the header track. It is looked up only while isPermission is true, so
     * without permission the previous value stays in place.
     */
    private MusicItem musicItemLoal;

    private MusicNewAdapter mMusicAdapter;

    /**
     * isAudioPlay follows the service through setState. isTrackingTouch stops progress from moving
     * the seek bar during a drag. isMusicUse makes a later successful download open the camera
     * screen. isMusicLoading stops playMusicAuto from running again until setMax reports a
     * positive duration or complete runs.
     */
    private boolean isAudioPlay = false;
    private boolean isTrackingTouch = false;
    private boolean isMusicUse = false;
    private boolean isMusicLoading = false;
    private boolean isPermission;
    private boolean isPraise;
    private boolean isPraiseSuccess;

    /**
     * Request code that startActivity passes to startActivityForResult.
     */
    public static int req = 2341;
    private int praiseCount;
    private MusicService musicService;

    /**
     * curDurtion holds the last position from progress or the last seek target. maxDurtion holds
     * the last duration from setMax. Together they map the 0 to 100 seek bar onto player
     * positions.
     */
    private long curDurtion;
    private int maxDurtion;

    /**
     * Stays false while the loading dialog from createMusicDialog is open and is set back to true
     * when that dialog is dismissed. The isAllowedExecPenddingRunnable override returns it.
     */
    private boolean isAllowedExecPenddingRunnable = true;

    /**
     * The context is cast to Activity, so this must be called from an Activity. The result comes
     * back under the request code req, and the extras are read back in initParams.
     */
    public static void startActivity(Context context, String dsfsContext, String audioID, String imageUrl,
                                     String userName, String userId, boolean isPraise) {
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra(IMAGEURL, imageUrl);
        intent.putExtra(USERNAME, userName);
        intent.putExtra(USERID, userId);
        intent.putExtra(AUDIOID, audioID);
        intent.putExtra(ISPRAISE, isPraise);
        intent.putExtra(DSFS_CONTEXT, dsfsContext);
        ((Activity) context).startActivityForResult(intent, req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isPermission is assigned before super.onCreate runs. Both initLocakData and
        // setMusicDownView read it.
        isPermission = isPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MusicService.class);
        // Binding with BIND_AUTO_CREATE leads to onServiceConnected, which stores the service and
        // registers this activity for seek-bar callbacks. The EventBus registration activates the
        // @Subscribe methods below.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Playback is paused and the service is stopped through its static helpers as well as
        // unbound, so audio does not outlive the screen.
        unbindService(this);
        MusicService.pausePlayer(this);
        MusicService.stopMusicService(this);
        musicService = null;
        super.onDestroy();
        // Clearing the static selection means list rows built afterwards see no selected track.
        // hintMusicUseTip then stores false under isShowMusicUseHint, so later visits keep the use
        // tip hidden.
        MusicItemView.selectMusic = null;
        hintMusicUseTip();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        // Bundle.getString with a default returns "" when the key is absent or maps to null. Later
        // isEmpty checks and string concatenation therefore see an empty string rather than null.
        userName = params.getString(USERNAME, "");
        userId = params.getString(USERID, "");
        imageUrl = params.getString(IMAGEURL, "");
        audioID = params.getString(AUDIOID, "");
        dsfsContext = params.getString(DSFS_CONTEXT, "");
        isPraise = params.getBoolean(ISPRAISE, false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_music;
    }

    @Override
    public BaseController initController() {
        mMusicController = new MusicController(this);
        mMusicController.setmIGetAudioCallBack(this);
        mMusicController.setmIAudioPraiseCallBack(this);
        return mMusicController;
    }

    @Override
    public void initView() {
        super.initView();
        ib_music_back = (ImageButton) findViewById(R.id.ib_music_back);
        iv_music = (ImageView) findViewById(R.id.iv_music);
        iv_music_play = (ImageView) findViewById(R.id.iv_music_play);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_music_username = (TextView) findViewById(R.id.tv_music_username);
        tv_music_downnum = (TextView) findViewById(R.id.tv_music_downnum);
        tv_music_date = (TextView) findViewById(R.id.tv_music_date);
        tv_music_downbtn = (TextView) findViewById(R.id.tv_music_downbtn);
        ll_music_downcomplete = (LinearLayout) findViewById(R.id.ll_music_downcomplete);
        tv_music_loaclname = (TextView) findViewById(R.id.tv_music_loaclname);
        search_content = (EditText) findViewById(R.id.search_content);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        search_delete = (ImageView) findViewById(R.id.search_delete);
        tv_null = (TextView) findViewById(R.id.tv_null);
        rv_music = (RecyclerView) findViewById(R.id.rv_music);
        rv_music.setLayoutManager(new LinearLayoutManager(this));
        getMusicBottom = (RelativeLayout) findViewById(R.id.rl_get_music_bottom);
        musicIconBottom = (ImageView) findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = (ImageView) findViewById(R.id.pv_local_music_state);
        aduioNameBottom = (TextView) findViewById(R.id.tv_adiuo_name);
        aduioTimeBottom = (TextView) findViewById(R.id.tv_adiuo_time);
        totalTimeBottom = (TextView) findViewById(R.id.total_time);
        audioSeekBarBottom = (SeekBar) findViewById(R.id.audio_timeline);
        // With a maximum of 100, progress is a percentage. onStopTrackingTouch and progress
        // convert between this percentage and player positions.
        audioSeekBarBottom.setMax(100);
        audioSeekBarBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the user drags. Posting the item with playing set to false
                // lets list rows that follow EventBus update their icons.
                isTrackingTouch = true;
                MusicService.pausePlayer(MusicActivity.this);
                if (music != null) {
                    music.setSelect(true);
                    music.setPlaying(false);
                    EventBus.getDefault().post(music);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                // The percentage is scaled to a position. For example, progress 25 with maxDurtion
                // 200000 gives 25 * 200000 / 100 = 50000. The player seeks there and then resumes.
                curDurtion = (value * maxDurtion) / 100;
                MusicService.seekToPlayer(MusicActivity.this, (int) curDurtion);
                MusicService.startPlayer(MusicActivity.this);
                // isTrackingTouch is cleared only after the seek. Until then, progress callbacks
                // update the time text but leave the seek bar where the user dropped it.
                isTrackingTouch = false;
                if (music != null) {
                    music.setSelect(true);
                    music.setPlaying(true);
                    EventBus.getDefault().post(music);
                }
            }
        });
        iv_music_use_tip = (ImageView) findViewById(R.id.iv_music_use_tip);
        tv_music_use = (TextView) findViewById(R.id.tv_music_use);
    }

    /**
     * The tip is shown unless the stored flag is false; the default is true. Only hintMusicUseTip
     * writes false.
     */
    private void isShowMusicUseHint() {
        boolean isShowTips = SharePreferencesUtil.getInstance().getBoolean("isShowMusicUseHint",true);
        if (isShowTips) {
            iv_music_use_tip.setVisibility(View.VISIBLE);
        } else {
            iv_music_use_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        mMusicAdapter = new MusicNewAdapter(this);
        mMusicAdapter.setmIMusicClickCallBack(this);
        rv_music.setAdapter(mMusicAdapter);
        // The detail is requested only when an audio id was passed in. The header shows
        // placeholders from the intent extras until getAudioSuccess replaces them.
        if (!TextUtils.isEmpty(audioID)) {
            mMusicController.getAudioDetail(audioID);
        }
        setDeFultData();
        initLocakData();
    }

    /**
     * Without storage permission, the database is not queried and the empty-list text is shown
     * directly.
     */
    private void initLocakData() {
        if (isPermission) {
            LoadLocalData();
        } else {
            setLocalData(null, "您还没有拾音～");
        }
    }

    /**
     * The database query runs on the thread pool, and setLocalData moves the view changes back to
     * the UI thread.
     */
    private void LoadLocalData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                //本地音频
                ArrayList<MusicItem> downLoadMusic = DBMusicHelper.getInstance().getDownLoadMusic();
                // The full list uses the "no saved tracks yet" text when empty. The keyword search
                // uses a different text.
                setLocalData(downLoadMusic, "您还没有拾音～");
            }
        });
    }

    /**
     * Set by callBackSuccess once permission is granted. After that, each non-empty list refresh
     * also recomputes the header download button, because musicItemLoal could not be read before.
     * It is never cleared.
     */
    boolean isReloadTopBtn;

    /**
     * Placeholder header built from the intent extras. The download button stays disabled until
     * setMusicDownView enables it through setMusicBtn.
     */
    private void setDeFultData() {
        MSImageLoader.displayRoundImageCenter(imageUrl, iv_music, DensityUtils.dp2px(this, 2), R.mipmap.music_nowifi, R.drawable.err_ea_round_bg_f2);
        tv_music_name.setText(userName + "的原声");
        tv_music_username.setText("@" + userName);
        tv_music_downbtn.setEnabled(false);
    }


    @Override
    public void initListener() {
        super.initListener();
        ib_music_back.setOnClickListener(this);
        tv_music_downbtn.setOnClickListener(this);
        ll_root.setOnClickListener(this);
        search_delete.setOnClickListener(this);
        iv_music_play.setOnClickListener(this);
        musicIconBottom.setOnClickListener(this);
        tv_music_username.setOnClickListener(this);
        tv_music_use.setOnClickListener(this);
        // Returning false lets the EditText still handle the touch normally. The listener only
        // makes the cursor visible again.
        search_content.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    search_content.setCursorVisible(true);// 再次点击显示光标
                }
                return false;
            }
        });
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Moving focus to ll_root takes it away from the search box before the keyboard is
                // hidden. Returning false keeps the default editor-action handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 点击完成后收起键盘
                    ll_root.requestFocus();
                    hideKeyboard(ll_root);
                }
                return false;
            }
        });
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query after trimming reloads the full local list and hides the clear
                // icon. Any other text runs a keyword query and shows the icon.
                String keyContent = s.toString().trim();
                if (keyContent.length() == 0 || TextUtils.isEmpty(keyContent)) {
                    LoadLocalData();
                    search_delete.setVisibility(View.INVISIBLE);
                    return;
                }
                LoadLoaclKeyData(keyContent);
                search_delete.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // musicService is null until onServiceConnected runs, which sets the same callback and
        // looping itself. This re-attaches them when the screen returns to the foreground.
        if (musicService != null) {
            musicService.setISeekBarCallBack(this);
            musicService.setLooping(false);
        }
    }

    /**
     * 加载本地拾音关键字
     *
     */
    private void LoadLoaclKeyData(final String key) {
        // Same thread hand-off as LoadLocalData, but with the keyword query and a "no matching
        // tracks" empty text.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                //本地音频
                ArrayList<MusicItem> downLoadMusic = DBMusicHelper.getInstance().getKeyMusic(key);
                setLocalData(downLoadMusic, "无相关拾音");
            }
        });
    }

    /**
     * May be called from a pool thread, so all view changes are posted to the UI thread. A null or
     * empty list hides the RecyclerView and shows showNullText; a non-empty list replaces the
     * adapter's contents.
     */
    private void setLocalData(final List<MusicItem> downLoadMusic, final String showNullText) {
        if (downLoadMusic != null && downLoadMusic.size() > 0) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    tv_null.setVisibility(View.GONE);
                    rv_music.setVisibility(View.VISIBLE);
                    mMusicAdapter.refreshList(downLoadMusic);
                    //获取权限后重新刷新顶部拾音按钮状态
                    if (isReloadTopBtn) {
                        MusicItem item = mMusicController.getItem();
                        if (item != null) {
                            setMusicDownView(item.getAudio_id(), item.getRealFile_size());
                        }
                    }
                }
            });
        } else {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    tv_null.setVisibility(View.VISIBLE);
                    tv_null.setText(showNullText);
                    rv_music.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void getAudioSuccess(MusicItem mMusic) {
        // Null results are ignored. The item is tagged with the dsfsContext from the intent before
        // the header is filled in.
        if (mMusic == null) {
            return;
        }
        mMusic.setDsfsContext(dsfsContext);
        setTopData(mMusic);
        // Autoplay happens only when the track has a file URL, and only once. isMusicLoading is
        // set after playMusicAuto and cleared by setMax with a positive duration or by complete.
        if (!TextUtils.isEmpty(mMusic.getFile_url())) {
            //可播放
            if (!isMusicLoading) {
                playMusicAuto();
                isMusicLoading = true;
            }
        }
    }

    /**
     * userId and userName are replaced with the server values, so tapping the username opens the
     * fetched owner's page.
     */
    private void setTopData(MusicItem mMusic) {
        MSImageLoader.displayRoundImageCenter(mMusic.getThumb_file_url(), iv_music, DensityUtils.dp2px(this, 2), R.mipmap.music_nowifi, R.drawable.err_ea_round_bg_f2);
        tv_music_name.setText(mMusic.getAudio_name());
        tv_music_username.setText("@" + mMusic.getUser_name());
        tv_music_downnum.setText(NumberUtils.getFormatNum(mMusic.getDownload_count()) + "人下载");
        tv_music_date.setText(mMusic.getRealDuration());
        // For example, status 1 makes isCreate true and enables the download, play and use
        // actions. Any other status makes those buttons request the detail again.
        isCreate = mMusic.getAudio_status() == 1;
        userId = mMusic.getUser_id();
        userName = mMusic.getUser_name();
        setMusicDownView(mMusic.getAudio_id(), mMusic.getRealFile_size());
    }

    /**
     * Chooses the header button from the database row. FAILED shows an enabled retry label.
     * Downloading shows a disabled in-progress label. SUCCESS hides the button and shows the saved
     * local name. With no row, the plain download label uses the given size. Any other state
     * leaves the views unchanged.
     */
    private void setMusicDownView(String audio_id, String file_size) {
        if (isPermission) {
            try {
                musicItemLoal = DBMusicHelper.getInstance().isHaveMusicByID(audio_id);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // musicItemLoal may still hold an earlier row when permission is missing, because the
        // lookup above is skipped in that case.
        if (musicItemLoal != null) {
            int musicState = musicItemLoal.getMusicState();
            if (MusicItem.FAILED == musicState) {
                setMusicBtn("重新拾音", musicItemLoal.getRealFile_size());
            } else if (MusicItem.Downloading == musicState) {
                setMusicBtn("拾音中", musicItemLoal.getRealFile_size());
                tv_music_downbtn.setEnabled(false);
            } else if (MusicItem.SUCCESS == musicState) {
                tv_music_downbtn.setVisibility(View.GONE);
                ll_music_downcomplete.setVisibility(View.VISIBLE);
                tv_music_loaclname.setText(musicItemLoal.getAudio_loacl_name());
            }
        } else {
            setMusicBtn("拾音", file_size);
        }
    }

    /**
     * Besides setting the label, this always re-enables the button and hides the completed row.
     * The Downloading branch disables the button again afterwards. For example, ("拾音", "2.1M")
     * gives "拾音（2.1M）".
     */
    private void setMusicBtn(String title, String file_size) {
        tv_music_downbtn.setVisibility(View.VISIBLE);
        ll_music_downcomplete.setVisibility(View.GONE);
        tv_music_downbtn.setEnabled(true);
        tv_music_downbtn.setText(title + "（" + file_size + "）");
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before dispatching on the view.
        hideKeyboard(ll_root);
        ll_root.setFocusable(true);
        if (v == tv_music_downbtn) {
            if (isCreate) {
                //可以拾音（下载）
                boolean isNet = NetStateUtil.hasNetWorkConnection(this);
                if (!isNet) {
                    ToastUtil.showToast("无网络，暂时无法拾音");
                    return;
                }
                // Permission is checked again on each click, so a grant made after onCreate takes
                // effect here.
                isPermission = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
                if (isPermission) {
                    MusicItem item = mMusicController.getItem();
                    // The database row is preferred over the fetched item because it carries the
                    // current download state and local name.
                    if (musicItemLoal != null) {
                        item = musicItemLoal;
                    }
                    if (item == null) {
                        return;
                    }
                    // A FAILED row is marked Downloading again and the item is posted on EventBus
                    // for whichever subscriber handles MusicItem events.
                    if (item.getMusicState() == MusicItem.FAILED) {
                        DBMusicHelper.getInstance().updateState(item.getAudio_id(), MusicItem.Downloading);
                        EventBus.getDefault().post(item);
                    } else {
                        // A new download inserts a row as Downloading and UNFINISHED and adds it
                        // to the visible list. A praise is sent only when the track is not yet
                        // praised and the user is logged in.
                        if (item != null) {
                            item.setMusicState(MusicItem.Downloading);
                            item.setMusicDataState(MusicItem.UNFINISHED);
                            DBMusicHelper.getInstance().insertMaterial(item);
                        }
                        mMusicAdapter.addData(item);
                        tv_null.setVisibility(View.GONE);
                        rv_music.setVisibility(View.VISIBLE);
                        //未点赞且已经登录
                        if (!isPraise && UserInfo.getUser().isLogin()) {
                            mMusicController.praiseVideo(item.getAudio_id());
                        }
                    }
                    // Rebuilding the button from the database shows the in-progress state that was
                    // just written.
                    setMusicDownView(item.getAudio_id(), item.getRealFile_size());
                }
            } else {
                //不可以拾音（下载）  重新请求状态
                if (!TextUtils.isEmpty(audioID)) {
                    mMusicController.getAudioDetail(audioID);
                }
                ToastUtil.showToast("正在准备音频，请稍后重试");
            }
        } else if (v == iv_music_play) {
            //播放声音
            if (isCreate) {
                // The isMusicLoading guard ignores taps while an earlier start is still waiting
                // for setMax.
                if (!isMusicLoading) {
                    playMusicAuto();
                }
            } else {
                boolean isNet = NetStateUtil.hasNetWorkConnection(this);
                if (!isNet) {
                    ToastUtil.showToast("无网络，暂时无法播放");
                    return;
                }
                //不可以拾音（下载）  重新请求状态
                if (!TextUtils.isEmpty(audioID)) {
                    mMusicController.getAudioDetail(audioID);
                }
                ToastUtil.showToast("正在准备音频，请稍后重试");
            }
        } else if (v == ib_music_back) {
            finish();
        } else if (v == musicIconBottom) {
            // Toggles on isAudioPlay, which setState keeps in step with the service. The item is
            // then posted so list rows show the new play state.
            boolean isPlaying = false;
            if (isAudioPlay) {
                pausePlay();
            } else {
                startPlay();
                isPlaying = true;
            }
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(isPlaying);
                EventBus.getDefault().post(music);
            }
        } else if (v == search_delete) {
            search_content.setText("");
        } else if (v == tv_music_username) {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // The user's own id opens their own page; any other id opens that person's public
            // page.
            if (userId.equals(UserInfo.getUser().getUserId())) {
                // 自己跳到个人信息页面
                MinePageActivity.startActivity(this, userName, userId, "", false, false, false);
            } else {
                // 别人的跳个人主页面
                PersonalPageActivity.startActivity(this, userId, userName, "");
            }
        } else if (v == tv_music_use) {
            // isMusicUse stays set until the next MusicRefreshEvent, which opens the camera screen
            // if that download succeeded. The tip is hidden for good.
            isMusicUse = true;
            hintMusicUseTip();
            if (isCreate) {
                //可以拾音（下载）
                isPermission = isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
                if (isPermission) {
                    // Acts on the track selected in the bottom bar, not on the header track. With
                    // nothing selected, nothing happens.
                    MusicItem item = MusicItemView.selectMusic;
                    if (item == null) {
                        return;
                    }
                    if (item.getMusicState() == MusicItem.SUCCESS) {
                        // A saved track goes straight to the camera screen with its local path,
                        // name and id.
                        goCameraActivity(item.getMusicLocalUrl(), item.getAudio_loacl_name(), item.getAudio_id());
                    } else if (item.getMusicState() == MusicItem.Downloading) {
                        boolean isNet = NetStateUtil.hasNetWorkConnection(this);
                        if (!isNet) {
                            ToastUtil.showToast("哎呀，网络不太好");
                            return;
                        }
                        // Nothing new is started here; the dialog just shows progress for the
                        // running download through MusicLoadingEvent.
                        createMusicDialog();
                    } else if (item.getMusicState() == MusicItem.FAILED) {
                        boolean isNet = NetStateUtil.hasNetWorkConnection(this);
                        if (!isNet) {
                            ToastUtil.showToast("哎呀，网络不太好");
                            return;
                        }
                        // A failed download is restarted the same way as the header retry, and the
                        // progress dialog is opened.
                        DBMusicHelper.getInstance().updateState(item.getAudio_id(), MusicItem.Downloading);
                        EventBus.getDefault().post(item);
                        createMusicDialog();
                    } else {
                        // Any other state starts a new download exactly as the header button does,
                        // then opens the progress dialog.
                        boolean isNet = NetStateUtil.hasNetWorkConnection(this);
                        if (!isNet) {
                            ToastUtil.showToast("哎呀，网络不太好");
                            return;
                        }
                        if (item != null) {
                            item.setMusicState(MusicItem.Downloading);
                            item.setMusicDataState(MusicItem.UNFINISHED);
                            DBMusicHelper.getInstance().insertMaterial(item);
                        }
                        mMusicAdapter.addData(item);
                        tv_null.setVisibility(View.GONE);
                        rv_music.setVisibility(View.VISIBLE);
                        //未点赞且已经登录
                        if (!isPraise && UserInfo.getUser().isLogin()) {
                            mMusicController.praiseVideo(item.getAudio_id());
                        }
                        createMusicDialog();
                    }
                    // The header button is refreshed whatever branch ran, in case the selected
                    // track is also the header track.
                    MusicItem topItem = mMusicController.getItem();
                    if (topItem != null) {
                        setMusicDownView(topItem.getAudio_id(), topItem.getRealFile_size());
                    }
                }
            } else {
                //不可以拾音（下载）  重新请求状态
                if (!TextUtils.isEmpty(audioID)) {
                    mMusicController.getAudioDetail(audioID);
                }
                ToastUtil.showToast("正在准备音频，请稍后重试");
            }
        }
    }

    /**
     * 播放音频
     */
    private void playMusicAuto() {
        // Plays the database row when there is one, otherwise the fetched item, and makes it the
        // selection. playMusic toggles it if it is already in the bar.
        MusicItem item = mMusicController.getItem();
        if (musicItemLoal != null) {
            item = musicItemLoal;
        }
        MusicItemView.selectMusic = item;
        if (item != null) {
            playMusic(item);
        }
        // isAudioPlay is read after playMusic. For a newly selected item, playMusic has just set
        // it to false, so this branch runs.
        if (!isAudioPlay) {
            // With no database row and no network, nothing can be played. The toast is shown and
            // the icon stays as it was.
            if (musicItemLoal == null && !NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("无网络，暂时无法播放");
                return;
            }
            // A saved file shows the pause icon immediately. A network track shows the spinning
            // refresh icon until setMax stops the animation.
            if (musicItemLoal != null && musicItemLoal.getMusicState() == MusicItem.SUCCESS) {
                iv_music_play.setAnimation(null);
                iv_music_play.setImageResource(R.mipmap.music_suspended);
            } else {
                iv_music_play.setImageResource(R.mipmap.music_refresh);
                startAnimation(iv_music_play);
            }
        } else {
            iv_music_play.setAnimation(null);
            iv_music_play.setImageResource(R.mipmap.music_play);
        }
    }

    /**
     * 跳转拍摄界面
     *
     */
    private void goCameraActivity(String path, String audio_loacl_name, String audio_id) {
        // The camera screen receives the track's local path, display name and id under the
        // background_music_* extras.
        Intent intent = new Intent(this, MSCamreActivityNew.class);
        intent.putExtra("background_music_url", path);
        intent.putExtra("background_music_name", audio_loacl_name);
        intent.putExtra("background_music_id", audio_id);
        startActivity(intent);
    }

    /**
     * Stores false so isShowMusicUseHint hides the tip from now on, and hides it now as well.
     */
    private void hintMusicUseTip() {
        SharePreferencesUtil.getInstance().putBoolean("isShowMusicUseHint", false);
        iv_music_use_tip.setVisibility(View.GONE);
    }

    /**
     * 播放音频
     *
     */
    private void startPlay() {
        // Resumes the selected track. A saved file is reopened from its local path and seeks to
        // curDurtion. A network track resumes if a position was kept; with curDurtion 0, as
        // complete leaves it, it is opened again from the URL. With no selection, the service just
        // resumes.
        MusicItem item = MusicItemView.selectMusic;
        if (item != null) {
            if (item.getMusicState() == MusicItem.SUCCESS) {
                MusicService.initPlayer(this, item.getMusicLocalUrl());
                MusicService.seekToPlayer(this, (int) curDurtion);
                iv_music_play.setAnimation(null);
            } else {
                String url = item.getFile_url();
                if (curDurtion > 0) {
                    MusicService.startPlayer(this);
                    iv_music_play.setAnimation(null);
                } else {
                    MusicService.initNetPlayer(this, url);
                }
            }
        } else {
            MusicService.startPlayer(this);
        }

    }

    /**
     * Runs on the main thread. When the refreshed item is the header track, the button, download
     * count and progress dialog are updated. Closing the dialog re-allows pending runnables.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEvent refreshEvent) {
        MusicItem item = refreshEvent.getItem();
        if (mMusicController.getItem() != null && item.getAudio_id().equals(mMusicController.getItem().getAudio_id())) {
            setMusicDownView(item.getAudio_id(), item.getRealFile_size());
            tv_music_downnum.setText(NumberUtils.getStringFromNumNew(item.getDownload_count()) + "人下载");
            //关闭dialog
            if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
                isAllowedExecPenddingRunnable = true;
                mMusicLoadingDialog.dismiss();
            }
        }
        // The bottom-bar item and the static selection are replaced with the event's copy, so
        // later plays use its new state and local path.
        if ((MusicItemView.selectMusic != null) && (item.getAudio_id().equals(MusicItemView.selectMusic.getAudio_id()))) {
            music = refreshEvent.getItem();
            MusicItemView.selectMusic = music;
        }
        // Only a successful refresh opens the camera screen. isMusicUse is cleared after any
        // refresh event, so a failure cancels the pending use.
        if (isMusicUse) {
            //下载成功后，跳转拍摄界面
            if (refreshEvent.isSuccess()) {
                goCameraActivity(item.getMusicLocalUrl(), item.getAudio_loacl_name(), item.getAudio_id());
            }
        }
        isMusicUse = false;
    }

    /**
     * Progress is sent to the dialog only for the header track, and only if the dialog has been
     * created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicLoadingEvent loadingEvent) {
        MusicItem loadingItem = loadingEvent.getItem();
        if (mMusicController.getItem() != null && loadingItem.getAudio_id().equals(mMusicController.getItem().getAudio_id())) {
            if (mMusicLoadingDialog != null) {
                mMusicLoadingDialog.setProgress(loadingEvent.getPre());
            }
        }
    }

    /**
     * Taps on a downloading row are ignored, and a failed row is retried instead of played. Any
     * other row becomes the selection and is played or toggled.
     */
    @Override
    public void clickMusic(MusicItem item) {
        if (item.getMusicState() == MusicItem.Downloading) {
            return;
        }
        if (item.getMusicState() == MusicItem.FAILED) {
            DBMusicHelper.getInstance().updateState(item.getAudio_id(), MusicItem.Downloading);
            EventBus.getDefault().post(item);
            return;
        }
        MusicItemView.selectMusic = item;
        playMusic(item);
    }

    /**
     * music is the item currently in the bottom bar. isLoacl records whether it was started from a
     * local file; resetBottom acts only when it is true.
     */
    private MusicItem music;
    private boolean isLoacl;

    /**
     * Shows the bar and possibly the use tip. If the tapped track is already in the bar, it
     * toggles play or pause, copies the state fields across and posts it. Otherwise the previous
     * item is posted as deselected before the new one takes over.
     */
    private void playMusic(MusicItem item) {
        getMusicBottom.setVisibility(View.VISIBLE);
        isShowMusicUseHint();
        if (music != null) {
            if (music.getAudio_id().equals(item.getAudio_id())) {
                //当前选择的就是正在操作的音乐
                if (isAudioPlay) {
                    music.setPlaying(false);
                    pausePlay();
                } else {
                    music.setPlaying(true);
                    startPlay();
                }
                music.setMusicDataState(item.getMusicDataState());
                music.setMusicState(item.getMusicState());
                MusicItemView.selectMusic = music;
                EventBus.getDefault().post(music);
                return;
            } else {
                music.setSelect(false);
                music.setPlaying(false);
                EventBus.getDefault().post(music);
            }
        }
        // isAudioPlay is reset for the new item until the service confirms playback through
        // setState.
        isAudioPlay = false;
        music = item;
        aduioNameBottom.setText(music.getAudio_loacl_name() + ".mp3");
        MSImageLoader.displayCircleImage(music.getThumb_file_url(), musicIconBottom, library.mv.com.mssdklibrary.R.mipmap.edit_music_cover, library.mv.com.mssdklibrary.R.mipmap.edit_music_cover);
        final String url = item.getFile_url();
        // A saved file is played from its local path and posted as selected and playing at once. A
        // network track is posted as it is, and its flags change later through setState.
        if (item.getMusicState() == MusicItem.SUCCESS) {
            isLoacl = true;
            music.setSelect(true);
            music.setPlaying(true);
            EventBus.getDefault().post(music);
            MusicService.initPlayer(this, music.getMusicLocalUrl());
        } else {
            isLoacl = false;
            MusicService.initNetPlayer(this, url);
            EventBus.getDefault().post(music);
        }
    }

    private void pausePlay() {
        MusicService.pausePlayer(this);
    }

    /**
     * No dialog is shown when the activity is not valid, is finishing or is destroyed.
     */
    @Override
    public void clickMoreMusic(MusicItem item) {
        if (!isValid()) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        MusicOperateDialog dialog = new MusicOperateDialog(this);
        dialog.setmMusicItem(item);
        dialog.setmIMusicOperateCallBack(this);
        dialog.show();
    }

    @Override
    public void clickMusicImage(MusicItem item) {
        if (!isValid()) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Only a failed row reacts to an image tap, by being restarted like a retry.
        if (item.getMusicState() == MusicItem.FAILED) {
            DBMusicHelper.getInstance().updateState(item.getAudio_id(), MusicItem.Downloading);
            EventBus.getDefault().post(item);
        }
    }

    /**
     * Asks for confirmation first. Only the right button calls delete.
     */
    @Override
    public void deleteMusic(final MusicItem item) {
        if (item == null) {
            return;
        }
        final CommonDialogNew dialogNew = new CommonDialogNew(this, "确定删除该拾音？", "删除拾音", true);
        dialogNew.setLeftMsg("取消");
        dialogNew.setRightMsg("确定");
        dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNew.dismiss();
            }
        });
        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(item);
                dialogNew.dismiss();
            }
        });
        dialogNew.show();
    }

    /**
     * If a download for the file URL is still running in DownLoadFile.downLoadMap, its HTTP call
     * is cancelled before the row is removed from the list and the database.
     */
    private void delete(final MusicItem item) {
        if (item == null) {
            return;
        }
        //正在下载的话，取消请求
        if (DownLoadFile.downLoadMap.containsKey(item.getFile_url())) {
            IFileDownBgBaseTask iFileDownBgBaseTask = DownLoadFile.downLoadMap.get(item.getFile_url());
            if (iFileDownBgBaseTask == null) {
                return;
            }
            Call call = iFileDownBgBaseTask.getCall();
            if (call != null) {
                call.cancel();
            }
        }
        final List<MusicItem> list = mMusicAdapter.getList();
        list.remove(item);
        mMusicAdapter.notifyDataSetChanged();
        //删除表格中的数据
        DBMusicHelper.getInstance().deleteMaterial(item);

        // The database row is deleted before setMusicDownView runs, so its lookup no longer finds
        // it. The header item is then reset to state 0 and its local name set back to its audio
        // name.
        MusicItem music = mMusicController.getItem();
        if (music != null) {
            if (item.getAudio_id().equals(music.getAudio_id())) {
                setMusicDownView(item.getAudio_id(), item.getRealFile_size());
                music.setPlaying(false);
                music.setSelect(false);
                music.setMusicState(0);
                music.setMusicDataState(0);
                music.setAudio_loacl_name(music.getAudio_name());
            }
        }
        // If the deleted track is the one in the bottom bar, the bar is reset.
        if (MusicItemView.selectMusic != null && MusicItemView.selectMusic.getAudio_id().equals(item.getAudio_id())) {

            resetBottom();
        }
        ToastUtil.showToast("删除成功");

        // The database is queried again only when the visible list is now empty, to choose the
        // empty text. For example, rows still in the database but hidden by a search give the "no
        // matching tracks" text.
        if (list.size() > 0) {
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                //加载本地数据
                final ArrayList<MusicItem> downLoadMusic = DBMusicHelper.getInstance().getDownLoadMusic();
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadMusic.size() > 0) {
                            setLocalData(list, "无相关拾音");
                        } else {
                            setLocalData(list, "您还没有拾音～");
                        }
                    }
                });
            }
        });
    }

    /**
     * The .mp3 suffix is removed for the edit box. For example, "song.mp3" becomes "song", which
     * is also the name compared against the new input.
     */
    @Override
    public void reNameMusic(final MusicItem item) {
        String audio_loacl_name = item.getAudio_loacl_name();
        if (!TextUtils.isEmpty(audio_loacl_name) && audio_loacl_name.endsWith(".mp3")) {
            audio_loacl_name = audio_loacl_name.replace(".mp3", "");
        }
        final ReNameDialog dialog = new ReNameDialog(this, true, audio_loacl_name);
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final String finalAudio_loacl_name = audio_loacl_name;
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows an error. An unchanged name just closes the dialog. An empty
                // path from renameFileSim is shown as a duplicate-name error.
                String reNameText = dialog.getReNameText();
                if (TextUtils.isEmpty(reNameText)) {
                    dialog.errMsgVisibility(true, "请输入音频名称");
                } else {
                    if (finalAudio_loacl_name.equals(reNameText)) {
                        dialog.dismiss();
                        return;
                    }
                    String newFilePath = FileUtil.renameFileSim(MusicItem.DownLoadPath, reNameText + ".mp3");
                    if (TextUtils.isEmpty(newFilePath)) {
                        dialog.errMsgVisibility(true, "已存在同名音频");
                    } else {
                        dialog.errMsgVisibility(false, "");
                        // The file is renamed on disk first. Only when that succeeds are the
                        // adapter rows with the same id, the database and the header button
                        // updated.
                        if (FileUtil.renameFile(item.getMusicLocalUrl(), newFilePath)) {
                            //更新UI和本地数据库
                            dialog.dismiss();
                            item.setMusicLocalUrl(newFilePath);
                            if (mMusicAdapter != null) {
                                for (MusicItem ui : mMusicAdapter.getList()) {
                                    if (ui.getAudio_id().equals(item.getAudio_id())) {
                                        ui.setAudio_loacl_name(reNameText);
                                        ui.setMusicLocalUrl(newFilePath);
                                    }
                                }
                                mMusicAdapter.notifyDataSetChanged();
                            }
                            //数据库更新
                            DBMusicHelper.getInstance().updateMusicName(item.getAudio_id(), reNameText, newFilePath);
                            MusicItem topItem = mMusicController.getItem();
                            if (topItem != null) {
                                setMusicDownView(topItem.getAudio_id(), topItem.getRealFile_size());
                            }
                            ToastUtil.showToast("重命名成功");
                            // A renamed track that is in the bottom bar is cleared from it, so it
                            // will be reopened from its new path next time.
                            if (MusicItemView.selectMusic != null && MusicItemView.selectMusic.getAudio_id().equals(item.getAudio_id())) {
                                resetBottom();
                            }
                        } else {
                            ToastUtil.showToast("重命名失败");
                        }
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard(ll_root);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();

        //弹出键盘
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //弹出键盘
                dialog.showKeyboard();
            }
        };
        //200毫秒后弹出键盘
        timer.schedule(timerTask, 200);
    }

    /**
     * Only a track started from a local file is cleared. The bar and tip are hidden, the selection
     * is removed and posted, and complete rewinds and pauses the player.
     */
    private void resetBottom() {
        if (isLoacl) {
            getMusicBottom.setVisibility(View.GONE);
            iv_music_use_tip.setVisibility(View.GONE);
            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                MusicItemView.selectMusic = null;
                EventBus.getDefault().post(music);
            }
            music = null;
            complete();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to MusicService.Binder to reach the service instance, which then
        // sends seek-bar callbacks here without looping.
        musicService = ((MusicService.Binder) iBinder).getService();
        musicService.setISeekBarCallBack(this);
        musicService.setLooping(false);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    @Override
    public void setMax(final int duration) {
        // View changes are moved to the UI thread. A positive duration means loading is finished,
        // so the loading flag and the spinning icon are cleared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTimeBottom.setText(MSTimeUtils.generateTime(duration));
                maxDurtion = duration;
                if (duration > 0){
                    isMusicLoading = false;
                    iv_music_play.setAnimation(null);
                }
            }
        });
    }

    /**
     * Time text and curDurtion always follow the player. The seek bar is left alone during a drag
     * or when duration is 0. For example, position 30000 of 120000 gives 30000 * 100 / 120000 =
     * 25.
     */
    @Override
    public void progress(int position, int duration) {
        aduioTimeBottom.setText(MSTimeUtils.generateTime(position));
        curDurtion = position;
        if (!isTrackingTouch && duration != 0) {
            long value = (position * 100) / duration;
            audioSeekBarBottom.setProgress((int) value);
        }
    }

    @Override
    public void complete() {
        // Rewinds to 0 and pauses, resets the bar and icons, and posts the item as selected but
        // not playing. Setting curDurtion to 0 makes the next startPlay open a network track again
        // instead of resuming it.
        isAudioPlay = false;
        isMusicLoading = false;
        iv_music_play.setAnimation(null);
        MusicService.seekToPlayer(this, 0);
        MusicService.pausePlayer(this);
        aduioTimeBottom.setText(MSTimeUtils.generateTime(0));
        audioSeekBarBottom.setProgress(0);
        if (music != null) {
            music.setSelect(true);
            music.setPlaying(false);
            EventBus.getDefault().post(music);
        }
        iv_music_play.setImageResource(R.mipmap.music_play);
        pv_local_music_state.setImageResource(R.mipmap.music_play);
        curDurtion = 0;
    }

    @Override
    public void shear(int musicDuration, int orEffect) {

    }

    @Override
    public void setState(boolean state) {
        // The header button shows pause only when the playing track is the header track; otherwise
        // it shows play. The bottom icon always follows the state.
        isAudioPlay = state;
        if (MusicItemView.selectMusic != null) {
            MusicItemView.selectMusic.setPlaying(state);
        }
        if (state) {
            //音频播放，应该按钮图标和音频匹配。
            if (mMusicController.getItem() != null && mMusicController.getItem().getAudio_id() != null && music != null && mMusicController.getItem().getAudio_id().equals(music.getAudio_id())) {
                iv_music_play.setAnimation(null);
                iv_music_play.setImageResource(R.mipmap.music_suspended);
            } else {
                iv_music_play.setImageResource(R.mipmap.music_play);
            }
            pv_local_music_state.setImageResource(R.mipmap.music_suspended);
        } else {
            if (mMusicController.getItem() != null && mMusicController.getItem().getAudio_id() != null) {
                iv_music_play.setImageResource(R.mipmap.music_play);
            }
            pv_local_music_state.setImageResource(R.mipmap.music_play);
        }
    }

    @Override
    public void praiseSuccess(boolean isPraiseSuccess, int praiseCount) {
        // Stored only so that finish can return it as the activity result.
        this.isPraiseSuccess = isPraiseSuccess;
        this.praiseCount = praiseCount;
    }

    @Override
    public void finish() {
        // The dialog is closed before leaving, and pending runnables are allowed again.
        if (mMusicLoadingDialog != null && mMusicLoadingDialog.isShowing()) {
            isAllowedExecPenddingRunnable = true;
            mMusicLoadingDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra(PRAISE_COUNT, praiseCount);
        // The caller gets praise_count in every case, but RESULT_OK only after a successful
        // praise.
        setResult(isPraiseSuccess ? RESULT_OK : RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public void callBackSuccess(int requestCode) {
        // Once permission is granted, the local list is reloaded and isReloadTopBtn makes that
        // reload rebuild the header button.
        isPermission = true;
        isReloadTopBtn = true;
        LoadLocalData();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    @Override
    public void getAudioFail(String mAudioId, int localError) {
    }

    @Override
    public void noSupport() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();
        if (music != null) {
            music.setSelect(true);
            music.setPlaying(false);
            EventBus.getDefault().post(music);
        }

    }

    /**
     * Starts the loading animation with a linear interpolator so the icon spins at a constant
     * speed.
     */
    private void startAnimation(ImageView img) {
        final Animation operatingAnim = AnimationUtils.loadAnimation(this, library.mv.com.mssdklibrary.R.anim.loading_animation);
        LinearInterpolator lin = new LinearInterpolator();
        if (operatingAnim != null) {
            operatingAnim.setInterpolator(lin);
            img.startAnimation(operatingAnim);
        } else {
            operatingAnim.setInterpolator(lin);
            img.setAnimation(operatingAnim);
            img.startAnimation(operatingAnim);
        }
    }

    /**
     * Reuses the dialog with its progress reset to 0. Pending runnables are blocked until a
     * refresh event or finish closes it.
     */
    private void createMusicDialog() {
        if (mMusicLoadingDialog == null) {
            mMusicLoadingDialog = new MusicLoadingDialog(this);
        } else {
            mMusicLoadingDialog.setProgress(0);
        }
        isAllowedExecPenddingRunnable = false;
        mMusicLoadingDialog.show();
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return isAllowedExecPenddingRunnable;
    }

    /**
     * The local list is reloaded, and the storage permission check chooses between a database
     * query and the empty text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEventN refreshEvent) {
        initLocakData();
    }
}
