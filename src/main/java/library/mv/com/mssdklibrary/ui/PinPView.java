/*
 * Shows one video frame split into two halves as two image children, then turns touches on those
 * halves into callbacks. setData grabs the frame from the timeline. initBitmap cuts the frame on a
 * pool thread (top/bottom for an even pinPIndex, left/right for an odd one), sizes the pieces, and
 * posts message 2 so the main thread can install the pieces. A one-second hold enters drag mode,
 * where the touched piece follows the finger along the split axis, and releasing past half a piece
 * asks the listener to swap locations. Without drag, single-finger moves are reported as video
 * moves and two-finger pinches as zoom. UP or CANCEL removes both children, which leaves the view
 * empty and transparent.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import library.mv.com.mssdklibrary.R;

/**
 * func:画中画的预览画面，包括了各种触摸事件，需要外部提供nvsStreamingContext和timeline
 */
public class PinPView extends ViewGroup {
    /**
     * The first (top or left) and second (bottom or right) piece of the grabbed frame, written on
     * a pool thread and read on the main thread by message 2.
     */
    private Bitmap bitmap1, bitmap2;
    /**
     * Margin in pixels from R.dimen.dimen_10dp, used both as outer padding and as the extra border
     * around the piece being touched.
     */
    private float dimen_10;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline nvsTimeline;
    /**
     * Size of the whole picture box fitted into the usable width, chosen by initWH from pinPIndex.
     */
    private float pinpWidth;
    private float pinpHeight;
    /**
     * Size of one piece, which is half of the box along the split axis.
     */
    private float pinpWidthB;
    private float pinpHeightB;
    /**
     * Usable area, the measured size minus margins, captured once in onLayout while width is still
     * 0; initWH reads it, so sizes stay 0 before the first layout.
     */
    private float width;
    private float height;
    private PinpImageView iv1;
    private PinpImageView iv2;
    private float downX;
    private float downY;
    /**
     * 0 means the touch started outside both pieces.
     */
    private int state;//1:iv1  2:iv2
    /**
     * Number of fingers down: incremented on DOWN and POINTER_DOWN, decremented on POINTER_UP,
     * reset on UP/CANCEL; 2 or more means pinch.
     */
    private int mode;
    private int touchSlop;
    private int pinPIndex;
    private OnViewTouchListener mOnViewTouchListener;
    //上下左右坐标//
    private int top;
    private int bottom;
    private int left;
    private int right;
    /**
     * Drag offset added to the touched piece's rectangle in onLayout.
     */
    private float scollerX;
    private float scollerY;
    /**
     * Total displacement from the down point at the previous move, so each move applies only the
     * change since the last one.
     */
    private float currentX;
    private float currentY;
    private OnMSLongClickListener mOnLongClickListener;
    private OnChangeLocationListener mOnChangeLocationListener;
    /**
     * Main-thread handler: 0 fires after a one-second hold and enters drag mode, 1 hides the view,
     * 2 installs the cut pieces and re-adds the children.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isDrag = true;
                    setVisibility(View.VISIBLE);
                    if (mOnLongClickListener != null) {
                        mOnLongClickListener.onLongClick();
                    }
                    break;
                case 1:
                    setVisibility(View.GONE);
                    break;
                case 2:
                    iv1.setBackground(new BitmapDrawable(bitmap1));
                    iv2.setBackground(new BitmapDrawable(bitmap2));
                    // The touched piece is added last so it draws on top; with state 0 no child is
                    // added, and measure and layout take their empty path.
                    removeAllViews();
                    if (state == 1) {
                        addView(iv2);
                        addView(iv1);
                    } else if (state == 2) {
                        addView(iv1);
                        addView(iv2);
                    }
                    // The border goes on the piece that is not being touched.
                    iv2.setShowBorder(state == 1);
                    iv1.setShowBorder(state == 2);
                    requestLayout();
                    break;
            }
        }
    };
    private boolean isDrag;
    private float oldDist;
    private boolean isPionter;
    private boolean isTwo;

    public PinPView(Context context) {
        this(context, null);
    }

    public PinPView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Grabs the frame at the timeline's current position at the given resolution; on an exception
     * it retries once, and a second failure propagates to the caller.
     */
    public void setData(NvsStreamingContext m_streamingContext, NvsTimeline nvsTimeline,
                        int pinPindex, NvsRational videoEditResolution) {
        this.m_streamingContext = m_streamingContext;
        this.nvsTimeline = nvsTimeline;
        this.pinPIndex = pinPindex;
        Bitmap bitmap=null;
        try {
            bitmap = m_streamingContext.grabImageFromTimeline(nvsTimeline,m_streamingContext.getTimelineCurrentPosition(nvsTimeline),videoEditResolution);
        }catch (Exception e){
            if(m_streamingContext!=null) {
                bitmap = m_streamingContext.grabImageFromTimeline(nvsTimeline,m_streamingContext.getTimelineCurrentPosition(nvsTimeline),videoEditResolution);
            }
        }
        initBitmap(bitmap);
    }

    public void setPinPIndex(int pinPIndex) {
        this.pinPIndex = pinPIndex;
    }

    /**
     * Example: a 1080x1920 frame with an even index gives two 1080x960 pieces, and with an odd
     * index two 540x1920 pieces. initWH runs before message 2 so the sizes are ready for the
     * layout it triggers.
     */
    private void initBitmap(Bitmap bitmap) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                if (pinPIndex % 2 == 0) {
                    bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
                    bitmap2 = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2);
                } else if (pinPIndex % 2 == 1) {
                    bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                    bitmap2 = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                }
                initWH();
                mHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Only when both children are present, each child is measured exactly to the piece size, and
     * the touched one gets dimen_10 more in each dimension; the group's own size comes from the
     * parent specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount != 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightms = MeasureSpec.makeMeasureSpec((int) pinpHeightB + (state == 1 ?
                (int) getResources().getDimension(R.dimen.dimen_10dp) : 0), MeasureSpec.EXACTLY);
        int widthms = MeasureSpec.makeMeasureSpec((int) pinpWidthB + (state == 1 ?
                (int) getResources().getDimension(R.dimen.dimen_10dp) : 0), MeasureSpec.EXACTLY);
        Log.d("PinPView1", "width:" + widthms);
        Log.d("PinPView1", "height:" + heightms);
        iv1.measure(widthms, heightms);
        int heightms1 = MeasureSpec.makeMeasureSpec((int) pinpHeightB +
                (state == 2 ?
                        (int) getResources().getDimension(R.dimen.dimen_10dp) : 0), MeasureSpec.EXACTLY);
        int widthms1 = MeasureSpec.makeMeasureSpec((int) pinpWidthB
                + (state == 2 ?
                (int) getResources().getDimension(R.dimen.dimen_10dp) : 0), MeasureSpec.EXACTLY);
        Log.d("PinPView2", "width:" + widthms1);
        Log.d("PinPView2", "height:" + heightms1);
        iv2.measure(widthms1, heightms1);

        Log.d("PinPView", "widthMeasureSpec:" + widthMeasureSpec);
        Log.d("PinPView", "heightMeasureSpec:" + heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: measured 1100 wide with dimen_10 = 10 gives width 1080; index 0 gives a 607.5x1080
     * box with 607.5x540 pieces, so piece one spans left 246, top 10, right 853, bottom 550, and
     * piece two spans top 550 to bottom 1090.
     */
    @Override
    protected void onLayout(boolean b, int paramLeft, int paramTop, int paramRight, int paramBottom) {
        int childCount = getChildCount();
        // The usable size is frozen at the first layout, so later size changes do not update it.
        if (width == 0) {
            height = getMeasuredHeight() - dimen_10;
            width = getMeasuredWidth() - (2 * dimen_10);
        }
        if (childCount != 2) {
            setBackgroundColor(Color.TRANSPARENT);
            return;
        } else {
            setBackgroundColor(Color.parseColor("#2B3441"));
        }
        left = (int) (((width - pinpWidth) / 2) + dimen_10);
        // Indexes 4 and 5 are centered vertically in the remaining height; the others sit at the
        // top margin.
        top = (int) (dimen_10 + ((pinPIndex == 4 || pinPIndex == 5) ?
                ((height - pinpHeight) / 2) : 0));
        right = (int) (((width - pinpWidth) / 2) + dimen_10 + pinpWidthB);
        bottom = (int) (dimen_10 + ((pinPIndex == 4 ||
                pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0) + pinpHeightB);
        // The touched piece moves by the drag offset and grows by dimen_10 on every side.
        if (state == 1) {
            left += scollerX - dimen_10;
            right += scollerX + dimen_10;
            top += scollerY - dimen_10;
            bottom += scollerY + dimen_10;
        }
        iv1.layout(left, top, right, bottom);
        if (pinPIndex % 2 == 0) {
            left = (int) (((width - pinpWidth) / 2) + dimen_10);
            top = (int) (dimen_10 + pinpHeightB + ((pinPIndex == 4 ||
                    pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0));
            right = (int) (((width - pinpWidth) / 2) + dimen_10 + pinpWidthB);
            bottom = (int) (dimen_10 + (pinpHeightB * 2) + ((pinPIndex == 4 ||
                    pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0));
        } else if (pinPIndex % 2 == 1) {
            left = (int) (((width - pinpWidth) / 2) + dimen_10 + pinpWidthB);
            top = (int) (dimen_10 + ((pinPIndex == 4 || pinPIndex == 5) ?
                    ((height - pinpHeight) / 2) : 0));
            right = (int) (((width - pinpWidth) / 2) + dimen_10 + (2 * pinpWidthB));
            bottom = (int) (dimen_10 + pinpHeightB + ((pinPIndex == 4 ||
                    pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0));
        }
        if (state == 2) {
            left += scollerX - dimen_10;
            right += scollerX + dimen_10;
            top += scollerY - dimen_10;
            bottom += scollerY + dimen_10;
        }
        iv2.layout(left, top, right, bottom);
    }

    /**
     * Hit test using the same rectangles as onLayout but without drag offsets; comparisons are
     * strict, so a point on an edge returns 0.
     */
    private int getState(float x, float y) {
        if (x > ((width - pinpWidth) / 2) + dimen_10 && x <
                ((width - pinpWidth) / 2 + dimen_10 + pinpWidthB) && y > dimen_10 +
                ((pinPIndex == 4 || pinPIndex == 5) ?
                        ((height - pinpHeight) / 2) : 0) && y < dimen_10 + pinpHeightB + ((pinPIndex ==
                4 || pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0)) {//包含1
            return 1;
        } else if (pinPIndex % 2 == 0) {
            if (x > ((width - pinpWidth) / 2) + dimen_10 && x <
                    ((width - pinpWidth) / 2 + dimen_10 + pinpWidthB) && y > dimen_10 + pinpHeightB +
                    ((pinPIndex == 4 || pinPIndex == 5) ?
                            ((height - pinpHeight) / 2) : 0) && y < dimen_10 +
                    (pinpHeightB * 2) + ((pinPIndex == 4 ||
                    pinPIndex == 5) ? ((height - pinpHeight) / 2) : 0)) {//包含2
                return 2;
            }
        } else if (pinPIndex % 2 == 1) {
            if (x > ((width - pinpWidth) / 2) + dimen_10 + pinpWidthB && x <
                    ((width - pinpWidth) / 2) + dimen_10 + (pinpWidthB * 2) && y > dimen_10 +
                    ((pinPIndex == 4 || pinPIndex == 5) ?
                            ((height - pinpHeight) / 2) : 0) && y < dimen_10 + pinpHeightB +
                    ((pinPIndex == 4 || pinPIndex == 5) ?
                            ((height - pinpHeight) / 2) : 0)) {//包含2
                return 2;
            }
        }
        return 0;
    }

    /**
     * Indexes 0 and 1 give a 9:16 portrait box whose height equals width, 2 and 3 a square, and 4
     * and 5 a full-width 16:9 landscape box; any other index keeps the previous sizes.
     */
    private void initWH() {
        if (pinPIndex == 0 || pinPIndex == 1) {
            pinpHeight = width;
            pinpWidth = (width * 9) / 16;
        } else if (pinPIndex == 2 || pinPIndex == 3) {
            pinpHeight = pinpWidth = width;
        } else if (pinPIndex == 4 || pinPIndex == 5) {
            pinpWidth = width;
            pinpHeight = (width * 9) / 16;
        }
        if (pinPIndex % 2 == 0) {//偶数类型切成上下两片
            pinpWidthB = pinpWidth;
            pinpHeightB = pinpHeight / 2;
        } else if (pinPIndex % 2 == 1) {//奇数类型分成左右两片
            pinpWidthB = pinpWidth / 2;
            pinpHeightB = pinpHeight;
        }
    }

    /**
     * Every event is consumed here and true is returned, so the children never receive touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                initWH();
                this.downX = event.getX();
                this.downY = event.getY();
                state = getState(downX, downY);
                // Long-press timer, dropped by a move past the slop, a second finger, or
                // UP/CANCEL.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                currentX = 0;
                currentY = 0;
                scollerX = 0;
                scollerY = 0;
                mode++;
                break;
            case MotionEvent.ACTION_UP:
                if (pinPIndex % 2 == 0) {
                    // Example: with a piece height of 540, a vertical drag beyond 270 px asks for
                    // a swap; odd indexes use the horizontal offset against half the piece width.
                    if (Math.abs(scollerY) > pinpHeightB / 2) {//切换位置
                        if (mOnChangeLocationListener != null) {
                            mOnChangeLocationListener.onChangeLocation();
                        }
                    }
                } else if (pinPIndex % 2 == 1) {//切换位置
                    if (Math.abs(scollerX) > pinpWidthB / 2) {
                        if (mOnChangeLocationListener != null) {
                            mOnChangeLocationListener.onChangeLocation();
                        }
                    }
                }
                // A tap is a release within 10 px of the down point before the long press fired,
                // reported as 0 for the first piece and 1 for the second.
                if (!isDrag) {
                    if (Math.abs(event.getX() - downX) <= 10 && Math.abs(event.getY() - downY) <= 10) {
                        if (getState(downX, downY) == 1) {
                            mOnLongClickListener.onShortClick(0);
                        } else if (getState(downX, downY) == 2) {
                            mOnLongClickListener.onShortClick(1);
                        }
                    }
                }
                // No break here, so UP falls through and also performs the CANCEL reset.
                requestLayout();
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                mHandler.removeMessages(0);
                // Clearing the children ends the gesture with an empty, transparent view.
                removeAllViews();
                isTwo = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode--;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is ignored in drag mode; otherwise it cancels the long press and
                // records the starting finger distance for pinch.
                if (isDrag) {
                    return true;
                }
                int statex = getState(downX, downY);
                if (state != statex) {
                    if (state == 0) {
                        return true;
                    }
                }
                isPionter = true;
                mHandler.removeMessages(0);
                oldDist = spacing(event);
                mode++;
                break;
            case MotionEvent.ACTION_MOVE:
                // Zoom is reported only when the distance changes by more than 1 px. Example: 200
                // to 250 reports 1.25, and 250 to 200 reports -0.8, the sign marking a shrink.
                if (mode >= 2) {
                    float newDist = spacing(event);
                    if (newDist > oldDist + 1) {
                        zoom(newDist / oldDist);
                        oldDist = newDist;
                    }
                    if (newDist < oldDist - 1) {
                        zoom(-newDist / oldDist);
                        oldDist = newDist;
                    }
                    // Once pinching happens, the rest of the gesture never falls back to
                    // single-finger moving.
                    isTwo = true;
                    return true;
                } else if (!isTwo) {
                    float y = event.getY();//滑动处理
                    float x = event.getX();
                    float xdistance = downX - x;
                    float ydistance = downY - y;
                    // The first move is ignored until the finger leaves the touch slop; after
                    // movement has started every move counts.
                    if (Math.abs(xdistance) < touchSlop && Math.abs(ydistance) < touchSlop && currentX == 0 && currentY == 0) {
                        return true;
                    }
                    if (isDrag) {
                        // Drag runs only along the split axis. Example: a finger moving right by
                        // 30 px makes xdistance -30, and scollerX grows by 30, so the piece
                        // follows the finger.
                        if (pinPIndex % 2 == 1) {
                            scollerX -= (xdistance - currentX);
                        } else {
                            scollerY -= (ydistance - currentY);
                        }
                        requestLayout();
                    } else {
                        if (mOnViewTouchListener != null) {
                            // The delta is down minus current, so it is positive when the finger
                            // moves left or up.
                            mOnViewTouchListener.onVideoMove((xdistance - currentX), (ydistance - currentY), state);
                        }
                    }
                    mHandler.removeMessages(0);
                    currentX = xdistance;
                    currentY = ydistance;
                }
                break;
        }
        return true;
    }

    private void zoom(float scale) {
        if (mOnViewTouchListener != null) {
            mOnViewTouchListener.onViewZoom(scale, state);
        }
    }

    /**
     * Distance between the first two pointers, or 0 with a single pointer.
     */
    private float spacing(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0f;
        }
    }

    private void init() {
        iv1 = new PinpImageView(getContext());
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2 = new PinpImageView(getContext());
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        // Cached once so layout and hit testing use the same margin.
        dimen_10 = getResources().getDimension(R.dimen.dimen_10dp);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnMSLongClickListener(OnMSLongClickListener l) {
        this.mOnLongClickListener = l;
    }

    public void setOnChangeLocationListener(OnChangeLocationListener listener) {
        mOnChangeLocationListener = listener;
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        this.mOnViewTouchListener = listener;
    }

    /**
     * Scales the view up to 1.1 around its center over 100 ms and keeps the result; resetAnim
     * scales it back to 1.0 the same way.
     */
    private void startAnim(View v) {
        ScaleAnimation s = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        s.setDuration(100);
        s.setFillAfter(true);
        v.startAnimation(s);
    }

    private void resetAnim(View v) {
        ScaleAnimation s = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        s.setDuration(100);
        s.setFillAfter(true);
        v.startAnimation(s);
    }

    /**
     * onShortClick receives 0 for the first piece and 1 for the second.
     */
    public interface OnMSLongClickListener {
        void onLongClick();

        void onShortClick(int clickState);
    }

    /**
     * The first argument of onViewZoom is the distance ratio, negative when the fingers move
     * closer; state is the touched piece.
     */
    public interface OnViewTouchListener {
        void onViewZoom(float zoomY, int state);

        void onVideoMove(float xDistance, float yDistance, int state);
    }

    public interface OnChangeLocationListener {
        void onChangeLocation();
    }
}
