/*
 * Extends NvsLiveWindow with focus and zoom entry points. handleFocus has no effect until
 * setStreamingContext supplies a context, and then starts auto focus over the whole view
 * rectangle.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.R;

public class MSNvsLiveWindow  extends NvsLiveWindow {
    private NvsStreamingContext m_streamingContext;
    private int videoFlag;
    /**
     * Read from a 25dp dimension resource during construction.
     */
    private float rectSize;

    public MSNvsLiveWindow(Context context) {
        super(context);
        init();
    }

    public MSNvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        rectSize = getContext().getResources().getDimension(R.dimen.dimen_25dp);
    }

    public MSNvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }

    public void setStreamingContext(NvsStreamingContext streamingContext) {
        this.m_streamingContext = streamingContext;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 处理对焦
     * @param x
     * @param y
     */
    public void handleFocus(float x, float y) {
        // No-op until a streaming context has been set.
        if (m_streamingContext == null){
            return;
        }

        // The focus area spans the full view bounds, from (0, 0) to the current width and height.
        m_streamingContext.startAutoFocus(new RectF(0,0,getWidth(),getHeight()));

    }

    private void zoom(float s){
    }
    /**
     * 处理缩放
     *
     * @param scaleFactor
     */
    public void handleZoom(float scaleFactor) {
        zoom(scaleFactor);
    }

}
