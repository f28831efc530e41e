/*
 * Shows one media entry as a fixed-height thumbnail tile with a duration label, a selection
 * number, an HEVC badge, a large-size badge and a cover that blocks selection. setCallBack must
 * run before setData, because setData and the image-load error listener both use the shared map
 * and the background Handler it installs. setData binds an MSMediaInfo: it starts the image load,
 * updates the labels, wires click and long-click to the callback, and posts file probes (HEVC
 * track scan, width and height lookup) to the background Handler. Each probe's result is posted
 * back to the main thread and applied only if the view's tag still holds the same file path. The
 * shared map records which paths already had a fallback decode or a size probe started, so each is
 * tried once per map.
 */
package library.mv.com.mssdklibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * @description 媒体item
 */
public class ItemMediaView extends RelativeLayout {
    private ImageView iv_media_icon;
    private ImageView iv_media_4k;
    private ImageView iv_media_hevc;
    private ImageView no_check_cover;
    private TextView tv_media_video_time;
    private TextView tv_media_num;
    /**
     * Shared with the caller through setCallBack. Keys are a file path (thumbnail fallback already
     * started) or the path plus "1" (size probe already started); the value is true once started,
     * and a missing key counts as not yet tried.
     */
    private Map<String, Boolean> map;
    private IMediaViewHolderCallBack callBack;
    /**
     * Only matters together with maxNum == 1, where a click reports the item without toggling its
     * selection.
     */
    private boolean isSingleSelect;

    /**
     * Only the first call creates the background Handler, so a later looper argument is ignored;
     * the callback and map are replaced on every call. Must run before setData, which dereferences
     * both map and tHandler.
     */
    public void setCallBack(IMediaViewHolderCallBack callBack, Looper looper, Map<String, Boolean> map) {
        this.callBack = callBack;
        this.map = map;
        if (tHandler == null) {
            tHandler = new Handler(looper);
        }
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    /**
     * Only compared with 1 in the click handler.
     */
    private int maxNum;
    private float minTime;
    /**
     * Tile height and thumbnail decode size, computed once in initView.
     */
    private int imageW;
    /**
     * Runs file decoding and probing off the main thread; bound to the looper passed to the first
     * setCallBack call.
     */
    private Handler tHandler;
    private RequestListener<String, GlideDrawable> requestListener;


    public ItemMediaView(Context context) {
        this(context, null);
    }

    public ItemMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.media_view, this);
        iv_media_icon = findViewById(R.id.iv_media_icon);
        no_check_cover = findViewById(R.id.no_check_cover);
        iv_media_4k = findViewById(R.id.iv_media_4k);
        iv_media_hevc = findViewById(R.id.iv_media_hevc);
        tv_media_video_time = findViewById(R.id.tv_media_video_time);
        tv_media_num = findViewById(R.id.tv_media_num);
        // Three tiles across with four 5dp gaps: a 1080px window at 3x density gives (1080 - 15 *
        // 4) / 3 = 340. The cast requires the context to be an Activity.
        int imageW = (MSUtils.getWindowsWidth((Activity) getContext())
                - DensityUtils.dp2px(getContext(), 5) * 4) / 3;
        // Shared by the icon, cover and number label so they overlap at the same height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageW);
        iv_media_icon.setLayoutParams(layoutParams);
        no_check_cover.setLayoutParams(layoutParams);
        tv_media_num.setLayoutParams(layoutParams);
        this.imageW = imageW;
        // Glide error handler: shows a cached bitmap, or, the first time a path fails with nothing
        // cached, shows black and decodes a frame on the background Handler.
        requestListener = new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                final Bitmap bitmap = ImageUtils.getInstance().getBitmap(model);
                if (model == null) {
                    return false;
                }
                boolean flag = false;
                Boolean alreadySent = map.get(model);
                if (alreadySent != null) {
                    flag = alreadySent;
                }

                // First failure for this path with no cached bitmap: mark it in the map before
                // posting so later failures for the same path take the else branch instead of
                // decoding again.
                if (bitmap == null && !flag) {
                    map.put(model, true);
                    iv_media_icon.setImageResource(R.color.black);
                    tHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String tdi = model;
                            if (TextUtils.isEmpty(tdi)) {
                                return;
                            }

                            // Missing or unreadable files stay black.
                            File file = new File(model);
                            if (!file.exists() || !file.canRead()) {
                                return;
                            }
                            // skip paths that contain a NUL character
                            if (tdi.indexOf(0) >= 0) {
                                return;
                            }
                            // Checks the cache again on the background thread; a hit is shown at
                            // once, a miss keeps the tile black until the frame decode below
                            // finishes.
                            final Bitmap bitmap = ImageUtils.getInstance().getBitmap(model);
                            if (bitmap != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Applies only if the icon still shows this path; setData
                                        // overwrites the tag whenever the view is bound to another
                                        // item.
                                        String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                        if (model.equals(tag)) {
                                            iv_media_icon.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                        if (model.equals(tag)) {
                                            iv_media_icon.setImageResource(R.color.black);
                                        }
                                    }
                                });
                            }
                            try {
                                // Decodes the frame at time 0 scaled by imageW, caches it under
                                // the path, then shows it; any decode error is swallowed and
                                // leaves the earlier image in place.
                                final Bitmap frameBitmap = ImageUtils.getFrameAtTime(model, 0, imageW);
                                ImageUtils.getInstance().putImage(model, frameBitmap);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                        if (model.equals(tag)) {
                                            iv_media_icon.setImageBitmap(frameBitmap);
                                        }
                                    }
                                });
                            } catch (Throwable throwable) {
                            }
                        }
                    });
                } else {
                    // Either a bitmap is cached or a fallback for this path was already started;
                    // the cached bitmap, which may be null, is applied if the tag still matches.
                    String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                    if (model.equals(tag)) {
                        iv_media_icon.setImageBitmap(bitmap);
                    }
                }
                // Returning true tells Glide the failure is handled, so it does not apply its own
                // error drawable.
                return true;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide set the loaded drawable on the view as usual.
                return false;
            }
        };
    }

    /**
     * Posts background results back to the main thread for view updates.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads width and height from the file's video metadata into tdi, swapping them when the
     * rotation tag is 90 or 270: a 1920x1080 stream tagged 90 is stored as 1080 wide and 1920
     * high. Dimensions are written only when a rotation tag is present; failures are printed, and
     * the retriever and stream are released in finally.
     */
    public static void setImageParamsByAndroidMedia(MSMediaInfo tdi) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        FileInputStream mediaInputStream = null;
        try {
            String mediaPath = tdi.getFilePath();
            if (!TextUtils.isEmpty(mediaPath)) {
                Map<String, String> headerParams = new HashMap<>();
                File mediaFile = new File(mediaPath);
                // Hands the retriever a file descriptor; the stream stays open until the finally
                // block closes it.
                mediaInputStream = new FileInputStream(mediaFile.getAbsolutePath());
                mmr.setDataSource(mediaInputStream.getFD());
            }
            String mediaRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String widthString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(mediaRotation)) {
                if (mediaRotation.equalsIgnoreCase("90") || mediaRotation.equalsIgnoreCase("270")) {
                    //video rotated, fix the width and height reported.
                    tdi.setWidth(TextUtils.isEmpty(widthString) ? 0 : Integer.parseInt(heightString));
                    tdi.setHeight(TextUtils.isEmpty(heightString) ? 0 : Integer.parseInt(widthString));
                } else {
                    tdi.setWidth(TextUtils.isEmpty(widthString) ? 0 : Integer.parseInt(widthString));
                    tdi.setHeight(TextUtils.isEmpty(heightString) ? 0 : Integer.parseInt(heightString));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
                if (mediaInputStream != null) mediaInputStream.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Fills width and height only when width is not already positive: first from metadata, then,
     * if still not positive, from the size of a frame decoded at time 0, which is recycled right
     * after measuring.
     */
    public static void setImageParams(MSMediaInfo tdi) {
        if (tdi.getWidth() > 0) {
            return;
        }
        setImageParamsByAndroidMedia(tdi);
        if (tdi.getWidth() > 0) {
            return;
        }

        try {
            Bitmap bitmap = ImageUtils.getFrameAtTime(tdi.getFilePath(), 0, 0);
            if (bitmap != null) {
                tdi.setWidth(bitmap.getWidth());
                tdi.setHeight(bitmap.getHeight());
                bitmap.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds tdi to this view and requires setCallBack first. Tags on the icon, HEVC badge and size
     * badge hold the file path so background results meant for an earlier item are dropped.
     */
    public void setData(final MSMediaInfo tdi) {
        int fileType = tdi.getFileType();

        iv_media_icon.setTag(R.id.iv_media_icon, tdi.getFilePath());

        // When isExceedVm flags the recorded dimensions, a null source is passed to the loader
        // instead of the file path.
        if (MSImageLoader.isExceedVm(tdi.getWidth(), tdi.getHeight())) {
            MSImageLoader.displayImage(null, iv_media_icon, imageW, imageW, requestListener);
        } else {
            MSImageLoader.displayImage(tdi.getFilePath(), iv_media_icon, imageW, imageW, requestListener);
        }


        // Type 1 shows the formatted duration, type 0 hides it; any other type leaves the label as
        // it was.
        switch (fileType) {
            case 0:
                tv_media_video_time.setVisibility(View.GONE);
                break;
            case 1:
                tv_media_video_time.setVisibility(View.VISIBLE);
                tv_media_video_time.setText(MSTimeUtils.generateTime(tdi.getDuration()));
                break;
        }

        // The number label shows the item's selection number only while it is selected.
        if (tdi.isSelect()) {
            tv_media_num.setVisibility(View.VISIBLE);
            tv_media_num.setText(String.valueOf(tdi.getNum()));
        } else {
            tv_media_num.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so they capture the current tdi.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover is shown by the device check at the end of setData; while it is
                // visible a click only shows a toast.
                if (no_check_cover.getVisibility() == View.VISIBLE) {
                    ToastUtils.showShort("暂无法支持4K视频素材");
                    return;
                }

                // With single-select on and a limit of one, the item is reported without changing
                // its selected flag.
                if (maxNum == 1 && isSingleSelect) {
                    if (callBack != null) {
                        callBack.callBack(tdi);
                    }
                    return;
                }

                // Selecting lowers the parent's number by one and deselecting raises it by one,
                // before the callback is notified.
                tdi.setSelect(!tdi.isSelect());

                MSMediaInfo parentInfo = tdi.getParentInfo();
                if(parentInfo != null){
                    int num = parentInfo.getNum();
                    parentInfo.setNum(tdi.isSelect() ? num -1 : num +1);
                }

                if (callBack != null) {
                    callBack.callBack(tdi);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callBack != null)
                    callBack.longClick(tdi);
                // Consumes the long press so no click follows it.
                return true;
            }
        });
        // The badge starts hidden; statuses 0 and 1 start a background track scan, 2 shows it at
        // once, and other values leave it hidden.
        iv_media_hevc.setTag(R.id.iv_media_hevc, tdi.getFilePath());
        iv_media_hevc.setVisibility(View.GONE);
        if (tdi.getFileType() == 1) {
            int status = tdi.getVideo_hevc_stuats();
            switch (status) {
                case 0:
                case 1:
                    final MSMediaInfo tdt = tdi;
                    // The scan runs on the background Handler; the badge update is posted to the
                    // UI thread through a child view and applied only if the badge tag still
                    // matches this path.
                    tHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getHevcInfo(tdt);
                            tv_media_num.post(new Runnable() {
                                @Override
                                public void run() {
                                    String tag = (String) iv_media_hevc.getTag(R.id.iv_media_hevc);
                                    if (!tdi.getFilePath().equals(tag)) {
                                        return;
                                    }

                                    if (tdi.getVideo_hevc_stuats() == 2) {
                                        iv_media_hevc.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 2:
                    iv_media_hevc.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Either side above 2700 shows the size badge at once. A zero side means the dimensions
        // are unknown and are probed once per path under the key path + "1", which keeps "/a.mp4"
        // + "1" apart from the thumbnail key "/a.mp4".
        if (tdi.getHeight() > 2700 || tdi.getWidth() > 2700) {
            iv_media_4k.setVisibility(View.VISIBLE);
        } else if (tdi.getWidth() == 0 || tdi.getHeight() == 0) {
            String keyFlag = tdi.getFilePath() + "1";
            Boolean alreadySent = map.get(keyFlag);
            boolean flag = false;
            if (alreadySent != null) {
                flag = alreadySent;
            }
            iv_media_4k.setTag(R.id.iv_media_4k, tdi.getFilePath());
            if (!flag) {
                map.put(keyFlag, true);
                final MSMediaInfo tdt = tdi;
                tHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setImageParams writes into tdt, the same object as tdi, so the
                        // main-thread block reads the probed dimensions.
                        setImageParams(tdt);
                        tv_media_num.post(new Runnable() {
                            @Override
                            public void run() {

                                String tag = (String) iv_media_4k.getTag(R.id.iv_media_4k);
                                if (!tdi.getFilePath().equals(tag)) {
                                    return;
                                }

                                if (tdi.getHeight() > 2700 || tdi.getWidth() > 2700) {
                                    iv_media_4k.setVisibility(View.VISIBLE);
                                } else {
                                    iv_media_4k.setVisibility(View.GONE);
                                }

                                // Repeats the device check below with the probed dimensions,
                                // because at bind time they were still zero.
                                if (isNotSupportDevice()) {
                                    if (tdi.getFileType() == 1) {
                                        if (tdi.getHeight() > 2700 || tdi.getWidth() > 2700) {
                                            tdi.setCanSelect(false);
                                            no_check_cover.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                }
                                tdi.setCanSelect(true);
                                no_check_cover.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        } else {
            iv_media_4k.setVisibility(View.GONE);
        }

        // On devices that NvDeviceInfoUtils flags, type-1 items with a side above 2700 are marked
        // unselectable and covered; every other item is marked selectable with the cover hidden.
        if (isNotSupportDevice()) {
            if (fileType == 1) {
                if (tdi.getHeight() > 2700 || tdi.getWidth() > 2700) {
                    no_check_cover.setVisibility(View.VISIBLE);
                    tdi.setCanSelect(false);
                    return;
                }
            }
        }
        tdi.setCanSelect(true);
        no_check_cover.setVisibility(View.GONE);

    }

    /**
     * Sets status 2 if any track's MIME type contains "hevc", otherwise 3, including when the file
     * is missing or cannot be opened. Runs on the background Handler, and the extractor is
     * released in finally.
     */
    private void getHevcInfo(MSMediaInfo tdt) {
        int video_hevc_stuats = 3;
        if (new File(tdt.getFilePath()).exists()) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(tdt.getFilePath());
                for (int j = 0; j < extractor.getTrackCount(); j++) {
                    MediaFormat format = extractor.getTrackFormat(j);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.contains("hevc")) {
                        video_hevc_stuats = 2;
                        break;
                    }
                }
            } catch (Exception ignored) {

            } finally {
                extractor.release();
            }
        }
        tdt.setVideo_hevc_stuats(video_hevc_stuats);
    }

    private boolean isNotSupportDevice() {
        return NvDeviceInfoUtils.isNotSupport4KDevices();
    }

    /**
     * Affects clicks only while maxNum is 1.
     */
    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }
}
