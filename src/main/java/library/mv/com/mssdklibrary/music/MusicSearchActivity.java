/*
 * Runs a music search screen: the keyword typed in the search box is submitted through the
 * keyboard's search action, MusicModel queries the server, and the IUICallBack methods hand the
 * response (or null on failure) to a worker thread. That thread merges remote results with
 * database records, the shared local audio list and music extracted from videos, then posts one
 * MusicItemSearch to the adapter or shows the empty view. Picking a row fills the bottom panel and
 * loads the file into the bound MusicService, whose ISeekBarCallBack calls drive the range bar,
 * time labels and play icon. Applying posts a MusicUseEvent through EventBus and finishes. The
 * current selection lives in music, mMSMediaInfo and the static selectMusicCreate fields of both
 * row views, and these are kept in step by each select overload.
 */
package library.mv.com.mssdklibrary.music;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MusicModel;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.fragment.LocalMusicFragment;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicItemSearch;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialSearchResp;
import library.mv.com.mssdklibrary.music.dto.MusicUseEvent;
import library.mv.com.mssdklibrary.music.dto.NetMusicItem;
import library.mv.com.mssdklibrary.music.videomusic.DBMusicFromVideoHelper;
import library.mv.com.mssdklibrary.music.view.MusicItemNewView;
import library.mv.com.mssdklibrary.music.view.MusicItemView;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

import org.greenrobot.eventbus.EventBus;

public class MusicSearchActivity extends BaseAcivity implements View.OnClickListener,
        RangeProgressBar.OnProgressListener,
        MusicSearchAdapter.ClickMusicListener,
        ServiceConnection,
        MusicService.ISeekBarCallBack, IMSPermissions, IUICallBack<MusicMaterialSearchResp> {

    /**
     * Intent extra key that startActivity writes and initParams reads back into selectBackground.
     */
    public static String SelectBackFlag = "SelectBackFlag";

    /**
     * The flag passed here is not used by the search itself; it is copied into the MusicUseEvent
     * posted when the user applies a track.
     */
    public static void startActivity(Context context, boolean selectBackground) {
        Intent intent = new Intent(context, MusicSearchActivity.class);
        intent.putExtra(SelectBackFlag, selectBackground);
        context.startActivity(intent);
    }

    /**
     * Gates every database lookup in the merge methods; it starts from the check in onCreate and
     * is overwritten by callBackSuccess and callBackFail.
     */
    private boolean isPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 一般是需要SDK卡资源权限
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The check runs before super.onCreate with request code 0, so the flag already has a
        // value when the base class starts its own setup.
        isPermission = isPermissions(permissions, 0, this);
        super.onCreate(savedInstanceState);
    }

    private ImageView btn_top_title_back;
    private TextView total_time;

    /**
     * 音乐搜索
     */
    private ImageView search_delete;
    private TextView search_cancel;
    private EditText search_content;
    private RecyclerView rv_search_music_content;

    /**
     * 音乐名称
     */
    private TextView tv_adiuo_name;

    /**
     * 音乐时间
     */
    private TextView tv_adiuo_time;
    /**
     * 控制显示应用或者取消
     */
    private Button btn_local_music;

    /**
     * 控制试听按钮
     */
    private PlayView pv_local_music_state;
    private ImageView iv_local_music_icon;
    private View rl_local_music_bottom;
    private RangeProgressBar rpb_adiuo_progress;

    /**
     * Issues the remote search; results come back through onSuccessUIThread or onFailUIThread of
     * this activity.
     */
    private MusicModel musicModel;

    private boolean selectBackground;

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // getBoolean yields false when the extra is missing.
        selectBackground = bundle.getBoolean(SelectBackFlag);
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_music_search;
    }

    @Override
    public void initView() {
        super.initView();
        musicModel = new MusicModel();
        btn_top_title_back = findViewById(R.id.btn_top_title_back);
        total_time = findViewById(R.id.total_time);

        search_delete = findViewById(R.id.search_delete);
        search_cancel = findViewById(R.id.search_cancel);
        search_content = findViewById(R.id.search_content);
        rv_search_music_content = findViewById(R.id.rv_search_music_content);
        rl_local_music_bottom = findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = findViewById(R.id.tv_adiuo_time);
        btn_local_music = findViewById(R.id.btn_local_music);
        view_null = findViewById(R.id.view_null);
        btn_local_music.setOnClickListener(this);

        rpb_adiuo_progress = findViewById(R.id.rpb_adiuo_progress);
        // The range bar calls back into start and pause of this activity, which replay or pause
        // only the trimmed section.
        rpb_adiuo_progress.setOnProgressListener(this);

        rv_search_music_content.setLayoutManager(new LinearLayoutManager(this));

        // BIND_AUTO_CREATE starts the service if needed; the binding is undone in onDestroy, and
        // the service only reports progress once onServiceConnected has registered this activity.
        bindService(new Intent(this, MusicService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter reports row taps through the three select overloads below.
        mMusicSearchAdapter = new MusicSearchAdapter(this);
        mMusicSearchAdapter.setClickMusicListener(this);
        rv_search_music_content.setAdapter(mMusicSearchAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
        btn_top_title_back.setOnClickListener(this);
        /*
         * 搜索相关
         */
        search_delete.setOnClickListener(this);
        search_cancel.setOnClickListener(this);
        // 监听搜索
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key of the keyboard triggers a query; returning true consumes
                // the action, false lets other keys fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = search_content.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showToast("搜索内容不能为空");
                        return false;
                    } else {
                        // clear drops any previous selection and hides the panel before results
                        // change, and searchKey is stored because the callbacks do not carry the
                        // keyword back.
                        clear();
                        hideKeyboard(search_content);
                        searchKey = keyword;
                        musicModel.getMaterialSearch(keyword, MusicSearchActivity.this);
                        return true;
                    }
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
                String keyword = s.toString().trim();
                // The delete icon is shown only while the box holds non-whitespace text; INVISIBLE
                // keeps its layout space.
                if (keyword.length() == 0 || TextUtils.isEmpty(keyword)) {
                    search_delete.setVisibility(View.INVISIBLE);
                } else {
                    search_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set only by select(MusicItem); the MSMediaInfo and ThemeInfo selections set it to null, so
     * play-state broadcasts apply just to MusicItem rows.
     */
    private MusicItem music;
    /**
     * Assigned in onServiceConnected and cleared in onDestroy.
     */
    private MusicService musicService;

    /**
     * Merges remote materials with database matches for the keyword: database items come first,
     * then remote items whose id is not already in that match list. With permission, a remote item
     * found in the database by id is replaced by the stored record, and stored records precede
     * unknown ones. Example: remote [A,B,C], database match [B], C stored as C2: B is removed,
     * sync gives [C2,A], and the final list is [B,C2,A].
     */
    private List<ThemeInfo> notifyNetMusic(List<ThemeInfo> netMusics, String keyword, int materialType) {
        // A null remote list is treated as empty, so a failed request still returns the database
        // matches.
        List<ThemeInfo> mList = netMusics == null ? new ArrayList<>() : netMusics;
        List<ThemeInfo> compareAll = new ArrayList<>();
        // 查询本地数据库
        List<ThemeInfo> keySuccessMusicLocal = null;
        // Without permission the database is not read at all, and the result is the remote list as
        // received.
        if (isPermission) {
            keySuccessMusicLocal = DBMaterialFileHelper.getInstance().getMaterials(materialType, keyword);
        }
        if (keySuccessMusicLocal == null || keySuccessMusicLocal.size() == 0) {
            // 网络查询回来的。
            if (isPermission) {
                syncNetMusicState(compareAll, mList);
            } else {
                compareAll.addAll(mList);
            }
            return compareAll;
        } else {
            if (mList.size() == 0) {
                compareAll.addAll(keySuccessMusicLocal);
                return compareAll;
            } else {
                // 对比
                List<ThemeInfo> removeAll = new ArrayList<>();
                List<ThemeInfo> keySuccessMusic = new ArrayList<>();
                keySuccessMusic.addAll(mList);
                // Matches are gathered into removeAll first and removed afterwards, so the loop
                // never alters the list it indexes; an item matched by several database rows is
                // simply collected more than once.
                for (int i = keySuccessMusic.size() - 1; i >= 0; i--) {
                    for (ThemeInfo audioInfo1 : keySuccessMusicLocal) {
                        if (audioInfo1.getId().equals(keySuccessMusic.get(i).getId())) {
                            removeAll.add(keySuccessMusic.get(i));
                        }
                    }
                }
                keySuccessMusic.removeAll(removeAll);
                if (isPermission) {
                    syncNetMusicState(compareAll, keySuccessMusic);
                } else {
                    compareAll.addAll(keySuccessMusic);
                }
                // Inserting at index 0 places all database matches ahead of the synced remote
                // items.
                compareAll.addAll(0, keySuccessMusicLocal);
                return compareAll;
            }
        }
    }


    /**
     * Appends to compareAll the stored copy of every item found by id, then all items not found,
     * in their original order.
     */
    private void syncNetMusicState(List<ThemeInfo> compareAll, List<ThemeInfo> keySuccessMusic) {
        List<ThemeInfo> notifys = new ArrayList<>();
        for (ThemeInfo audioInfo : keySuccessMusic) {
            ThemeInfo storedMaterial = DBMaterialFileHelper.getInstance().isHaveMaterialByID(audioInfo.getId());
            if (storedMaterial != null) {
                compareAll.add(storedMaterial);
            } else {
                notifys.add(audioInfo);
            }
        }
        compareAll.addAll(notifys);
    }

    /**
     * Same merge as notifyNetMusic, keyed on audio_id against DBMusicHelper. LoadLoaclKeyData
     * passes an empty list, so in practice this returns the database keyword matches with
     * permission and an empty list without it.
     */
    private List<MusicItem> notifyMyMusic(List<MusicItem> musicItems, String keyword) {
        List<MusicItem> mList = musicItems == null ? new ArrayList<>() : musicItems;
        List<MusicItem> compareAll = new ArrayList<>();
        // 查询本地数据库
        List<MusicItem> keySuccessMusicLocal = null;
        if (isPermission) {
            keySuccessMusicLocal = DBMusicHelper.getInstance().getKeySuccessMusic(keyword);
        }
        if (keySuccessMusicLocal == null || keySuccessMusicLocal.size() == 0) {
            // 网络查询回来的。
            if (isPermission) {
                syncMusicState(compareAll, mList);
            } else {
                compareAll.addAll(mList);
            }
            return compareAll;
        } else {
            if (mList.size() == 0) {
                compareAll.addAll(keySuccessMusicLocal);
                return compareAll;
            } else {
                // 对比
                List<MusicItem> removeAll = new ArrayList<>();
                List<MusicItem> keySuccessMusic = new ArrayList<>();
                keySuccessMusic.addAll(mList);
                for (int i = keySuccessMusic.size() - 1; i >= 0; i--) {
                    for (MusicItem audioInfo1 : keySuccessMusicLocal) {
                        if (audioInfo1.getAudio_id().equals(keySuccessMusic.get(i).getAudio_id())) {
                            removeAll.add(keySuccessMusic.get(i));
                        }
                    }
                }
                keySuccessMusic.removeAll(removeAll);
                if (isPermission) {
                    syncMusicState(compareAll, keySuccessMusic);
                } else {
                    compareAll.addAll(keySuccessMusic);
                }
                compareAll.addAll(0, keySuccessMusicLocal);
                return compareAll;
            }
        }
    }

    /**
     * Stored copies first, unknown items after, as in syncNetMusicState.
     */
    private void syncMusicState(List<MusicItem> compareAll, List<MusicItem> keySuccessMusic) {
        List<MusicItem> notifys = new ArrayList<>();
        for (MusicItem audioInfo : keySuccessMusic) {
            MusicItem storedMusic = DBMusicHelper.getInstance().isHaveMusicByID(audioInfo.getAudio_id());
            if (storedMusic != null) {
                compareAll.add(storedMusic);
            } else {
                notifys.add(audioInfo);
            }
        }
        compareAll.addAll(notifys);
    }

    /**
     * Runs the merge on the thread pool because it reads several databases; info is null on the
     * failure path, leaving only local sources.
     */
    private void LoadLoaclKeyData(final String keyword, final MusicMaterialSearchResp info) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                MusicItemSearch netMusicItemSearch = new MusicItemSearch();
                // 查询网络的，先查query
                List<MusicItem> mList1 = new ArrayList<>();
                List<ThemeInfo> netMusics = null;
                List<ThemeInfo> found = null;
                if (info != null && info.getList() != null) {
                    NetMusicItem musics = info.getList().getMusic();
                    if (musics != null) {
                        netMusics = musics.getList();
                    }

                    NetMusicItem adiuos = info.getList().getFound();
                    if (adiuos != null) {
                        found = adiuos.getList();
                    }
                }
                // mList1 is always empty here, so this group holds database matches only.
                netMusicItemSearch.setMusicItems(notifyMyMusic(mList1, keyword));
                // The music list and the found list are merged against database materials of type
                // 7 and type 15 respectively.
                netMusicItemSearch.setNetMusics(notifyNetMusic(netMusics, keyword, 7));
                netMusicItemSearch.setNetEffectMusics(notifyNetMusic(found, keyword, 15));
                // 查询音频
                if (LocalMusicFragment.localMusicList.size() > 0) {
                    List<MSMediaInfo> AudioInfos1 = new ArrayList<>();
                    for (MSMediaInfo audioInfo : LocalMusicFragment.localMusicList) {
                        if (audioInfo.getFileName().toLowerCase().contains(keyword.toLowerCase())) {
                            AudioInfos1.add(audioInfo);
                        }
                    }
                    netMusicItemSearch.setMsMediaInfos(AudioInfos1);
                }

                /* 获取本地视频提取的乐
                 */
                List<MusicItem> keySuccessMusic_Video = DBMusicFromVideoHelper.getInstance().getKeySuccessMusic(keyword);
                netMusicItemSearch.setVideoMusicItems(keySuccessMusic_Video);

                // Only when all five groups are empty is the empty view shown instead of the list.
                if (netMusicItemSearch.getMusicItems().size() == 0 &&
                        netMusicItemSearch.getMsMediaInfos().size() == 0 &&
                        netMusicItemSearch.getVideoMusicItems().size() == 0 &&
                        netMusicItemSearch.getNetMusics().size() == 0 &&
                        netMusicItemSearch.getNetEffectMusics().size() == 0) {
                    // 空试图
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view_null.setVisibility(View.VISIBLE);
                            rv_search_music_content.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // The adapter receives a single-element list carrying every group at once.
                    List<MusicItemSearch> musicItemSearches = new ArrayList<>();
                    musicItemSearches.add(netMusicItemSearch);
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view_null.setVisibility(View.GONE);
                            rv_search_music_content.setVisibility(View.VISIBLE);
                            mMusicSearchAdapter.setMusicItemSearchs(musicItemSearches);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // 搜索单词相关的
        if (v == search_cancel || v == btn_top_title_back) {
            // Cancel and back both leave the screen without posting anything.
            finish();
        } else if (v == iv_local_music_icon) {
            boolean isPlay = false;
            // State 1 means playing and 0 paused, matching setState; any other state changes
            // nothing and leaves isPlay false.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(this);
            } else if (pv_local_music_state.getState() == 0) {
                isPlay = true;
                MusicService.startPlayer(this);
            }
            // The new play state is mirrored into the selected MusicItem, stored in both static
            // row fields and broadcast so visible rows update.
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(isPlay);
                MusicItemView.selectMusicCreate = MusicItemNewView.selectMusicCreate = music;
                EventBus.getDefault().post(music);
            }
        } else if (v == btn_local_music) {
            // Nothing happens until a row has been selected, since the event needs a file path.
            if (mMSMediaInfo != null) {
                // 截取应用音频
                String filePath = mMSMediaInfo.getFilePath();
                // The left and right handles give the trimmed start and end that the receiver
                // applies to the file.
                float leftFilePro = rpb_adiuo_progress.getLeftFilePro();
                float rightFilePro = rpb_adiuo_progress.getRightFilePro();

                MusicUseEvent playAdiuoEvent = new MusicUseEvent();
                playAdiuoEvent.setEndPosition(rightFilePro);
                playAdiuoEvent.setStartPosition(leftFilePro);
                playAdiuoEvent.setFilePath(filePath);


                // The loop leaves back holding the last dot segment, which is then stripped.
                // Example: "my.song.mp3" splits into [my, song, mp3], back becomes ".mp3" and the
                // name becomes "my.song". A name without a dot leaves back empty and the name
                // unchanged.
                String fileName = mMSMediaInfo.getFileName();
                String back = "";
                String[] split = fileName.split("\\.");
                for (int i = 1; i < split.length; i++) {
                    back = "." + split[i];
                }
                if (!TextUtils.isEmpty(fileName)
                        && !TextUtils.isEmpty(back)
                        && fileName.endsWith(back)) {
                    fileName = fileName.replace(back, "");
                }
                playAdiuoEvent.setFileName(fileName);
                playAdiuoEvent.setAudioID(mMSMediaInfo.getmMaterialId());
                playAdiuoEvent.setSelectBackground(selectBackground);
                // The event is posted before finish so subscribers elsewhere receive the chosen
                // file and range.
                EventBus.getDefault().post(playAdiuoEvent);
                finish();
            }
        } else if (v == search_delete) {
            // Setting empty text fires afterTextChanged, which hides the delete icon.
            search_content.setText("");
        }
    }

    /**
     * Replays only the section between the two handles, cast to int positions, and marks the
     * selected MusicItem as playing for the list rows.
     */
    @Override
    public void start() {
        if (isValid()) {
            MusicService.startPlayer(this
                    , (int) rpb_adiuo_progress.getLeftPostion()
                    , (int) rpb_adiuo_progress.getRightPosition());
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(true);
                MusicItemView.selectMusicCreate = MusicItemNewView.selectMusicCreate = music;
                EventBus.getDefault().post(music);
            }
        }
    }

    /**
     * Pauses playback and broadcasts the selected MusicItem as not playing.
     */
    @Override
    public void pause() {
        if (isValid()) {
            MusicService.pausePlayer(this);
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(false);
                MusicItemView.selectMusicCreate = MusicItemNewView.selectMusicCreate = music;
                EventBus.getDefault().post(music);
            }
        }
    }

    /**
     * Resets the bottom panel texts and play icon, deselects the current MusicItem in every row
     * view through EventBus, clears the adapter's selection and hides the panel. The music
     * reference itself is left in place.
     */
    public void clear() {
        tv_adiuo_name.setText("示例影音");
        tv_adiuo_time.setText("00:00");
        // 显示成1时候，再次播放直接就播放了。
        pv_local_music_state.setState(1);
        if (music != null) {
            music.setSelect(false);
            music.setPlaying(false);
            MusicItemNewView.selectMusicCreate = null;
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(music);
        }
        mMusicSearchAdapter.setSelectId(0);
        mMusicSearchAdapter.clearSelectSet();
        mMusicSearchAdapter.notifyDataSetChanged();
        rl_local_music_bottom.setVisibility(View.GONE);
    }

    /**
     * clear runs first so row views receive the deselection before the service is paused, stopped
     * and unbound.
     */
    @Override
    protected void onDestroy() {
        clear();
        unbindService(this);
        MusicService.pausePlayer(this);
        MusicService.stopMusicService(this);
        musicService = null;
        super.onDestroy();
    }

    private MusicSearchAdapter mMusicSearchAdapter;
    private String searchKey;
    private RelativeLayout view_null;

    /**
     * A deselect hides the panel, drops both selection references and pauses playback. A select
     * with a null item shows the panel but changes nothing else.
     */
    @Override
    public void select(MSMediaInfo select, boolean isSelect) {
        if (!isSelect) {
            rl_local_music_bottom.setVisibility(View.GONE);
            music = null;
            mMSMediaInfo = null;
            MusicService.pausePlayer(this);
            return;
        } else {
            if (rl_local_music_bottom.getVisibility() == View.GONE) {
                rl_local_music_bottom.setVisibility(View.VISIBLE);
            }
        }
        if (select == null) {
            return;
        }
        // Clears the adapter's other selections and un-highlights a previously selected MusicItem,
        // since only one row may be active.
        mMusicSearchAdapter.clearSelectSet();
        if (music != null) {
            music.setSelect(false);
            music.setPlaying(false);
            MusicItemNewView.selectMusicCreate = null;
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(music);
        }
        music = null;
        // Kept for btn_local_music, which reads its path, name and id when applying.
        mMSMediaInfo = select;
        setBottomData(select);
    }

    private MSMediaInfo mMSMediaInfo;

    /**
     * The deselect branch calls methods on select before the null check, so select must be
     * non-null whenever isSelect is false.
     */
    @Override
    public void select(MusicItem select, boolean isSelect) {
        if (!isSelect) {
            rl_local_music_bottom.setVisibility(View.GONE);
            music = null;
            mMSMediaInfo = null;
            MusicService.pausePlayer(this);
            select.setSelect(false);
            select.setPlaying(false);
            MusicItemNewView.selectMusicCreate = null;
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(select);
            return;
        } else {
            if (rl_local_music_bottom.getVisibility() == View.GONE) {
                rl_local_music_bottom.setVisibility(View.VISIBLE);
            }
        }
        if (select == null) {
            return;
        }

        // Resets the adapter's selected id; the previous MusicItem is marked off without a
        // broadcast, and the new one is marked selected and playing and then broadcast.
        mMusicSearchAdapter.setSelectId(0);
        mMusicSearchAdapter.notifyDataSetChanged();
        if (music != null) {
            music.setSelect(false);
            music.setPlaying(false);
        }
        music = select;
        music.setSelect(true);
        music.setPlaying(true);
        MusicItemView.selectMusicCreate = MusicItemNewView.selectMusicCreate = music;
        EventBus.getDefault().post(music);
        MSMediaInfo mSMediaInfo = new MSMediaInfo();
        mSMediaInfo.setCoverUrl(select.getThumb_file_url());
        // ".mp3" is appended so the apply path has an extension to strip: a local name "abc"
        // becomes "abc.mp3" here and "abc" again in the posted event.
        mSMediaInfo.setFileName(select.getAudio_loacl_name() + ".mp3");
        mSMediaInfo.setFilePath(select.getMusicLocalUrl());
        // The audio id travels as the material id into the MusicUseEvent's audio id.
        mSMediaInfo.setmMaterialId(select.getAudio_id());
        mMSMediaInfo = mSMediaInfo;
        setBottomData(mMSMediaInfo);
    }

    /**
     * Mirrors the MSMediaInfo overload, but first builds a media record from the material's cover,
     * name, path and id.
     */
    @Override
    public void select(ThemeInfo select, boolean isSelect) {
        if (!isSelect) {
            rl_local_music_bottom.setVisibility(View.GONE);
            music = null;
            mMSMediaInfo = null;
            MusicService.pausePlayer(this);
            return;
        } else {
            if (rl_local_music_bottom.getVisibility() == View.GONE) {
                rl_local_music_bottom.setVisibility(View.VISIBLE);
            }
        }
        if (select == null) {
            return;
        }
        mMusicSearchAdapter.clearSelectSet();
        if (music != null) {
            music.setSelect(false);
            music.setPlaying(false);
            MusicItemNewView.selectMusicCreate = null;
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(music);
        }
        music = null;
        MSMediaInfo mSMediaInfo = new MSMediaInfo();
        mSMediaInfo.setCoverUrl(select.getCoverUrl());
        mSMediaInfo.setFileName(select.getName());
        mSMediaInfo.setFilePath(select.getFilePath());
        mSMediaInfo.setmMaterialId(select.getId());
        mMSMediaInfo = mSMediaInfo;
        setBottomData(mMSMediaInfo);
    }

    /**
     * 设置底部数据
     */
    private void setBottomData(MSMediaInfo select) {
        if (select.getFilePath() != null) {
            MusicService.initPlayer(this, select.getFilePath());
        }
        if (select.getFileName() != null) {
            tv_adiuo_name.setText(select.getFileName());
        }
        MSImageLoader.displayCircleImage(select.getCoverUrl()
                , iv_local_music_icon
                , R.mipmap.edit_music_cover
                , R.mipmap.edit_music_cover);
    }

    /**
     * Leaving the screen pauses playback; pause itself does nothing unless isValid holds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }


    /**
     * The binder is cast to MusicService.Binder; registering this activity connects the service's
     * progress reports to the panel.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        musicService = ((MusicService.Binder) service).getService();
        musicService.setISeekBarCallBack(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void moveProgress(int pos, int max) {
    }

    /**
     * Called once the track duration is known: the apply button appears and the range bar and
     * total time are sized to max.
     */
    @Override
    public void setMax(int max) {
        if (isValid()) {
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(max);
            total_time.setText(MSTimeUtils.generateTime(max));
        }
    }

    /**
     * Moves the playhead of the range bar while the service plays.
     */
    @Override
    public void progress(int progress, int max) {
        if (isValid()) {
            rpb_adiuo_progress.setProgress(progress);
        }
    }

    /**
     * Shows the current position and total in the form current/total, both formatted by
     * MSTimeUtils.
     */
    @Override
    public void shear(int shears, int max) {
        if (isValid()) {
            tv_adiuo_time.setText(MSTimeUtils.generateTime(shears) + "/" + MSTimeUtils.generateTime(max));
        }
    }

    /**
     * Setting state 0 at the end of a track lets the next icon tap start playback again.
     */
    @Override
    public void complete() {
        if (isValid()) {
            pv_local_music_state.setState(0);
        }
    }

    /**
     * Maps the service's boolean to the icon states used by onClick: 1 for playing, 0 for paused.
     */
    @Override
    public void setState(boolean play) {
        if (isValid()) {
            pv_local_music_state.setState(play ? 1 : 0);
        }
    }

    /**
     * Hides the apply button when the service reports it cannot play the file; a later setMax
     * shows it again.
     */
    @Override
    public void noSupport() {
        btn_local_music.setVisibility(View.GONE);
    }

    /**
     * Grants turn on the database lookups for later searches; results already shown are not
     * rebuilt.
     */
    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    /**
     * A nonzero errNo or a missing list is routed to the failure path with flow flag -3.
     */
    @Override
    public void onSuccessUIThread(MusicMaterialSearchResp info, int flowFlag) {
        if (info.errNo == 0 && info.getList() != null) {
            LoadLoaclKeyData(searchKey, info);
        } else {
            onFailUIThread("", 0, -3);
        }
    }

    /**
     * A failure still runs the local search with the stored keyword, so local and database matches
     * appear without server results.
     */
    @Override
    public void onFailUIThread(String error, int errNo, int flowFlag) {
        LoadLoaclKeyData(searchKey, null);
    }

    /**
     * Always false for this screen.
     */
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
