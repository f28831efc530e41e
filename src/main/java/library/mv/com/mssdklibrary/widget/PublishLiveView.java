/*
 * Meicam SDK preview window that turns horizontal swipes into progress offsets and resizes itself
 * to a video's aspect ratio. Swipes outside the top and bottom 20 dp are reported to
 * IProgressFinetune as offsets since the previous move. setVideoFlag fits the view inside the size
 * it had when first laid out.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.meicam.sdk.NvsLiveWindow;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import library.mv.com.flicker.utils.VideoUtils;

public class PublishLiveView extends NvsLiveWindow {

    private float width;
    private float currentX;
    private float downX;
    private int height;
    private int dp2px_20;
    private int touchSlop;

    private IProgressFinetune mIProgressFinetune;
    /**
     * Scale of the reported offsets: a swipe across the full view width adds up to 2 * LEN.
     */
    private long LEN = 1000000;


    public PublishLiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    public PublishLiveView(Context context) {
        this(context, null);
    }

    public PublishLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initParams() {
        dp2px_20 = DensityUtils.dp2px(getContext(), 20);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The size is cached on the first touch, so later size changes are not picked up here.
        if (height == 0) {
            height = getHeight();
            width = getWidth();
        }
        float y = ev.getY();
        // Touches within 20 dp of the top or bottom edge go to the SDK window instead.
        if (y <= dp2px_20 || y >= height - dp2px_20) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:

                float x = ev.getX() - downX;
                // Reports start once the drag passes the touch slop, and after that every move
                // reports the change since the previous move. If x lands exactly on 0 mid-drag,
                // the slop check applies again.
                if (currentX == 0 && Math.abs(x) > touchSlop || currentX != 0) {

                    // E.g. a width of 1080 and a 54 px step give 54 * 1000000 * 2 / 1080 = 100000.
                    long p = (long) ((x - currentX) * LEN * 2 / width);
                    if (mIProgressFinetune != null) {
                        mIProgressFinetune.onProgress(p);
                    }
                }
                currentX = x;
                break;

            case MotionEvent.ACTION_UP:
                // Reset so the next drag must pass the slop again.
                currentX = 0;
                break;
        }

        return true;
    }

    public void setIProgressFinetune(IProgressFinetune iProgressFinetune) {
        mIProgressFinetune = iProgressFinetune;
    }

    public interface IProgressFinetune {
        void onProgress(long offset);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("aaaaa","height="+getMeasuredHeight()+"  width="+getMeasuredWidth());
    }

    private int videoFlag = -1;

    /**
     * Before the first layout the view has no size, so the resize is posted to run after layout;
     * once rootWidth is known, it runs at once.
     */
    public void setVideoFlag(final int videoFlag, final ViewGroup.MarginLayoutParams params) {
        this.videoFlag = videoFlag;
        if (rootWidth != 0) {
            updateView(params);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    updateView(params);
                }
            });
        }
    }

    private int rootWidth, rootHeight;

    /**
     * The first measured size is kept in rootWidth and rootHeight, so later calls fit the view
     * inside the original box rather than an already resized one. The video ratio is width over
     * height: with a ratio of 1.0, a 1080x1920 box becomes 1080x1080 through the first branch, and
     * a 1920x1080 box becomes 1080x1080 through the second.
     */
    private void updateView(ViewGroup.MarginLayoutParams params) {
        if (rootWidth == 0) {
            rootWidth = getWidth();
            rootHeight = getHeight();
        }
        Log.e("aaaaa","bbbheight="+getMeasuredHeight()+"  width="+getMeasuredWidth());
        int newRootHeight, newRootWidth;
        double rootRadio = rootWidth * 1.0 / rootHeight;
        double videoRadio = VideoUtils.getVideoRadio(videoFlag);
        if (rootRadio <= videoRadio) {
            newRootWidth = rootWidth;
            newRootHeight = (int) (newRootWidth / videoRadio);
        } else {
            newRootHeight = rootHeight;
            newRootWidth = (int) (newRootHeight * videoRadio);
        }
        params.width = newRootWidth;
        params.height = newRootHeight;
        this.setLayoutParams(params);
    }
}
