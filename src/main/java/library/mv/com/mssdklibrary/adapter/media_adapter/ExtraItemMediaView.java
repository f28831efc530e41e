/*
 * Renders one cell of a three-column media picker: a square thumbnail, a video length, a check
 * cover, a blocking cover, and 4K and HEVC badges. setData binds an MSMediaInfo and picks the
 * covers from center_type and the clip duration. It also installs click handlers that may flip the
 * item's selected flag before forwarding to the ExtraMediaAdapter.MediaClickListener. Frame
 * extraction, HEVC probing and ItemMediaView.setImageParams run on the handler built from the
 * looper given to setCallBack. Their results return through the main-thread handler or View.post,
 * and each is checked against a path tag so a recycled cell ignores stale results. setCallBack
 * must run before setData, because tHandler and the shared map are both used there.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.File;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.ItemMediaView;

public class ExtraItemMediaView extends RelativeLayout {
    private ImageView iv_media_icon, iv_media_4k, iv_media_hevc;
    private TextView tv_media_video_time;
    boolean isPinP;
    private ImageView no_check_cover;
    private ImageView check_cover;

    /**
     * Runs slow work off the main thread and is built from the looper given to setCallBack.
     * setData posts to it, so setCallBack has to run first.
     */
    private Handler tHandler;
    private int imageW;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared across cells. A key equal to a file path marks that a thumbnail extraction was
     * started, and the path with "1" appended marks that setImageParams was queued. Each is
     * therefore started only once while its entry stays in the map.
     */
    private Map<String, Boolean> map;
    /**
     * Selects which cover and duration rules apply in setData and in the click handler. The values
     * 1, 2, 3, 4, 6, 7 and 8 are checked.
     */
    int center_type;
    public void setCenter_type(int center_type) {
        this.center_type = center_type;
    }

    public void setPinP(boolean PinP) {
        isPinP = PinP;
    }

    public ExtraItemMediaView(Context context) {
        this(context, null);
    }

    public ExtraItemMediaView(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    public ExtraItemMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView();
    }

    ExtraMediaAdapter.MediaClickListener callBack;
    public void setCallBack(ExtraMediaAdapter.MediaClickListener callBack, Looper tLooper, Map<String, Boolean> map) {
        this.map = map;
        this.callBack = callBack;
        // Only the first looper is used. Later calls replace the listener and the map but keep the
        // existing handler.
        if (tHandler == null)
        {
            tHandler = new Handler(tLooper);
        }
    }
    private RequestListener<String, GlideDrawable> requestListener;
    private void initView(){
        View.inflate(getContext(), R.layout.extra_media_view, this);
        iv_media_icon = (ImageView) findViewById(R.id.iv_media_icon);
        iv_media_4k = (ImageView) findViewById(R.id.iv_media_4k);
        iv_media_hevc = (ImageView) findViewById(R.id.iv_media_hevc);
        tv_media_video_time = (TextView) findViewById(R.id.tv_media_video_time);
        no_check_cover = (ImageView) findViewById(R.id.no_check_cover);
        check_cover = (ImageView) findViewById(R.id.check_cover);
        // Fits three square tiles per row after removing 3dp twice. At 1080px and density 3 that
        // is (1080 - 18) / 3 = 354px, which also becomes imageW for frame extraction.
        int windowsWidth = (MSUtils.getWindowsWidth((Activity) getContext()) - DensityUtils.dp2px(getContext(), 3) * 2)/3;
        // The same params object is set on the icon and on both covers, so all three share one
        // size and the same margins.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_media_icon.getLayoutParams();
        layoutParams.width = windowsWidth;
        layoutParams.height = windowsWidth;
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(),3);
        layoutParams.bottomMargin = DensityUtils.dp2px(getContext(),3);
        iv_media_icon.setLayoutParams(layoutParams);
        no_check_cover.setLayoutParams(layoutParams);
        check_cover.setLayoutParams(layoutParams);
        imageW = windowsWidth;
        // Handles failed Glide loads by falling back to a bitmap cached in ImageUtils, or to a
        // frame taken from the file on the background handler.
        requestListener = new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, final String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ImageUtils instance = ImageUtils.getInstance();
                final Bitmap bitmap = instance.getBitmap(model);
                // A null model returns false so that Glide applies its own failure handling.
                if (model == null)
                {
                    return false;
                }
                Boolean aBoolean = map.get(model);
                boolean requested;
                if (aBoolean != null)
                {
                    requested = aBoolean;
                }
                else
                {
                    requested = false;
                }
                // On the first failure for a path with no cached bitmap, the path is marked
                // requested, the cell is painted black and the frame is extracted in the
                // background. Later failures only show whatever the cache holds.
                if (bitmap == null && !requested)
                {
                    map.put(model, true);

                    iv_media_icon.setImageResource(R.color.black);
                    tHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            //从内存中获取bitmap
                            String path = model;
                            if (TextUtils.isEmpty(path))
                            {
                                return;
                            }
                            File file = new File(model);
                            if (file.exists() && file.canRead())
                            {
                                // indexOf(0) looks for a NUL character, and a path that contains
                                // one is skipped.
                                int s = path.indexOf(0);
                                if(s >= 0)
                                {
                                    return;
                                }
                                // A bitmap cached since the failure is shown at once. Otherwise
                                // the cell is painted black while the frame is extracted.
                                final Bitmap cached = ImageUtils.getInstance().getBitmap(model);
                                if(cached != null)
                                {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each main-thread update checks the tag set in
                                            // setData, so a cell recycled to another path keeps
                                            // its new image.
                                            String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                            if (model.equals(tag))
                                            {
                                                iv_media_icon.setImageBitmap(cached);
                                            }
                                        }
                                    });

                                }
                                else
                                {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                            if (model.equals(tag))
                                            {
                                                iv_media_icon.setImageResource(R.color.black);
                                            }
                                        }
                                    });
                                }
                                //获取FrameBitmap
                                try {
                                    // The frame at time 0 is cached under the path before it is
                                    // displayed, so later failures for this path find it in the
                                    // cache. A RuntimeException here leaves the black placeholder
                                    // in place.
                                    final Bitmap   bitmap= ImageUtils.getFrameAtTime(model, 0, imageW);
                                    ImageUtils.getInstance().putImage(model, bitmap);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                                            if (model.equals(tag))
                                            {
                                                iv_media_icon.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                                }catch (RuntimeException e){

                                }

                            }
                        }
                    });
                }
                else
                {
                    String tag = (String) iv_media_icon.getTag(R.id.iv_media_icon);
                    if (model.equals(tag))
                    {
                        iv_media_icon.setImageBitmap(bitmap);
                    }
                }
                // Returning true tells Glide the failure was handled, so Glide does not put its
                // own error image over the one set here.
                return true;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        };
    }
    public void setData(final MSMediaInfo info){
        int fileType = info.getFileType();
        // Every asynchronous thumbnail result is compared against this path tag.
        iv_media_icon.setTag(R.id.iv_media_icon, info.getFilePath());
        if(center_type == 1 || center_type == 4 || center_type == 3){
            check_cover.setVisibility(info.isSelect() ? View.VISIBLE : View.GONE);
        }else if(center_type == 2){
            check_cover.setVisibility(GONE);
        }

        // When isExceedVm reports the dimensions as too large, a null model is loaded, and the
        // listener's null check passes it back to Glide.
        if (MSImageLoader.isExceedVm(info.getWidth(), info.getHeight())){
            MSImageLoader.displayImage(null,iv_media_icon,imageW,imageW,requestListener);
        }else {
            MSImageLoader.displayImage(info.getFilePath(),iv_media_icon,imageW,imageW,requestListener);
        }
        switch(fileType){
            case 0://图片
                tv_media_video_time.setVisibility(GONE);
                // An image is covered only in center_type 4 while isPinP is set.
                if(center_type == 4 && isPinP && info.getFileType() == 0){
                    no_check_cover.setVisibility(VISIBLE);
                } else {
                    no_check_cover.setVisibility(GONE);
                }
                break;
            case 1://视频
                tv_media_video_time.setVisibility(VISIBLE);
                tv_media_video_time.setText(MSTimeUtils.generateTime(info.getDuration()));
                // center_type 1 covers clips shorter than 1000 or whose whole seconds exceed 60.
                // For example, 61500 gives 61 and is covered, while 60999 gives 60 and is not.
                if(center_type == 1){
                    boolean isAudio=true;
                    if(info.getDuration() < 1000 || (info.getDuration()/1000) > 60 ){
                        //没有达到最小值或者大于最大值
                        isAudio=false;
                    }
                    no_check_cover.setVisibility(isAudio ? GONE :VISIBLE);
                }else if(center_type == 2){
                    //过滤不超过两秒的片段
                    no_check_cover.setVisibility((info.getDuration() / 1000 <= 2) ? VISIBLE : GONE);
                }
                //4、3 过滤小于1秒的片段，6、7 过滤小于5秒的片段，8 过滤小于2秒的片段
                else if(center_type == 4 || center_type == 3){
                    // Type 2 above covers clips of up to 2 whole seconds, so 2999 gives 2 and is
                    // covered. Types 4 and 3 cover clips below 1000, types 6 and 7 below 5000, and
                    // type 8 below 2000.
                    no_check_cover.setVisibility(info.getDuration() < 1000 ? VISIBLE :GONE);
                }else if (center_type == 6)
                {
                    no_check_cover.setVisibility(info.getDuration() < 5000 ? VISIBLE :GONE);
                }else if (center_type == 7)
                {
                    no_check_cover.setVisibility(info.getDuration() < 5000 ? VISIBLE :GONE);
                }else if (center_type == 8)
                {
                    no_check_cover.setVisibility(info.getDuration() < 2000 ? VISIBLE :GONE);
                }
                break;
        }
        // On a tap, a selectable item may toggle its selection. The callback fires afterwards
        // whether or not anything changed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.isCanSelect()) {
                    if(isPinP){
                        // With isPinP set, only videos of at least 1000 toggle, whatever the
                        // center_type.
                        if(info.getFileType() == 1 && info.getDuration() >= 1000){
                            info.setSelect(!info.isSelect());
                            check_cover.setVisibility((info.isSelect() ? VISIBLE : GONE));
                        }
                    }else{
                        // In center_type 4 a tap can only select, never deselect. Type 1 toggles
                        // only within the same window of 1000 to 60 whole seconds that its cover
                        // uses.
                        if(center_type == 4){
                            //如果在不是画中画状态下，时长必须大于1秒
                            if(info.getDuration() >= 1000 ){
                                if (!info.isSelect())
                                {
                                    info.setSelect(!info.isSelect());
                                }
                                check_cover.setVisibility((info.isSelect() ? VISIBLE : GONE));
                            }
                        }else if(center_type == 1){
                            if(info.getDuration() >= 1000 && info.getDuration() / 1000 <= 60 ){
                                info.setSelect(!info.isSelect());
                                check_cover.setVisibility((info.isSelect() ? VISIBLE : GONE));
                            }
                        }
                    }
                }
                if (callBack != null)
                {
                    callBack.ShortClickListener(info);
                }
            }
        });
        // The long press is consumed even when no callback is set.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callBack != null)
                {
                    callBack.LongClickListener(info);
                    return true;
                }
                return true;
            }
        });
        // Tagged with the path so the HEVC probe result is shown only if the cell still holds this
        // item.
        iv_media_hevc.setTag(R.id.iv_media_hevc, info.getFilePath());
        iv_media_hevc.setVisibility(View.GONE);
        if (info.getFileType() == 1) {
            // Status 0 or 1 queues a probe on the background handler. getHevcInfo stores 2 or 3,
            // so later binds of the same item skip the probe. Status 2 shows the badge, and any
            // other value leaves it hidden.
            switch (info.getVideo_hevc_stuats()) {
                case 0:
                case 1:
                    tHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getHevcInfo(info);
                            iv_media_hevc.post(new Runnable() {
                                @Override
                                public void run() {
                                    //校验tag
                                    String tag = (String) iv_media_hevc.getTag(R.id.iv_media_hevc);
                                    if (!info.getFilePath().equals(tag)) {
                                        return;
                                    }
                                    if (info.getVideo_hevc_stuats() == 2) {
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
        //检查分辨率
        if (info.getHeight() > 2700 || info.getWidth() > 2700) {
            // Either side above 2700 shows the 4K badge, so 3840x2160 qualifies.
            iv_media_4k.setVisibility(VISIBLE);
        } else {
            // When the width or height is 0, ItemMediaView.setImageParams is queued on the
            // background handler once per path, keyed by the path plus "1" in the shared map. The
            // badge keeps its current visibility in this bind.
            if (!(info.getWidth() != 0 && info.getHeight() != 0))
            {
                Boolean aBoolean = map.get(info.getFilePath() + 1);
                boolean showing = aBoolean == null ? false : aBoolean;
                iv_media_4k.setTag(R.id.iv_media_4k, info.getFilePath());
                if(!showing)
                {
                    map.put(info.getFilePath() + 1, true);
                    tHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ItemMediaView.setImageParams(info);
                        }
                    });
                }
            }
            else
            {
                iv_media_4k.setVisibility(GONE);
            }

        }
        //检查设备是否满足
        if (isNotSupportDevice() && fileType == 1 && ((info.getHeight() > 2700 || info.getWidth() > 2700))) {
            // On devices that NvDeviceInfoUtils reports as not supporting 4K, such videos are
            // covered and marked unselectable, and the click handler checks this flag. Every other
            // item is reset to selectable on each bind.
            no_check_cover.setVisibility(VISIBLE);
            info.setCanSelect(false);
        } else {
            info.setCanSelect(true);
        }
    }

    /**
     * 判断是否兼容设备
     *
     * @return true 不兼容
     */
    private boolean isNotSupportDevice() {
        return NvDeviceInfoUtils.isNotSupport4KDevices();
    }

    /**
     * Runs on the background handler. It stores status 2 if any track's MIME type contains "hevc",
     * and 3 otherwise. A missing file or any exception while reading also gives 3.
     */
    private void getHevcInfo(MSMediaInfo info) {
        boolean flag = false;
        if (new File(info.getFilePath()).exists())
        {
            MediaExtractor mMediaExtractor = new MediaExtractor();
            try
            {
                mMediaExtractor.setDataSource(info.getFilePath());
                int trackCount = mMediaExtractor.getTrackCount();
                for (int i = 0; i < trackCount; i++)
                {
                    MediaFormat trackFormat = mMediaExtractor.getTrackFormat(i);
                    if (trackFormat.getString(MediaFormat.KEY_MIME).contains("hevc"))
                    {
                        flag = true;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                // The extractor is released in finally so it is freed even when setDataSource
                // throws.
                mMediaExtractor.release();
            }
        }
        info.setVideo_hevc_stuats(flag ? 2 : 3);
    }
}
