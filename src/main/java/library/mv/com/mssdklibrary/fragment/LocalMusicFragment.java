/*
 * Lists audio files under first-letter header rows and lets the user preview one over a trimmed
 * range, then hand it back through ISelectMusicCallBack. A pull-down refresh clears the lists and
 * asks MediaControl for audio. On a pool thread, success merges that result with a scan of known
 * folders, drops excluded paths, sorts by pinyin, inserts header rows into list and posts loadData
 * to the UI thread. MusicService does the playback and reports back through the ISeekBarCallBack
 * methods. The RangeProgressBar supplies the start and end used when playing and selecting.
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
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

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
import library.mv.com.mssdklibrary.utils.FileScanner;
import library.mv.com.mssdklibrary.utils.MSCreateUtils;

import ms.refreshlibrary.XRefreshView;

/**
 * 本地音乐的Fragment
 */

public class LocalMusicFragment extends BaseFragment implements IMusicClear, IMaterialView<List<MSMediaInfo>>, MusicService.ISeekBarCallBack, View.OnClickListener, LocalMusicAdapter.OnItemClickListener, RangeProgressBar.OnProgressListener, XRefreshView.XRefreshViewListener {

    private Button btn_local_music;
    /**
     * Absolute directory paths that are skipped during the scan and filtered out of MediaControl
     * results. getOtherMusics rebuilds it on every run, and that must happen before success reads
     * it.
     */
    private HashSet<String> excludesDirs;
    private ImageView iv_local_music_icon;
    /**
     * Rows handed to the adapter: header rows with file type -1, each followed by its items. It is
     * cleared on refresh and filled from the pool thread in success.
     */
    private List<MSMediaInfo> list = new ArrayList<>();
    private LocalMusicAdapter localMusicAdapter;
    /**
     * Static, so it is shared by every instance and readable from outside. It holds the filtered
     * items without header rows and is emptied in onDestroy.
     */
    public static ArrayList<MSMediaInfo> localMusicList = new ArrayList<>();
    private ArrayList<MSMediaInfo> msMediaInfos = new ArrayList<>();
    /**
     * Items that survived filtering, appended in success and copied into localMusicList by
     * loadData; only onRefresh empties it.
     */
    private ArrayList<MSMediaInfo> msMediaInfosF = new ArrayList<>();

    /**
     * Row currently selected for preview; the select button reads its path and name.
     */
    private MSMediaInfo mediaInfo;
    private RecyclerView rv_local_music_content;
    private RelativeLayout rl_local_music_bottom;
    private RangeProgressBar rpb_adiuo_progress;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    /**
     * Stays true until loadData first runs, which keeps reloadData from showing lists that were
     * never loaded.
     */
    private boolean isFirstLoadData = true;
    private TextView total_time;
    /**
     * Built with this fragment, whose success and fail methods are the IMaterialView callbacks for
     * the audio list requested in onRefresh.
     */
    private MediaControl control = new MediaControl(this);
    private ISelectMusicCallBack mISelectMusicCallBack;
    /**
     * Optional folder added to the scan list; it is read on each getOtherMusics run.
     */
    private String extraMusicPath;
    private RelativeLayout view_null;
    private XRefreshView rv_local_xrefreshview;

    public LocalMusicFragment() {
        Environment.getExternalStorageDirectory().getPath();
    }

    public void setISelectMusicCallBack(ISelectMusicCallBack mISelectMusicCallBack) {
        this.mISelectMusicCallBack = mISelectMusicCallBack;
    }

    @Override
    public void initData() {
        clear();
        rv_local_xrefreshview.startRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initListener() {
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
        view_null.setOnClickListener(this);
        rv_local_xrefreshview.setXRefreshViewListener(this);
        rv_local_xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_music;
    }

    @Override
    public void initView() {
        total_time = ((TextView) mRootView.findViewById(R.id.total_time));

        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = (RelativeLayout) mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        iv_local_music_icon.setImageResource(R.mipmap.edit_music_cover);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        view_null = (RelativeLayout) mRootView.findViewById(R.id.view_null);
        rpb_adiuo_progress.setOnProgressListener(this);
        rv_local_xrefreshview = (XRefreshView) mRootView.findViewById(R.id.rv_local_xrefreshview);
        // Only pull-down refresh is used: auto refresh, pull-up loading and auto load-more are all
        // off, which is why onLoadMore is empty.
        rv_local_xrefreshview.setAutoRefresh(false);
        rv_local_xrefreshview.setPullLoadEnable(false);
        rv_local_xrefreshview.setPinnedTime(600);
        rv_local_xrefreshview.setAutoLoadMore(false);
        rv_local_xrefreshview.setMoveForHorizontal(true);
        localMusicAdapter = new LocalMusicAdapter(getActivity());
        rv_local_music_content.setAdapter(localMusicAdapter);
        rv_local_music_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        localMusicAdapter.setOnItemClickListener(this);
    }

    /**
     * Walks a fixed set of folders and returns the supported files found. Files are keyed by
     * absolute path, so a file reached twice is stored once.
     */
    public Map<String, MSMediaInfo> getOtherMusics() {
        Map<String, MSMediaInfo> smap = new HashMap<>();
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            List<String> exteroptyPathList = FileScanner.getExtSDCardPath();
            List<String> list = new ArrayList<>();
            // For each storage root FileScanner reports, its Download, Music and Recordings
            // folders are scanned.
            for (String externalPath : exteroptyPathList) {
                list.add(externalPath + File.separator + "Download/");
                list.add(externalPath + File.separator + "Music/");
                list.add(externalPath + File.separator + "Recordings/");
            }
            if (!TextUtils.isEmpty(extraMusicPath)) {
                list.add(extraMusicPath);
            }

            // Fixed download and music folders under the primary storage root; loadFile's exists
            // check skips any that are missing.
            list.addAll(Arrays.asList(path + File.separator + "Baidu_music/download/",
                    path + File.separator + "kgmusic/",
                    path + File.separator + "qqmusic/",
                    path + File.separator + "KuwoMusic/",
                    path + File.separator + "xiami/",
                    path + File.separator + "VeltatixMusic/",
                    path + File.separator + "Download/",
                    path + File.separator + "Music/",
                    path + File.separator + "Recordings/",
                    path + File.separator + "tencent/QQfile_recv",
                    path + File.separator + "netease/cloudmusic",
                    path + File.separator + "tencent/MicroMsg/Download"));

            // Built before the walk because loadFile checks it for each directory, and success
            // reads it afterwards.
            excludesDirs = new HashSet<>();
            excludesDirs.add(path + File.separator + "msDownLoad/release");
            excludesDirs.add(path + File.separator + "VeltaTix/audio");
            excludesDirs.add(path + File.separator + "msDownLoad/msAudio");
            excludesDirs.add(path + File.separator + "msDownLoad/msMedia");

            for (String aList : list) {
                File file = new File(aList);
                loadFile(file, smap);
            }
        } catch (Exception e) {
        }
        // An exception ends the scan early, but the map collected so far is still returned,
        // possibly empty.
        return smap;
    }

    /**
     * Recursive depth-first walk. A directory whose exact absolute path is in excludesDirs returns
     * before recursing, so its whole subtree is skipped. Each supported file becomes one map
     * entry.
     */
    public void loadFile(File file, Map<String, MSMediaInfo> smap) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (excludesDirs.contains(file.getAbsolutePath())) {
                return;
            }
            // 无权读取的目录返回null
            if (files == null) {
                return;
            }
            for (File file1 : files) {
                loadFile(file1, smap);
            }

        } else {
            // ImageUtils.isSupported decides by file name alone; file type 2 marks rows from this
            // scan.
            if (ImageUtils.isSupported(file.getName())) {
                MSMediaInfo mediaInfo = new MSMediaInfo();
                mediaInfo.setFilePath(file.getAbsolutePath());
                mediaInfo.setFileSize(file.length());
                mediaInfo.setFileName(file.getName());
                mediaInfo.setFileTime(file.lastModified());
                // The upper-cased pinyin of the file name is the sort key in success, and its
                // first character picks the header row.
                mediaInfo.setPinyinName(MSPinYinUtil.getStringPinYin(mediaInfo.getFileName()).toUpperCase());
                smap.put(file.getAbsolutePath(), mediaInfo);
                // A fixed 10000 is stored as the duration, which keeps these entries above the
                // 1000 cutoff in removeOneSecond. Setting it after put still reaches the stored
                // entry, because the map holds this same object.
                mediaInfo.setDuration(10000L);
                mediaInfo.setFileType(2);
            }
        }
    }

    @Override
    public void success(final List<MSMediaInfo> result, int type) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final Map<String, MSMediaInfo> otherMap = getOtherMusics();
                // With nothing from either source the refresh just stops. loadData is not called,
                // so the rows and the empty view keep their previous state.
                if ((result == null || result.size() == 0) && otherMap.size() == 0) {
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            rv_local_xrefreshview.stopRefresh();
                        }
                    });
                    return;
                }
                List<MSMediaInfo> mMediaInfo = new ArrayList<MSMediaInfo>();

                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        MSMediaInfo mediaInfo = result.get(i);
                        String filePath = mediaInfo.getFilePath();
                        // Items with an empty path are dropped before any other check.
                        if (!TextUtils.isEmpty(filePath)) {
                            boolean isCheck = true;
                            // Unlike loadFile's exact match, this drops any item whose path
                            // contains an excluded directory string anywhere, which includes files
                            // in its subfolders.
                            for (String str : excludesDirs) {
                                if (mediaInfo.getFilePath().contains(str)) {
                                    isCheck = false;
                                    break;
                                }
                            }
                            if (isCheck) {
                                mMediaInfo.add(mediaInfo);
                                // Removing the same path from the scan map keeps each file once,
                                // and the MediaControl entry wins over the scanned one.
                                otherMap.remove(mediaInfo.getFilePath());
                                mediaInfo.setPinyinName(MSPinYinUtil.getStringPinYin(mediaInfo.getFileName()).toUpperCase());
                            }
                        }
                    }
                }
                mMediaInfo.addAll(otherMap.values());
                // Sorts by pinyin so equal first letters sit together. Every item here has a
                // pinyin name, set either in loadFile or in the loop above.
                Collections.sort(mMediaInfo, new Comparator<MSMediaInfo>() {
                    @Override
                    public int compare(MSMediaInfo o1, MSMediaInfo o2) {
                        return o1.getPinyinName().compareTo(o2.getPinyinName());
                    }
                });

                // Items returned by MSCreateUtils.formatResult are removed from the list before
                // the duration filter.
                List<MSMediaInfo> msMediaInfosU = MSCreateUtils.formatResult(mMediaInfo);

                mMediaInfo.removeAll(msMediaInfosU);

                // removeOneSecond returns the same list object it was given, so temp and
                // mMediaInfo are one list.
                List<MSMediaInfo> temp = removeOneSecond(mMediaInfo);

                if (temp.size() > 0) {
                    msMediaInfosF.addAll(temp);
                    localMusicList.clear();
                    localMusicList.addAll(msMediaInfosF);
                }

                String pre = null;//上一个分组的首字母
                for (int i = 0; i < temp.size(); i++) {
                    MSMediaInfo mediaInfo = temp.get(i);

                    String pinyin = mediaInfo.getPinyinName();
                    String firstChar;
                    if (TextUtils.isEmpty(pinyin)) {
                        firstChar = "";
                    } else {
                        firstChar = pinyin.substring(0, 1);
                        if (!ImageUtils.PinYins.contains(firstChar)) {
                            firstChar = "#";
                        }
                    }
                    // A header row is added whenever an item's first character differs from the
                    // previous item's. Example: sorted pinyins APPLE, AXE, BOX give header A,
                    // APPLE, AXE, header B, BOX, provided A and B are in ImageUtils.PinYins. An
                    // empty pinyin gets an empty header, and any other first character gets #.
                    if (!firstChar.equals(pre)) {
                        MSMediaInfo first = new MSMediaInfo();
                        first.setFileName(firstChar);
                        first.setFileType(-1);//标题
                        list.add(first);
                        pre = firstChar;
                    }
                    list.add(mediaInfo);
                }
                // list was filled off the UI thread, so the adapter only receives it when loadData
                // runs here.
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        rv_local_xrefreshview.stopRefresh();
                        loadData();
                    }
                });

            }
        });
    }

    /**
     * Copies msMediaInfosF into the static list, then shows the adapter rows, or the empty view
     * when list is empty. In either case it marks the first load as done.
     */
    public void loadData() {
        localMusicList.clear();
        localMusicList.addAll(msMediaInfosF);
        if (list.size() > 0) {
            localMusicAdapter.setData(list);
            view_null.setVisibility(View.GONE);
            rv_local_xrefreshview.setVisibility(View.VISIBLE);
        } else {
            view_null.setVisibility(View.VISIBLE);
            rv_local_xrefreshview.setVisibility(View.GONE);
        }
        isFirstLoadData = false;
    }

    /**
     * Redraws from the data already held, without rescanning; it is ignored until loadData has run
     * once.
     */
    public void reloadData() {
        if (isFirstLoadData) {
            return;
        }
        loadData();
    }

    /**
     * Removes items whose duration is below 1000 from the given list in place and returns that
     * same list. Scanned files never fall below the cutoff because loadFile gives them 10000.
     */
    private List<MSMediaInfo> removeOneSecond(List<MSMediaInfo> msMediaInfosO) {
        List<MSMediaInfo> temp = new ArrayList<>();
        for (MSMediaInfo info : msMediaInfosO) {
            if (info.getDuration() < 1000) {
                temp.add(info);
            }
        }
        msMediaInfosO.removeAll(temp);
        return msMediaInfosO;
    }

    @Override
    public void fail(String message, int type) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                rv_local_xrefreshview.stopRefresh();
            }
        });
    }




    @Override
    public void setMax(int duration) {
        if (isPrepared()) {
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(duration);
            total_time.setText(MSTimeUtils.generateTime(duration));
        }
    }

    @Override
    public void progress(int progress, int duration) {
        if (isPrepared())
            rpb_adiuo_progress.setProgress(progress);
    }

    @Override
    public void shear(int position, int duration) {
        if (isPrepared()) {
            String timeString = MSTimeUtils.generateTime(position) + "/" + MSTimeUtils.generateTime(duration);
            tv_adiuo_time.setText(timeString);
        }

    }

    @Override
    public void complete() {
        // At track end the play button returns to state 0, the not-playing value used by setState.
        if (isPrepared())
            pv_local_music_state.setState(0);
    }

    @Override
    public void setState(boolean isPlaying) {
        if (isPrepared()) {
            pv_local_music_state.setState(isPlaying ? 1 : 0);
        }

    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            btn_local_music.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_local_music_icon) {
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {

                MusicService.startPlayer(getActivity());
            }
        } else if (v == btn_local_music) {
            if (mISelectMusicCallBack != null) {
                // Sends the selected path and the range bar's left and right file proportions to
                // the callback, with the name stripped of its extension.
                String path = mediaInfo.getFilePath();
                float leftFilePro = rpb_adiuo_progress.getLeftFilePro();
                float rightFilePro = rpb_adiuo_progress.getRightFilePro();
                String name = mediaInfo.getFileName();
                // The loop keeps only the last dot-separated segment as the suffix. Example:
                // song.live.mp3 splits into three parts, the suffix becomes .mp3 and the name sent
                // is song.live. A name without a dot leaves the suffix empty and the name
                // unchanged.
                String[] split = name.split("\\.");
                String suffix = "";
                for (int i = 1; i < split.length; i++) {
                    suffix = "." + split[i];
                }
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(suffix) && name.endsWith(suffix)) {
                    name = name.replace(suffix, "");
                }
                mISelectMusicCallBack.callBack("", name, path, leftFilePro, rightFilePro, NetworkMusicFragment.isSelectBackgound(getActivity()));
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions at or past the end of list are ignored.
        if (position >= list.size()) {
            return;
        }
        MSMediaInfo msMediaInfo = list.get(position);
        // Tapping the selected row again while the bottom bar is open closes the bar and pauses
        // playback instead of reselecting it.
        if (mediaInfo != null && mediaInfo.equals(msMediaInfo) && rl_local_music_bottom.getVisibility() == View.VISIBLE) {
            rl_local_music_bottom.setVisibility(View.GONE);
            MusicService.pausePlayer(getActivity());
            return;
        } else if (mediaInfo != null && mediaInfo.equals(msMediaInfo) && rl_local_music_bottom.getVisibility() == View.GONE) {

        }
        // Any other tap opens the bar, selects the row and prepares it in MusicService. initPlayer
        // runs only for a non-null path, and the name is shown only when present.
        if (rl_local_music_bottom.getVisibility() == View.GONE)
            rl_local_music_bottom.setVisibility(View.VISIBLE);
        mediaInfo = msMediaInfo;
        if (mediaInfo.getFilePath() != null)
            MusicService.initPlayer(getActivity(), mediaInfo.getFilePath());
        if (mediaInfo.getFileName() != null)
            tv_adiuo_name.setText(mediaInfo.getFileName());
        MSImageLoader.displayCircleImage(mediaInfo.getCoverUrl(), iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
    }

    @Override
    public void start() {
        if (isPrepared()) {
            // Plays between the range bar's left and right positions, cast to int.
            MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(), (int) rpb_adiuo_progress.getRightPosition());
        }
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            MusicService.pausePlayer(getActivity());
        }
    }

    @Override
    public void moveProgress(int left, int right) {
        String timeString = MSTimeUtils.generateTime(left) + "/" + MSTimeUtils.generateTime(right);
        Log.e("timeString", timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public void clear() {
        if (isPrepared()) {
            tv_adiuo_name.setText("云美摄");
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
        try {
            // localMusicList is static, so emptying it here stops it holding items after this
            // fragment is destroyed.
            localMusicList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Empties every list before asking MediaControl for audio again, so success starts from
        // nothing; the pull direction is not used.
        list.clear();
        msMediaInfos.clear();
        msMediaInfosF.clear();
        control.getAduioData(getActivity());
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    public void setExtraMusicPath(String extraMusicPath) {
        // Takes effect on the next getOtherMusics run, which comes with the next refresh's
        // success.
        this.extraMusicPath = extraMusicPath;
    }
}
