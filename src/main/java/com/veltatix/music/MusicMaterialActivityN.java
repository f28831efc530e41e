/*
 * Shows a list of music items that merges a network recommendation list with downloaded entries
 * from DBMusicHelper, and previews them through a bound MusicService. Recommendations arrive
 * through MusicController callbacks, pass through notifyMusicView and are posted to the UI thread
 * by setLocalData. A bottom bar holds play/pause, a percent-based seek bar and a use button. The
 * use button opens the camera screen with a downloaded file, or starts or cancels a download. The
 * selected item lives in the static MusicItemNewViewN.selectMusicCreate, and the item loaded into
 * the player lives in the field music. Every state change to an item is posted on EventBus so that
 * list rows and other subscribers can redraw it.
 */
package com.veltatix.music;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.music.MusicMaterialAdapterN;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.IMusicOperateCallBack;
import library.mv.com.mssdklibrary.music.view.MusicBottomStateView;
import library.mv.com.mssdklibrary.music.view.MusicItemNewViewN;
import library.mv.com.mssdklibrary.music.view.MusicOperateDialog;
import library.mv.com.mssdklibrary.service.MusicService;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the list-row and operate-dialog callbacks, the service connection, the progress
 * callbacks pushed by MusicService, the permission results and the recommendation results, so
 * every event arrives through this one activity.
 */
public class MusicMaterialActivityN extends BaseAcivity implements View.OnClickListener, IMusicClickCallBack, IMusicOperateCallBack, ServiceConnection, MusicService.ISeekBarCallBack
        , IMSPermissions, IGetAudioRecommendCallBack {

    private ImageButton ib_music_back;
    private StateView sv_state;
    private RelativeLayout ll_root;
    /**
     * Read from the launch bundle (default 0) and passed to the use button only when the selected
     * item is fully downloaded.
     */
    private int pageType;

    private RecyclerView rv_music;
    private MusicMaterialAdapterN mMusicAdapter;

    private RelativeLayout getMusicBottom;
    private ImageView pv_local_music_state;
    private ImageView musicIconBottom;
    private TextView aduioNameBottom;
    private TextView aduioTimeBottom;
    private TextView totalTimeBottom;
    private SeekBar audioSeekBarBottom;
    /**
     * Playback position in milliseconds; progress updates it, and startPlay seeks to it when it
     * reloads a local file.
     */
    private long curDurtion;
    /**
     * Track length in milliseconds from setMax; it turns the 0..100 seek-bar value back into a
     * time.
     */
    private long maxDurtion;
    /**
     * Mirrors the service's play state through setState; the bottom icon's click uses it to choose
     * between pause and start.
     */
    private boolean isAudioPlay = false;
    /**
     * While true, progress stops moving the seek bar, so service updates do not fight the user's
     * drag.
     */
    private boolean isTrackingTouch = false;
    private MusicBottomStateView ms_music_use;
    /**
     * Item currently loaded into the player. It stays set while selectMusicCreate is cleared by a
     * second click on a playing row, and only resetBottom clears it.
     */
    private MusicItem music;
    /**
     * True when the loaded item was played from its local file; resetBottom does nothing unless
     * this is set.
     */
    private boolean isLocalUrl;
    private MusicService musicService;
    private boolean isPermission;

    private MusicController musicController;
    /**
     * Last non-null recommendation list. A later failure leaves it unchanged, so notifyMusicView
     * can still merge the earlier platform items.
     */
    private List<MusicItem> netRecommendMusicList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate and uses request code 0. Its result decides whether
        // notifyMusicView reads the database; a later grant arrives through callBackSuccess.
        isPermission = isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                0, this);
        super.onCreate(savedInstanceState);
        Intent service = new Intent(MusicMaterialActivityN.this, MusicService.class);
        // Binding is asynchronous, so musicService stays null until onServiceConnected; onResume
        // checks for null for this reason.
        bindService(service, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinds first, then pauses and stops the service through its static helpers. It also
        // clears the static selection so a later instance does not start with a stale item, and
        // unregisters the EventBus subscription made in initView.
        unbindService(this);
        MusicService.pausePlayer(this);
        MusicService.stopMusicService(this);
        musicService = null;
        super.onDestroy();
        MusicItemNewViewN.selectMusicCreate = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseController initController() {
        // Registering this activity as the callback routes getAudioRecommend results to
        // getAudioSuccess and getAudioFail.
        musicController = new MusicController(this);
        musicController.setiGetAudioRecommendCallBack(this);
        return musicController;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The bundle is dereferenced directly, so this screen expects launch extras to be present.
        pageType = bundle.getInt("pageType", 0);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_music_material;
    }

    @Override
    public void initView() {
        super.initView();
        // Needed for the onEvent subscription below; onDestroy removes it.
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
        //设置最大的进度
        audioSeekBarBottom.setMax(100);
        //滚动条改变监听
        audioSeekBarBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses during the drag. Posting the item with playing false lets its
                // row show the paused state.
                isTrackingTouch = true;
                MusicService.pausePlayer(MusicMaterialActivityN.this);
                if (music != null) {
                    music.setSelect(true);
                    music.setPlaying(false);
                    EventBus.getDefault().post(music);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                //计算当前的毫秒数
                curDurtion = (progress * maxDurtion) / 100;
                // After every drag the player seeks and then starts, whatever its state was before
                // the drag.
                MusicService.seekToPlayer(MusicMaterialActivityN.this, (int) curDurtion);
                MusicService.startPlayer(MusicMaterialActivityN.this);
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
        mMusicAdapter = new MusicMaterialAdapterN(this);
        mMusicAdapter.setShowMore(false);
        mMusicAdapter.setmIMusicClickCallBack(this);
        rv_music.setAdapter(mMusicAdapter);
        musicController.getAudioRecommend();
    }

    @Override
    public void initListener() {
        super.initListener();
        ib_music_back.setOnClickListener(this);
        ll_root.setOnClickListener(this);
        musicIconBottom.setOnClickListener(this);
        ms_music_use.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicService != null) {
            musicService.setISeekBarCallBack(this);
            musicService.setLooping(false);
        }
    }

    /**
     * A non-empty list replaces the adapter contents. A null or empty list hides the list and
     * shows the no-network state when errorNo is -1, and the no-data state for any other code.
     * Both branches are posted to the UI thread.
     */
    private void setLocalData(final List<MusicItem> keyMusic, final String msg, final int errorNo) {
        if (keyMusic != null && keyMusic.size() > 0) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    sv_state.hideAllView();
                    rv_music.setVisibility(View.VISIBLE);
                    mMusicAdapter.refreshList(keyMusic);
                }
            });
        } else {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (-1 == errorNo) {
                        sv_state.setNoNetWorkShow();
                    } else {
                        sv_state.setNoDataShow("您还没有拾音");
                    }
                    rv_music.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Any click first hides the keyboard and makes the root focusable again.
        hideKeyboard(ll_root);
        ll_root.setFocusable(true);
        if (view == ib_music_back) {
            finish();
        } else if (view == musicIconBottom) {
            // isPlaying holds the state after the toggle, for the row update below. isAudioPlay
            // itself only changes when the service calls setState.
            boolean isPlaying = false;
            if (isAudioPlay) {
                pausePlay();
            } else {
                isPlaying = true;
                startPlay();
            }
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(isPlaying);
                EventBus.getDefault().post(music);
            }
        } else if (view == ms_music_use) {
            // The use button needs a network connection and storage permission; permission is
            // rechecked on every press.
            boolean hasNetWorkConnection = NetStateUtil.hasNetWorkConnection(this);
            if (!hasNetWorkConnection) {
                ToastUtil.showToast("网络状态异常，请重新重试");
            } else {
                isPermission = isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"},
                        0, this);
                if (isPermission) {
                    if (MusicItemNewViewN.selectMusicCreate != null) {
                        // A downloaded selection opens the camera screen. A selection that is
                        // downloading gets its download cancelled. Any other selection is marked
                        // as downloading.
                        if (MusicItemNewViewN.selectMusicCreate.getMusicState() == MusicItem.SUCCESS) {
                            goCameraActivity(
                                    MusicItemNewViewN.selectMusicCreate.getMusicLocalUrl(),
                                    MusicItemNewViewN.selectMusicCreate.getAudio_loacl_name(),
                                    MusicItemNewViewN.selectMusicCreate.getAudio_id());
                        } else {
                            if (MusicItemNewViewN.selectMusicCreate.getMusicState() == MusicItem.Downloading) {
                                MusicItemNewViewN.selectMusicCreate.setMusicState(MusicItem.FAILED);
                                // Active downloads are keyed by file URL; cancelling the OkHttp
                                // call stops the transfer.
                                IFileDownBgBaseTask taskIFileDownBgBaseTask = DownLoadFile.downLoadMap.get(MusicItemNewViewN.selectMusicCreate.getFile_url());
                                if (null != taskIFileDownBgBaseTask) {
                                    Call call = taskIFileDownBgBaseTask.getCall();
                                    if (call != null) {
                                        call.cancel();
                                    }
                                }
                                // The unfinished row is removed from the database, and the item is
                                // posted with state FAILED.
                                DBMusicHelper.getInstance().deleteMaterial(MusicItemNewViewN.selectMusicCreate);
                                // Passing the current visibility leaves the bar shown or hidden
                                // and only refreshes the button state.
                                showBottomView(getMusicBottom.getVisibility(), MusicItem.FAILED);
                                EventBus.getDefault().post(MusicItemNewViewN.selectMusicCreate);
                            } else {
                                // The item is stored with Downloading/UNFINISHED and posted so
                                // that listeners see the new state.
                                MusicItemNewViewN.selectMusicCreate.setMusicState(MusicItem.Downloading);
                                MusicItemNewViewN.selectMusicCreate.setMusicDataState(MusicItem.UNFINISHED);
                                DBMusicHelper.getInstance().insertMaterial(MusicItemNewViewN.selectMusicCreate);
                                showBottomView(getMusicBottom.getVisibility(), MusicItem.Downloading);
                                EventBus.getDefault().post(MusicItemNewViewN.selectMusicCreate);
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * Hands the local file path, display name and audio id to the camera screen as string extras.
     */
    private void goCameraActivity(String musicPath, String musicName, String musicId) {
        Intent goCameraActivityIntent = new Intent(this, MSCamreActivityNew.class);
        goCameraActivityIntent.putExtra("background_music_url", musicPath);
        goCameraActivityIntent.putExtra("background_music_name", musicName);
        goCameraActivityIntent.putExtra("background_music_id", musicId);
        startActivity(goCameraActivityIntent);
    }

    /**
     * A downloaded selection re-initialises the player from its local file and seeks to
     * curDurtion, so playback resumes at the last position. Otherwise, including when no item is
     * selected, the player simply resumes with whatever it already holds.
     */
    private void startPlay() {
        if (MusicItemNewViewN.selectMusicCreate != null) {
            if (MusicItemNewViewN.selectMusicCreate.getMusicState() == MusicItem.SUCCESS) {
                MusicService.initPlayer(this, MusicItemNewViewN.selectMusicCreate.getMusicLocalUrl());
                MusicService.seekToPlayer(this, (int) curDurtion);
            } else {
                MusicItemNewViewN.selectMusicCreate.getFile_url();
                MusicService.startPlayer(this);
            }
        } else {
            MusicService.startPlayer(this);
        }
    }

    @Override
    public void clickMusic(MusicItem item) {
        // Clicks on a row that is still downloading are ignored.
        if (item.getMusicState() == MusicItem.Downloading) {
            return;
        }
        MusicItemNewViewN.selectMusicCreate = item;
        playMusic(item);
    }

    /**
     * Sets the bar's visibility and, only when it is visible, maps the music state to a button
     * state: SUCCESS gives 2 (with pageType), Downloading gives 3, and anything else gives 0.
     */
    private void showBottomView(int visibility, int musicState) {
        getMusicBottom.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (musicState == MusicItem.SUCCESS) {
                ms_music_use.setPageType(pageType);
                ms_music_use.setState(2);
            } else {
                if (musicState == MusicItem.Downloading) {
                    ms_music_use.setState(3);
                } else {
                    ms_music_use.setState(0);
                }
            }
        }
    }

    /**
     * Clicking the loaded item again toggles it. If it is playing, the bar hides, the selection is
     * cleared and playback pauses. If it is paused, the selection is restored and playback starts.
     * Clicking a different item deselects the old one and loads the new one.
     */
    private void playMusic(MusicItem item) {
        showBottomView(View.VISIBLE, item.getMusicState());
        if (music != null) {
            // Items are compared by audio id, not by reference, because notifyMusicView rebuilds
            // the list with new instances.
            if (music.getAudio_id().equals(item.getAudio_id())) {
                if (isAudioPlay) {
                    showBottomView(View.GONE, item.getMusicState());
                    music.setPlaying(false);
                    MusicItemNewViewN.selectMusicCreate = null;
                    pausePlay();
                } else {
                    MusicItemNewViewN.selectMusicCreate = music;
                    music.setPlaying(true);
                    startPlay();
                }
                // The clicked row's download state is copied onto the loaded instance, which may
                // be an older object, before it is posted.
                music.setMusicDataState(item.getMusicDataState());
                music.setMusicState(item.getMusicState());
                EventBus.getDefault().post(music);
                return;
            } else {
                // The previous item is posted as unselected so its row clears its highlight before
                // the new item takes over.
                music.setSelect(false);
                music.setPlaying(false);
                EventBus.getDefault().post(music);
            }
        }

        music = item;

        // The bottom bar always appends ".mp3" to the stored local name.
        aduioNameBottom.setText(music.getAudio_loacl_name() + ".mp3");
        MSImageLoader.displayCircleImage(music.getThumb_file_url(), musicIconBottom,
                library.mv.com.mssdklibrary.R.mipmap.edit_music_cover,
                library.mv.com.mssdklibrary.R.mipmap.edit_music_cover);
        String onlineUrl = item.getFile_url();
        isLocalUrl = false;
        // Downloaded items play from their local path and all others stream from file_url;
        // isLocalUrl records which source was used.
        if (item.getMusicState() == MusicItem.SUCCESS) {
            isLocalUrl = true;
            MusicService.initPlayer(this, item.getMusicLocalUrl());
        } else {
            MusicService.initNetPlayer(this, onlineUrl);
        }
        music.setSelect(true);
        music.setPlaying(true);
        EventBus.getDefault().post(music);
    }

    private void pausePlay() {
        MusicService.pausePlayer(this);
    }

    @Override
    public void clickMoreMusic(MusicItem item) {
        // The dialog is only shown while the activity is alive, so a dying window is never used.
        if (isValid() && !isDestroyed() && !isFinishing()) {
            MusicOperateDialog operateDialog = new MusicOperateDialog(this);
            operateDialog.setmMusicItem(item);
            operateDialog.setmIMusicOperateCallBack(this);
            operateDialog.show();
        }
    }

    @Override
    public void clickMusicImage(MusicItem item) {
        // Without storage permission, taps on a row image are ignored silently.
        if (isValid() && !isDestroyed() && !isFinishing() && isPermission) {
            if (item == null) {
                return;
            }
            boolean hasNetWorkConnection = NetStateUtil.hasNetWorkConnection(this);
            if (!hasNetWorkConnection) {
                ToastUtil.showToast("网络状态异常，请重新重试");
            } else {
                int musicState = item.getMusicState();
                // Same toggle as the use button: a downloading item is cancelled and deleted from
                // the database, and any other item is inserted as downloading.
                if (musicState == MusicItem.Downloading) {
                    item.setMusicState(MusicItem.FAILED);
                    IFileDownBgBaseTask taskIFileDownBgBaseTask = DownLoadFile.downLoadMap.get(item.getFile_url());
                    if (null != taskIFileDownBgBaseTask) {
                        Call call = taskIFileDownBgBaseTask.getCall();
                        if (call != null) {
                            call.cancel();
                        }
                    }
                    DBMusicHelper.getInstance().deleteMaterial(item);
                } else {
                    item.setMusicState(MusicItem.Downloading);
                    item.setMusicDataState(MusicItem.UNFINISHED);
                    DBMusicHelper.getInstance().insertMaterial(item);
                }
                // The bottom button only refreshes when the tapped item is the current selection
                // and the bar is showing.
                if (MusicItemNewViewN.selectMusicCreate != null
                        && MusicItemNewViewN.selectMusicCreate.getAudio_id().equals(item.getAudio_id())
                        && getMusicBottom.getVisibility() == View.VISIBLE) {
                    showBottomView(View.VISIBLE, item.getMusicState());
                }
                EventBus.getDefault().post(item);
            }
        }
    }

    @Override
    public void deleteMusic(final MusicItem item) {
        if (item == null) {
            return;
        }
        // The right button deletes and the left button only dismisses.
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

    private void delete(final MusicItem item) {
        // A download-map entry has its HTTP call cancelled. A key that is present but maps to a
        // null task ends the method without removing anything.
        if (DownLoadFile.downLoadMap.containsKey(item.getFile_url())) {
            IFileDownBgBaseTask taskIFileDownBgBaseTask = DownLoadFile.downLoadMap.get(item.getFile_url());
            if (null != taskIFileDownBgBaseTask) {
                Call call = taskIFileDownBgBaseTask.getCall();
                if (call != null) {
                    call.cancel();
                }
            } else {
                return;
            }
        }

        // Removal from the adapter's list uses MusicItem.equals, then the whole list is redrawn.
        final List<MusicItem> list = mMusicAdapter.getList();
        list.remove(item);
        mMusicAdapter.notifyDataSetChanged();

        DBMusicHelper.getInstance().deleteMaterial(item);

        if (MusicItemNewViewN.selectMusicCreate != null
                && MusicItemNewViewN.selectMusicCreate.getAudio_id().equals(item.getAudio_id())) {
            // If the deleted item was selected, the bottom bar and player are reset.
            resetBottom();
        }
        ToastUtil.showToast("删除成功");
        // A list that still has items ends here. An empty list triggers a background database
        // query, then setLocalData runs on the UI thread with the empty list and error 0, which
        // shows the no-data state.
        if (list != null && list.size() > 0) {
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {

            @Override
            public void run() {
                final ArrayList<MusicItem> downLoadMusic = DBMusicHelper.getInstance().getDownLoadMusic();
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadMusic.size() > 0) {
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
    public void reNameMusic(final MusicItem item) {
        // Strips ".mp3" so the dialog shows only the base name; for example, "song.mp3" becomes
        // "song".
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
                String text = dialog.getReNameText();
                if (TextUtils.isEmpty(text)) {
                    dialog.errMsgVisibility(true, "请输入音频名称");
                    return;
                } else {
                    // An unchanged name closes the dialog without touching any file.
                    if (finalAudio_loacl_name.equals(text)) {
                        dialog.dismiss();
                        return;
                    }
                    String name = text + ".mp3";
                    // An empty result is treated as a name already taken in DownLoadPath, and the
                    // dialog stays open with an error.
                    String newFileName = FileUtil.renameFileSim(MusicItem.DownLoadPath, name);
                    if (TextUtils.isEmpty(newFileName)) {
                        dialog.errMsgVisibility(true, "已存在同名音频");
                        return;
                    } else {
                        dialog.errMsgVisibility(false, "");
                        // The file is renamed on disk first. The item, every adapter entry with
                        // the same audio id and the database row are updated only after that
                        // succeeds.
                        boolean flag = FileUtil.renameFile(item.getMusicLocalUrl(), newFileName);
                        if (!flag) {
                            ToastUtil.showToast("重命名失败");
                            return;
                        } else {
                            dialog.dismiss();
                            item.setMusicLocalUrl(newFileName);
                            if (mMusicAdapter != null) {
                                List<MusicItem> list = mMusicAdapter.getList();
                                for (MusicItem i : list) {
                                    if (i.getAudio_id().equals(item.getAudio_id())) {
                                        i.setAudio_loacl_name(text);
                                        i.setMusicLocalUrl(newFileName);
                                    }
                                }
                                mMusicAdapter.notifyDataSetChanged();
                            }
                            DBMusicHelper.getInstance().updateMusicName(item.getAudio_id(), text, newFileName);
                            ToastUtil.showToast("重命名成功");
                            if (MusicItemNewViewN.selectMusicCreate != null
                                    && MusicItemNewViewN.selectMusicCreate.getAudio_id().equals(item.getAudio_id())) {
                                // The player was loaded from the old path, so a selected item that
                                // was renamed resets the bottom bar.
                                resetBottom();
                            }
                        }
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyboard(ll_root);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        dialog.show();
        // The keyboard is requested 200 ms after show, from the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.showKeyboard();
            }
        }, 200);

    }

    /**
     * Acts only when playback came from a local file: it hides the bar, deselects and clears the
     * loaded item, and then complete rewinds and pauses the player.
     */
    private void resetBottom() {
        if (isLocalUrl) {
            getMusicBottom.setVisibility(View.GONE);
            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                MusicItemNewViewN.selectMusicCreate = null;
                EventBus.getDefault().post(music);
            }
            music = null;
            complete();
        }
    }

    @Override
    public void shear(int start, int end) {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to MusicService.Binder. This activity receives progress callbacks and
        // looping is turned off; onResume repeats both calls whenever the service is already
        // bound.
        musicService = ((MusicService.Binder) iBinder).getService();
        musicService.setISeekBarCallBack(this);
        musicService.setLooping(false);
    }

    public MusicService getMusicService() {
        return musicService;
    }

    @Override
    public void onBindingDied(ComponentName name) {
    }


    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public void setMax(final int duration) {
        // The update runs on the UI thread, and maxDurtion is stored there for the seek
        // conversion.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTimeBottom.setText(MSTimeUtils.generateTime(duration));
                maxDurtion = duration;
            }
        });
    }

    @Override
    public void progress(int current, int max) {
        // Example: current 45000 with max 180000 gives a bar position of 100*45000/180000 = 25.
        aduioTimeBottom.setText(MSTimeUtils.generateTime(current));
        curDurtion = current;
        if (!isTrackingTouch) {
            // A zero max skips the update, which avoids dividing by zero before the length is
            // known.
            if (max != 0) {
                audioSeekBarBottom.setProgress((100 * current) / max);
            }
        }
    }

    /**
     * End of playback rewinds to 0 and pauses. The item stays selected but not playing, and the UI
     * shows the start position with the play icon.
     */
    @Override
    public void complete() {
        isAudioPlay = false;
        MusicService.seekToPlayer(this, 0);
        MusicService.pausePlayer(this);
        aduioTimeBottom.setText(MSTimeUtils.generateTime(0));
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
    public void noSupport() {

    }

    @Override
    public void setState(boolean flag) {
        // The service reports its real play state here. It drives isAudioPlay, the selected item's
        // playing flag and the play/pause icon.
        isAudioPlay = flag;
        if (MusicItemNewViewN.selectMusicCreate != null) {
            MusicItemNewViewN.selectMusicCreate.setPlaying(flag);
        }
        if (flag) {
            pv_local_music_state.setImageResource(R.mipmap.music_suspended);
        } else {
            pv_local_music_state.setImageResource(R.mipmap.music_play);
        }
    }

    @Override
    public void callBackSuccess(int requestCode) {
        // Once permission is granted, the recommendations are fetched again so that
        // notifyMusicView can now merge the database entries.
        isPermission = true;
        //获取拾音数据
        musicController.getAudioRecommend();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and posts the item as selected but not playing.
        pausePlay();
        if (music != null) {
            music.setSelect(true);
            music.setPlaying(false);
            EventBus.getDefault().post(music);
        }

    }

    @Override
    public void getAudioSuccess(MaterialAudioResp result) {
        if (result == null) {
            return;
        }
        // A null audio list keeps the previous recommendations, but the view is still refreshed
        // with error code 0.
        List<MusicItem> audioList = result.getAudio();
        if (audioList != null) {
            netRecommendMusicList.clear();
            netRecommendMusicList.addAll(audioList);
        }
        notifyMusicView(0);
    }

    @Override
    public void getAudioFail(String error, int errorCode) {
        // Code -1 or the no-network message maps to -1, which shows the no-network state; any
        // other failure maps to -3, which shows the no-data state. Either state only appears when
        // the merged list is empty.
        if (-1 == errorCode || (!TextUtils.isEmpty(error) && error.equals("无网络"))) {
            notifyMusicView(-1);
        } else {
            notifyMusicView(-3);
        }
    }

    /**
     * 刷新拾音界面
     */
    private void notifyMusicView(int errorCode) {
        // Downloaded database items come first, capped at 9 and read only with permission.
        // Platform items follow, with those already in the local list removed. Example: local
        // [A,B], platform [B,C,D], and D in the database as downloading, gives [A,B,D,C].
        List<MusicItem> displayMusicList = new ArrayList<>();
        List<MusicItem> dbLocalList = null;
        if (isPermission) {
            dbLocalList = DBMusicHelper.getInstance().getDownSuccessMusicLimit(9);
        }
        if (dbLocalList == null || dbLocalList.size() == 0) {
            //没有本地拾音
            if (isPermission) {
                syncMusicState(displayMusicList, netRecommendMusicList);
            } else {
                displayMusicList.addAll(netRecommendMusicList);
            }
        } else {
            // With no platform items, the local list is shown alone.
            if (netRecommendMusicList.size() == 0) {
                displayMusicList.addAll(dbLocalList);
                showMusicView(displayMusicList, errorCode);
                return;
            }
            //1、删除平台和本地重复的
            List<MusicItem> compare = new ArrayList<>();
            compare.addAll(netRecommendMusicList);
            for (int i = compare.size() - 1; i >= 0; i--) {
                // Walking backwards keeps the indexes valid while removing; the match relies on
                // MusicItem.equals.
                if (dbLocalList.contains(compare.get(i))) {
                    compare.remove(i);
                }
            }
            //2、判断平台剩余的在本地拾音中的状态如何
            if (isPermission) {
                syncMusicState(displayMusicList, compare);
            } else {
                displayMusicList.addAll(compare);
            }
            //3、把本地拾音放在第一个条目
            displayMusicList.addAll(0, dbLocalList);
        }

        showMusicView(displayMusicList, errorCode);
    }

    /**
     * 处理同步状态
     *
     * @param displayMusicList 要展示的拾音
     * @param dbNetList        平台拾音
     */
    private void syncMusicState(List<MusicItem> displayMusicList, List<MusicItem> dbNetList) {
        //判断平台拾音在本地数据库是否存在，如果存在显示同步状态
        List<MusicItem> notLocalList = new ArrayList<>();
        // A platform item that has a database row by audio id is replaced by that row, so its
        // download state shows. Items found in the database come first, followed by the rest in
        // their original order. The loop variable shadows the music field, so the field is not
        // touched.
        for (MusicItem music : dbNetList) {
            MusicItem dbLocalMusic = DBMusicHelper.getInstance().isHaveMusicByID(music.getAudio_id());
            if (dbLocalMusic != null) {
                displayMusicList.add(dbLocalMusic);
            } else {
                notLocalList.add(music);
            }
        }
        displayMusicList.addAll(notLocalList);
    }

    /**
     * 刷新拾音界面
     *
     * @param displayMusicList 过滤后的拾音
     * @param errorCode        接口返回错误码
     */
    private void showMusicView(List<MusicItem> displayMusicList, int errorCode) {
        // The message argument passed here is not what picks the shown state; setLocalData decides
        // that from the list and the error code alone.
        setLocalData(displayMusicList, "您还没有拾音～", errorCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEvent event) {
        // Refresh events are ignored when nothing is selected. Otherwise the use button is redrawn
        // if the event is about the selected item and the bar is visible.
        if (MusicItemNewViewN.selectMusicCreate == null) {
            return;
        }
        MusicItem item = event.getItem();
        if (MusicItemNewViewN.selectMusicCreate != null
                && MusicItemNewViewN.selectMusicCreate.getAudio_id().equals(item.getAudio_id())
                && getMusicBottom.getVisibility() == View.VISIBLE) {
            showBottomView(View.VISIBLE, item.getMusicState());
        }
    }
}
