/*
 * Resizes the SDK preview after normal measuring so its aspect ratio matches the width-to-height
 * ratio VideoUtils gives for videoFlag. Each setter requests a new layout so the change applies at
 * once.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindow;

import library.mv.com.flicker.utils.VideoUtils;

/**
 * 编辑页的预览窗口：按视频比例（videoFlag，见 VideoUtils）调整自身大小
 */
public class LiveWindow extends NvsLiveWindow {
    private int videoFlag = -1;
    /**
     * true 时在给定的宽高内按比例适配；false 时宽度铺满、高度按比例
     */
    private boolean followMeasuredHeight;
    private boolean isFullScreen = true;

    public LiveWindow(Context context) {
        super(context);
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
        requestLayout();
    }

    public void setFollowMeasuredHeight(boolean followMeasuredHeight) {
        this.followMeasuredHeight = followMeasuredHeight;
        requestLayout();
    }

    /**
     * false 表示页面中的小窗口，也在给定宽高内适配
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A negative flag, the initial value, keeps the size the superclass measured.
        if (videoFlag < 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        double ratio = VideoUtils.getVideoRadio(videoFlag);
        if (width <= 0) {
            return;
        }
        // The window is fitted inside both measured sides. For example, 1080×1500 with ratio 1.0
        // gives 1080×1080, and 1080×600 gives 600×600.
        if ((followMeasuredHeight || !isFullScreen) && height > 0) {
            if (width * 1.0 / height <= ratio) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height * ratio);
            }
        } else {
            // Width is kept and height follows, so 1080 wide at ratio 2.0 becomes 1080×540 even if
            // the parent offered less height.
            height = (int) (width / ratio);
        }
        setMeasuredDimension(width, height);
    }
}
