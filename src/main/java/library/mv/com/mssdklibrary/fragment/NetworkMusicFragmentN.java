/*
 * Lists network music by category, downloads and unzips the track the user picks, and previews it
 * through MusicService on a range bar. The chosen clip goes back through ISelectMusicCallBack.
 * initData loads categories. clickCategory stores a category and starts a refresh, onRefresh
 * fetches its tracks into netMusicList, and notifyMusicView merges them with downloads recorded in
 * DBMaterialFileHelper before handing the list to MusicAdapterN. select plays a local copy or
 * starts a download whose MusicDownLoadListener unzips on a worker thread, records the file in the
 * database and posts state changes back to the UI thread.
 */
package library.mv.com.mssdklibrary.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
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
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.download.callback.IFileDownBgBaseTask;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import library.mv.com.mssdklibrary.Interface.IMusicCategoryClick;
import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.adapter.MusicCategoryAdapter;
import library.mv.com.mssdklibrary.controler.MusicModel;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.music.MusicAdapterN;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialCategoryItem;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialCategoryResp;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialItem;
import library.mv.com.mssdklibrary.music.dto.MusicMaterialResp;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;
import library.mv.com.mssdklibrary.widget.MusicStateView;

import ms.refreshlibrary.XRefreshView;

import okhttp3.Call;

/**
 * One object serves as the MusicService seek-bar callback, the list's item-click listener, the
 * category-click target, the retry handler for the outer state view, the refresh listener and the
 * permission callback, so all of them share the fields below.
 */
public class NetworkMusicFragmentN extends BaseFragment implements IMusicClear, RangeProgressBar.OnProgressListener, MusicService.ISeekBarCallBack, MusicAdapterN.ClickMusicListener, View.OnClickListener, IMusicCategoryClick, IOnStateViewRefresh, XRefreshView.XRefreshViewListener, IMSPermissions {

    /**
     * Last item passed to select with isSelect true; the confirm button reads its path and name,
     * and downLoad hands it to the download listener.
     */
    private ThemeInfo music;
    private XRefreshView music_refresh_list;
    /**
     * Material type taken from the "music_type" argument; it is sent with the category and content
     * requests, used in database queries and stamped on each download.
     */
    private int type;
    private RangeProgressBar rpb_adiuo_progress;
    private boolean selectbackGound; // 是否选择背景

    public void setSelectbackGound(boolean selectbackGound) {
        this.selectbackGound = selectbackGound;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asked before super.onCreate with request code 0; the result gates the database reads in
        // notifyMusicView. The cast throws if the host is not a BaseFragmentActivity.
        isPermission = ((BaseFragmentActivity) getActivity()).isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
        // One state object is shared by every download this fragment starts, so onDestroy can flag
        // all of them through a single setPause call.
        downLoadState = new DownLoadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downLoadState != null) {
            downLoadState.setPause(true);
        }
    }

    @Override
    public void moveProgress(int leftMiliSecond, int rightMiliSecond) {
        // Called while the range handles are dragged; it shows the selected start and end as
        // "start/end" and logs the same text on each move.
        String timeString = MSTimeUtils.generateTime(leftMiliSecond) + "/" + MSTimeUtils.generateTime(rightMiliSecond);
        Log.e("timeString", timeString);

        tv_adiuo_time.setText(timeString);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_net_music;
    }

    private ISelectMusicCallBack mISelectMusicCallBack;

    public void setISelectMusicCallBack(ISelectMusicCallBack ISelectMusicCallBack) {
        mISelectMusicCallBack = ISelectMusicCallBack;
    }

    @Override
    public void initListener() {
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
        music_refresh_list.setXRefreshViewListener(this);
        music_refresh_list.setMoveFootWhenDisablePullLoadMore(false);
        music_sv_state.setOnStateViewRefresh(this);
        // The inner state view covers the track list, so retrying from it only restarts the
        // refresh for the current category instead of reloading the categories.
        music_sv_state_inside.setOnStateViewRefresh(new IOnStateViewRefresh() {
            @Override
            public void refreshForNoData() {
                music_sv_state_inside.hideAllView();
                music_refresh_list.startRefresh();
            }

            @Override
            public void refreshForNoNetWork() {
                refreshForNoData();
            }
        });
    }

    @Override
    public void initView() {
        musicModel = new MusicModel();
        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = (RelativeLayout) mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);
        rl_musiclist = (RelativeLayout) mRootView.findViewById(R.id.rl_musiclist);
        music_rv = (MSRecyclerView) mRootView.findViewById(R.id.music_rv);
        music_sv_state_inside = (MusicStateView) mRootView.findViewById(R.id.music_sv_state_inside);
        music_sv_state = (MusicStateView) mRootView.findViewById(R.id.music_sv_state);
        music_refresh_list = (XRefreshView) mRootView.findViewById(R.id.rv_local_xrefreshview);
        // Refresh is started only by code or by pulling; loading more is turned off, which matches
        // the empty onLoadMore.
        music_refresh_list.setAutoRefresh(false);
        music_refresh_list.setPullLoadEnable(false);
        music_refresh_list.setPinnedTime(600);
        music_refresh_list.setAutoLoadMore(false);
        music_refresh_list.setMoveForHorizontal(true);
        btn_local_music.setOnClickListener(this);
        /**
         * 进度处理
         */
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        adapter = new MusicAdapterN(getActivity());
        rv_local_music_content.setAdapter(adapter);
        rv_local_music_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(this);
        mCategoryAdapter = new MusicCategoryAdapter(getActivity(), this);
        music_rv.setAdapter(mCategoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Category chips are spaced 12dp apart, with a 15dp offset before the first chip and an
        // offset after the last.
        RecyclerFxSpace recyclerFxSpace = new RecyclerFxSpace(DensityUtils.dp2px(getActivity(), 12), android.R.color.transparent, false);
        recyclerFxSpace.setFirstLeftOffset(true);// 设置左第一个右偏移
        recyclerFxSpace.setLastRightOffset(true);// 设置最后一个右偏移
        recyclerFxSpace.setFirstOffset(DensityUtils.dp2px(getActivity(), 15));
        music_rv.addItemDecoration(recyclerFxSpace);
        music_rv.setLayoutManager(layoutManager);
    }

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
        // Falls back to 7 when the key is absent; parms must not be null.
        type = parms.getInt("music_type", 7);
    }

    @Override
    public void initData() {
        // Resets the bottom player before the category request so no stale track stays shown.
        clear();
        super.initData();
        musicModel.getMaterialCategory(type, new IUICallBack<MusicMaterialCategoryResp>() {
            @Override
            public void onSuccessUIThread(MusicMaterialCategoryResp beanResp, int i) {
                // Success needs errNo 0 and a non-empty list, and the first category becomes the
                // selected one. Any other reply goes to onFailUIThread with code -3, which shows
                // the no-data view.
                if (beanResp.errNo == 0 && beanResp.getList() != null && beanResp.getList().size() > 0) {
                    music_sv_state.hideAllView();
                    mCategoryAdapter.setItems(beanResp.getList());
                    mCategoryAdapter.setSelectItem(beanResp.getList().get(0));
                } else {
                    onFailUIThread("", 0, -3);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int requestType, int errCode) {
                // Code -1 or the message "无网络" shows the no-network view; every other failure
                // shows no-data.
                if (-1 == errCode || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
                    music_sv_state.setNoNetWorkShow();
                } else {
                    music_sv_state.setNoDataShow();
                }
            }
        });
    }

    private MusicMaterialCategoryItem curCategoryItem;
    private MusicAdapterN adapter;
    private RecyclerView rv_local_music_content;
    private View rl_local_music_bottom;
    private ImageView iv_local_music_icon;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private MusicModel musicModel;
    private RelativeLayout rl_musiclist;
    private MSRecyclerView music_rv;
    private MusicStateView music_sv_state_inside;
    private MusicStateView music_sv_state;
    private MusicCategoryAdapter mCategoryAdapter;

    /**
     * True only when the host is a SelectMusicActivity whose selectBackground is set; a null or
     * other activity gives false.
     */
    public static boolean isSelectBackgound(Activity activity) {
        if (activity != null && activity instanceof SelectMusicActivity) {
            return ((SelectMusicActivity) activity).selectBackground;
        }
        return false;
    }

    @Override
    public void setMax(int duration) {
        // Each MusicService callback returns early when isPrepared() is false, so no view is
        // touched when that check fails.
        if (!isPrepared()) {
            return;
        }
        // Receiving a duration is what makes the confirm button visible; the range bar then
        // measures its handles against that duration.
        btn_local_music.setVisibility(View.VISIBLE);
        rpb_adiuo_progress.setTime(duration);
    }

    @Override
    public void progress(int current, int max) {
        if (!isPrepared()) {
            return;
        }
        rpb_adiuo_progress.setProgress(current);
    }

    @Override
    public void shear(int leftMiliSecond, int rightMiliSecond) {
        if (!isPrepared()) {
            return;
        }
        tv_adiuo_time.setText(MSTimeUtils.generateTime(leftMiliSecond) + "/" + MSTimeUtils.generateTime(rightMiliSecond));
    }

    @Override
    public void complete() {
        if (!isPrepared()) {
            return;
        }
        // PlayView state 0 is the stopped icon and 1 the playing icon, matching the toggle in
        // onClick.
        pv_local_music_state.setState(0);
    }

    @Override
    public void setState(boolean state) {
        if (!isPrepared()) {
            return;
        }
        pv_local_music_state.setState(state ? 1 : 0);
    }

    @Override
    public void noSupport() {
        if (isPrepared()) {
            // Hides the confirm button when the service reports it cannot handle the file.
            btn_local_music.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == iv_local_music_icon) {
            // Toggles by the icon's state: 1 pauses, 0 starts, and any other state does nothing.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                MusicService.startPlayer(getActivity());
            }
        } else if (view == btn_local_music) {
            if (mISelectMusicCallBack != null) {
                // Needs music to have been set by select; the range bar supplies the start and end
                // positions as fractions.
                String path = music.getFilePath();
                float start = rpb_adiuo_progress.getLeftFilePro();
                float end = rpb_adiuo_progress.getRightFilePro();
                String name = music.getName();
                // The loop keeps only the last dot segment as the suffix. For "a.b.mp3" the suffix
                // is ".mp3" and the name becomes "a.b". A name with no dot gives an empty suffix
                // and stays unchanged. replace removes every occurrence of the suffix, not only
                // the trailing one.
                String[] splits = name.split("\\.");
                String postfix = "";
                for (int i = 1; i < splits.length; i++) {
                    postfix = "." + splits[i];
                }
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(postfix) && name.endsWith(postfix)) {
                    name = name.replace(postfix, "");
                }
                // The first argument is always an empty string, and whether this is a background
                // pick comes from the host activity.
                mISelectMusicCallBack.callBack("", name, path, start, end, isSelectBackgound(getActivity()));
            }
        }
    }

    @Override
    public void start() {
        // Playback is refused while the confirm button is disabled, which select does while a
        // download is pending. When allowed, it plays between the left and right handle positions.
        if (!isPrepared() || !btn_local_music.isEnabled()) {
            return;
        }
        MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(), (int) rpb_adiuo_progress.getRightPosition());
    }

    @Override
    public void pause() {
        if (!isPrepared()) {
            return;
        }
        MusicService.pausePlayer(getActivity());
    }

    public void startPlay(String path) {
        FragmentActivity activity = getActivity();
        // Skipped once the fragment has no activity, for example after it is detached.
        if (activity != null) {
            MusicService.initPlayer(activity, path);
        }
    }

    @Override
    public void clear() {
        if (!isPrepared()) {
            return;
        }
        // Puts the bottom bar back to its placeholder title and "00:00", clears the list selection
        // and hides the bar.
        tv_adiuo_name.setText("云美摄");
        tv_adiuo_time.setText("00:00");
        pv_local_music_state.setState(1);
        adapter.setSelectSetClear();
        adapter.notifyDataSetChanged();
        rl_local_music_bottom.setVisibility(View.GONE);
    }

    /**
     * Tracks from the last successful content request. A failed request leaves it untouched, so
     * the merge in notifyMusicView can still use the previous list.
     */
    private List<ThemeInfo> netMusicList = new ArrayList<>();

    @Override
    public void select(ThemeInfo music, boolean isSelect) {
        // Needs SelectMusicActivity as host. If another object holds the service's seek-bar
        // callback, this fragment takes it back so progress reaches its own bar.
        MusicService musicService = ((SelectMusicActivity) getActivity()).getMusicService();
        if (musicService != null && !(musicService.getmISeekBarCallBack() instanceof NetworkMusicFragmentN)) {
            musicService.setISeekBarCallBack(this);
        }
        if (isSelect) {
            this.music = music;
            // The database record decides between playing a stored copy and downloading.
            ThemeInfo themeInfoQuery = DBMaterialFileHelper.getInstance().isHaveMaterialByID(music.getId());
            if (themeInfoQuery == null || TextUtils.isEmpty(themeInfoQuery.getFilePath())) {
                // Hides the player, starts the download, blocks confirm and playback until it
                // finishes, and redraws the list to show the item's new state.
                rl_local_music_bottom.setVisibility(View.GONE);
                downLoad(music);
                btn_local_music.setEnabled(false);
                pause();
                adapter.notifyDataSetChanged();
            } else {// 本地已经可以下载以后设置到服务音源播放,判断是否真的存在文件
                // 判断files Path
                if (new File(themeInfoQuery.getFilePath()).exists()) {
                    rl_local_music_bottom.setVisibility(View.VISIBLE);
                    btn_local_music.setEnabled(true);
                    startPlay(themeInfoQuery.getFilePath());
                    tv_adiuo_name.setText(music.getName());
                    MSImageLoader.displayCircleImage(themeInfoQuery.getCoverUrl(), iv_local_music_icon, R.mipmap.edit_music_cover, R.mipmap.edit_music_cover);
                } else {// 不存在 走下载
                    rl_local_music_bottom.setVisibility(View.GONE);
                    downLoad(music);
                    btn_local_music.setEnabled(false);
                    pause();
                    adapter.notifyDataSetChanged();
                }
            }
        } else {// 取消下载
            // Deselecting cancels a running download. Tasks are looked up by the item's file path,
            // and the HTTP call is cancelled before the entry is removed from the shared map.
            ConcurrentHashMap<Object, IFileDownBgBaseTask> map = DownLoadFile.downLoadMap;
            if (map != null && music.getFilePath() != null && map.containsKey(music.getFilePath())) {
                IFileDownBgBaseTask iFileDownBaseTask = map.get(music.getFilePath());
                if (iFileDownBaseTask != null) {
                    Call call = iFileDownBaseTask.getCall();
                    if (call != null) {
                        call.cancel();
                    }
                    map.remove(music.getFilePath());
                }
                // The state is reset only when a task was found under that path.
                music.setState(3);
            }
            rl_local_music_bottom.setVisibility(View.GONE);
            pause();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static with a weak reference so a running download does not hold the fragment. Results are
     * delivered only while the fragment is still reachable.
     */
    private static class MusicDownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        private WeakReference<NetworkMusicFragmentN> myfragment;
        private ThemeInfo info;

        @Override
        public void start(int startIndex) {

        }

        @Override
        public void progress(long readLong, long countLong, int startIndex) {

        }

        @Override
        public void stop(int startIndex) {

        }

        @Override
        public void fail(String msg, int startIndex) {
            failed();
        }

        @Override
        public void fail(FileInfo fileInfo, String msg, int startIndex) {
            failed();
        }

        /**
         * Runs on the download thread or the unzip worker, so downLoadFailed posts to the UI
         * thread itself.
         */
        public void failed() {
            if (myfragment != null && myfragment.get() != null) {
                myfragment.get().downLoadFailed(info);
            }
        }

        @Override
        public void success(FileInfo fileInfo, int startIndex) {
            //先下载，然后解析后前端显示解析后的内容
            if (TextUtils.isEmpty(fileInfo.getDownFileDirectory())) {
                File file = new File(fileInfo.getDownFilePath());
                unzip(fileInfo.getDownFilePath(), file.getParent() + "/release/");
            } else {
                unzip(fileInfo.getDownFilePath(), fileInfo.getDownFileDirectory());
            }
        }

        private void unzip(final String filePath, final String desPath) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipUtil.unzip(filePath, desPath);
                        // The archive is expected to hold id/id/id.m4a. With desPath
                        // "/a/b/release/" and id "42", the path is "/a/b/release/42/42/42.m4a".
                        info.setFilePath(desPath + info.getId() + "/" + info.getId() + "/" + info.getId() + ".m4a");// 组装规则：解压目录 + id/id/id.m4a
                        info.setHave(true);
                        // Recording the item in the database is what lets a later select and
                        // notifyMusicView find it as local.
                        DBMaterialFileHelper.getInstance().insertMaterial(info);
                        MusicDownLoadListener.this.success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed();
                    }
                }
            });
        }

        public void success() {
            if (myfragment != null && myfragment.get() != null) {
                myfragment.get().downLoadSuccess(info);
            }
        }

        public MusicDownLoadListener(NetworkMusicFragmentN fragment, ThemeInfo myinfo) {
            myfragment = new WeakReference<>(fragment);
            info = myinfo;
        }
    }

    @Override
    public void clickCategory(MusicMaterialCategoryItem categoryItem) {
        // Starting the refresh leads to the onRefresh(boolean) listener call, which loads this
        // category's tracks.
        curCategoryItem = categoryItem;
        music_refresh_list.startRefresh();
    }

    @Override
    public void refreshForNoData() {
        music_sv_state.hideAllView();
        // Retrying from the outer state view reloads the whole category list.
        initData();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    @Override
    public void onRefresh(boolean isPullDown) {
        // Hides and pauses the player because the list it belongs to is about to be replaced.
        rl_local_music_bottom.setVisibility(View.GONE);
        pause();
        // Without a chosen category there is nothing to load, so the spinner is stopped at once.
        if (curCategoryItem == null) {
            music_refresh_list.stopRefresh();
            return;
        }
        musicModel.getMaterialCategoryContent(type, curCategoryItem.getId(), new IUICallBack<MusicMaterialResp>() {


            @Override
            public void onSuccessUIThread(MusicMaterialResp musicMaterialResp, int i) {
                music_refresh_list.stopRefresh();
                music_sv_state_inside.hideAllView();
                // Only the first item's material list is used. Any missing part of the reply is
                // treated as no-data with code -3.
                if (musicMaterialResp.errNo != 0 || musicMaterialResp.getList() == null || musicMaterialResp.getList().size() == 0 || musicMaterialResp.getList().get(0) == null || musicMaterialResp.getList().get(0).getMaterial() == null) {
                    onFailUIThread("", 0, -3);
                } else {
                    MusicMaterialItem musicMaterialItem = musicMaterialResp.getList().get(0);
                    List<ThemeInfo> musicMaterialItems = musicMaterialItem.getMaterial();
                    if (musicMaterialItems != null) {
                        netMusicList.clear();
                        netMusicList.addAll(musicMaterialItems);
                    }
                    // 0 marks a successful load for showMusicView.
                    notifyMusicView(0);
                }
            }

            @Override
            public void onFailUIThread(String errorMsg, int requestType, int errCode) {
                music_refresh_list.stopRefresh();
                if (-1 == errCode || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
                    // Even after a failure the merge still runs, so downloaded tracks stay listed
                    // and the no-network view shows only when nothing is left.
                    notifyMusicView(-1);
                } else {
                    notifyMusicView(-3);
                }
            }
        });
    }

    @Override
    public void onLoadMore(boolean isSilence) {

    }

    // 下载失败
    private void downLoadFailed(final ThemeInfo info) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Both handlers post to the UI thread because the listener can call them from
                // worker threads. Failure sets state 3, success sets state 2.
                info.setState(3);
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 成功
    private void downLoadSuccess(final ThemeInfo info) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                info.setState(2);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private DownLoadState downLoadState;

    // 下载逻辑
    private void downLoad(ThemeInfo info) {
        // Without a connection the item keeps its state and only a toast is shown.
        if (!NetStateUtil.hasNetWorkConnection(getActivity())) {
            ToastUtil.showToast("请检查网络");
            return;
        }
        // Set before the request, the same value used for failure and cancel.
        info.setState(3);
        //设置素材类型
        info.setType(type);
        // The listener receives the field music, which select assigns to this same item just
        // before calling here, so that object is the one updated on completion.
        DownLoadFile.getInstance().downLoadFileBg(info.getPackageUrl(), new MusicDownLoadListener(this, music), downLoadState, info.getType());
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPrepared()) {
            // Leaving the screen resets the bottom bar and stops the preview.
            clear();
            pause();
        }
    }

    @Override
    public void onRelease(float direction) {

    }

    private boolean isPermission = false;

    @Override
    public void callBackSuccess(int type) {
        // Only a grant sets the flag; callBackFail leaves it false, so the database is not read.
        isPermission = true;
    }

    @Override
    public void callBackFail(int type) {

    }

    /**
     * Puts downloaded tracks first, then the remaining remote ones. For example, remote [A,B,C]
     * with local [B] gives locals=[B], remotes=[A,C], and the final list is [B from the database,
     * A, C].
     */
    private void notifyMusicView(int loadType) {
        List<ThemeInfo> musicMaterialItemList = new ArrayList<>();
        List<ThemeInfo> musicMaterialItemLocalList = null;
        if (isPermission) {
            // Needs curCategoryItem; both callers run only after onRefresh has checked it for
            // null.
            musicMaterialItemLocalList = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(type, curCategoryItem.getId());
        }
        if (musicMaterialItemLocalList == null || musicMaterialItemLocalList.size() == 0) {
            {
                if (isPermission) {
                    // With permission, each remote item is swapped for its database record when
                    // one exists, so stored paths and states are kept.
                    syncMusicState(musicMaterialItemList, netMusicList);
                } else {
                    musicMaterialItemList.addAll(netMusicList);
                }
                showMusicView(musicMaterialItemList, loadType);
            }
        } else {// 本地有数据
            // An empty remote list, such as after a failed first load, shows only the local
            // downloads.
            if (netMusicList.size() == 0) {
                musicMaterialItemList.addAll(musicMaterialItemLocalList);
                showMusicView(musicMaterialItemList, loadType);
            } else {
                List<ThemeInfo> remotes = new ArrayList<ThemeInfo>();
                List<ThemeInfo> locals = new ArrayList<ThemeInfo>();
                remotes.addAll(netMusicList);
                // Collects the remote entries whose id matches any local one. A remote id that
                // appears twice is collected twice, and removeAll then drops those same objects.
                for (int j = remotes.size() - 1; j >= 0; j--) {
                    for (ThemeInfo musicMaterialItemLocal : musicMaterialItemLocalList) {
                        if (musicMaterialItemLocal.getId().equals(remotes.get(j).getId())) {
                            locals.add(remotes.get(j));
                        }
                    }
                }
                remotes.removeAll(locals);
                if (isPermission) {
                    syncMusicState(musicMaterialItemList, remotes);
                } else {
                    musicMaterialItemList.addAll(remotes);
                }
                // Inserting at index 0 keeps the local entries ahead of every remote one.
                musicMaterialItemList.addAll(0, musicMaterialItemLocalList);
                showMusicView(musicMaterialItemList, loadType);
            }
        }
    }

    private void showMusicView(List<ThemeInfo> musicMaterialItems, int loadType) {
        // The state view is shown only for an empty result, but the adapter still gets the list so
        // old rows are cleared.
        if (musicMaterialItems.size() == 0) {
            if (-1 == loadType) {
                music_sv_state_inside.setNoNetWorkShow();
            } else {
                music_sv_state_inside.setNoDataShow();
            }
        }
        adapter.setItems(musicMaterialItems);
    }

    /**
     * Items with a database record are appended in remote order, followed by the rest. For remote
     * [A,B,C] where only C is stored, the result is [C, A, B].
     */
    private void syncMusicState(List<ThemeInfo> musicMaterialItems, List<ThemeInfo> remotes) {
        List<ThemeInfo> noLocalList = new ArrayList<ThemeInfo>();
        for (ThemeInfo musicMaterialItem : remotes) {
            ThemeInfo themeInfoQuery = DBMaterialFileHelper.getInstance().isHaveMaterialByID(musicMaterialItem.getId());
            if (themeInfoQuery != null) {
                musicMaterialItems.add(themeInfoQuery);
            } else {
                noLocalList.add(musicMaterialItem);
            }
        }
        musicMaterialItems.addAll(noLocalList);
    }
}
