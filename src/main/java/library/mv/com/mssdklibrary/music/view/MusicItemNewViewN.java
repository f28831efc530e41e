/*
 * Shows one music row (thumbnail, name, size, download date, duration, play icon and a
 * download-state widget) and keeps it in step with background downloads. bindData looks up the
 * item's stored record in DBMusicHelper to choose the widget state. For a record still marked as
 * downloading, it either starts the download or hands the running one a new listener. The nested
 * DownLoadListener checks that the row still shows the same audio id before it updates the item,
 * the database and the widget, rebinds the row and posts result events. While attached, the row
 * also rebinds when a MusicItem event with its audio id arrives.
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
import library.mv.com.mssdklibrary.music.dto.MusicRefreshEventN;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicItemNewViewN extends RelativeLayout {

    private ImageView iv_music_image;
    private TextView tv_music_name, tv_music_size, tv_music_date, tv_music_length;
    private ImageView iv_image_more, iv_music_play;
    private MusicStateNewView msv_music_download;
    private View itemView;

    private LinearLayout ll_music_date;

    /**
     * The item last passed to bindData; onAttachedToWindow and onEvent rebind from it.
     */
    private MusicItem item;

    /**
     * Static, so every row shares them: selectMusic is read when isShowMore is true,
     * selectMusicCreate otherwise; the row whose audio id matches gets the selected name and
     * play/pause icon.
     */
    public static MusicItem selectMusic;
    public static MusicItem selectMusicCreate;
    private MusicController mMusicController;
    /**
     * Recomputed at every bindData from one of the two static selections.
     */
    private MusicItem itemSelect;
    private IMusicClickCallBack mIMusicClickCallBack;

    /**
     * Only the (Context, boolean) constructor sets this and creates mMusicController; rows built
     * from attributes keep false, so they read selectMusicCreate and never show the more button.
     */
    private boolean isShowMore;

    public MusicItemNewViewN(Context context, boolean isShowMore) {
        super(context);
        this.isShowMore = isShowMore;
        mMusicController = new MusicController();
        initView(context);
    }

    public MusicItemNewViewN(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicItemNewViewN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root the layout is attached to the row and the row itself is returned, so
        // itemView and this are the same view and the row-wide click listener below lands on it.
        itemView = View.inflate(context, R.layout.view_music_item_n, this);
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
        // Registration is paired with the unregister in onDetachedFromWindow; rebinding here picks
        // up any state change posted while the row was detached and not subscribed.
        EventBus.getDefault().register(this);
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

    public void bindData(final MusicItem item) {
        this.item = item;

        MSImageLoader.displayRoundImageCenter(item.getThumb_file_url(), iv_music_image, DensityUtils.dp2px(AppConfig.getInstance().getContext(), 2.0F), R.mipmap.music_nowifi, R.drawable.err_ea_round_bg_f2);
        tv_music_name.setText(item.getAudio_loacl_name());

        // The date line is shown only for finished downloads, since failure paths store
        // MusicItem.FAILED in the download date field.
        if (item.getMusicState() == MusicItem.SUCCESS) {
            ll_music_date.setVisibility(VISIBLE);
            String date = DateFormat.showTime(new Date(item.getDownLoadDate()));
            tv_music_date.setText(MSTextUtils.emptyIfNull(date));
            tv_music_size.setText(item.getRealFile_size());
        } else {
            ll_music_date.setVisibility(GONE);
            tv_music_size.setText(item.getRealFile_size());
        }

        tv_music_length.setText(item.getRealDuration());

        // A fresh state and listener are made on every bind, so a download resumed below reports
        // to this binding of the row.
        final DownLoadState state = new DownLoadState();
        // The listener compares this tag's audio id with its own item to detect that a recycled
        // row now shows another audio.
        msv_music_download.setTag(item);

        final DownLoadListener listener = new DownLoadListener(msv_music_download, this, item, mMusicController, state);
        itemSelect = null;
        if (isShowMore) {
            itemSelect = selectMusic;
        } else {
            itemSelect = selectMusicCreate;
        }

        // The stored record, not the passed item, decides the widget state; null means the audio
        // was never downloaded and falls to state 0 at the end.
        MusicItem localItem = DBMusicHelper.getInstance().isHaveMusicByID(item.getAudio_id());
        if (localItem != null) {
            String url = localItem.getFile_url();
            if (localItem.getMusicState() == MusicItem.SUCCESS) {

                // Widget states used throughout: 0 not downloaded, 1 failed, 2 downloaded, 3
                // downloading.
                msv_music_download.setState(2);
                // The more button appears only on downloaded rows in show-more mode; the other
                // branches leave its visibility unchanged.
                iv_image_more.setVisibility(isShowMore ? VISIBLE : GONE);

                // Selection is matched by audio id; a selected item that is playing shows the
                // suspended icon, otherwise the play icon.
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

            } else if (localItem.getMusicState() == MusicItem.FAILED) {
                msv_music_download.setState(1);

                if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                    tv_music_name.setSelected(true);
                } else {
                    tv_music_name.setSelected(false);
                }

            } else if (localItem.getMusicState() == MusicItem.Downloading) {

                // resume the download, or attach to the one already running
                if (!DownLoadFile.downLoadMap.containsKey(url)) {
                    // The stored file url keys the running-download map; the audio id is parsed to
                    // an int and later returned as the callback id, e.g. "1024" becomes 1024 and
                    // String.valueOf gives "1024" back for the match. A non-numeric id makes
                    // parseInt throw.
                    DownLoadFile.getInstance().downLoadFileBg(url, item.getAudio_name()+".mp3", MusicItem.DownLoadPath, listener, state, Integer.parseInt(item.getAudio_id()));
                } else {
                    // Points the download already running for this url at this row's new listener,
                    // so its progress reaches the current widget.
                    DownLoadFile.downLoadMap.get(url).setmListener(listener);
                }

                if (itemSelect != null && itemSelect.getAudio_id().equals(item.getAudio_id())) {
                    tv_music_name.setSelected(true);
                } else {
                    tv_music_name.setSelected(false);
                }

                msv_music_download.setState(3);
            }
        } else {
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
            msv_music_download.setState(0);
        }


        // Click listeners are set again on every bind and capture the item passed in, so they
        // always report the audio currently shown.
        iv_image_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMoreMusic(item);
                }
            }
        });

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMusic(item);
                }
            }
        });

        msv_music_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMusicClickCallBack != null) {
                    mIMusicClickCallBack.clickMusicImage(item);
                }
            }
        });


    }

    /**
     * Delivered on the main thread; copies only state, playing and select onto the row's own item
     * and rebinds, so other fields of this.item are kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicItem item) {
        if (this.item != null && item.getAudio_id().equals(this.item.getAudio_id())) {
            this.item.setMusicState(item.getMusicState());
            this.item.setPlaying(item.isPlaying());
            this.item.setSelect(item.isSelect());
            bindData(this.item);
        }
    }

    /**
     * Static and holding the views through weak references, so a long download does not keep a
     * scrolled-away row alive.
     */
    static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        WeakReference<IDownView> downViewWRF;
        WeakReference<MusicItemNewViewN> musicItemViewWRF;
        MusicItem item;
        MusicController controller;
        DownLoadState downLoadState;

        public DownLoadListener(IDownView downView, MusicItemNewViewN musicItemView, MusicItem item, MusicController musicController, DownLoadState downLoadState) {
            this.downViewWRF = new WeakReference<>(downView);
            this.musicItemViewWRF = new WeakReference<>(musicItemView);
            this.downLoadState = downLoadState;
            this.controller = musicController;
            this.item = item;
        }

        @Override
        public void start(int id) {

        }

        @Override
        public void stop(int id) {

        }

        @Override
        public void success(FileInfo fileInfo, int id) {
            // Reported on every success, before any check on whether the row still exists.
            DSFSController.getInstance().actionUpload(item.getAudio_id(), "like", item.getDsfsContext());
            // When either view is gone or the widget now shows another audio, the result is
            // written to the item and database only, with no view touched. Dropping the last four
            // characters strips the extension, e.g. "song.mp3" becomes "song".
            if (downViewWRF.get() == null || musicItemViewWRF.get() == null
                    || !item.getAudio_id().equals(((MusicItem) downViewWRF.get().getTag()).getAudio_id())) {
                String file_url = fileInfo.getDownFilePath();
                item.setMusicLocalUrl(file_url);
                item.setMusicDataState(MusicItem.SUCCESS);
                item.setMusicState(MusicItem.SUCCESS);
                item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                item.setDownLoadDate(System.currentTimeMillis());
                DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());
                return;
            }
            IDownView downView = downViewWRF.get();
            MusicItemNewViewN musicItemView = musicItemViewWRF.get();
            // Shadows the field: this is the audio the widget shows now, while this.item is the
            // one this listener was made for.
            MusicItem item = (MusicItem) downView.getTag();
            String newIds = String.valueOf(id);
            // Both the view's current tag and this listener's item must match the id. Otherwise
            // the callback is ignored. A row rebound to another audio was recorded above.
            if (item.getAudio_id().equals(newIds) && this.item.getAudio_id().equals(newIds)) {
                String file_url = fileInfo.getDownFilePath();
                this.item.setMusicLocalUrl(file_url);
                // A non-empty path whose file is missing shows the failed state and stops before
                // the item state or database is changed; the local url has already been set.
                if (!TextUtils.isEmpty(file_url)) {
                    File file = new File(file_url);
                    if (!file.exists()) {
                        downView.setState(1);
                        return;
                    }
                }
                this.item.setMusicDataState(MusicItem.SUCCESS);
                this.item.setMusicState(MusicItem.SUCCESS);
                downView.setState(2);
                this.item.setAudio_loacl_name(fileInfo.getFileName().substring(0, fileInfo.getFileName().length() - 4));
                this.item.setDownLoadDate(System.currentTimeMillis());
                // Must run before the rebind, because bindData rereads the database record and
                // would otherwise not find it marked SUCCESS.
                downLoadSuccess(this.item);
                musicItemView.bindData(this.item);
            }
        }

        @Override
        public void fail(String reason, int id) {
            // With either view gone, only the state goes to the database; the download date is set
            // to MusicItem.FAILED on the item alone.
            if (downViewWRF.get() == null || musicItemViewWRF.get() == null) {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
                return;
            }
            IDownView downView = downViewWRF.get();
            MusicItemNewViewN musicItemView = musicItemViewWRF.get();
            MusicItem item = (MusicItem) downView.getTag();
            String newIds = String.valueOf(id);
            // If the row is alive but its tag shows another audio, neither branch runs and this
            // failure is not written anywhere.
            if (item.getAudio_id().equals(newIds) && this.item.getAudio_id().equals(newIds)) {
                downView.setState(1);
                this.item.setMusicState(MusicItem.FAILED);
                this.item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(this.item.getAudio_id(), this.item.getMusicState());
                // The state was stored as FAILED just before, so this rebind reads it from the
                // database and sets the widget to 1 again.
                musicItemView.bindData(this.item);
                // Both events carry success false and the same item object, so listeners elsewhere
                // can refresh their copy of this audio.
                MusicItemPlusEvent event = new MusicItemPlusEvent();
                event.setSuccess(false);
                event.setItem(this.item);
                EventBus.getDefault().post(event);

                MusicRefreshEventN musicRefreshEventN = new MusicRefreshEventN();
                musicRefreshEventN.setSuccess(false);
                musicRefreshEventN.setItem(this.item);
                EventBus.getDefault().post(musicRefreshEventN);
            }
        }

        @Override
        public void progress(long progress, long total, int id) {
            // Progress needs only the download widget, so a missing row view does not stop it.
            if (downViewWRF.get() == null) {
                return;
            }
            IDownView downView = downViewWRF.get();
            MusicItem item = (MusicItem) downView.getTag();
            String newIds = String.valueOf(id);
            if (item.getAudio_id().equals(newIds) && this.item.getAudio_id().equals(newIds)) {
                // Progress is forwarded only while the widget still shows this listener's audio;
                // callbacks for a recycled row are dropped.
                downView.progress(progress, total);
            }
        }

        /**
         * Same as the other fail callback, but also deletes the partial cache file the download
         * left behind, whether or not the row still exists.
         */
        @Override
        public void fail(FileInfo fileInfo, String reason, int id) {
            if (downViewWRF.get() == null || musicItemViewWRF.get() == null) {
                item.setMusicState(MusicItem.FAILED);
                item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(item.getAudio_id(), item.getMusicState());
                // fileInfo may be null here, in which case there is no cache path to remove.
                if (fileInfo != null) {
                    File file = new File(fileInfo.getCacheFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            }
            IDownView downView = downViewWRF.get();
            MusicItemNewViewN musicItemView = musicItemViewWRF.get();
            MusicItem item = (MusicItem) downView.getTag();
            String newIds = String.valueOf(id);
            if (item.getAudio_id().equals(newIds) && this.item.getAudio_id().equals(newIds)) {
                // The cache file is removed before the state changes, so the rebind below never
                // sees a partial file.
                if (fileInfo != null) {
                    File file = new File(fileInfo.getCacheFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                downView.setState(1);
                this.item.setMusicState(MusicItem.FAILED);
                this.item.setDownLoadDate(MusicItem.FAILED);
                DBMusicHelper.getInstance().updateState(this.item.getAudio_id(), this.item.getMusicState());
                musicItemView.bindData(this.item);
                MusicItemPlusEvent event = new MusicItemPlusEvent();
                event.setSuccess(false);
                event.setItem(this.item);
                EventBus.getDefault().post(event);

                MusicRefreshEventN musicRefreshEventN = new MusicRefreshEventN();
                musicRefreshEventN.setSuccess(false);
                musicRefreshEventN.setItem(this.item);
                EventBus.getDefault().post(musicRefreshEventN);
            }
        }

        /**
         * Called only from success, where the argument is this.item itself, so both names refer to
         * one object.
         */
        private void downLoadSuccess(MusicItem item) {
            // The stored completion time is read again here, so it can differ slightly from the
            // download date already set on the item.
            DBMusicHelper.getInstance().updateMusic(item.getAudio_id(), item.getMusicLocalUrl(), System.currentTimeMillis(), item.getMusicState(), item.getAudio_loacl_name());

            MusicItemPlusEvent event = new MusicItemPlusEvent();
            event.setSuccess(true);
            event.setItem(this.item);
            EventBus.getDefault().post(event);

            // The download count is raised after the first event is posted but before this one,
            // and both events hold the same item object, so a handler that reads it later sees the
            // raised count.
            MusicRefreshEventN musicRefreshEventN = new MusicRefreshEventN();
            this.item.setDownload_count(this.item.getDownload_count() + 1);
            musicRefreshEventN.setSuccess(true);
            musicRefreshEventN.setItem(this.item);
            EventBus.getDefault().post(musicRefreshEventN);
            // The controller is told last, after the database and both events reflect the finished
            // download.
            controller.downloadComplete(item);
        }
    }


}
