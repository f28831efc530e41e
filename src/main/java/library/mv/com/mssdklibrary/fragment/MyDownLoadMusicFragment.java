/*
 * Shows the songs whose download finished as a list, lets the user preview and trim one, and hands
 * the chosen track and range back to the host. Song rows come from DBMusicHelper on a pool thread
 * and are shown on the UI thread, and the empty view appears when there are none. Tapping a row
 * stores it in music and in the static MusicItemView.selectMusicCreate, posts it on EventBus and
 * loads its file into MusicService. MusicService then drives the bottom bar through the
 * ISeekBarCallBack methods. A MusicRefreshEventN clears the selection and reloads the list.
 */
package library.mv.com.mssdklibrary.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import java.util.ArrayList;

import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.INoDataCallBack;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.MusicAdapter;
import library.mv.com.mssdklibrary.music.MusicNewAdapter;
import library.mv.com.mssdklibrary.music.RecommendMaterialModel;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEventN;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemView;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks, range-bar drags, permission results and music-service seek-bar
 * callbacks, so all of these meet in the same fields.
 */
public class MyDownLoadMusicFragment extends BaseFragment implements IMusicClear, MusicService.ISeekBarCallBack,
        View.OnClickListener, RangeProgressBar.OnProgressListener, MusicAdapter.ClickMusicListener, IMusicClickCallBack, IMSPermissions {
    private RecyclerView rv_local_music_content;
    private View rl_local_music_bottom;
    private ImageView iv_local_music_icon;
    private MusicNewAdapter adapter;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private RangeProgressBar rpb_adiuo_progress;
    private RecommendMaterialModel model;
    private ISelectMusicCallBack mISelectMusicCallBack;
    /**
     * Currently selected song; null until the first row tap. Each change to it is mirrored in
     * MusicItemView.selectMusicCreate and posted on EventBus.
     */
    private MusicItem music;
    private INoDataCallBack mINoDataCallBack;//当前页面有没有数据，通知音乐界面更改样式


    private RelativeLayout view_null;
    private TextView tv_go_musiclist;
    private TextView tv_go_musiclist_1;

    /**
     * Result of the storage-permission check made in onCreate, later updated by callBackSuccess
     * and callBackFail. While false, the list is never read from the database and the empty view
     * is shown instead.
     */
    private boolean isPermission;

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    public void setmINoDataCallBack(INoDataCallBack callBack) {
        mINoDataCallBack = callBack;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void setISelectMusicCallBack(ISelectMusicCallBack callBack) {
        mISelectMusicCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and casts the host, so the host activity must be a
        // BaseFragmentActivity. Request code 0 is used, and this fragment receives the result
        // through callBackSuccess or callBackFail.
        isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        // Registered for the whole create/destroy span so that onEvent can receive
        // MusicRefreshEventN.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_down_music;
    }

    @Override
    public void initView() {
        super.initView();

        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);

        view_null = (RelativeLayout) mRootView.findViewById(R.id.view_null);
        tv_go_musiclist = (TextView) mRootView.findViewById(R.id.tv_go_musiclist);
        tv_go_musiclist_1 = (TextView) mRootView.findViewById(R.id.tv_go_musiclist_1);

        btn_local_music.setOnClickListener(this);
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        adapter = new MusicNewAdapter(getActivity());
        rv_local_music_content.setAdapter(adapter);
        rv_local_music_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hides the more and play icons on the rows; taps arrive through clickMusic because this
        // fragment is set as the click callback.
        adapter.setShowMore(false);
        adapter.setShowPlayIcon(false);
        adapter.setmIMusicClickCallBack(this);

    }

    /**
     * A null or empty list shows the empty view and reports noData(true). For example, three rows
     * refresh the adapter, show the list and report noData(false).
     */
    public void notifyData(ArrayList<MusicItem> datas) {
        if (datas != null && datas.size() > 0) {
            if (adapter != null) {
                adapter.refreshList(datas);
            }
            rv_local_music_content.setVisibility(View.VISIBLE);
            view_null.setVisibility(View.GONE);
            if (mINoDataCallBack != null) {
                mINoDataCallBack.noData(false);
            }
        } else {
            rv_local_music_content.setVisibility(View.GONE);
            view_null.setVisibility(View.VISIBLE);
            if (mINoDataCallBack != null) {
                mINoDataCallBack.noData(true);
            }
        }

    }

    /**
     * Called while a range handle is dragged. The left and right handle times are formatted and
     * joined with "/" into the time label.
     */
    @Override
    public void moveProgress(int left, int right) {
        String timeString = MSTimeUtils.generateTime(left) + "/" + MSTimeUtils.generateTime(right);
        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void initData() {
        super.initData();
        // Resets the bottom bar and deselects the current song before reloading, so a refresh
        // never keeps a stale selection.
        clear();
        if (isPermission) {
            loadData();
        } else {
            notifyData(null);
        }
    }

    /**
     * Public reload entry point; it does nothing until the views exist (isPrepared).
     */
    public void loadDatas() {
        if (isPrepared()) {
            if (isPermission) {
                loadData();
            } else {
                notifyData(null);
            }
        }
    }

    /**
     * Reads the finished downloads off the main thread, then posts notifyData back to the UI
     * thread, because the views may only be touched there.
     */
    private void loadData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicItem> list = DBMusicHelper.getInstance().getDownSuccessMusic();
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData(list);
                    }
                });
            }
        });

    }

    @Override
    public void setMax(int max) {
        // The service reports the track length. The confirm button is shown and the range bar is
        // scaled to that length.
        if (isPrepared()) {
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(max);
        }
    }

    @Override
    public void progress(int currentPosition, int max) {
        if (isPrepared()) {
            rpb_adiuo_progress.setProgress(currentPosition);
        }
    }

    @Override
    public void shear(int startPosition, int endPosition) {
        if (isPrepared()) {
            tv_adiuo_time.setText(MSTimeUtils.generateTime(startPosition) + "/" + MSTimeUtils.generateTime(endPosition));
        }
    }

    @Override
    public void complete() {
        if (isPrepared()) {
            // Playback reached the end, so the play view goes back to state 0; onClick treats
            // state 0 as stopped.
            pv_local_music_state.setState(0);
        }
    }

    @Override
    public void setState(boolean state) {
        if (isPrepared()) {
            // Maps playing to state 1 and stopped to 0, the same values onClick tests.
            pv_local_music_state.setState(state ? 1 : 0);
        }
    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            btn_local_music.setVisibility(View.GONE);
        }
    }

    @Override
    public void start() {
        if (isPrepared()) {
            // Plays only between the two range handles, whose positions are cast to int. The song
            // is then marked as playing and broadcast so that rows can show it.
            MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(), (int) rpb_adiuo_progress.getRightPosition());

            if (music != null) {
                music.setSelect(true);
                music.setPlaying(true);
                MusicItemView.selectMusicCreate = music;
                EventBus.getDefault().post(music);
            }
        }
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            MusicService.pausePlayer(getActivity());

            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                // Pausing also drops the static selection, unlike the icon tap in onClick, which
                // keeps the song selected.
                MusicItemView.selectMusicCreate = null;
                EventBus.getDefault().post(music);
            }
        }
    }


    @Override
    public void clear() {
        if (isPrepared()) {
            // Resets the bottom bar to its default label and time and hides it. It also deselects
            // the current song and posts that change, but it does not null out music.
            tv_adiuo_name.setText("Demo Studio");
            tv_adiuo_time.setText("00:00");
            pv_local_music_state.setState(1);
            adapter.notifyDataSetChanged();
            rl_local_music_bottom.setVisibility(View.GONE);
            tv_go_musiclist.setVisibility(View.VISIBLE);
            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                MusicItemView.selectMusicCreate = null;
                EventBus.getDefault().post(music);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
        tv_go_musiclist.setOnClickListener(this);
        tv_go_musiclist_1.setOnClickListener(this);
        view_null.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_local_music_icon) {
            boolean isPlay = false;
            // Toggles on the play view's state: 1 pauses and 0 starts. With any other value
            // neither branch runs, and the song is posted as selected but not playing.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                MusicItemView.selectMusicCreate = music;
                MusicService.startPlayer(getActivity());
                isPlay = true;
            }
            if (music != null) {
                music.setSelect(true);
                music.setPlaying(isPlay);
                EventBus.getDefault().post(music);
            }
        } else if (v == btn_local_music) {
            if (mISelectMusicCallBack != null && music != null) {
                String path = music.getMusicLocalUrl();
                float leftProgress = rpb_adiuo_progress.getLeftFilePro();
                float rightProgress = rpb_adiuo_progress.getRightFilePro();
                String name = music.getAudio_loacl_name();
                // Drops the ".mp3" suffix before handing back the name, so "song.mp3" becomes
                // "song". replace removes every occurrence, not only the ending.
                if (!TextUtils.isEmpty(name) && name.endsWith(".mp3")) {
                    name = name.replace(".mp3", "");
                }
                // Returns the song's id, the cleaned name, the local path and the two handle
                // positions as file fractions, plus the background flag read from
                // NetworkMusicFragment.
                mISelectMusicCallBack.callBack(music.getAudio_id(), name, path, leftProgress, rightProgress, NetworkMusicFragment.isSelectBackgound(getActivity()));
            }
        } else if (v == tv_go_musiclist || v == tv_go_musiclist_1) {
            Intent intent = new Intent();
            try {
                // The target activity is looked up by name at run time. If the class cannot be
                // loaded, the exception is printed and nothing opens.
                intent.setClass(getActivity(), Class.forName("com.veltatix.music.MusicMaterialActivityN"));
                intent.putExtra("pageType", 1);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 声音点击回调
     *
     * @param info
     */
    @Override
    public void clickMusic(MusicItem info) {
        // A second tap on the song that is already shown in the open bottom bar works as a toggle.
        // It hides the bar, deselects the song, posts the change and pauses playback.
        if (MyDownLoadMusicFragment.this.music != null && MyDownLoadMusicFragment.this.music.getAudio_id() != null
                && MyDownLoadMusicFragment.this.music.getAudio_id().equals(info.getAudio_id())
                && rl_local_music_bottom.getVisibility() == View.VISIBLE) {
            rl_local_music_bottom.setVisibility(View.GONE);
            tv_go_musiclist.setVisibility(View.VISIBLE);
            music.setSelect(false);
            music.setPlaying(false);
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(music);
            MusicService.pausePlayer(getActivity());
            return;
        }
        if (music != null && music.getAudio_id() != null && music.getAudio_id().equals(info.getAudio_id())) {
            rl_local_music_bottom.getVisibility();
        }

        // Any other tap switches the selection. The old song is deselected and posted first, then
        // the new one is stored, marked playing and posted, so rows see the old song released
        // before the new one is taken.
        tv_go_musiclist.setVisibility(View.GONE);
        rl_local_music_bottom.setVisibility(View.VISIBLE);
        if (music != null) {
            music.setSelect(false);
            music.setPlaying(false);
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(music);
        }
        music = info;
        music.setSelect(true);
        music.setPlaying(true);
        MusicItemView.selectMusicCreate = music;
        EventBus.getDefault().post(music);

        if (getActivity() != null) {
            // Loads the tapped file into the player; this is skipped when the fragment is
            // detached, to avoid a null context.
            MusicService.initPlayer(getActivity(), info.getMusicLocalUrl());
        }
        // The label shows the stored name plus ".mp3", which the confirm button strips off again.
        tv_adiuo_name.setText(info.getAudio_loacl_name() + ".mp3");
        MSImageLoader.displayCircleImage(music.getThumb_file_url(),
                iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
    }

    @Override
    public void clickMoreMusic(MusicItem info) {

    }

    @Override
    public void callBackSuccess(int requestCode) {
        // Permission granted: it remembers the result and reads the list at once, without waiting
        // for another initData.
        isPermission = true;
        loadData();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    @Override
    public void select(ThemeInfo themeInfo, boolean isVisable) {

    }

    @Override
    public void clickMusicImage(MusicItem info) {

    }

    /**
     * Delivered on the main thread, so initData can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEventN event) {
        initData();
    }
}
