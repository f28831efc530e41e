/*
 * Shows one music list row: thumbnail, name, size, date and duration from a MusicItem, plus a
 * download-state widget and a play icon. bindData fills the row. Unless the row holds local audio
 * from a video, it reads the song's database record to pick the widget state, and for a record
 * still marked downloading it starts or reattaches a background download. The static selectMusic
 * or selectMusicCreate, chosen by isShowMore, marks the highlighted row. While attached, the view
 * takes MusicItem events from EventBus and rebinds. The nested DownLoadListener updates the item,
 * the database and the row as a download reports progress, success or failure.
 */
package library.mv.com.mssdklibrary.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.util.DateFormat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.dsfs.DSFSController;
import library.mv.com.mssdklibrary.music.MusicController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicLoadingEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 音乐页面列表的组件
 *
 */
public class MusicItemView extends RelativeLayout {

    private ImageView iv_music_image;
    private TextView tv_music_name;
    private TextView tv_music_size;
    private ImageView iv_music_play;
    private LinearLayout ll_music_date;
    private TextView tv_music_date;
    private TextView tv_music_length;
    private ImageView iv_image_more;
    /**
     * Last item passed to bindData. onAttachedToWindow rebinds it, and onEvent matches incoming
     * updates against its audio id.
     */
    private MusicItem item;
    /**
     * Download-state widget. Its tag holds the bound item, so DownLoadListener can tell whether
     * the row still shows the song that is downloading.
     */
    private MusicStateView msv_music_download;

    public boolean isLocalFromVideo() {
        return isLocalFromVideo;
    }

    /**
     * 是否本地的音乐
     * @param localFromVideo
     */
    public void setLocalFromVideo(boolean localFromVideo) {
        isLocalFromVideo = localFromVideo;
    }

    /**
     * 是否播放图标
     */
    private boolean showPlayIcon = true;
    /**
     * 选中的音乐
     */
    public static MusicItem selectMusic;
    /**
     * Selection for rows built without the more button (isShowMore false); selectMusic serves rows
     * with it. Both are static, so every row of that kind reads the same value.
     */
    public static MusicItem selectMusicCreate;
    /**
     * 选中的音乐
     */
    private MusicItem itemSelect;
    /**
     * 是否显示更多
     */
    private boolean isShowMore;
    /**
     * 是否本地音乐来之拾音
     */
    private boolean isLocalFromVideo;
    /**
     * Because inflate attaches the layout to this view, the returned root is this view itself, so
     * the whole-row click listener is set on the row.
     */
    private View itemView;
    /**
     * 操作的回调
     */
    private IMusicClickCallBack mIMusicClickCallBack;
    /**
     * 音乐操作时间
     * @param mIMusicClickCallBack
     */
    public void setmIMusicClickCallBack(IMusicClickCallBack mIMusicClickCallBack) {
        this.mIMusicClickCallBack = mIMusicClickCallBack;
    }

    /**
     * 音乐操作类
     */
    private MusicController mMusicController;

    /**
     * The XML constructors leave isShowMore false and mMusicController null, so downLoadSuccess
     * skips controller.downloadComplete for rows built this way.
     */
    public MusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only this constructor creates a MusicController and sets isShowMore, which picks both the
     * static selection and whether the more button shows.
     */
    public MusicItemView(Context context,boolean isShowMore) {
        super(context);
        this.isShowMore = isShowMore;
        mMusicController = new MusicController();
        initView(context);
    }

    /**
     * Inflates the row layout into this view and caches the child views; bindData relies on these
     * references, so this runs in every constructor.
     */
    private void initView(Context context) {
        itemView = inflate(context, R.layout.view_music_item, this);
        iv_music_image = (ImageView) itemView.findViewById(R.id.iv_music_image);
        tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
        tv_music_size = (TextView) itemView.findViewById(R.id.tv_music_size);
        ll_music_date = (LinearLayout) itemView.findViewById(R.id.ll_music_date);
        tv_music_date = (TextView) itemView.findViewById(R.id.tv_music_date);
        tv_music_length = (TextView) itemView.findViewById(R.id.tv_music_length);
        iv_image_more = (ImageView) itemView.findViewById(R.id.iv_image_more);
        iv_music_play = (ImageView) itemView.findViewById(R.id.iv_music_play);
        msv_music_download = (MusicStateView) itemView.findViewById(R.id.msv_music_download);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so only attached rows
        // receive MusicItem events.
        EventBus.getDefault().register(this);
        // A row that was detached and attached again is rebound, so it picks up database and
        // selection changes made while it was off screen.
        if (item != null) {
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills every view from item and sets the click listeners again on each call. onEvent and
     * DownLoadListener call it again after each state change.
     */
    public void bindData(final MusicItem item) {
        this.item = item;
        MSImageLoader.displayRoundImageCenter(item.getThumb_file_url(), iv_music_image,
                DensityUtils.dp2px(AppConfig.getInstance().getContext(), 2f),
                R.mipmap.music_nowifi, R.drawable.err_ea_round_bg_f2);
        tv_music_name.setText(item.getAudio_loacl_name());
        // A finished song shows its download date and real size. Any other state hides the date
        // and shows the current size, a slash, then the real size.
        if (item.getMusicState() == MusicItem.SUCCESS) {
            ll_music_date.setVisibility(VISIBLE);
            // getDownLoadDate is read as epoch milliseconds, and a null formatted time becomes an
            // empty string.
            String showTime = DateFormat.showTime(new Date(item.getDownLoadDate()));
            tv_music_date.setText(MSTextUtils.emptyIfNull(showTime));
            tv_music_size.setText(item.getRealFile_size());
        } else {
            ll_music_date.setVisibility(GONE);
            tv_music_size.setText(item.getCur_file_size()+"/"+item.getRealFile_size());
        }
        tv_music_length.setText(item.getRealDuration());
        iv_image_more.setVisibility(isShowMore ? VISIBLE : GONE);
        // Download state comes from the database row, not from the passed item. With no row, the
        // song shows as not downloaded.
        if (!isLocalFromVideo){
            // A fresh state object and listener are made on every bind, but the listener is handed
            // to the downloader only in the Downloading branch.
            final DownLoadState state = new DownLoadState();
            // The tag lets DownLoadListener compare the song the row now shows with the song the
            // listener was made for.
            msv_music_download.setTag(item);
            DownLoadListener listener = new DownLoadListener(msv_music_download, this, item, mMusicController, state);
            // Reset before choosing, so a row never keeps a selection from an earlier bind.
            itemSelect = null;
            if (isShowMore){
                itemSelect = selectMusic;
            } else {
                itemSelect = selectMusicCreate;
            }
            MusicItem haveMusic = DBMusicHelper.getInstance().isHaveMusicByID(item.getAudio_id());
            if (haveMusic != null) {
                String fileUrl = haveMusic.getFile_url();
                // Widget codes used here: 0 no record, 1 failed, 2 downloaded, 3 downloading.
                if (haveMusic.getMusicState() == MusicItem.SUCCESS) {
                    msv_music_download.setState(2);
                    iv_music_play.setVisibility(showPlayIcon ?VISIBLE : GONE);
                    // Only the selected downloaded song can show the pause icon, and only while
                    // that selection reports playing; every other downloaded row shows the play
                    // icon.
                    if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                        if (!itemSelect.isPlaying()) {
                            iv_music_play.setImageResource(R.mipmap.music_play);
                        } else {
                            iv_music_play.setImageResource(R.mipmap.music_suspended);
                        }
                        tv_music_name.setSelected(true);
                    } else {
                        iv_music_play.setImageResource(R.mipmap.music_play);
                        tv_music_name.setSelected(false);
                    }
                }
                else if (haveMusic.getMusicState() == MusicItem.FAILED) {
                    msv_music_download.setState(1);
                    if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                        tv_music_name.setSelected(true);
                    } else {
                        tv_music_name.setSelected(false);
                    }
                    iv_music_play.setVisibility(GONE);
                }
                else if (haveMusic.getMusicState() == MusicItem.Downloading) {
                    // A downloading record with no live task in downLoadMap starts a new
                    // background download saved as audio_name plus .mp3. The audio id is parsed to
                    // int and becomes the musicId that the callbacks report, so it must be
                    // numeric.
                    if (!DownLoadFile.downLoadMap.containsKey(fileUrl)) {
                        DownLoadFile.getInstance().downLoadFileBg(fileUrl,item.getAudio_name() + ".mp3", MusicItem.DownLoadPath, listener, state,Integer.parseInt(item.getAudio_id()));
                    }
                    else {
                        // 已在下载中，只替换监听
                        DownLoadFile.downLoadMap.get(fileUrl).setmListener(listener);
                    }
                    // Name highlight follows the selection in the same way in every state branch.
                    if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                        tv_music_name.setSelected(true);
                    } else {
                        tv_music_name.setSelected(false);
                    }
                    msv_music_download.setState(3);
                    iv_music_play.setVisibility(GONE);
                }
            } else {
                // No database record means not downloaded: state 0 and no play icon.
                msv_music_download.setState(0);
                if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                    tv_music_name.setSelected(true);
                } else {
                    tv_music_name.setSelected(false);
                }
                iv_music_play.setVisibility(GONE);
            }
        } else {
            // Local audio from a video counts as already available. The row shows the downloaded
            // state and the play icon, with no database lookup or download.
            msv_music_download.setState(2);
            iv_music_play.setVisibility(showPlayIcon ?VISIBLE : GONE);
            itemSelect = null;
            if (isShowMore){
                itemSelect = selectMusic;
            } else {
                itemSelect = selectMusicCreate;
            }
            if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                tv_music_name.setSelected(true);
            } else {
                tv_music_name.setSelected(false);
            }
        }
        // Each listener captures the item passed to this call, and a rebind replaces them, so
        // clicks report the item most recently bound.
        iv_image_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMusicClickCallBack != null)
                {
                    mIMusicClickCallBack.clickMoreMusic(item);
                }
            }
        });
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMusicClickCallBack != null)
                {
                    mIMusicClickCallBack.clickMusic(item);
                }
            }
        });
        msv_music_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMusicClickCallBack != null)
                {
                    mIMusicClickCallBack.clickMusicImage(item);
                }
            }
        });
    }

    /**
     * 是否显示音乐播放图标
     *
     * @param flag 是否显示
     */
    public void showPlayIcon(boolean flag) {
        // Read only inside bindData, so it takes effect at the next bind.
        this.showPlayIcon = flag;
    }

    /**
     * Runs on the main thread. For an event whose audio id matches the bound item, copies the
     * state, playing and select flags into that item and redraws; the event object itself is not
     * kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicItem musicItem) {
        if (musicItem.getAudio_id().equals(item.getAudio_id())) {
            item.setMusicState(musicItem.getMusicState());
            item.setPlaying(musicItem.isPlaying());
            item.setSelect(musicItem.isSelect());
            bindData(item);
        }
    }

    /**
     * 音乐下载过程的回调
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        /**
         * Weak references let a pending download outlive the row. When either view has been
         * collected, callbacks only update the item and the database.
         */
        WeakReference<IDownView> downViewWRF;
        WeakReference<MusicItemView> musicItemViewWRF;
        DownLoadState downLoadState;
        MusicController controller;
        /**
         * The song this listener was made for. The row may since have been rebound to another
         * song, which the tag check detects.
         */
        MusicItem item;

        public DownLoadListener(IDownView downView, MusicItemView musicItemView, MusicItem item, MusicController controller, DownLoadState downLoadState) {
            downViewWRF = new WeakReference<IDownView>(downView);
            musicItemViewWRF = new WeakReference<MusicItemView>(musicItemView);
            this.downLoadState = downLoadState;
            this.controller = controller;
            this.item = item;
        }

        @Override
        public void start(int musicId) {

        }

        @Override
        public void stop(int musicId) {

        }

        @Override
        public void success(FileInfo fileInfo, int musicId) {
            // The like action is sent on every success callback, before any view or id check.
            DSFSController.getInstance().actionUpload(item.getAudio_id(), "like",item.getDsfsContext());
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemView musicItemView = musicItemViewWRF.get();
                MusicItem itemTag = (MusicItem) downView.getTag();
                String id = String.valueOf(musicId);
                // musicId is the audio id. Both the tag and this listener's item must match, or the row
                // now shows another song and is left alone.
                if (itemTag.getAudio_id().equals(id) && item.getAudio_id().equals(id)) {
                    String key = fileInfo.getDownFilePath();
                    item.setMusicLocalUrl(key);
                    // An empty path counts as success. A non-empty path must exist on disk, or
                    // else only the widget goes to failed state 1, with no change to the item or
                    // the database.
                    if (TextUtils.isEmpty(key) || (!TextUtils.isEmpty(key) && new File(key).exists())) {
                        item.setMusicDataState(MusicItem.SUCCESS);
                        item.setMusicState(MusicItem.SUCCESS);
                        downView.setState(2);
                        // The local name is the file name minus its last four characters, for
                        // example "song.mp3" becomes "song"; a name shorter than four characters
                        // makes substring throw.
                        item.setAudio_loacl_name(fileInfo.getFileName().substring(0,fileInfo.getFileName().length() - 4));
                        item.setDownLoadDate(System.currentTimeMillis());
                        // downLoadSuccess writes the database before bindData runs, because
                        // bindData reads the state back from the database and would otherwise not
                        // show state 2.
                        downLoadSuccess(item);
                        musicItemView.bindData(item);
                    } else {
                        downView.setState(1);
                    }
                } else if (item.getAudio_id().equals(id)) {
                    String key = fileInfo.getDownFilePath();
                    item.setMusicLocalUrl(key);
                    item.setMusicDataState(MusicItem.SUCCESS);
                    item.setMusicState(MusicItem.SUCCESS);
                    item.setAudio_loacl_name(fileInfo.getFileName().substring(0,fileInfo.getFileName().length() - 4));
                    item.setDownLoadDate(System.currentTimeMillis());
                    DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
                }
            }
            else{
                // Views are gone: the success is stored in the item and the database only, with no
                // refresh event, download count or controller call.
                String key = fileInfo.getDownFilePath();
                item.setMusicLocalUrl(key);
                item.setMusicDataState(MusicItem.SUCCESS);
                item.setMusicState(MusicItem.SUCCESS);
                item.setAudio_loacl_name(fileInfo.getFileName().substring(0,fileInfo.getFileName().length() - 4));
                item.setDownLoadDate(System.currentTimeMillis());
                DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
            }
        }

        /**
         * 下载失败的回调
         * @param fileInfo
         * @param message
         * @param musicId  音乐id
         */
        @Override
        public void fail(FileInfo fileInfo, String message, int musicId) {
            // Same matching as success. With live views, only a match on both ids redraws the row
            // and posts a failed MusicRefreshEvent; a mismatch changes nothing.
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemView musicItemView = musicItemViewWRF.get();
                MusicItem itemTag = (MusicItem) downView.getTag();
                String id = String.valueOf(musicId);
                if (itemTag.getAudio_id().equals(id) && item.getAudio_id().equals(id)) {
                    //直接删除原先的部分文件
                    if (fileInfo != null) {
                        // Deletes the partial cache file so no half-downloaded file stays behind.
                        File file = new File(fileInfo.getCacheFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    downView.setState(1);
                    item.setMusicState(MusicItem.FAILED);
                    item.setDownLoadDate(MusicItem.FAILED);
                    // The state is written before bindData, which reads it back from the database
                    // to show state 1.
                    DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                    musicItemView.bindData(item);
                    MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
                    musicRefreshEvent.setSuccess(false);
                    musicRefreshEvent.setItem(item);
                    EventBus.getDefault().post(musicRefreshEvent);
                }
            } else {
                // Views are gone: the failure is stored and the cache file deleted, with no UI
                // change or event.
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                //直接删除原先的部分文件
                if (fileInfo != null) {
                    File file = new File(fileInfo.getCacheFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

        @Override
        public void progress(long currentLength, long allLength, int musicId) {
            // Needs only the widget reference. The bar moves only when both ids match, but a
            // MusicLoadingEvent for this listener's item is posted on every call while the widget
            // is alive.
            if (downViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItem itemTag = (MusicItem) downView.getTag();
                String id = String.valueOf(musicId);
                if (itemTag.getAudio_id().equals(id) && item.getAudio_id().equals(id)) {
                    downView.progress(currentLength, allLength);
                }
                MusicLoadingEvent musicLoadingEvent = new MusicLoadingEvent();
                musicLoadingEvent.setItem(item);
                // Multiplies in long before dividing and casting, for example 1500 of 6000 bytes
                // gives 25. A total of 0 or less gives 0 instead of dividing by zero.
                int pre = allLength > 0 ? (int)((currentLength*100)/allLength) : 0;
                musicLoadingEvent.setPre(pre);
                EventBus.getDefault().post(musicLoadingEvent);
            }
        }

        @Override
        public void fail(String msg, int musicId) {
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemView musicItemView = musicItemViewWRF.get();
                MusicItem itemTag = (MusicItem) downView.getTag();
                String id = String.valueOf(musicId);
                if (itemTag.getAudio_id().equals(id) && item.getAudio_id().equals(id)) {
                    downView.setState(1);
                    item.setMusicState(MusicItem.FAILED);
                    item.setDownLoadDate(MusicItem.FAILED);
                    DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                    musicItemView.bindData(item);
                    MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
                    musicRefreshEvent.setSuccess(false);
                    musicRefreshEvent.setItem(item);
                    EventBus.getDefault().post(musicRefreshEvent);
                }
            } else {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
            }
        }

        /**
         * 下载成功更新音乐下载状态
         * @param item
         */
        private void downLoadSuccess(MusicItem item) {
            // Persists first, so the bindData that follows in success reads SUCCESS from the
            // database.
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
            MusicRefreshEvent musicRefreshEvent = new MusicRefreshEvent();
            // The item passed in and this.item are the same object here. The download count rises
            // by one before the item is posted in a success MusicRefreshEvent, and then the
            // controller, when present, is told.
            this.item.setDownload_count(this.item.getDownload_count() + 1);
            musicRefreshEvent.setSuccess(true);
            musicRefreshEvent.setItem(this.item);
            EventBus.getDefault().post(musicRefreshEvent);
            if (controller != null) {
                controller.downloadComplete(item);
            }
        }
    }
}
