/*
 * Shows one music entry as a row with cover, name, size, date, duration, a download-state control
 * and a play icon, and drives that entry's download and playback. bindData fills the row from a
 * MusicItem and picks the control's state, and for an item already marked as downloading it either
 * starts the background download or hooks this row's listener onto the running one. Taps on the
 * control run a permission, database and network check that either downloads the file or opens the
 * camera screen with it. The nested listener feeds progress, failure and success back into the
 * item, the database, the row and EventBus. EventBus events for the same audio id rebind the row.
 */
package library.mv.com.mssdklibrary.music.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.util.DateFormat;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.music.MusicController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.dto.MusicItemPlusEvent;
import library.mv.com.mssdklibrary.music.dto.MusicLoadingEvent;
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEvent;
import library.mv.com.mssdklibrary.service.IPlayView;
import library.mv.com.mssdklibrary.service.MusicManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicItemPlusView extends RelativeLayout {


    /**
     * Used for toasts, network checks and starting activities; getMusic casts it to
     * BaseFragmentActivity, so the view must be created by such an activity.
     */
    private Context mContext;

    private ImageView iv_music_image;
    private TextView tv_music_name;
    private TextView tv_music_size;
    private View line_v;
    private LinearLayout ll_music_date;
    private TextView tv_music_date;
    private TextView tv_music_length;
    private ImageView iv_music_play;
    /**
     * Its tag is set to the bound item, and download callbacks compare that tag's audio id to
     * decide whether this row still shows the item being downloaded.
     */
    private MusicStatePlusView msv_music_download;

    /**
     * The item currently shown; bindData sets it, and the click handlers, showPlayView and the
     * event handlers read it, so they expect bindData to have run first.
     */
    private MusicItem item;
    private MusicController mMusicController;
    private View itemView;

    private boolean isShowMore;
    private IMusicClickCallBack mIMusicClickCallBack;

    /**
     * Written both from the return value of the permission check and from its callbacks; getMusic
     * reads it straight after the check returns.
     */
    private boolean isPermission;


    /**
     * The only constructor that sets isShowMore; the XML constructors leave it false.
     */
    public MusicItemPlusView(Context context, boolean showMore) {
        super(context);
        isShowMore = showMore;
        initView(context);
    }

    public MusicItemPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicItemPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        mMusicController = new MusicController();
        // Passing this as the root attaches the layout to this view, so itemView is this layout
        // itself and a click on it covers the whole row.
        itemView = inflate(context, R.layout.view_music_item_plus, this);
        iv_music_image = (ImageView) itemView.findViewById(R.id.iv_music_image);
        tv_music_name = (TextView) itemView.findViewById(R.id.tv_music_name);
        tv_music_size = (TextView) itemView.findViewById(R.id.tv_music_size);
        ll_music_date = (LinearLayout) itemView.findViewById(R.id.ll_music_date);
        tv_music_date = (TextView) itemView.findViewById(R.id.tv_music_date);
        tv_music_length = (TextView) itemView.findViewById(R.id.tv_music_length);
        iv_music_play = (ImageView) itemView.findViewById(R.id.iv_music_play);
        msv_music_download = (MusicStatePlusView) itemView.findViewById(R.id.msv_music_download);
        line_v = itemView.findViewById(R.id.line_v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册EventBus
        EventBus.getDefault().register(this);
        // Rebinding on attach refreshes the row from item, because the download or play state may
        // have changed while the view was detached.
        if (item!=null){
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }


    public void setmIMusicClickCallBack(IMusicClickCallBack mIMusicClickCallBack) {
        this.mIMusicClickCallBack = mIMusicClickCallBack;
    }

    /**
     * Called on first bind, on attach, from download callbacks and from the event handlers, so
     * each call builds a fresh DownLoadListener and reinstalls all click listeners. Text fields
     * come first, then the control state is chosen from the music state: SUCCESS gives 2, FAILED
     * gives 1, Downloading gives 3 and any other state gives 8.
     */
    public void bindData(final MusicItem item) {
        this.item = item;

        MSImageLoader.displayRoundImageCenter(item.getThumb_file_url(),iv_music_image, DensityUtils.dp2px(AppConfig.getInstance().getContext(),2.0F), R.mipmap.music_nowifi,R.drawable.err_ea_round_bg_f2);
        tv_music_name.setText(item.getAudio_loacl_name());
        if (item.getMusicState() == MusicItem.SUCCESS) {
            ll_music_date.setVisibility(View.VISIBLE);
            // The download date is a millisecond timestamp turned into display text; emptyIfNull
            // keeps a null result from showing as text.
            String text = DateFormat.showTime(new Date(item.getDownLoadDate()));
            tv_music_date.setText(MSTextUtils.emptyIfNull(text));
            tv_music_size.setText(item.getRealFile_size());
        } else {
            ll_music_date.setVisibility(View.GONE);
            // While not finished, the size reads as current over total, for example 1.2M/3.4M if
            // the item holds those strings.
            tv_music_size.setText(item.getCur_file_size() + "/" + item.getRealFile_size());
        }

        tv_music_length.setText(item.getRealDuration());


        final DownLoadState downLoadState = new DownLoadState();
        msv_music_download.setTag(item);
        final DownLoadListener downLoadListener = new DownLoadListener(msv_music_download, this, item, mMusicController, downLoadState);

        if (item != null) {
            final String url = item.getFile_url();
            if (item.getMusicState() == MusicItem.SUCCESS) {
                msv_music_download.setState(2);
                iv_music_play.setVisibility(View.VISIBLE);
                showPlayView();
            } else if (item.getMusicState() == MusicItem.FAILED) {
                msv_music_download.setState(1);
                showPlayView();
                iv_music_play.setVisibility(View.VISIBLE);
            } else if (item.getMusicState() == MusicItem.Downloading) {
                // resume the running download or attach this view's listener to it
                if (!DownLoadFile.downLoadMap.containsKey(url)) {
                    DownLoadFile.getInstance().downLoadFileBg(url, item.getAudio_name() + ".mp3", MusicItem.DownLoadPath, downLoadListener, downLoadState,Integer.parseInt(item.getAudio_id()));
                } else {
                    DownLoadFile.downLoadMap.get(url).setmListener(downLoadListener);
                }
                showPlayView();
                msv_music_download.setState(3);
                iv_music_play.setVisibility(View.VISIBLE);
            } else {
                msv_music_download.setState(8);
            }
        }
        msv_music_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download-control taps go through the permission, database and network checks;
                // taps on the row, cover or play icon only toggle playback.
                getMusic();
            }
        });
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMusic();
            }
        });
        iv_music_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMusic();
            }
        });
        iv_music_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMusic();
            }
        });
    }

    /**
     * Each playback callback just re-reads item.isPlaying() through showPlayView, so the icon
     * follows whatever state the item holds when MusicManager reports back.
     */
    private void clickMusic() {
        MusicManager.getInsance().playMusic(new IPlayView() {
            @Override
            public void onPause() {
                MusicItemPlusView.this.showPlayView();
            }

            @Override
            public void OnPlay() {
                MusicItemPlusView.this.showPlayView();
            }

            @Override
            public void noSupport() {
                MusicItemPlusView.this.showPlayView();
            }

            @Override
            public void onPlayError() {
                MusicItemPlusView.this.showPlayView();
            }

            @Override
            public void onPlayComplete() {
                MusicItemPlusView.this.showPlayView();
            }

            @Override
            public void stopMusic() {
                MusicItemPlusView.this.showPlayView();
            }
        }, item);
    }

    private void showPlayView() {
        // While playing, the name is marked selected and the pause icon is shown; otherwise the
        // play icon is shown and selection is cleared.
        if (!item.isPlaying()) {
            iv_music_play.setImageResource(R.mipmap.music_play);
            tv_music_name.setSelected(false);
        } else {
            tv_music_name.setSelected(true);
            iv_music_play.setImageResource(R.mipmap.music_suspended);
        }
    }

    /**
     * Decision order: ignore taps while downloading, require storage permissions, then look the
     * item up by audio id in the database. With no record, a network connection is required and
     * the item is stored as Downloading and UNFINISHED before the download starts. With a finished
     * record, the camera screen opens with its local file; with any other record, the network is
     * checked and that record is downloaded again.
     */
    private void getMusic() {
        if (item.getMusicState() == MusicItem.Downloading) {
            return;
        }
        // If permission is not granted at once, this returns false and the tap ends; the callbacks
        // only update the flag, so a later grant needs another tap.
        isPermission = ((BaseFragmentActivity)mContext).isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 0, new IMSPermissions() {
            @Override
            public void callBackSuccess(int requestCode) {
                isPermission = true;
            }

            @Override
            public void callBackFail(int requestCode) {
                isPermission = false;
            }
        });
        if (!isPermission) {
            return;
        }
        MusicItem lastProjectItem = DBMusicHelper.getInstance().isHaveMusicByID(item.getAudio_id());
        if (lastProjectItem == null) {
            if (!NetStateUtil.hasNetWorkConnection(mContext)) {
                ToastUtil.showToast("哎呀，网络不太好");
                return;
            }
            // This is the bound item itself, so the state changes show up in this row as well as
            // in the inserted database record.
            final MusicItem lastProjectItemNew = item;
            lastProjectItemNew.setMusicState(MusicItem.Downloading);
            lastProjectItemNew.setMusicDataState(MusicItem.UNFINISHED);
            DBMusicHelper.getInstance().insertMaterial(lastProjectItemNew);
            downLoadItem(lastProjectItemNew);
        } else {
            int iState = lastProjectItem.getMusicState();
            if (MusicItem.SUCCESS == iState) {
                goCameraActivity(lastProjectItem.getMusicLocalUrl(), lastProjectItem.getAudio_loacl_name(),lastProjectItem.getAudio_id());
            } else {
                if (!NetStateUtil.hasNetWorkConnection(mContext)) {
                    ToastUtil.showToast("哎呀，网络不太好");
                    return;
                }
                downLoadItem(lastProjectItem);
            }
        }

    }

    /**
     * The URL comes from the argument, which may be the stored database record, while the file
     * name, audio id, tag and listener use the bound item. The row switches to the downloading
     * look right away, before any progress arrives.
     */
    private void downLoadItem(MusicItem musicItem) {
        final DownLoadState downLoadState = new DownLoadState();
        msv_music_download.setTag(item);
        DownLoadListener listener = new DownLoadListener(msv_music_download, this, item, mMusicController, downLoadState);
        final String url = musicItem.getFile_url();
        if (!DownLoadFile.downLoadMap.containsKey(url)) {
            DownLoadFile.getInstance().downLoadFileBg(url, item.getAudio_name() + ".mp3", MusicItem.DownLoadPath, listener, downLoadState,Integer.parseInt(item.getAudio_id()));
        } else {
            DownLoadFile.downLoadMap.get(url).setmListener(listener);
        }

        showPlayView();
        msv_music_download.setState(3);
        iv_music_play.setVisibility(View.VISIBLE);
    }

    /**
     * The camera activity is looked up by name at run time; if the class cannot be loaded or
     * started, the exception is caught and nothing happens.
     */
    private void goCameraActivity(String path, String name, String audioId) {
        try {
            Class cls = Class.forName("library.mv.com.mscamre.MSCamreActivityNew");
            Intent intent = new Intent(mContext, cls);
            intent.putExtra("background_music_url", path);
            intent.putExtra("background_music_name", name);
            intent.putExtra("background_music_id", audioId);
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Holds the download view and the row through weak references, so a long download does not
     * keep a discarded row in memory. Each callback updates the UI only when both are still alive,
     * and in the failure and success callbacks it otherwise updates just the item and the
     * database.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        WeakReference<IDownView> downViewWRF;
        WeakReference<MusicItemPlusView> musicItemViewWRF;
        MusicController controller;
        DownLoadState downLoadState;
        MusicItem item;

        public DownLoadListener(IDownView downView, MusicItemPlusView musicItemView, MusicItem item, MusicController controller, DownLoadState downLoadState) {
            this.downViewWRF = new WeakReference<>(downView);
            this.musicItemViewWRF = new WeakReference<>(musicItemView);
            this.downLoadState = downLoadState;
            this.controller = controller;
            this.item = item;
        }

        @Override
        public void start(int videoId) {

        }

        @Override
        public void progress(long current, long total, int audioId) {
            // Progress is drawn only if the control still carries an item with the same audio id
            // as both the callback and this listener, since a reused row may show another item by
            // now. The loading event is posted regardless of that match.
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemPlusView musicItemView = musicItemViewWRF.get();
                MusicItem oldItem = (MusicItem) downView.getTag();
                String videoIdNew = String.valueOf(audioId);
                if (oldItem.getAudio_id().equals(videoIdNew)) {
                    if (item.getAudio_id().equals(videoIdNew)) {
                        downView.progress(current, total);
                    }
                }
                MusicLoadingEvent event = new MusicLoadingEvent();
                event.setItem(item);
                // Percent is current*100/total in long arithmetic, for example 512 of 2048 bytes
                // gives 25; a total of 0 or less gives 0 instead of dividing by zero.
                event.setPre(total>0?(int) (current * 100 / total):0);
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void fail(String message, int audioId) {
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemPlusView musicItemView = musicItemViewWRF.get();
                MusicItem oldItem = (MusicItem) downView.getTag();
                String videoIdNew = String.valueOf(audioId);
                if (oldItem.getAudio_id().equals(videoIdNew)) {
                    if (item.getAudio_id().equals(videoIdNew)) {
                        downView.setState(1);
                        item.setMusicState(MusicItem.FAILED);
                        item.setDownLoadDate(MusicItem.FAILED);
                        DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
                        // Rebinding after the state changes to FAILED makes bindData set the
                        // control to state 1 and show the play icon.
                        musicItemView.bindData(item);

                        MusicRefreshEvent event = new MusicRefreshEvent();
                        event.setSuccess(false);
                        event.setItem(item);
                        EventBus.getDefault().post(event);
                    }
                }
            } else {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
            }
        }

        @Override
        public void fail(FileInfo fileInfo, String message, int audioId) {
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null) {
                IDownView downView = downViewWRF.get();
                MusicItemPlusView musicItemView = musicItemViewWRF.get();
                MusicItem oldItem = (MusicItem) downView.getTag();
                String videoIdNew = String.valueOf(audioId);
                if (oldItem.getAudio_id().equals(videoIdNew)) {
                    if (item.getAudio_id().equals(videoIdNew)) {
                        if (fileInfo != null) {
                            File destFile = new File(fileInfo.getCacheFilePath());
                            if (destFile.exists()) {
                                destFile.delete();
                            }
                        }
                        downView.setState(1);
                        item.setMusicState(MusicItem.FAILED);
                        item.setDownLoadDate(MusicItem.FAILED);
                        DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
                        musicItemView.bindData(item);

                        MusicRefreshEvent event = new MusicRefreshEvent();
                        event.setSuccess(false);
                        event.setItem(item);
                        EventBus.getDefault().post(event);
                    }
                }
            } else {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
                if (fileInfo != null) {
                    File destFile = new File(fileInfo.getCacheFilePath());
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
            }

        }

        @Override
        public void success(FileInfo fileInfo, int audioId) {
            // The extra tag check means a row that was reused for another item takes the else
            // branch, so the result is still saved without touching the wrong row.
            if (downViewWRF.get() != null && musicItemViewWRF.get() != null
                    && item.getAudio_id().equals(((MusicItem) downViewWRF.get().getTag()).getAudio_id())) {
                IDownView downView = downViewWRF.get();
                MusicItemPlusView musicItemView = musicItemViewWRF.get();
                MusicItem oldItem = (MusicItem) downView.getTag();
                String videoIdNew = String.valueOf(audioId);
                if (oldItem.getAudio_id().equals(videoIdNew)) {
                    if (item.getAudio_id().equals(videoIdNew)) {
                        String path = fileInfo.getDownFilePath();
                        item.setMusicLocalUrl(path);
                        // A non-empty path whose file is missing puts the control in state 1 and
                        // stops before the database is updated, leaving the item's state as it
                        // was; an empty path passes this check.
                        if (!TextUtils.isEmpty(path) && !new File(path).exists()) {
                            downView.setState(1);
                            return;
                        }
                        item.setMusicDataState(MusicItem.SUCCESS);
                        item.setMusicState(MusicItem.SUCCESS);
                        downView.setState(2);
                        // strip the ".mp3" extension
                        item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                        item.setDownLoadDate(System.currentTimeMillis());
                        downLoadSuccess(item);
                        // Rebinding with state SUCCESS shows the date line, the full size and
                        // control state 2.
                        musicItemView.bindData(item);
                    }
                }
            } else {
                String path = fileInfo.getDownFilePath();
                item.setMusicLocalUrl(path);
                item.setMusicDataState(MusicItem.SUCCESS);
                item.setMusicState(MusicItem.SUCCESS);

                item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                item.setDownLoadDate(System.currentTimeMillis());
                // With no live row showing this item, only the database is updated. No refresh
                // event is posted, the download count is not raised and the controller is not told.
                DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());
            }
        }

        /**
         * Saves the finished download, raises the download count on the listener's item by one,
         * posts a successful refresh event, tells the controller and records an analytics event.
         * On the success path the argument is the same object as this.item, so the count change
         * reaches the posted item.
         */
        private void downLoadSuccess(MusicItem item) {
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());

            MusicRefreshEvent event = new MusicRefreshEvent();
            this.item.setDownload_count(this.item.getDownload_count() + 1);
            event.setSuccess(true);
            event.setItem(this.item);
            EventBus.getDefault().post(event);

            controller.downloadComplete(item);

            Map<String, Object> params = new HashMap<>();
            params.put(AnalysysConfigUtils.download_type, "拾音");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, params);
        }

        @Override
        public void stop(int videoId) {

        }
    }

    /**
     * INVISIBLE hides the divider but keeps its space, so the row height does not change.
     */
    public void unVisibleLine(){
        line_v.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicItem event) {
        String id = event.getAudio_id();
        if (id.equals(this.item.getAudio_id())){
            this.item.setMusicState(event.getMusicState());
            this.item.setPlaying(event.isPlaying());
            this.item.setSelect(event.isSelect());
            bindData(this.item);
        }
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicItemPlusEvent event) {
        MusicItem musicItem = event.getItem();
        if (musicItem == null) return ;
        String id = musicItem.getAudio_id();
        if (id.equals(this.item.getAudio_id())){
            this.item.setMusicState(musicItem.getMusicState());
            this.item.setPlaying(musicItem.isPlaying());
            this.item.setSelect(musicItem.isSelect());
            bindData(this.item);
        }
    }


}
