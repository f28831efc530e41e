/*
 * An IjkVideoView that can refuse touches and also holds a playback path and video size for other
 * code to read; setVideoSize only stores the values and does not affect layout.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import media.IjkVideoView;

/**
 * 网络视频播放控件，由 PlayerManager 控制播放
 */
public class MSVideoView extends IjkVideoView {
    private boolean intercepterTounch = true;
    private String newsVideoPath;
    private int mVideoWidth;
    private int mVideoHeight;

    public MSVideoView(Context context) {
        super(context);
    }

    public MSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false 时自己不处理触摸，交给父控件
     */
    public void setIntercepterTounch(boolean intercepterTounch) {
        this.intercepterTounch = intercepterTounch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, super is never called and false is returned, so the event is not consumed
        // and falls back to the parent's handling.
        return intercepterTounch && super.dispatchTouchEvent(ev);
    }

    /**
     * 记下要播放的地址，随后创建的 PlayerManager 以它为播放地址
     */
    public void setNewsVideoPath(String path) {
        this.newsVideoPath = path;
    }

    public String getNewsVideoPath() {
        return newsVideoPath;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public int getmVideoHeight() {
        return mVideoHeight;
    }
}
