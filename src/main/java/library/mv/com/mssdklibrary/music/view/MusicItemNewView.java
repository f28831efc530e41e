/*
 * Renders one row of the music library and keeps it in step with the local music database, running
 * downloads and app-wide EventBus messages. bindData fills the row from a MusicItem and reads the
 * stored record by audio id to pick the download state. It also resumes, or reattaches to, a
 * download still marked as in progress. A static DownLoadListener receives the download callbacks,
 * updates the item and the database, and rebinds the row only while it still shows the same item.
 * Taps go to an IMusicClickCallBack, and incoming MusicItem or MusicRefreshEventN events rebind
 * the row whose audio id matches.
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
import library.mv.com.mssdklibrary.music.dto.MusicItemPlusEvent;
import library.mv.com.mssdklibrary.music.dto.MusicLoadingEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEventN;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐库的item
 *
 */
public class MusicItemNewView extends RelativeLayout {
    private ImageView iv_music_image;
    private TextView tv_music_name;
    private TextView tv_music_date;
    private TextView tv_music_size;
    private TextView tv_music_length;
    private ImageView iv_image_more;
    private ImageView iv_music_play;
    /**
     * The download-state child; bindData tags it with the bound item so that download callbacks
     * can tell whether this row still shows the item they were started for.
     */
    private MusicStateNewView msv_music_download;
    private View itemView;
    private LinearLayout ll_music_date;
    private MusicItem item;
    /**
     * Set at construction. True shows the more button on downloaded items and makes selectMusic
     * the selection source; false uses selectMusicCreate.
     */
    private boolean isShowMore;
    private boolean isBlack;//是否是黑色
    private IMusicClickCallBack mIMusicClickCallBack;
    /**
     * Static, so one selection is shared by every row; bindData compares its audio id with the
     * row's to mark the row selected and to pick the play or pause icon.
     */
    public static MusicItem selectMusic;
    /**
     * The shared selection used instead of selectMusic by rows built with isShowMore false.
     */
    public static MusicItem selectMusicCreate;
    /**
     * The selection chosen for the current bind; it is reset on each bindData call.
     */
    private MusicItem itemSelect;
    /**
     * Passed to each DownLoadListener, which calls downloadComplete on it after a successful
     * download.
     */
    private MusicController mMusicController;
    /**
     * The flags are stored before initView because isBlack picks the layout there.
     */
    public MusicItemNewView(Context context,boolean isShowMore,boolean isBlack) {
        super(context);
        this.isShowMore = isShowMore;
        this.isBlack = isBlack;
        mMusicController = new MusicController();
        initView(context);

    }

    /**
     * Rows inflated from XML keep isBlack false, so they use the light layout, and they leave
     * mMusicController null.
     */
    public MusicItemNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public MusicItemNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout with this view as its root, then caches the child views that
        // bindData fills.
        if (isBlack) {
            itemView = View.inflate(context, R.layout.view_music_item_n_black, this);
        }else {
            itemView = View.inflate(context, R.layout.view_music_item_n, this);
        }
        iv_music_image = itemView.findViewById(R.id.iv_music_image);
        tv_music_name = itemView.findViewById(R.id.tv_music_name);
        tv_music_size = itemView.findViewById(R.id.tv_music_size);
        ll_music_date = itemView.findViewById(R.id.ll_music_date);
        tv_music_date = itemView.findViewById(R.id.tv_music_date);
        tv_music_length = itemView.findViewById(R.id.tv_music_length);
        iv_image_more = itemView.findViewById(R.id.iv_image_more);
        iv_music_play = itemView.findViewById(R.id.iv_music_play);
        msv_music_download = itemView.findViewById(R.id.msv_music_download);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow keeps the two calls paired,
        // since EventBus rejects a second registration of the same subscriber. As a result, only
        // attached rows receive events.
        EventBus.getDefault().register(this);
        // Rebinding on attach picks up database or selection changes made while the row was off
        // screen; a row that was never bound is skipped.
        if (item != null) {
            bindData(item);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setmIMusicClickCallBack(IMusicClickCallBack mIMusicClickCallBack) {
        this.mIMusicClickCallBack = mIMusicClickCallBack;
    }

    /**
     * Can be called many times on the same row. Each call replaces the held item, the download
     * listener, the tag and the click handlers, so a reused row drops what it showed before.
     */
    public void bindData(final MusicItem item) {
        this.item = item;
        // Loads the thumbnail with corners rounded by 2 dp, a placeholder image while loading and
        // a fallback background on error.
        MSImageLoader.displayRoundImageCenter(item.getThumb_file_url(),iv_music_image,DensityUtils.dp2px(AppConfig.getInstance().getContext(),2.0F), R.mipmap.music_nowifi,R.drawable.err_ea_round_bg_f2);

        tv_music_name.setText(item.getAudio_loacl_name());
        // The download date row is shown only once the item itself is marked SUCCESS; the size is
        // shown either way.
        if (item.getMusicState() == MusicItem.SUCCESS) {
            ll_music_date.setVisibility(View.VISIBLE);
            String diatance = DateFormat.showTime(new Date(item.getDownLoadDate()));
            tv_music_date.setText(MSTextUtils.emptyIfNull(diatance));
            tv_music_size.setText(item.getRealFile_size());
        }else  { //没下载成功前展示服务器给的数据
            ll_music_date.setVisibility(View.GONE);
            tv_music_size.setText(item.getRealFile_size());
        }
        tv_music_length.setText(item.getRealDuration());
        // A fresh state object and listener are made on each bind, and the listener keeps only
        // weak references to this row and its download view.
        DownLoadState downLoadState = new DownLoadState();
        // The listener later reads this tag to check that the download view still shows this item.
        msv_music_download.setTag(item);
        DownLoadListener downLoadListener = new DownLoadListener(msv_music_download,this,item, mMusicController,downLoadState);
        itemSelect = null;
        // Rows with the more button follow selectMusic and the others follow selectMusicCreate, so
        // the two lists keep separate selections.
        if (isShowMore) {
            itemSelect = selectMusic;
        }else {
            itemSelect = selectMusicCreate;
        }
        // The stored record, not the passed item, decides the download state: SUCCESS gives 2,
        // FAILED gives 1, Downloading gives 3 and no record gives 0. A record in any other state
        // leaves the download view as it was.
        MusicItem data = DBMusicHelper.getInstance().isHaveMusicByID(item.getAudio_id());
        if (null != data) {
            String url = data.getFile_url();
            if (data.getMusicState() == MusicItem.SUCCESS) {
                msv_music_download.setState(2);
                iv_image_more.setVisibility(isShowMore?VISIBLE:GONE);
                // The pause icon appears only when this row is the selected item and that item is
                // playing; every other case shows the play icon.
                if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                    if (!itemSelect.isPlaying()) {
                        iv_music_play.setImageResource(R.mipmap.music_play);

                    }else {
                        iv_music_play.setImageResource(R.mipmap.music_suspended);

                    }
                    tv_music_name.setSelected(true);
                }else {
                    iv_music_play.setImageResource(R.mipmap.music_play);
                    tv_music_name.setSelected(false);
                }
            }else {
                // Failed and in-progress records leave the play icon as an earlier bind set it.
                if (data.getMusicState() == MusicItem.FAILED) {
                    msv_music_download.setState(1);
                    if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                        tv_music_name.setSelected(true);
                    }else {
                        tv_music_name.setSelected(false);
                    }
                }else if (data.getMusicState() == MusicItem.Downloading) {
                    // With no running task for this URL, a background download starts. It saves as
                    // audio_name plus .mp3 and is keyed by the audio id parsed as an int, which
                    // the listener later compares with the tagged item. An id that is not a
                    // decimal integer makes parseInt throw NumberFormatException.
                    if (!DownLoadFile.downLoadMap.containsKey(url)){
                        DownLoadFile.getInstance().downLoadFileBg(url,item.getAudio_name() + ".mp3",MusicItem.DownLoadPath,downLoadListener,downLoadState,Integer.parseInt(item.getAudio_id()));
                    }else {
                        // A task for this URL is already running, so only its listener is swapped
                        // for this bind's listener, and progress then reaches the current row.
                        DownLoadFile.downLoadMap.get(url).setmListener(downLoadListener);
                    }
                    if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                        tv_music_name.setSelected(true);
                    }else {
                        tv_music_name.setSelected(false);
                    }
                    msv_music_download.setState(3);
                }

            }
        }else  {
            if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                if (!itemSelect.isPlaying()) {
                    iv_music_play.setImageResource(R.mipmap.music_play);

                }else {
                    iv_music_play.setImageResource(R.mipmap.music_suspended);

                }
                tv_music_name.setSelected(true);
            }else {
                iv_music_play.setImageResource(R.mipmap.music_play);
                tv_music_name.setSelected(false);
            }
            // An item with no local record gets download state 0.
            msv_music_download.setState(0);
        }


        // Each handler captures the item passed to this call and does nothing while no callback is
        // set.
        iv_image_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMoreMusic(item);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMusic(item);
                }
            }
        });
        msv_music_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMusicImage(item);
                }
            }
        });

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicItem item) {
        if (item.getAudio_id().equals(this.item.getAudio_id())) {
            this.item.setMusicState(item.getMusicState());
            this.item.setPlaying(item.isPlaying());
            this.item.setSelect(item.isSelect());
            bindData(this.item);
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicRefreshEventN refreshEvent) {
        if (refreshEvent.getItem().getAudio_id().equals(item.getAudio_id())) {
            item = refreshEvent.getItem();
            bindData(item);
        }
    }
    /**
     * A static nested class, so it holds no implicit reference to a row; the row and its download
     * view may be gone by the time a callback arrives. Each callback checks both referents, and
     * checks whereId against the tagged item, before touching the view.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        //防止内存泄漏
        WeakReference<IDownView> downViewWRF;
        WeakReference<MusicItemNewView> musicItemViewWRF;
        /**
         * The item this download was started for. It is held strongly, so database updates still
         * happen after the row is gone.
         */
        MusicItem item;
        DownLoadState downLoadState;
        MusicController controller;
        public DownLoadListener(IDownView view, MusicItemNewView musicItemView, MusicItem item, MusicController controller, DownLoadState downLoadState) {
            this.downViewWRF = new WeakReference<IDownView>(view);
            this.musicItemViewWRF = new WeakReference<MusicItemNewView>(musicItemView);
            this.downLoadState = downLoadState;
            this.controller = controller;
            this.item = item;
        }

        @Override
        public void start(int whereId) {

        }

        @Override
        public void success(FileInfo fileInfo, int whereId) {
            // The upload call runs first, whether or not the row still exists.
            DSFSController.getInstance().actionUpload(item.getAudio_id(),"like",item.getDsfsContext()); //下载成功上传服务器
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemNewView musicItemView = musicItemViewWRF.get();
                 MusicItem item1 = (MusicItem) downView.getTag();
                // Both ids must equal whereId. The tagged item shows the download view has not
                // been rebound to another item, and the listener's own item shows this callback
                // belongs to it.
                if (item1.getAudio_id().equals(String.valueOf(whereId)) && item.getAudio_id().equals(String.valueOf(whereId))) {
                    String filePath = fileInfo.getDownFilePath();
                    item.setMusicLocalUrl(filePath);

                    //下载的文件不存在
                    if (!TextUtils.isEmpty(filePath)) {
                        // A reported path whose file is missing sets the view to state 1 and
                        // returns before the item or the database is marked SUCCESS; an empty path
                        // skips this check.
                        File iconFile = new File(filePath);
                        if (!iconFile.exists()) {
                            downView.setState(1);
                            return;
                        }
                    }

                    item.setMusicDataState(MusicItem.SUCCESS);
                    item.setMusicState(MusicItem.SUCCESS);
                    downView.setState(2);
                    // Drops the last four characters of the file name as its extension, so
                    // "song.mp3" becomes "song"; this assumes a four-character extension such as
                    // .mp3.
                    item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                    item.setDownLoadDate(System.currentTimeMillis());
                    // Writes the record and posts events before bindData, which reads the database
                    // record by audio id.
                    downLoadSuccess(item);
                    musicItemView.bindData(item);

                } else {
                    // The row now shows another item, so only this listener's item and the
                    // database are updated, with no events, no rebind and no file-exists check.
                    String filePath = fileInfo.getDownFilePath();
                    item.setMusicLocalUrl(filePath);
                    item.setMusicState(MusicItem.SUCCESS);
                    item.setMusicDataState(MusicItem.SUCCESS);
                    item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                    item.setDownLoadDate(System.currentTimeMillis());
                    DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
                }
            } else {
                // The row or the download view is gone, so this takes the same record-only path as
                // when the row shows another item.
                String filePath = fileInfo.getDownFilePath();
                item.setMusicLocalUrl(filePath);
                item.setMusicState(MusicItem.SUCCESS);
                item.setMusicDataState(MusicItem.SUCCESS);
                item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                item.setDownLoadDate(System.currentTimeMillis());
                DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
            }
        }

        @Override
        public void progress(long currentLength, long allLength, int whereId) {

            // Only the download view has to exist here; the row itself is not needed.
            if (downViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();

                MusicItem item1 = (MusicItem) downView.getTag();
                // The view gets the raw progress only while it still shows this item.
                if (item1.getAudio_id().equals(String.valueOf(whereId)) && item.getAudio_id().equals(String.valueOf(whereId))) {
                    downView.progress(currentLength, allLength);
                }
                // The percentage event is posted whenever the download view exists, whether or not
                // it still shows this item.
                MusicLoadingEvent refreshEvent =  new MusicLoadingEvent();
                refreshEvent.setItem(item);
                int p = 0;
                // An allLength of 0 leaves p at 0 instead of dividing by zero.
                if(allLength >0){
                    // The product is computed in long arithmetic before dividing; for example,
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    p = (int)(currentLength*100/allLength);
                }
                refreshEvent.setPre(p);
                EventBus.getDefault().post(refreshEvent);
            }
        }

        @Override
        public void fail(String msg, int whereId) {

            // Uses the same checks as success. When both referents exist but the view shows
            // another item, nothing is recorded.
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {

                IDownView downView = downViewWRF.get();
                MusicItemNewView musicItemView = musicItemViewWRF.get();

                MusicItem item1 = (MusicItem) downView.getTag();
                if (item1.getAudio_id().equals(String.valueOf(whereId)) && item.getAudio_id().equals(String.valueOf(whereId))) {
                    downView.setState(1);
                    item.setMusicState(MusicItem.FAILED);
                    item.setDownLoadDate(MusicItem.FAILED);
                    // The FAILED state is stored before bindData, which reads the stored record.
                    DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                    musicItemView.bindData(item);
                    // Both events carry success false, matching the pair that downLoadSuccess
                    // posts with success true.
                    MusicItemPlusEvent plusEvent =  new MusicItemPlusEvent();
                    plusEvent.setSuccess(false);
                    plusEvent.setItem(item);
                    EventBus.getDefault().post(plusEvent);
                    MusicRefreshEvent refreshEvent =  new MusicRefreshEvent();
                    refreshEvent.setSuccess(false);
                    refreshEvent.setItem(item);
                    EventBus.getDefault().post(refreshEvent);

                }
            } else {
                // With the row gone, only the item and the stored state change.
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
            }
        }

        @Override
        public void stop(int whereId) {

        }

        /**
         * Writes the stored record, posts MusicItemPlusEvent and then MusicRefreshEvent with
         * success true, and finally notifies the controller. The download count is raised by one
         * after the plus event is posted and before the refresh event.
         */
        private void downLoadSuccess( MusicItem item) {
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(),item.getMusicLocalUrl(),System.currentTimeMillis(),item.getMusicState(),item.getAudio_loacl_name());
            MusicItemPlusEvent plusEvent =  new MusicItemPlusEvent();
            plusEvent.setSuccess(true);
            plusEvent.setItem(this.item);
            EventBus.getDefault().post(plusEvent);
            MusicRefreshEvent refreshEvent =  new MusicRefreshEvent();
            this.item.setDownload_count(this.item.getDownload_count()+1);//计数加1
            refreshEvent.setSuccess(true);
            refreshEvent.setItem(this.item);
            EventBus.getDefault().post(refreshEvent);
            controller.downloadComplete(item);
        }

        @Override
        public void fail(FileInfo fileInfo, String msg, int whereId) {
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemNewView musicItemView = musicItemViewWRF.get();

                MusicItem item1 = (MusicItem) downView.getTag();
                if (item1.getAudio_id().equals(String.valueOf(whereId)) && item.getAudio_id().equals(String.valueOf(whereId))) {
                    if(fileInfo != null){
                        File file = new File(fileInfo.getCacheFilePath());
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    downView.setState(1);
                    item.setMusicState(MusicItem.FAILED);
                    item.setDownLoadDate(MusicItem.FAILED);
                    DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                    musicItemView.bindData(item);
                    MusicItemPlusEvent plusEvent =  new MusicItemPlusEvent();
                    plusEvent.setSuccess(false);
                    plusEvent.setItem(item);
                    EventBus.getDefault().post(plusEvent);
                    MusicRefreshEvent refreshEvent =  new MusicRefreshEvent();
                    refreshEvent.setSuccess(false);
                    refreshEvent.setItem(item);
                    EventBus.getDefault().post(refreshEvent);

                }
            } else {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(),item.getMusicState());
                // The cache file is removed even when the row is gone, after the stored state is
                // set to FAILED.
                if(fileInfo != null){
                    File file = new File(fileInfo.getCacheFilePath());
                    if(file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }



}
