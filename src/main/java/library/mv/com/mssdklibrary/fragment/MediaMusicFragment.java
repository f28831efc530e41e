/*
 * Lists the device's local audio tracks grouped by the first letter of their pinyin name, and lets
 * the user preview one, trim a range and hand it to a selection callback. MediaControl fetches the
 * tracks and calls success, which filters, sorts and groups them on a worker thread, then posts
 * the flat list with header rows to LocalMusicAdapter on the UI thread. Tapping a row opens the
 * bottom panel and initialises MusicService with that track, and the player's ISeekBarCallBack
 * events update the range bar, the time labels and the play state. The confirm button passes the
 * trimmed range from RangeProgressBar to ISelectMusicCallBack.
 */
package library.mv.com.mssdklibrary.fragment;

import android.os.Environment;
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
import com.veltatix.baselibrary.core.Utils.MSPinYinUtil;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.LocalMusicAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;
import library.mv.com.mssdklibrary.utils.MSCreateUtils;

/**
 * <pre>
 *     desc   :本地音乐列表
 * </pre>
 */
public class MediaMusicFragment extends BaseFragment implements IMusicClear, IMaterialView<List<MSMediaInfo>>, MusicService.ISeekBarCallBack, View.OnClickListener, LocalMusicAdapter.OnItemClickListener,RangeProgressBar.OnProgressListener {
    private String REAL_PATH = Environment.getExternalStorageDirectory().getPath();
    private TextView total_time;
    private PlayView pv_local_music_state;
    private ImageView iv_local_music_icon;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private RangeProgressBar rpb_adiuo_progress;
    private Button btn_local_music;
    private RecyclerView rv_local_music_content;
    private RelativeLayout rl_local_music_bottom;
    /**
     * Receives the confirmed track in onClick; it stays null until setISelectMusicCallBack is
     * called, and while it is null confirming does nothing.
     */
    private ISelectMusicCallBack mISelectMusicCallBack;

    private ArrayList<MSMediaInfo> msMediaInfos = new ArrayList<>();
    /**
     * Each successful load appends the tracks that survive filtering, without clearing earlier
     * entries.
     */
    private ArrayList<MSMediaInfo> msMediaInfosF = new ArrayList<>();
    /**
     * Created with this fragment as its IMaterialView, so loaded tracks come back through success
     * and errors through fail.
     */
    private MediaControl control = new MediaControl(this);

    public void setISelectMusicCallBack(ISelectMusicCallBack ISelectMusicCallBack) {
        mISelectMusicCallBack = ISelectMusicCallBack;
    }

    private HashSet<String> excludesDirs;

    //标记，是否首次加载数据
    private boolean isFirstLoadData = true;

    @Override
    public void initData() {
        // Starts the fetch; the tracks arrive later in success, not as a return value.
        control.getMediaAduioData(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initListener() {
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_music;
    }

    /**
     * Flat list the adapter currently shows, letter header rows included; onItemClick indexes it
     * by adapter position, so it must be the same list passed to setData.
     */
    private List<MSMediaInfo> list = new ArrayList<>();

    @Override
    public void initView() {
        total_time = (TextView) mRootView.findViewById(R.id.total_time);
        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = (RelativeLayout) mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        iv_local_music_icon.setImageResource(R.mipmap.edit_music_cover);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        localMusicAdapter = new LocalMusicAdapter(getActivity());
        rv_local_music_content.setAdapter(localMusicAdapter);
        rv_local_music_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Row taps are routed to onItemClick.
        localMusicAdapter.setOnItemClickListener(this);
    }

    /**
     * 获取本地数据后回调
     * @param result
     * @param position
     */
    @Override
    public void success(final List<MSMediaInfo> result, int position) {
        // Pinyin conversion, sorting and grouping run on a pool thread; only the adapter update is
        // posted back to the UI thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // A null or empty result returns before anything is rebuilt, so the previous adapter
                // data stays and isFirstLoadData is not reset.
                if (result == null || result.size() == 0) {
                    return;
                }
                // Will hold the display rows: one header item per letter group followed by that
                // group's tracks.
                final List<MSMediaInfo> newList = new ArrayList<>();

                List<MSMediaInfo> mnewData = new ArrayList<>();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        MSMediaInfo mMediaInfoItem = result.get(i);
                        // Tracks without a file path are dropped here and never get a pinyin name,
                        // so every item that reaches the sort has one.
                        if (!TextUtils.isEmpty(mMediaInfoItem.getFilePath())) {
                            mnewData.add(mMediaInfoItem);

                            //获取拼音
                            mMediaInfoItem.setPinyinName(MSPinYinUtil.getStringPinYin(mMediaInfoItem.getFileName()).toUpperCase());
                        }
                    }
                }
                //按拼音排序
                Collections.sort(mnewData, new Comparator<MSMediaInfo>() {
                    @Override
                    public int compare(MSMediaInfo msMediaInfo1, MSMediaInfo msMediaInfo2) {
                        // Compares whole uppercase pinyin strings lexicographically, e.g. "ANHE"
                        // sorts before "BEIJING", and "BEIJING" sorts before "BEIJINGA".
                        return msMediaInfo1.getPinyinName().compareTo(msMediaInfo2.getPinyinName());
                    }
                });
                //移除重复项
                mnewData.removeAll(MSCreateUtils.formatResult(mnewData));
                //排除1秒以下的音频
                mnewData = removeOneSecond(mnewData);

                // By this point duplicates and tracks shorter than 1000 have been removed, so only
                // sorted, playable-length tracks with a path are recorded.
                if (mnewData.size() > 0)
                    msMediaInfosF.addAll(mnewData);

                //按首字母分组，每组前插入一个标题项
                String firct = null;
                // Inserts a header row whenever the group key changes. The key is the first pinyin
                // character, "#" when that character is not in ImageUtils.PinYins, or an empty
                // string for an empty name. For "ANHE", "AOMEN", "BEIJING" the rows become header
                // A, ANHE, AOMEN, header B, BEIJING.
                for (int i = 0; i < mnewData.size(); i++) {
                    MSMediaInfo mediaFileInfo = mnewData.get(i);
                    String sName = mediaFileInfo.getPinyinName();
                    String clickName = "";
                    if (TextUtils.isEmpty(sName)) {
                        clickName = "";
                    } else {
                        clickName = sName.substring(0, 1);
                        if (!ImageUtils.PinYins.contains(clickName)) {
                            clickName = "#";
                        }
                    }
                    // firct starts as null, so the first track always opens a group, even when its
                    // key is empty.
                    if (!clickName.equals(firct)) {
                        // Header rows are bare MSMediaInfo objects marked with file type -1 and
                        // carrying the group key as their file name.
                        MSMediaInfo mData = new MSMediaInfo();
                        mData.setFileName(clickName);
                        mData.setFileType(-1);
                        newList.add(mData);
                        firct = clickName;
                    }
                    newList.add(mediaFileInfo);
                }

                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // newList is empty only when every track was filtered out. In that case
                        // the previous rows stay in the adapter and a toast is shown instead.
                        if (newList.size() > 0) {
                            list = newList;
                            localMusicAdapter.setData(list);
                        } else {
                            ToastUtils.showLong("\u4ec5\u652f\u6301mp3,flac,aac,m4a\u683c\u5f0f\u6570\u636e");
                        }
                    }
                });
                //标记已经首次加载数据过(需要在最后设置标记)
                isFirstLoadData = false;
            }
        });
    }

    @Override
    public void fail(String msg, int type) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Refetches only after a load has finished with a non-empty result. Until then isFirstLoadData
     * is still true and the call is ignored.
     */
    public void reloadData() {
        if (isFirstLoadData)
            return;
        control.getMediaAduioData(getActivity());
    }

    /**
     * 移除1秒以下的音频。
     */
    private List<MSMediaInfo> removeOneSecond(List<MSMediaInfo> mediaFileInfo) {
        // Collects the short tracks first and removes them afterwards, so the list is not changed
        // while it is being iterated. The input list itself is mutated and returned; e.g.
        // durations 800, 1000 and 2500 leave 1000 and 2500.
        List<MSMediaInfo> cloneMFI = new ArrayList<>();
        for (MSMediaInfo mf : mediaFileInfo) {
            if (mf.getDuration() < 1000) {
                cloneMFI.add(mf);
            }
        }
        mediaFileInfo.removeAll(cloneMFI);
        return mediaFileInfo;
    }

    @Override
    public void setMax(int max) {
        // Player callbacks touch views only when isPrepared() is true. A reported length shows the
        // confirm button, sets the range bar's total and prints the formatted total time.
        if (isPrepared()) {
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(max);
            total_time.setText(MSTimeUtils.generateTime(max));
        }
    }

    @Override
    public void progress(int progress, int max) {
        if (isPrepared()) {
            rpb_adiuo_progress.setProgress(progress);
        }
    }

    @Override
    public void shear(int time, int leftTime) {
        if (isPrepared()) {
            // Joins time and leftTime with a slash, each formatted by MSTimeUtils.generateTime.
            tv_adiuo_time.setText(MSTimeUtils.generateTime(time) + "/" + MSTimeUtils.generateTime(leftTime));
        }
    }

    @Override
    public void complete() {
        if (isPrepared()) {
            // State 0 is the value onClick treats as paused, so the next icon tap starts playback.
            pv_local_music_state.setState(0);
        }
    }

    @Override
    public void setState(boolean isPlayer) {
        if (isPrepared()) {
            pv_local_music_state.setState(isPlayer ? 1 : 0);
        }
    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            // Hiding the confirm button keeps the current track from being confirmed after
            // noSupport.
            btn_local_music.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_local_music_icon) {
            // Only states 1 and 0 are handled: 1 pauses and 0 starts. Any other PlayView state
            // makes the tap do nothing.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                MusicService.startPlayer(getActivity());
            }
        } else if (v == btn_local_music) {
            //确定选择
            if (mISelectMusicCallBack != null) {
                //参数1：空字符串
                //参数2：音乐的显示名称
                //参数3：音乐文件的完整路径
                //参数4：音乐开始位置
                //参数5：音乐结束位置
                //参数6：是否设置为背景音乐
                String path = mediaInfo.getFilePath();
                // Start and end are read from the range bar's left and right handles, not from the
                // player.
                float startPos = rpb_adiuo_progress.getLeftFilePro();
                float endPos = rpb_adiuo_progress.getRightFilePro();

                String fileName = mediaInfo.getFileName();
                String[] splits = fileName.split("\\.");
                String lastV = "";
                // Keeps only the last dot-separated part, so "song.mp3" gives ".mp3" and fileName
                // becomes "song". A name without a dot leaves lastV empty, and the name is passed
                // unchanged.
                for (int i = 1; i < splits.length; i++) {
                    lastV = "." + splits[i];
                }

                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(lastV)) {
                    if (fileName.endsWith(lastV)) {
                        fileName = fileName.replace(lastV, "");
                    }
                }
                // The last argument comes from NetworkMusicFragment.isSelectBackgound for the
                // hosting activity.
                mISelectMusicCallBack.callBack("", fileName, path, startPos, endPos, NetworkMusicFragment.isSelectBackgound(getActivity()));
            }
        }
    }

    //要展现的数据
    private LocalMusicAdapter localMusicAdapter;

    @Override
    public void onItemClick(View view, int pos) {
        MSMediaInfo mediaFileInfo = list.get(pos);
        // Tapping the track that is already selected while the bottom panel is open collapses the
        // panel and pauses playback instead of restarting the track.
        if (mediaInfo != null && mediaInfo.equals(mediaFileInfo) && rl_local_music_bottom.getVisibility() == View.VISIBLE) {
            rl_local_music_bottom.setVisibility(View.GONE);
            MusicService.pausePlayer(getActivity());
            return;
        }

        if(rl_local_music_bottom.getVisibility() == View.GONE){
            rl_local_music_bottom.setVisibility(View.VISIBLE);
        }

        // Otherwise the tapped row becomes the selection. The player is initialised with its path,
        // and the panel shows its name and its cover, with the default cover image used as
        // placeholder and fallback.
        mediaInfo = mediaFileInfo;
        if (mediaInfo.getFilePath() != null) {
            MusicService.initPlayer(getActivity(), mediaInfo.getFilePath());
        }
        if (mediaInfo.getFileName() != null) {
            tv_adiuo_name.setText(mediaInfo.getFileName());
        }
        MSImageLoader.displayCircleImage(mediaInfo.getCoverUrl(), iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
    }

    @Override
    public void start() {
        if (isPrepared()) {
            // Plays only the span between the range bar's handles; both positions are cast from
            // float to int.
            MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(), (int) rpb_adiuo_progress.getRightPosition());
        }
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            MusicService.pausePlayer(getActivity());
        }
    }

    /**
     * Track currently shown in the bottom panel. It is null until the first row tap and is read by
     * onClick when confirming.
     */
    private MSMediaInfo mediaInfo;

    @Override
    public void moveProgress(int startPosition, int endPosition) {
        // Only the label is updated while a handle moves; this method does not call the player.
        String timeString = MSTimeUtils.generateTime(startPosition) + "/" + MSTimeUtils.generateTime(endPosition);
        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void clear() {
        // Resets the panel label and the time to zero, marks row 0 as selected, refreshes the list
        // and hides the bottom panel.
        if (isPrepared()) {
            tv_adiuo_name.setText("\u4e91\u7f8e\u6444");
            tv_adiuo_time.setText("00:00");
            pv_local_music_state.setState(1);
            localMusicAdapter.setSelectId(0);
            localMusicAdapter.notifyDataSetChanged();
            rl_local_music_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
