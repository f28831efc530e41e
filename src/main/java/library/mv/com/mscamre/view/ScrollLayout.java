/*
 * A two-label switcher (video and photo) that slides itself sideways so the selected label's
 * center lands at half of the layout's right edge. After the first layout, a posted task measures
 * both label centers and settles on video. A horizontal drag past the touch slop is taken from the
 * children; the view then follows the finger, and on release the sign of its translation picks
 * photo or video. Taps on a label pick it too. Either path calls the IChangeCamera listener with 0
 * for video or 1 for photo, and all input is ignored while the recording or countdown flag is set.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

public class ScrollLayout extends LinearLayout implements View.OnClickListener {
    private ViewGroup mRootView;
    private int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private int mCenterX;
    private TextView tv_take_photo;
    private TextView tv_video;
    private int mTv_Photo_X;
    private int mTv_Video_X;
    /**
     * Resting translation, always mCenterX minus the selected label's center, so comparing it with
     * those values also tells which label is selected.
     */
    private int oldCentrX;
    private boolean isStarRecording; /* 是不是在录制中 */
    private boolean isCountDowning;  /* 是否在倒计中 */
    private IChangeCamera mIChangeCamera;

    public interface IChangeCamera {
        void changeCamera(int id);
    }

    public ScrollLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Paging slop: the distance a finger must move before it counts as a drag rather than a
        // tap.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_scroll, this, true);
        tv_video = (TextView) mRootView.findViewById(R.id.tv_video);
        tv_take_photo = (TextView) mRootView.findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);
        tv_video.setOnClickListener(this);

        // Posted so it runs after layout; before that getRight() and the label bounds are still
        // zero.
        tv_video.post(new Runnable() {
            @Override
            public void run() {
                mCenterX = getRight() / 2;
                // Center as right minus half the width, e.g. left 100 and right 200 give 150.
                mTv_Photo_X = tv_take_photo.getRight() - (tv_take_photo.getRight() - tv_take_photo.getLeft()) / 2;
                mTv_Video_X = tv_video.getRight() - (tv_video.getRight() - tv_video.getLeft()) / 2;

                // E.g. mCenterX 540 and a video center of 300 give a translation of 240.
                oldCentrX = mCenterX - mTv_Video_X; /* 原始位置 */
                setTranslationX(oldCentrX);
                tv_video.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_take_photo.setTextColor(getContext().getResources().getColor(R.color.c_80FFFFFF));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownRawX = ev.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            // Only horizontal travel is checked; returning true sends the rest of the gesture to
            // onTouchEvent, so the labels' clicks do not fire.
            final float xDiff = Math.abs(mDownRawX - ev.getRawX());
            if (xDiff > mTouchSlop) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this gesture's later events are not delivered
        // here.
        if (isCountDowning || isStarRecording) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownRawX = event.getRawX();
            mDownRawY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Finger travel since the down event plus the resting offset, so the drag starts from
            // where the strip already sits.
            float translationX = event.getRawX() - mDownRawX + oldCentrX;
            setTranslationX(translationX);

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A translation of exactly zero falls to video.
            if (getTranslationX() > 0) {
                /* 拍照 */
                changePhoto();
            } else {
                /* 录像 */
                changeVideo();
            }
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (isCountDowning || isStarRecording) {
            return;
        }
        if (tv_video == v) {
            // Already on video: return early so the listener is not called again.
            if (oldCentrX == mCenterX - mTv_Video_X) {
                /* 已经在录像状态 直接return */
                return;
            }
            changeVideo();
        } else if (tv_take_photo == v) {
            if (oldCentrX == mCenterX - mTv_Photo_X) {
                return;
            }
            changePhoto();
        }
    }

    private void changeVideo() {
        oldCentrX = mCenterX - mTv_Video_X; /* 视频位置 */
        // The listener is optional; if none is set, only the position and colors change.
        if (mIChangeCamera != null) {
            mIChangeCamera.changeCamera(0);
        }
        setTranslationX(mCenterX - mTv_Video_X);
        tv_video.setTextColor(getContext().getResources().getColor(R.color.white));
        tv_take_photo.setTextColor(getContext().getResources().getColor(R.color.c_80FFFFFF));
    }

    private void changePhoto() {
        oldCentrX = mCenterX - mTv_Photo_X; /* 拍照 */
        if (mIChangeCamera != null) {
            mIChangeCamera.changeCamera(1);
        }
        setTranslationX(mCenterX - mTv_Photo_X);
        tv_take_photo.setTextColor(getContext().getResources().getColor(R.color.white));
        tv_video.setTextColor(getContext().getResources().getColor(R.color.c_80FFFFFF));
    }

    public void setIChangeCamera(IChangeCamera IChangeCamera) {
        mIChangeCamera = IChangeCamera;
    }

    /**
     * Read by onTouchEvent and onClick; switching stays disabled until the caller clears it.
     */
    public void setStartRecording(boolean startRecording) {
        isStarRecording = startRecording;
    }

    /**
     * Blocks switching the same way as the recording flag, until cleared.
     */
    public void setCountDownView(boolean isCountDowning) {
        this.isCountDowning = isCountDowning;
    }
}
