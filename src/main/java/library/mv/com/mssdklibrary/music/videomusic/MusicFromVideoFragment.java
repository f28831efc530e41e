/*
 * Lists music items returned by DBMusicFromVideoHelper.getDownSuccessMusic(), previews a tapped
 * item through MusicService in a bottom panel with a range bar, and hands the chosen item and
 * range to an ISelectMusicCallBack. Storage permission is checked in onCreate. initData then
 * either loads the list on a pool thread and posts it back to the main thread, or shows the empty
 * view. The selected item is held in music and mirrored in the static
 * MusicItemView.selectMusicCreate, and changes to its select and playing flags are posted on the
 * default EventBus. A MusicFromVideoEvent triggers a full reload.
 */
package library.mv.com.mssdklibrary.music.videomusic;

import android.Manifest;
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
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.fragment.NetworkMusicFragment;
import library.mv.com.mssdklibrary.music.MusicAdapter;
import library.mv.com.mssdklibrary.music.MusicNewAdapter;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.view.IMusicClickCallBack;
import library.mv.com.mssdklibrary.music.view.MusicItemView;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicFromVideoFragment extends BaseFragment implements IMusicClear, MusicService.ISeekBarCallBack, View.OnClickListener, RangeProgressBar.OnProgressListener,
        MusicAdapter.ClickMusicListener, IMusicClickCallBack, IMSPermissions {

    private RecyclerView rv_local_music_content;
    private View rl_local_music_bottom;

    private ImageView iv_local_music_icon;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private RangeProgressBar rpb_adiuo_progress;
    private TextView go_getmusic_tv;
    private MusicNewAdapter adapter;
    /**
     * Item currently shown in the bottom panel, replaced in clickMusic. After each change to its
     * select or playing flags it is posted on EventBus.
     */
    private MusicItem music;
    private ISelectMusicCallBack mISelectMusicCallBack;
    private RelativeLayout view_null;
    /**
     * Set by the permission check in onCreate and by the permission callbacks; initData queries
     * the list only when it is true.
     */
    private boolean isPermission;
    private INoDataCallBack mINoDataCallBack;

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    public void setmINoDataCallBack(INoDataCallBack mINoDataCallBack) {
        this.mINoDataCallBack = mINoDataCallBack;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void setISelectMusicCallBack(ISelectMusicCallBack selectMusicCallBack) {
        this.mISelectMusicCallBack = selectMusicCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Runs before super.onCreate. With request code 0 and this as the listener,
        // callBackSuccess or callBackFail may later overwrite the result.
        isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives MusicFromVideoEvent posts
        // between these two lifecycle points.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_video_music;
    }

    @Override
    public void initView() {
        super.initView();
        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = mRootView.findViewById(R.id.rl_local_music_bottom);
        go_getmusic_tv = mRootView.findViewById(R.id.go_getmusic_tv);
        iv_local_music_icon = mRootView.findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = mRootView.findViewById(R.id.btn_local_music);
        view_null = mRootView.findViewById(R.id.view_null);
        btn_local_music.setOnClickListener(this);
        rpb_adiuo_progress = mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        adapter = new MusicNewAdapter(getActivity());
        adapter.setLocalFromVideo(true);
        rv_local_music_content.setAdapter(adapter);
        rv_local_music_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setShowMore(false);
        // Row taps come back through this callback into clickMusic below.
        adapter.setmIMusicClickCallBack(this);
    }

    /**
     * Null or empty input hides the list and shows view_null; otherwise the adapter is refreshed
     * and the list shown. Either way mINoDataCallBack, if set, learns whether the list is empty,
     * e.g. noData(true) after notifyData(null).
     */
    public void notifyData(ArrayList<MusicItem> musicItems) {
        if (musicItems != null && musicItems.size() > 0) {
            if (adapter != null) {
                adapter.refreshList(musicItems);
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
     * Shows the range bar's two ends as formatted times joined by a slash, and also logs that
     * string at error level.
     */
    @Override
    public void moveProgress(int left, int right) {
        String timeString = MSTimeUtils.generateTime(left) + "/" + MSTimeUtils.generateTime(right);
        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void initData() {
        // Resets the panel and deselects the current item before the list is reloaded.
        clear();
        super.initData();
        // Without permission the database is never queried, and notifyData(null) shows the empty
        // state.
        if (isPermission) {
            loadData();
        } else {
            notifyData(null);
        }
    }

    /**
     * The database read runs on the shared thread pool, and the result goes back through
     * AppMainHandler because notifyData changes views.
     */
    public void loadData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MusicItem> musicItems = DBMusicFromVideoHelper.getInstance().getDownSuccessMusic();
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData(musicItems);
                    }
                });
            }
        });
    }

    /**
     * This method and every one below it through clear touch views only when isPrepared() returns
     * true; calls made before that are dropped. setMax also shows the select button again after
     * noSupport hid it.
     */
    @Override
    public void setMax(int max) {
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
            // State 0 is the value setState(false) uses for not playing.
            pv_local_music_state.setState(0);
        }
    }


    @Override
    public void setState(boolean isPlay) {
        if (isPrepared()) {
            pv_local_music_state.setState(isPlay ? 1 : 0);
        }
    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            // With the button gone, onClick cannot reach the select callback until setMax shows it
            // again.
            btn_local_music.setVisibility(View.GONE);
        }
    }


    @Override
    public void start() {
        if (isPrepared()) {
            // Playback is limited to the range bar's left and right positions; afterwards the item
            // is marked selected and playing and posted.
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
            // Mirror of start: it pauses, clears the item's flags and the static selection, and
            // posts the item.
            MusicService.pausePlayer(getActivity());
            if (music != null) {
                music.setSelect(false);
                music.setPlaying(false);
                MusicItemView.selectMusicCreate = null;
                EventBus.getDefault().post(music);
            }
        }
    }

    @Override
    public void clear() {
        if (isPrepared()) {
            // Resets the panel to a fixed placeholder name and 00:00, sets the play view to state
            // 1 and hides the panel. If an item was selected, it also clears its flags and the
            // static selection and posts it.
            tv_adiuo_name.setText("\u793a\u4f8b\u5f71\u97f3");
            tv_adiuo_time.setText("00:00");
            pv_local_music_state.setState(1);
            adapter.notifyDataSetChanged();
            rl_local_music_bottom.setVisibility(View.INVISIBLE);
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
        go_getmusic_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_local_music_icon) {
            boolean isPply = false;
            // State 1 (playing, per setState) pauses, and state 0 starts the player. Any other
            // state does neither, and the item is still posted with playing false.
            if (pv_local_music_state.getState() == 1) {
                //暂停
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                //播放
                MusicItemView.selectMusicCreate = music;
                MusicService.startPlayer(getActivity());
                isPply = true;
            }
            if (music != null) {
                // The item stays selected after a pause; only the playing flag follows the toggle.
                music.setSelect(true);
                music.setPlaying(isPply);
                EventBus.getDefault().post(music);
            }

        } else if (view == btn_local_music) {
            if (mISelectMusicCallBack != null) {
                if (music != null) {
                    String path = music.getMusicLocalUrl();
                    float leftPro = rpb_adiuo_progress.getLeftFilePro();
                    float rightPro = rpb_adiuo_progress.getRightFilePro();
                    String name = music.getAudio_loacl_name();
                    // Strips the extension for the callback, e.g. song.mp3 becomes song.
                    if (!TextUtils.isEmpty(name) && name.endsWith(".mp3")) {
                        name = name.replace(".mp3", "");
                    }
                    // Passes the item's id, name and local path, the range bar's left and right
                    // file fractions, and the background flag from NetworkMusicFragment.
                    mISelectMusicCallBack.callBack(music.getAudio_id(), name, path, leftPro, rightPro, NetworkMusicFragment.isSelectBackgound(getActivity()));
                }
            }
        } else if (view == go_getmusic_tv) {
            MediaActivity.startActivityGetMusic(getActivity());
        }
    }

    @Override
    public void clickMusic(MusicItem music) {
        // Tapping the item already shown while the panel is visible works as a toggle: it hides
        // the panel, deselects and posts the item, and pauses playback. Items match by audio id,
        // so a current item with a null id never matches.
        if (this.music != null && this.music.getAudio_id() != null && this.music.getAudio_id().equals(music.getAudio_id()) && rl_local_music_bottom.getVisibility() == View.VISIBLE) {
            rl_local_music_bottom.setVisibility(View.INVISIBLE);
            this.music.setSelect(false);
            this.music.setPlaying(false);
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(this.music);
            MusicService.pausePlayer(getActivity());
            return;
        }

        // Any other tap first deselects and posts the previous item, so this fragment marks at
        // most one item selected.
        rl_local_music_bottom.setVisibility(View.VISIBLE);
        if (this.music != null) {
            this.music.setSelect(false);
            this.music.setPlaying(false);
            MusicItemView.selectMusicCreate = null;
            EventBus.getDefault().post(this.music);
        }
        this.music = music;
        this.music.setSelect(true);
        this.music.setPlaying(true);
        MusicItemView.selectMusicCreate = this.music;
        EventBus.getDefault().post(this.music);

        if (getActivity() != null) {
            // Player setup is skipped when there is no activity, but the name and cover are still
            // updated.
            MusicService.initPlayer(getActivity(), music.getMusicLocalUrl());
        }
        // Shows the stored name with .mp3 appended; onClick removes it again before the callback.
        tv_adiuo_name.setText(music.getAudio_loacl_name() + ".mp3");
        MSImageLoader.displayCircleImage(this.music.getThumb_file_url(), iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
    }

    @Override
    public void callBackSuccess(int reqeustCode) {
        isPermission = true;
        // Loads directly rather than through initData, so clear is not run here.
        loadData();
    }

    @Override
    public void callBackFail(int reqeustCode) {
        // On refusal only the flag changes; the views keep whatever notifyData last showed.
        isPermission = false;

    }

    @Override
    public void clickMoreMusic(MusicItem music) {
    }

    @Override
    public void clickMusicImage(MusicItem music) {

    }

    @Override
    public void select(ThemeInfo data, boolean isDownLoad) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because initData calls clear, which changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicFromVideoEvent event) {
        initData();
    }
}
