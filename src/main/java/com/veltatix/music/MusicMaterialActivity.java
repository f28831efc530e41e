/*
 * Shows a list of audio clips that merges server-recommended items with downloads recorded in a
 * local database, and previews them through a bound MusicService. The activity binds the service
 * in onCreate and registers its playback callback once the binder arrives. It requests
 * recommendations in initData, and the success or failure callback builds the merged list through
 * notifyMusicView, which hands it to the adapter on the UI thread. Row taps drive playMusic, which
 * fills a bottom bar holding a seek bar and an action button whose state follows the item's
 * download state. The selection lives in the static MusicItemNewView.selectMusic, and changed
 * MusicItem objects are posted on EventBus so row views can refresh.
 */
package com.veltatix.music;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.veltatix.music.dto.MaterialAudioResp;
import com.veltatix.music.interfaces.IGetAudioRecommendCallBack;
import com.veltatix.music.view.ReNameDialog;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.music.MusicMaterialAdapter;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.IMusicOperateCallBack;
import library.mv.com.mssdklibrary.music.view.MusicBottomStateView;
import library.mv.com.mssdklibrary.music.view.MusicItemNewView;
import library.mv.com.mssdklibrary.music.view.MusicOperateDialog;
import library.mv.com.mssdklibrary.service.MusicService;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives row clicks and row-menu actions, the service connection, playback progress and
 * play-state changes from the service, permission results, the recommendation request result and
 * the state view's retry.
 */
public class MusicMaterialActivity extends BaseAcivity implements View.OnClickListener, IMusicClickCallBack,
        IMusicOperateCallBack, ServiceConnection, MusicService.ISeekBarCallBack, IMSPermissions, IGetAudioRecommendCallBack, IOnStateViewRefresh {

    private ImageButton ib_music_back;
    private StateView sv_state;
    private RecyclerView rv_music;
    private MusicMaterialAdapter mMusicAdapter;
    /**
     * Written by setState when the service reports a change and cleared by complete; the bottom
     * play icon reads it to choose between pausing and starting.
     */
    private boolean isAudioPlay = false;
    private android.widget.ImageView pv_local_music_state;
    private TextView aduioTimeBottom, aduioNameBottom;
    private android.widget.ImageView musicIconBottom;
    private android.widget.TextView totalTimeBottom;
    private android.widget.SeekBar audioSeekBarBottom;
    //当前拖动到的长度
    private long curDurtion;
    //总长度
    private long maxDurtion;
    //当重置时间线时，手指滑动的时间线
    private boolean isTrackingTouch = false;
    /**
     * The item currently shown in the bottom bar. It can be a different object from
     * MusicItemNewView.selectMusic, so playMusic copies state between them when the same audio id
     * is clicked again.
     */
    private MusicItem music;
    private android.widget.RelativeLayout getMusicBottom;
    /**
     * Read from the launch bundle and forwarded to the bottom action view only when the selected
     * item is already downloaded.
     */
    private int pageType;
    /**
     * Set by playMusic when the item was opened from its local file; resetBottom only clears the
     * bar when this is true.
     */
    private boolean isLocalUrl;
    private MusicController musicController;
    private MusicBottomStateView ms_music_use;
    private RelativeLayout ll_root;
    /**
     * Decides whether the local database is read at all when the list is built; with it false,
     * only the server list is shown and download actions are ignored.
     */
    private boolean isPermission;
    private MusicService musicService;
    /**
     * Holds the last successful server list, so a later failed request still merges the previous
     * recommendations with local items.
     */
    private List<MusicItem> netRecommendMusicList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The permission result is stored before super.onCreate runs, so it already holds a value
        // when the list is first built.
        isPermission = isPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        startService();
    }

    private void startService() {
        Intent service = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection arrives
        // asynchronously, so musicService stays null until onServiceConnected.
        bindService(service, this, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds, pauses and then stops the service so that no preview keeps playing after the
        // screen closes.
        unbindService(this);
        MusicService.pausePlayer(this);
        MusicService.stopMusicService(this);
        musicService = null;
        super.onDestroy();
        // The selection is static, so it is cleared here to keep a later instance of this screen
        // from starting with a stale selected item.
        MusicItemNewView.selectMusic = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseController initController() {
        musicController = new MusicController(this);
        //获取服务器端的推荐音乐
        musicController.setiGetAudioRecommendCallBack(this);
        return musicController;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Defaults to 0 when the caller passes no page type.
        pageType = bundle.getInt("pageType", 0);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_music_material;
    }

    @Override
    public void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy; onEvent receives MusicRefreshEvent on the
        // main thread.
        EventBus.getDefault().register(this);
        ib_music_back = findViewById(R.id.ib_music_back);
        sv_state = findViewById(R.id.sv_state);
        ll_root = findViewById(R.id.ll_root);
        rv_music = findViewById(R.id.rv_music);
        rv_music.setLayoutManager(new LinearLayoutManager(this));

        getMusicBottom = findViewById(R.id.rl_get_music_bottom);
        musicIconBottom = findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = findViewById(R.id.pv_local_music_state);
        aduioNameBottom = findViewById(R.id.tv_adiuo_name);
        aduioTimeBottom = findViewById(R.id.tv_adiuo_time);
        totalTimeBottom = findViewById(R.id.total_time);
        audioSeekBarBottom = findViewById(R.id.audio_timeline);
        // The seek bar works in percent of the track, which both the drag handler and progress
        // convert to and from milliseconds.
        audioSeekBarBottom.setMax(100);
        audioSeekBarBottom.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set, progress stops moving the thumb, so service updates
                // cannot fight the user's drag; playback pauses and the row is told it is selected
                // but not playing.
                isTrackingTouch = true;
                MusicService.pausePlayer(MusicMaterialActivity.this);
                if (music != null) {
                    music.setSelect(true);
                    music.setPlaying(false);
                    EventBus.getDefault().post(music);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int audioProgress = seekBar.getProgress();
                // Converts the percent back to milliseconds in long arithmetic; for example,
                // progress 40 on a 180000 ms track gives 40 * 180000 / 100 = 72000 ms. Before
                // setMax has run, maxDurtion is 0 and every drag seeks to 0.
                long seekTime = audioProgress * maxDurtion / 100;
                curDurtion = seekTime;
                MusicService.seekToPlayer(MusicMaterialActivity.this, (int) curDurtion);
                // Playback always resumes after a drag, even if it was paused before the drag
                // began.
                MusicService.startPlayer(MusicMaterialActivity.this);
                isTrackingTouch = false;
                if (music != null) {
                    music.setSelect(true);
                    music.setPlaying(true);
                    EventBus.getDefault().post(music);
                }
            }
        });

        ms_music_use = findViewById(R.id.ms_music_use);

    }

    @Override
    public void initData() {
        super.initData();
        mMusicAdapter = new MusicMaterialAdapter(this);
        mMusicAdapter.setmIMusicClickCallBack(this);
        rv_music.setAdapter(mMusicAdapter);
        // The result comes back through getAudioSuccess or getAudioFail; both end in
        // notifyMusicView.
        musicController.getAudioRecommend();
    }

    @Override
    public void initListener() {
        super.initListener();
        ib_music_back.setOnClickListener(this);
        ll_root.setOnClickListener(this);

        musicIconBottom.setOnClickListener(this);
        ms_music_use.setOnClickListener(this);
        sv_state.setOnStateViewRefresh(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the binding may not be connected yet, so this repeats the callback
        // setup only once the service exists; onServiceConnected does the same for the first time.
        if (musicService != null) {
            musicService.setISeekBarCallBack(MusicMaterialActivity.this);
            musicService.setLooping(false);
        }
    }

    private void setLocalData(final List<MusicItem> keyMusic, final String message, final int errorNo) {
        // Rows are touched only on the UI thread, since this is also reached from callbacks and
        // from a worker pool. An empty or null list hides the RecyclerView and shows a state page
        // instead.
        if (keyMusic == null || keyMusic.size() <= 0) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // An error code of -1 shows the no-network page; any other code, including 0
                    // and -3, shows the no-data page with its fixed text.
                    if (-1 ==errorNo){
                        sv_state.setNoNetWorkShow();
                    }else {
                        sv_state.setNoDataShow("您还没有拾音");
                    }
                    rv_music.setVisibility(View.GONE);
                }
            });
        } else {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sv_state.hideAllView();
                    rv_music.setVisibility(View.VISIBLE);
                    mMusicAdapter.refreshList(keyMusic);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(ll_root);
        ll_root.setFocusable(true);
        if (v == ib_music_back) {
            finish();
        } else if (v == musicIconBottom) {
            // Toggles on the service-reported state; the row is then marked selected, and as
            // playing only when play was started.
            boolean playing = false;
            if (isAudioPlay) {
                pausePlay();
            } else {
                startPlay();
                playing = true;
            }
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(playing);
                EventBus.getDefault().post(music);
            }
        } else if (v == ms_music_use) {
            // The action button requires a network connection in every branch, even when the item
            // only needs to be opened locally.
            if (!NetStateUtil.hasNetWorkConnection(this)) {
                ToastUtil.showToast("网络状态异常，请重新重试");
                return;
            }
            // Permissions are checked again on each tap, so a grant made after start takes effect
            // without reopening the screen.
            isPermission = isPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
            if (isPermission && MusicItemNewView.selectMusic != null) {
                // A downloaded item is opened in the camera screen, a downloading one is
                // cancelled, and any other state starts a download record.
                if (MusicItemNewView.selectMusic.getMusicState() == MusicItem.SUCCESS) {
                    goCameraActivity(MusicItemNewView.selectMusic.getMusicLocalUrl(), MusicItemNewView.selectMusic.getAudio_loacl_name(), MusicItemNewView.selectMusic.getAudio_id());
                } else if (MusicItemNewView.selectMusic.getMusicState() == MusicItem.Downloading) {
                    //下载状态的时候就是取消下载
                    MusicItemNewView.selectMusic.setMusicState(MusicItem.FAILED);
                    // The running task is looked up by the item's file URL; its HTTP call is
                    // cancelled only when both the task and its call exist.
                    IFileDownBgBaseTask task = DownLoadFile.downLoadMap.get(MusicItemNewView.selectMusic.getFile_url());
                    if (task != null) {
                        Call call = task.getCall();
                        if (call != null) {
                            call.cancel();
                        }
                    }
                    // The database row and the task map entry are dropped, so the item reads as
                    // not downloaded afterwards.
                    DBMusicHelper.getInstance().deleteMaterial(MusicItemNewView.selectMusic);
                    DownLoadFile.downLoadMap.remove(MusicItemNewView.selectMusic.getFile_url());
                    // Keeps the bar's current visibility and only switches the action view to the
                    // failed state.
                    showBottomView(getMusicBottom.getVisibility(), MusicItem.FAILED);
                    EventBus.getDefault().post(MusicItemNewView.selectMusic);
                } else {
                    //开始下载
                    MusicItemNewView.selectMusic.setMusicState(MusicItem.Downloading);
                    // The item is marked downloading and unfinished before it is inserted, so the
                    // stored row carries that state, and the EventBus post lets the row show it.
                    MusicItemNewView.selectMusic.setMusicDataState(MusicItem.UNFINISHED);
                    DBMusicHelper.getInstance().insertMaterial(MusicItemNewView.selectMusic);
                    showBottomView(getMusicBottom.getVisibility(), MusicItem.Downloading);
                    EventBus.getDefault().post(MusicItemNewView.selectMusic);
                }
            }

        }
    }

    /**
     * The camera screen receives the local path, display name and id of the chosen audio as string
     * extras under these keys.
     */
    private void goCameraActivity(String musicUrl, String musicName, String id) {
        Intent intent = new Intent(MusicMaterialActivity.this, MSCamreActivityNew.class);
        intent.putExtra("background_music_url", musicUrl);
        intent.putExtra("background_music_name", musicName);
        intent.putExtra("background_music_id", id);
        startActivity(intent);
    }

    /**
     * A downloaded selection is reloaded from its local file and moved to curDurtion, which keeps
     * the last known position. Any other selection, or none, just resumes whatever the service
     * already holds.
     */
    private void startPlay() {
        MusicItem selectMusic = MusicItemNewView.selectMusic;
        if (selectMusic != null) {
            if (selectMusic.getMusicState() == MusicItem.SUCCESS) {
                MusicService.initPlayer(this, selectMusic.getMusicLocalUrl());
                MusicService.seekToPlayer(this, (int) curDurtion);
            } else {
                String url = selectMusic.getFile_url();
                MusicService.startPlayer(this);
            }

        } else {
            MusicService.startPlayer(this);
        }

    }

    @Override
    public void clickMusic(MusicItem musicItem) {
        // Taps on a row that is still downloading are ignored and do not change the selection.
        if (musicItem.getMusicState() == MusicItem.Downloading) {
            return;
        }
        MusicItemNewView.selectMusic = musicItem;
        playMusic(musicItem);
    }

    /**
     * The visibility is applied even when hidden, but the action view's state changes only while
     * the bar is visible: downloaded maps to 2 together with the page type, downloading maps to 3,
     * and every other state maps to 0.
     */
    private void showBottomView(int visibility, int musicState) {
        getMusicBottom.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (musicState == MusicItem.SUCCESS) {
                ms_music_use.setPageType(pageType);
                ms_music_use.setState(2);
            } else if (musicState == MusicItem.Downloading) {
                ms_music_use.setState(3);
            } else {
                ms_music_use.setState(0);
            }
        }
    }

    /**
     * The bar is shown first and may be hidden again below when the tap pauses the same item.
     */
    private void playMusic(MusicItem musicItem) {
        showBottomView(View.VISIBLE, musicItem.getMusicState());
        if (music != null) {
            // A second tap on the current item toggles it: if it is playing, the bar hides, the
            // selection clears and playback pauses; otherwise the item is reselected and playback
            // resumes.
            if (music.getAudio_id().equals(musicItem.getAudio_id())) {
                if (isAudioPlay) {
                    showBottomView(View.GONE, musicItem.getMusicState());
                    music.setPlaying(false);
                    MusicItemNewView.selectMusic = null;
                    pausePlay();
                } else {
                    MusicItemNewView.selectMusic = music;
                    music.setPlaying(true);
                    startPlay();
                }
                // The tapped object may hold a newer download state than the stored one, so its
                // state is copied over before the row is refreshed.
                music.setMusicDataState(musicItem.getMusicDataState());
                music.setMusicState(musicItem.getMusicState());
                EventBus.getDefault().post(music);
                return;
            }
            // The previous item is deselected and posted, so its row drops its playing look before
            // the new item takes over.
            music.setSelect(false);
            music.setPlaying(false);
            EventBus.getDefault().post(music);
        }
        music = musicItem;
        // The display name is stored without an extension; ".mp3" is added for display here and in
        // reNameMusic.
        aduioNameBottom.setText(music.getAudio_loacl_name() + ".mp3");
        MSImageLoader.displayCircleImage(music.getThumb_file_url(), musicIconBottom,
                library.mv.com.mssdklibrary.R.mipmap.edit_music_cover,
                library.mv.com.mssdklibrary.R.mipmap.edit_music_cover);
        String url = musicItem.getFile_url();
        isLocalUrl = false;
        // Items already downloaded play from their local file, while others stream from their file
        // URL; isLocalUrl records which source was used.
        if (musicItem.getMusicState() == MusicItem.SUCCESS) {
            isLocalUrl = true;
            MusicService.initPlayer(this, musicItem.getMusicLocalUrl());
        } else {

            MusicService.initNetPlayer(this, url);
        }
        music.setSelect(true);
        music.setPlaying(true);
        EventBus.getDefault().post(music);
    }

    private void pausePlay() {
        MusicService.pausePlayer(this);
    }

    @Override
    public void clickMoreMusic(final MusicItem musicItem) {
        // The menu dialog is shown only while the activity is valid and neither finishing nor
        // destroyed, so no dialog is attached to a closing window.
        if (!isValid()) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        final MusicOperateDialog musicOperateDialog = new MusicOperateDialog(this);
        musicOperateDialog.setmMusicItem(musicItem);
        musicOperateDialog.setmIMusicOperateCallBack(this);
        musicOperateDialog.show();
    }

    @Override
    public void clickMusicImage(MusicItem musicItem) {
        if (!isValid()) {
            return;
        }
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Without storage permission, or with no network, a tap on the row image does nothing
        // beyond the network toast.
        if (!isPermission) {
            return;
        }
        if (musicItem == null) {
            return;
        }
        if (!NetStateUtil.hasNetWorkConnection(this)) {
            ToastUtil.showToast("网络状态异常，请重新重试");
            return;
        }

        // Toggles the download: a downloading item is set to failed, its call is cancelled and its
        // database row removed; any other item is marked downloading and inserted. Unlike the
        // bottom-button path, the task map entry is left in place here.
        if (musicItem.getMusicState() == MusicItem.Downloading) {
            //下载状态的时候就是取消下载
            musicItem.setMusicState(MusicItem.FAILED);
            IFileDownBgBaseTask task = DownLoadFile.downLoadMap.get(musicItem.getFile_url());
            if (task != null) {
                Call call = task.getCall();
                if (call != null) {
                    call.cancel();
                }
            }
            DBMusicHelper.getInstance().deleteMaterial(musicItem);
        } else {
            //开始下载
            musicItem.setMusicState(MusicItem.Downloading);
            musicItem.setMusicDataState(MusicItem.UNFINISHED);
            DBMusicHelper.getInstance().insertMaterial(musicItem);
        }
        // The bottom bar follows the change only when the tapped item is the selected one and the
        // bar is showing.
        if (MusicItemNewView.selectMusic != null) {
            if ((MusicItemNewView.selectMusic.getAudio_id().equals(musicItem.getAudio_id()))) {
                if (getMusicBottom.getVisibility() == View.VISIBLE) {
                    showBottomView(View.VISIBLE, musicItem.getMusicState());
                }
            }
        }
        EventBus.getDefault().post(musicItem);
    }

    @Override
    public void deleteMusic(final MusicItem musicItem) {
        if (musicItem == null) {
            return;
        }
        // Deletion happens only after the user confirms; the left button just dismisses the
        // dialog.
        final CommonDialogNew dialogNew = new CommonDialogNew(MusicMaterialActivity.this, "确定删除该拾音？", "删除拾音", true);
        dialogNew.setLeftMsg("取消");
        dialogNew.setRightMsg("确定");
        dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNew.dismiss();
            }
        });
        dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(musicItem);
                dialogNew.dismiss();
            }
        });
        dialogNew.show();

    }

    private void delete(MusicItem musicItem) {
        // An in-flight download for the item is cancelled first. If the map has the key but its
        // value is null, the method returns before removing anything.
        if (DownLoadFile.downLoadMap.containsKey(musicItem.getFile_url())) {
            IFileDownBgBaseTask task = DownLoadFile.downLoadMap.get(musicItem.getFile_url());
            if (task == null) {
                return;
            }
            Call call = task.getCall();
            if (call != null) {
                call.cancel();
            }
        }
        // The item is removed from the adapter's own list object, so the same list is later passed
        // back to setLocalData.
        final List<MusicItem> list = mMusicAdapter.getList();
        list.remove(musicItem);
        mMusicAdapter.notifyDataSetChanged();
        DBMusicHelper.getInstance().deleteMaterial(musicItem);
        // If the deleted item is selected, the bar is reset, but only when that item was playing
        // from a local file.
        if (MusicItemNewView.selectMusic != null) {
            if ((MusicItemNewView.selectMusic.getAudio_id().equals(musicItem.getAudio_id()))) {
                resetBottom();
            }
        }
        ToastUtil.showToast("删除成功");
        // Only an emptied list triggers the database check below.
        if (list.size() > 0) {
            return;
        }
        //列表为空，重新读取数据库，看是网络错误引起的还是删除下载的音乐引起的
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // The database is read on a pool thread and the result is applied on the UI
                // thread. Both branches pass the empty list with code 0, so the no-data page is
                // shown either way.
                final ArrayList<MusicItem> downLoadMusic = DBMusicHelper.getInstance().getDownLoadMusic();
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadMusic.size() > 0) {
                            //列表更新数据，其实就是显示更画面而已
                            setLocalData(list, "无相关拾音", 0);
                        } else {
                            setLocalData(list, "您还没有拾音～", 0);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void reNameMusic(final MusicItem musicItem) {
        // Only a name that ends in ".mp3" is stripped; replace removes every ".mp3" occurrence in
        // the name, not just the last one.
        String audio_loacl_name = musicItem.getAudio_loacl_name();
        if (!TextUtils.isEmpty(audio_loacl_name) && audio_loacl_name.endsWith(".mp3")) {
            audio_loacl_name = audio_loacl_name.replace(".mp3", "");
        }
        final ReNameDialog dialog = new ReNameDialog(this, true, audio_loacl_name);
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        final String finalAudio_loacl_name = audio_loacl_name;
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reNameText = dialog.getReNameText();
                if (TextUtils.isEmpty(reNameText)) {
                    dialog.errMsgVisibility(true, "请输入音频名称");
                    return;
                }
                // An unchanged name closes the dialog without touching the file or the database.
                if (finalAudio_loacl_name.equals(reNameText)) {
                    dialog.dismiss();
                    return;
                }
                String newName = reNameText + ".mp3";
                // An empty result is treated as a name clash in the download folder; a non-empty
                // result is used as the new file path.
                String isOk = FileUtil.renameFileSim(MusicItem.DownLoadPath, newName);
                if (TextUtils.isEmpty(isOk)) {
                    dialog.errMsgVisibility(true, "已存在同名音频");
                    return;
                }
                dialog.errMsgVisibility(false, "");
                // The file is renamed on disk first; the item, the matching adapter rows and the
                // database are updated only after that succeeds.
                boolean isSuccee = FileUtil.renameFile(musicItem.getMusicLocalUrl(), isOk);
                if (isSuccee) {
                    dialog.dismiss();

                    musicItem.setMusicLocalUrl(isOk);
                    if (mMusicAdapter != null) {
                        List<MusicItem> list = mMusicAdapter.getList();
                        // Every adapter entry with the same audio id is updated, since the list
                        // may hold an object other than musicItem for this id.
                        for (MusicItem item : list) {
                            if (item.getAudio_id().equals(musicItem.getAudio_id())) {
                                item.setAudio_loacl_name(reNameText);
                                item.setMusicLocalUrl(isOk);
                            }
                        }
                        mMusicAdapter.notifyDataSetChanged();
                    }
                    DBMusicHelper.getInstance().updateMusicName(musicItem.getAudio_id(), reNameText, isOk);
                    ToastUtil.showToast("重命名成功");
                    // A renamed selected item leaves the bottom bar, because the path the player
                    // loaded is no longer valid.
                    if (MusicItemNewView.selectMusic != null) {
                        if ((MusicItemNewView.selectMusic.getAudio_id().equals(musicItem.getAudio_id()))) {
                            resetBottom();
                        }
                    }
                } else {
                    ToastUtil.showToast("重命名失败");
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
        // Opens the keyboard 200 ms after show so the dialog window exists first; the task runs on
        // the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.showKeyboard();
            }
        }, 200);

    }

    /**
     * Does nothing for streamed items. For local ones it hides the bar, deselects the item and
     * clears music before calling complete, so complete resets the player and seek bar without
     * posting the item again.
     */
    private void resetBottom() {
        if (isLocalUrl) {
            getMusicBottom.setVisibility(View.GONE);
            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                MusicItemNewView.selectMusic = null;
                EventBus.getDefault().post(music);
            }
            music = null;
            complete();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // The binder is cast to MusicService.Binder to reach the service; this activity then
        // receives progress, duration and state callbacks, and looping is turned off for previews.
        musicService = ((MusicService.Binder) iBinder).getService();
        musicService.setISeekBarCallBack(MusicMaterialActivity.this);
        musicService.setLooping(false);

    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    @Override
    public void setMax(final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTimeBottom.setText(MSTimeUtils.generateTime(duration));
                // Stored for the seek-bar drag, which converts a percent back to milliseconds with
                // this value.
                maxDurtion = duration;
            }
        });

    }

    @Override
    public void progress(int present, int duration) {
        // curDurtion tracks the reported position so that startPlay can restore it after the local
        // file is reloaded.
        aduioTimeBottom.setText(MSTimeUtils.generateTime((long) present));
        curDurtion = present;
        // The thumb is left alone while the user drags and when the duration is 0, which would
        // otherwise divide by zero.
        if (isTrackingTouch || duration == 0) {
            // 此处不做任何处理
        } else {
            // Converts milliseconds to percent; for example, 72000 ms of 180000 ms gives 72000 *
            // 100 / 180000 = 40.
            long sbProgress = present * 100 / duration;
            audioSeekBarBottom.setProgress((int) sbProgress);
        }
    }

    @Override
    public void complete() {
        isAudioPlay = false;
        MusicService.seekToPlayer(MusicMaterialActivity.this, 0);
        MusicService.pausePlayer(MusicMaterialActivity.this);
        aduioTimeBottom.setText(MSTimeUtils.generateTime(0L));
        audioSeekBarBottom.setProgress(0);
        curDurtion = 0;
        if (music != null) {
            music.setSelect(true);
            music.setPlaying(false);
            EventBus.getDefault().post(music);
        }
        pv_local_music_state.setImageResource(R.mipmap.music_play);
    }

    @Override
    public void setState(boolean isPlay) {
        isAudioPlay = isPlay;
        if (MusicItemNewView.selectMusic != null) {
            MusicItemNewView.selectMusic.setPlaying(isPlay);
        }
        if (isPlay) {
            pv_local_music_state.setImageResource(R.mipmap.music_suspended);
        } else {
            pv_local_music_state.setImageResource(R.mipmap.music_play);
        }
    }

    @Override
    public void shear(int left, int right) {

    }

    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
        musicController.getAudioRecommend();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
        musicController.getAudioRecommend();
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

    @Override
    public void getAudioSuccess(MaterialAudioResp materialAudioResp) {
        if (materialAudioResp == null) {
            return;
        }
        List<MusicItem> audio = materialAudioResp.getAudio();
        if (audio != null) {
            netRecommendMusicList.clear();
            netRecommendMusicList.addAll(audio);
        }
        notifyMusicView(0);
    }

    @Override
    public void getAudioFail(String msg, int errorNo) {
        // A real server error (any code but -1, with a message other than "无网络") maps to -3; a
        // code of -1 or that exact message maps to -1, which setLocalData shows as no network when
        // the list is empty.
        if ((-1 != errorNo) && (TextUtils.isEmpty(msg) || !msg.equals("无网络"))) {
            notifyMusicView(-3);
            return;
        }
        notifyMusicView(-1);
    }

    /**
     * 根据数据刷新界面
     */
    private void notifyMusicView(int errorNo) {
        //获取本地数据
        List<MusicItem> musicItemList = new ArrayList<>();
        // Local items are read only with permission. With none, the server list is shown; with no
        // server list, the local items are shown; otherwise local items come first, followed by
        // server items not already among them.
        List<MusicItem> downSuccessMusicLimit = null;
        if (isPermission) {
            downSuccessMusicLimit = DBMusicHelper.getInstance().getDownSuccessMusicLimit(9);
        }
        //情况1
        if (null == downSuccessMusicLimit || downSuccessMusicLimit.size() == 0) {
            // With permission, server items that already have database rows are replaced by those
            // rows, so their download state is shown.
            if (isPermission) {
                syncMusicState(musicItemList, netRecommendMusicList);
            } else {
                musicItemList.addAll(netRecommendMusicList);
            }
            showMusicView(musicItemList, errorNo);
            return;
        }
        //情况2
        if (netRecommendMusicList.size() == 0) {
            // Only local items are shown here, which also covers a failed request when nothing was
            // fetched before.
            musicItemList.addAll(downSuccessMusicLimit);
            showMusicView(musicItemList, errorNo);
            return;
        }
        //情况3
        List<MusicItem> tempList = new ArrayList<>();
        // A copy is filtered so the cached server list stays whole for the next rebuild.
        tempList.addAll(netRecommendMusicList);
        //找到已经存在的推荐的数据，先去除
        for (int i = tempList.size() - 1; i >= 0; i--) {
            // Walks backwards so removal by index does not skip elements.
            MusicItem item = tempList.get(i);
            // Matching relies on MusicItem equality. For example, local [A, B] and server [B, C,
            // D] leave [C, D], and the final list is [A, B, C, D].
            if (downSuccessMusicLimit.contains(item)) {
                tempList.remove(i);
            }
        }
        if (isPermission) {
            syncMusicState(musicItemList, tempList);
        } else {
            musicItemList.addAll(tempList);
        }
        // Local items are inserted at the front after the filtered server items are added.
        musicItemList.addAll(0, downSuccessMusicLimit);
        showMusicView(musicItemList, errorNo);
    }

    /**
     * 将网路数据和本地做同步，如果本地数据库有，说明是个已经下载的音频，那么就使用本地数据库的数据
     *
     * @param musicItemList 最终要展示的列表
     * @param items         从服务器拿到数据
     */
    private void syncMusicState(List<MusicItem> musicItemList, List<MusicItem> items) {
        // Items found in the database are added first in server order, then the rest; for example,
        // server [C, D, E] with only D stored gives [D, C, E].
        List<MusicItem> temp = new ArrayList<>();
        for (MusicItem item : items) {
            MusicItem haveMusicByID = DBMusicHelper.getInstance().isHaveMusicByID(item.getAudio_id());
            if (haveMusicByID != null) {
                musicItemList.add(haveMusicByID);
            } else {
                temp.add(item);
            }
        }
        musicItemList.addAll(temp);
    }

    private void showMusicView(List<MusicItem> musicItemList, int errorNo) {
        // The message argument is passed on, but the empty branch of setLocalData uses its own
        // fixed text.
        setLocalData(musicItemList, "您还没有拾音～", errorNo);
    }

    /**
     * 接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEvent event) {
        // Only the selected item's updates matter here; others, or no selection, leave the bar
        // unchanged.
        if (MusicItemNewView.selectMusic == null) {
            return;
        }
        MusicItem item = event.getItem();
        if (MusicItemNewView.selectMusic != null) {
            if ((MusicItemNewView.selectMusic.getAudio_id().equals(item.getAudio_id()))) {
                if (getMusicBottom.getVisibility() == View.VISIBLE) {
                    showBottomView(View.VISIBLE, item.getMusicState());
                }
            }
        }
    }

    @Override
    public void refreshForNoNetWork() {
        // Retrying rebuilds the adapter and requests the recommendations again through initData.
        sv_state.hideAllView();
        initData();
    }

    @Override
    public void refreshForNoData() {

    }

    @Override
    public void noSupport() {

    }
}
