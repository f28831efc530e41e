/*
 * Lists downloadable music themes fetched through RecommendMaterialModel in a three-column grid
 * and lets the user preview, trim and pick one. Selecting an item plays the theme's local file
 * through MusicService, or downloads its package, unzips it on a pool thread, records it in the
 * material database and then plays it. MusicService reports duration, progress and play state back
 * through the seek-bar callbacks, and RangeProgressBar reports the trimmed range. The use button
 * passes the name, path and trim points to ISelectMusicCallBack. The field music holds the current
 * selection; the download callbacks compare against it to decide whether to touch the views.
 */
package library.mv.com.mssdklibrary.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import library.mv.com.mssdklibrary.Interface.IMusicClear;
import library.mv.com.mssdklibrary.Interface.ISelectMusicCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.ZipUtil;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.ThemeResp;
import library.mv.com.mssdklibrary.music.MusicAdapter;
import library.mv.com.mssdklibrary.music.RecommendMaterialModel;
import library.mv.com.mssdklibrary.service.MusicService;
import library.mv.com.mssdklibrary.ui.PlayView;
import library.mv.com.mssdklibrary.ui.RangeProgressBar;

/**
 * Serves as the grid adapter's click listener, the model's UI callback, the range bar's listener
 * and the music service's seek-bar callback, so most view updates arrive through one of those
 * interfaces rather than being driven by the fragment itself.
 */
@Deprecated
public class NetworkMusicFragment extends BaseFragment implements IMusicClear,RangeProgressBar.OnProgressListener, MusicService.ISeekBarCallBack, MusicAdapter.ClickMusicListener, IUICallBack<ThemeResp>, View.OnClickListener {
    private RecyclerView rv_local_music_content;
    private View rl_local_music_bottom;
    private RecommendMaterialModel model;
    private MusicAdapter adapter;
    private ImageView iv_local_music_icon;
    private PlayView pv_local_music_state;
    private TextView tv_adiuo_name;
    private TextView tv_adiuo_time;
    private Button btn_local_music;
    private RangeProgressBar rpb_adiuo_progress;
    private ISelectMusicCallBack mISelectMusicCallBack;
    /**
     * Current selection, assigned in select before any download starts; the download listener
     * keeps this same object and updates it in place.
     */
    private ThemeInfo music;

    /**
     * One download state object is shared by every download this fragment starts.
     */
    private DownLoadState downLoadState;

    private boolean selectbackGound;

    public void setSelectbackGound(boolean selectbackGound) {
        this.selectbackGound = selectbackGound;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when select starts the first download.
        downLoadState = new DownLoadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(downLoadState != null){
            // Flags the shared state as paused when the fragment is destroyed.
            downLoadState.setPause(true);
        }
    }

    @Override
    public void moveProgress(int left, int right) {
        // Both ends of the trimmed range are formatted and joined with a slash, in the form
        // start/end.
        String timeString = MSTimeUtils.generateTime(left)+"/"+MSTimeUtils.generateTime(right);
        Log.e("timeString",timeString);
        tv_adiuo_time.setText(timeString);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_local_music;
    }

    public void setISelectMusicCallBack(ISelectMusicCallBack ISelectMusicCallBack) {
        mISelectMusicCallBack = ISelectMusicCallBack;
    }

    @Override
    public void initListener() {
        iv_local_music_icon.setOnClickListener(this);
        btn_local_music.setOnClickListener(this);
    }

    @Override
    public void initView() {
        rv_local_music_content = (RecyclerView) mRootView.findViewById(R.id.rv_local_music_content);
        rl_local_music_bottom = (RelativeLayout) mRootView.findViewById(R.id.rl_local_music_bottom);
        iv_local_music_icon = (ImageView) mRootView.findViewById(R.id.iv_local_music_icon);
        pv_local_music_state = (PlayView) mRootView.findViewById(R.id.pv_local_music_state);
        tv_adiuo_name = (TextView) mRootView.findViewById(R.id.tv_adiuo_name);
        tv_adiuo_time = (TextView) mRootView.findViewById(R.id.tv_adiuo_time);
        btn_local_music = (Button) mRootView.findViewById(R.id.btn_local_music);
        btn_local_music.setOnClickListener(this);
        rpb_adiuo_progress = (RangeProgressBar) mRootView.findViewById(R.id.rpb_adiuo_progress);
        rpb_adiuo_progress.setOnProgressListener(this);
        adapter = new MusicAdapter(getActivity());
        adapter.setGoToNextFlag(true);
        rv_local_music_content.setAdapter(adapter);
        // Three columns; the fragment registers itself as the item listener so choices reach
        // select.
        rv_local_music_content.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        model = new RecommendMaterialModel();
        // The callback is set before getData so the response reaches onSuccessUIThread or
        // onFailUIThread.
        model.setCallBackRef(this);
        model.getData();
    }

    /**
     * Returns false for a null activity or any host other than SelectMusicActivity.
     */
    public static boolean isSelectBackgound(Activity activity){
        boolean selectBackgound = false;
        if(activity != null && activity instanceof SelectMusicActivity){
            selectBackgound = ((SelectMusicActivity)activity).selectBackground;
        }
        return selectBackgound;
    }

    @Override
    public void setMax(int max) {
        // Service callbacks touch views only once isPrepared reports true; otherwise they are
        // dropped.
        if(isPrepared()){
            // Shows the button again whenever a duration arrives, undoing the hide done by
            // noSupport.
            btn_local_music.setVisibility(View.VISIBLE);
            rpb_adiuo_progress.setTime(max);
        }
    }

    @Override
    public void progress(int progress, int max) {
        if(isPrepared()){
            rpb_adiuo_progress.setProgress(progress);
        }
    }

    @Override
    public void shear(int progress, int max) {
        if(isPrepared()){
            tv_adiuo_time.setText(MSTimeUtils.generateTime(progress) + "/" + MSTimeUtils.generateTime(max));
        }

    }

    @Override
    public void complete() {
        if(isPrepared()){
            // State 0 is the not-playing state that onClick answers by starting the player.
            pv_local_music_state.setState(0);
        }
    }


    @Override
    public void setState(boolean playState) {
        if(isPrepared()){
            pv_local_music_state.setState(playState ? 1 : 0);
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
            // Icon taps toggle playback: state 1 pauses, state 0 starts, and any other state does
            // nothing.
            if (pv_local_music_state.getState() == 1) {
                MusicService.pausePlayer(getActivity());
            } else if (pv_local_music_state.getState() == 0) {
                MusicService.startPlayer(getActivity());
            }
        } else if (v == btn_local_music) {
            if (mISelectMusicCallBack != null) {
                String filePath = music.getFilePath();
                float musicStart = rpb_adiuo_progress.getLeftFilePro();
                float musicEnd = rpb_adiuo_progress.getRightFilePro();
                String name = music.getName();
                String nameSuffix = "";
                // Keeps only the last dot-separated segment as the suffix, e.g. "song.mp3" gives
                // ".mp3" and the name "song", while "a.b.mp3" gives "a.b"; a name with no dot
                // leaves the suffix empty and the name unchanged.
                String[] split = name.split("\\.");
                for (int i = 1; i < split.length; i++) {
                    nameSuffix = "." + split[i];
                }
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameSuffix) && name.endsWith(nameSuffix)) {
                    name = name.replace(nameSuffix, "");
                }
                // The first argument is always empty here, and the background flag is read from
                // the host activity.
                mISelectMusicCallBack.callBack("", name, filePath, musicStart, musicEnd,isSelectBackgound(getActivity()));
            }
        }
    }

    @Override
    public void start() {
        if (isPrepared()) {
            // The button is disabled while a download is pending or has failed, so no playback
            // starts then; otherwise the range between the bar's left and right positions is
            // played, truncated to int.
            if(btn_local_music.isEnabled()){
                MusicService.startPlayer(getActivity(), (int) rpb_adiuo_progress.getLeftPostion(),
                        (int) rpb_adiuo_progress.getRightPosition());
            }

        }
    }

    @Override
    public void pause() {
        if (isPrepared()) {
            MusicService.pausePlayer(getActivity());
        }
    }

    public void startPlay(String filePath) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MusicService.initPlayer(activity, filePath);
        }

    }

    @Override
    public void clear() {
       if(isPrepared()){
           // Resets the bottom bar to its placeholder title and zero time, clears the adapter's
           // selection and hides the bar.
           tv_adiuo_name.setText("示例音乐");
           tv_adiuo_time.setText("00:00");
           pv_local_music_state.setState(1);
           adapter.setSelectSetClear();
           adapter.notifyDataSetChanged();
           rl_local_music_bottom.setVisibility(View.GONE);
       }
    }

    @Override
    public void select(final ThemeInfo data, boolean isSelected) {
        // Assumes the host is SelectMusicActivity; this fragment takes over as the service's
        // seek-bar callback unless another instance of this class already holds it.
        MusicService musicService = ((SelectMusicActivity) getActivity()).getMusicService();
        if (musicService != null) {
            if (!(musicService.getmISeekBarCallBack() instanceof NetworkMusicFragment)) {
                musicService.setISeekBarCallBack(this);
            }
        }
        if (isSelected) {
            rl_local_music_bottom.setVisibility(View.VISIBLE);
            music = data;
            // A theme that is marked as downloaded but whose file is gone from disk falls back to
            // the same download path as one never downloaded.
            if (music.getHave() != null && music.getHave() && music.getFilePath() != null) {
                if (new File(music.getFilePath()).exists()) {
                    btn_local_music.setText("使用");
                    btn_local_music.setEnabled(true);
                    startPlay(music.getFilePath());
                } else {
                    btn_local_music.setText("下载中");
                    downLoad(data);
                    btn_local_music.setEnabled(false);
                    // The button stays disabled and playback of the previous track is paused until
                    // the download listener reports back.
                    pause();
                }
            } else {
                btn_local_music.setText("下载中");
                downLoad(data);
                btn_local_music.setEnabled(false);
                pause();
            }
            tv_adiuo_name.setText(data.getName());
            MSImageLoader.displayCircleImage(music.getCoverUrl(),iv_local_music_icon,R.mipmap.edit_music_cover,R.mipmap.edit_music_cover);
        } else {
            rl_local_music_bottom.setVisibility(View.GONE);
            pause();
        }
    }

    @Override
    public void onSuccessUIThread(ThemeResp resp, int taskId) {
        // Items are applied only while the fragment is still valid.
        if (isValid()) {
            adapter.setItems(resp.getList());
        }
    }

    @Override
    public void onFailUIThread(String message, int errorCode, int taskId) {
        ToastUtils.showLong("获取失败");
    }

    private void downLoad(ThemeInfo data) {
        // The listener is given music, which select has just set to data, so the unzip step
        // updates the same object the fragment compares against.
        DownLoadFile.getInstance().downLoadFile(data.getPackageUrl(), new MusicDownLoadListener(this,music), downLoadState);
    }

    private void downLoadFailed(final ThemeInfo info) {
        // Reference comparison: if the user chose another theme before this download finished, the
        // button is left alone.
        if (info == music) {
            // Results arrive from download or pool threads, so the view change is posted to the UI
            // thread.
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
                    // Refreshes the grid so items are rebound from the updated ThemeInfo.
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isPrepared()){
            // Leaving the fragment resets the bottom bar and pauses playback.
            clear();
            pause();
        }
    }

    /**
     * Static class holding only a weak reference, so a pending download does not keep the fragment
     * alive; if the fragment has been collected, its results are dropped.
     */
    private static class MusicDownLoadListener implements DownLoadFile.IDownLoadListener {
        private WeakReference<NetworkMusicFragment> myfragment;
        private ThemeInfo info;

        public void failed(){
            if(myfragment != null && myfragment.get() != null){
                myfragment.get().downLoadFailed(info);
            }
        }

        public void success(){
            if(myfragment != null && myfragment.get() != null){
                myfragment.get().downLoadSuccess(info);
            }
        }
        public MusicDownLoadListener(NetworkMusicFragment musicFragment, final ThemeInfo music) {
            myfragment = new WeakReference<>(musicFragment);
            info = music;
        }

        /**
         * Start, stop and progress are not shown; the button keeps its downloading label until
         * success or failure.
         */
        @Override
        public void start(int sign) {

        }

        @Override
        public void stop(int sign) {

        }

        @Override
        public void progress(long speed, long pro, int sign) {

        }

        private void unzip(final String filePath, final String desPath) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipUtil.unzip(filePath, desPath);
                        // Builds the path from the id three times, e.g. id 42 with desPath
                        // "/d/release/" gives "/d/release/42/42/42.m4a"; desPath therefore has to
                        // end with a slash.
                        info.setFilePath(desPath + info.getId() + "/" + info.getId() + "/" + info.getId() + ".m4a");
                        info.setHave(true);
                        info.setType(7);
                        // The object is updated before the insert, so the stored record and the
                        // fragment's selection both carry the new path and flag.
                        DBMaterialFileHelper.getInstance().insertMaterial(info);
                        success();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any IOException from unzipping is reported as a failed download.
                        failed();
                    }
                }
            });

        }

        @Override
        public void success(final FileInfo fileInfo, int sign) {

            // With no download directory given, the package is unpacked into a release folder
            // beside the downloaded file, e.g. "/x/y/pkg.zip" unpacks into "/x/y/release/".
            if (TextUtils.isEmpty(fileInfo.getDownFileDirectory())) {
                File destFile = new File(fileInfo.getDownFilePath());
                String parent = destFile.getParent();
                String releaseDir = parent + "/release/";
                unzip(fileInfo.getDownFilePath(), releaseDir);
            } else {
                // The directory is used as given, so it needs a trailing separator for the path
                // built in unzip.
                unzip(fileInfo.getDownFilePath(), fileInfo.getDownFileDirectory());
            }

        }

        @Override
        public void fail(String failReason, int sign) {
            // The failure reason is not passed on; the UI shows only a fixed failure label.
            failed();
        }

    }
}
