/*
 * Draws a capture-mode switch: a large shutter circle showing the current mode's icon and label,
 * and below it a small circle previewing the other mode. Tapping the small circle, or calling
 * next/last, starts a main-thread Handler animation that moves scollerY by 10 px every 3 ms,
 * sliding the two icons while they swap sizes. At the end it flips state between 0 and 1. Tapping
 * the big circle reports the state to IOnClickListener, and every idle draw reports it to
 * IChangeCameraState. play and stop switch to a recording look that moves the state to 2 or 3 and
 * hides the preview; restore maps it back.
 */
package com.faceunity.fulivedemo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.faceunity.fulivedemo.callback.IChangeCameraState;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

/**
 * 切换相机控件
 */
public class ChangeCameraView extends View {
    private Paint paint;
    private Paint paintText;

    private float downX;
    /**
     * System drag threshold in pixels; movement beyond it turns a press into a drag rather than a
     * tap.
     */
    private int touchSlop;

    private float downY;

    /**
     * Set on down and cleared once movement passes touchSlop, so only taps reach the hit tests on
     * up.
     */
    private boolean isClick;
    private RectF mRectF;

    /**
     * Sizes converted once in init. The big circle has radius 34dp centred 38dp down, the preview
     * circle radius 18dp centred 100dp down, and icons wrap with a 122dp period.
     */
    private int dp2px_68;
    private int dp2px_60;
    private int dp2px_36;
    private int dp2px_4;
    private int dp2px_34;
    private int dp2px_70;
    private int dp2px_30;
    private int dp2px_10;
    private int dp2px_18;
    private int dp2px_122;
    private int dp2px_11_5;
    private int c_ffffff;
    private int c_ff0e58;
    private int c_19bcfc;
    private int c_4cff0e58;
    /**
     * Set by play and cleared by stop; switches onDraw between the recording look and the mode
     * switcher.
     */
    private boolean isPlay;
    /**
     * The playing path in onDraw sets 2 or 3, and restore() maps 2 back to 0 and 3 back to 1.
     */
    private int state;// 0拍摄 1照相 2类似拍摄 3类似照相
    /**
     * True while a slide animation is queued, so next/last cannot start a second one.
     */
    private boolean isRunning;
    /**
     * Current slide offset in pixels: 0 at rest, up to plus or minus the 62dp span (34+10+18)
     * during a slide, and reset to 0 when the state flips.
     */
    private int scollerY;
    /**
     * Each icon is kept as a Bitmap, used only for its pixel size when scaling, and as a Drawable,
     * which is what gets drawn.
     */
    private Drawable db_shoot_rec;
    private Bitmap bm_shoot_rec;
    private Bitmap bm_shoot_cam;
    private Drawable db_shoot_cam;
    private Drawable currentDrawable;
    private Bitmap currentBitmp;
    private int degree;
    private int saveCount;
    private float currentY;
    private float currentX;
    /**
     * Scale blend from the slide progress: 0.4 at rest, falling linearly to 0 at full slide.
     */
    private float size;
    private Drawable db_shoot_close;
    private Bitmap bm_shoot_close;

    public ChangeCameraView(Context context) {
        this(context, null);
    }

    public ChangeCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Multiplying by 256 and then shifting right by 8 cancel out, so alpha works out to 255 times
     * the icon scale; at scale 0.6, (int)(255*0.6*256)=39168, and 39168>>8=153.
     */
    private final int mViewAlphaScale = 256;

    /**
     * View-level enable flag: picks the bright or dimmed colours and gates the big-circle tap
     * callback.
     */
    private boolean isClickable = true;

    public void setmIChangeCameraState(IChangeCameraState mIChangeCameraState) {
        this.mIChangeCameraState = mIChangeCameraState;
    }

    private IChangeCameraState mIChangeCameraState;



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    private void init() {
        dp2px_68 = DensityUtils.dp2px(getContext(), 68);
        dp2px_60 = DensityUtils.dp2px(getContext(), 60);
        dp2px_36 = DensityUtils.dp2px(getContext(), 36);
        dp2px_122 = DensityUtils.dp2px(getContext(), 122);
        dp2px_4 = DensityUtils.dp2px(getContext(), 4);
        dp2px_34 = DensityUtils.dp2px(getContext(), 34);
        dp2px_70 = DensityUtils.dp2px(getContext(), 70);
        dp2px_30 = DensityUtils.dp2px(getContext(), 30);
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);
        dp2px_18 = DensityUtils.dp2px(getContext(), 18);
        dp2px_18 = DensityUtils.dp2px(getContext(), 18);
        dp2px_11_5 = DensityUtils.dp2px(getContext(), 11.5f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);

        //去除锯齿
        paint.setAntiAlias(true);

        //去除锯齿
        paintText.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
        paintText.setStrokeWidth(5);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        c_ffffff = getContext().getResources().getColor(R.color.c_ffffff);
        c_ff0e58 = getContext().getResources().getColor(R.color.c_ff0e58);
        c_19bcfc = getContext().getResources().getColor(R.color.c_19bcfc);
        c_4cff0e58 = getContext().getResources().getColor(R.color.c_4cff0e58);
        c_66ffffff = getContext().getResources().getColor(com.faceunity.fulivedemo.R.color.c_66ffffff);
        bm_shoot_cam = BitmapFactory.decodeResource(getResources(), com.faceunity.fulivedemo.R.mipmap.shoot_cam);
        db_shoot_cam = getResources().getDrawable(com.faceunity.fulivedemo.R.mipmap.shoot_cam);


        bm_shoot_close = BitmapFactory.decodeResource(getResources(), com.faceunity.fulivedemo.R.mipmap.shoot_close);
        db_shoot_close = getResources().getDrawable(com.faceunity.fulivedemo.R.mipmap.shoot_close);

        db_shoot_rec = getResources().getDrawable(com.faceunity.fulivedemo.R.mipmap.shoot_rec);
        bm_shoot_rec = BitmapFactory.decodeResource(getResources(), com.faceunity.fulivedemo.R.mipmap.shoot_rec);
        mRectF = new RectF();

    }

    /**
     * Stores the angle used by rotateDrawable (negated there) and redraws.
     */
    public void setDegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    /**
     * Translucent colour for the disabled outer ring and the preview circle outline.
     */
    private int c_66ffffff;

    @Override
    protected void onDraw(Canvas canvas) {
        // Horizontal centre is 35dp; vertical centre 38dp puts the radius-34 circle's top at 4dp,
        // matching the 4dp to 72dp touch range in onTouchEvent.
        float cx = dp2px_70 * (1f) / 2;
        float cy = dp2px_34 + dp2px_4;

        paint.setColor(isClickable ? Color.WHITE : c_66ffffff);
        // While playing, the outer circle is only an outline, leaving room for the square stop
        // mark.
        paint.setStyle(isPlay ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(cx, cy, dp2px_34, paint);

        if (isPlay) {
            // While playing, the state becomes 2 from 0 and 3 from 1. Only restore() brings
            // it back.
            state = (state == 1 || state == 3) ? 3 : 2;
            paint.setColor(isClickable ? c_ff0e58 : c_4cff0e58);
            paint.setStyle(Paint.Style.FILL);
            mRectF.set(cx - dp2px_11_5, cy - dp2px_11_5, cx + dp2px_11_5, cy + dp2px_11_5);
            canvas.drawRoundRect(mRectF, dp2px_4, dp2px_4, paint);
        } else {
            // States 0 and 2 share one fill colour and 1 and 3 the other, so the big circle keeps
            // its mode colour after restore.
            switch (state) {
                case 0:
                    paint.setColor(c_ff0e58);
                    break;
                case 1:
                    paint.setColor(c_19bcfc);
                    break;
                case 2:
                    paint.setColor(c_ff0e58);
                    break;
                case 3:
                    paint.setColor(c_19bcfc);
                    break;
            }
            canvas.drawCircle(cx, cy, dp2px_30, paint);
            // The preview circle is drawn only for the rest states 0 and 1.
            if (state != 2 && state != 3) {
                // Moves 62dp down to the preview centre at 100dp.
                cy += dp2px_34 + dp2px_10 + dp2px_18;

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(c_66ffffff);

                canvas.drawCircle(cx, cy, dp2px_18, paint);
            }

            // At density 2 the span is 124 px; with scollerY at 62 px, size = 0.4 - 62*0.4/124 =
            // 0.2, so both icons are drawn at scale 0.8.
            size = 0.4f - Math.abs(scollerY) * 0.4f / (dp2px_34 + dp2px_10 + dp2px_18);
            // The main icon's centre follows the slide offset away from the big circle's centre.
            cy = dp2px_34 + dp2px_4 + (scollerY);
            String str = "";
            switch (state) {
                case 0:
                case 2:
                    // During a countdown the close icon replaces the mode icon in both modes.
                    if (isCountDowning) {
                        currentBitmp = bm_shoot_close;
                        currentDrawable = db_shoot_close;
                    } else {
                        currentBitmp = bm_shoot_rec;
                        currentDrawable = db_shoot_rec;

                    }
                    str = "拍摄";
                    break;
                case 1:
                case 3:
                    if (isCountDowning) {
                        currentBitmp = bm_shoot_close;
                        currentDrawable = db_shoot_close;
                    } else {
                        currentBitmp = bm_shoot_cam;
                        currentDrawable = db_shoot_cam;

                    }
                    str = "照相";
                    break;
            }

            // Main icon scale is size+0.6: 1.0 at rest, shrinking to 0.6 at full slide.
            currentX = currentBitmp.getWidth() * (size + 0.6f);
            currentY = currentBitmp.getHeight() * (size + 0.6f);
            currentDrawable.setBounds(0, 0, (int) currentX, (int) currentY);

            currentDrawable.setAlpha((int) (255 * (size + 0.6f) * mViewAlphaScale) >> 8);
            //文字
            paintText.setColor(Color.parseColor("#FFFFFF"));
            paintText.setTextSize(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 14));
            paintText.setFakeBoldText(false);

            // Places the label just right of the big circle, level with the moving icon.
            canvas.drawText(str, dp2px_30 + cx + dp2px_4 + dp2px_4, dp2px_30 / 4 + cy, paintText);


            // The drawable's bounds start at the origin, so the canvas is translated to centre it
            // on (cx, cy); restoring the count keeps the shift out of later draws.
            saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(cx - currentX / 2f, cy - currentY / 2f);
            currentDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);

            // Fires on every idle draw, including each animation frame, and the state only changes
            // when the slide ends.
            if (mIChangeCameraState != null) {
                mIChangeCameraState.changeCamera(state);
            }

            if (state != 2 && state != 3) {
                // When the icon slides above the top edge, it is drawn a second time 122dp lower
                // so it wraps to the bottom.
                if (cy < 0) {
                    saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.translate(cx - currentX / 2f, dp2px_122 + cy - currentY / 2f);
                    currentDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }

                // The preview icon sits at 100dp plus the slide offset.
                cy = dp2px_34 + dp2px_4 + dp2px_34 + dp2px_10 + dp2px_18 + (scollerY);
                // Only states 0 and 1 reach here; each shows the other mode's icon and label.
                switch (state) {
                    case 0:
                        currentBitmp = bm_shoot_cam;
                        currentDrawable = db_shoot_cam;
                        str = "照相";
                        break;
                    case 1:
                        currentBitmp = bm_shoot_rec;
                        currentDrawable = db_shoot_rec;
                        str = "拍摄";
                        break;
                }


                // The preview icon uses the mirror scale 1-size: 0.6 at rest, growing to 1.0 at
                // full slide.
                currentX = currentBitmp.getWidth() * (1 - size);
                currentY = currentBitmp.getHeight() * (1 - size);
                currentDrawable.setBounds(0, 0, (int) currentX, (int) currentY);


                currentDrawable.setAlpha((int) (255 * (1 - size) * mViewAlphaScale) >> 8);

                //文字
                paintText.setColor(Color.parseColor("#FFFFFF"));
                paintText.setTextSize(DensityUtils.dp2px(AppConfig.getInstance().getContext(), 14));
                paintText.setFakeBoldText(false);

                canvas.drawText(str, dp2px_18 + cx + dp2px_4, dp2px_18 / 4 + cy, paintText);


                saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.translate(cx - currentX / 2f, cy - currentY / 2f);
                currentDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
                // When the preview icon slides below 122dp, a second copy is drawn 122dp higher so
                // it wraps to the top.
                if (cy > dp2px_122) {
                    saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.translate(cx - currentX / 2f, cy - dp2px_122 - currentY / 2f);
                    currentDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }

    }


    /**
     * Can return 2 or 3 while playing, until restore maps them back.
     */
    public int getState() {
        return state;
    }


    /**
     * Message 0 slides down and message 1 slides up, 10 px per tick, each tick reposting itself 3
     * ms later. At density 2 the 124 px span takes 13 ticks (12 reach 120, the 13th reaches 130
     * and is clamped). At the end, state flips 0↔1 (2 and 3 stay) and the offset returns to 0, so
     * the next draw shows the swapped mode at rest.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    scollerY += 10;

                    if (scollerY >= dp2px_34 + dp2px_10 + dp2px_18) {
                        scollerY = dp2px_34 + dp2px_10 + dp2px_18;
                        invalidate();
                        isRunning = false;
                        if (state == 0) {
                            state = 1;
                        } else if (state == 1) {
                            state = 0;
                        }
                        scollerY = 0;
                        mHandler.removeMessages(0);
                    } else {
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(0, 3);
                    }
                }
                break;
                case 1: {
                    scollerY -= 10;

                    if (scollerY <= -(dp2px_34 + dp2px_10 + dp2px_18)) {
                        scollerY = -(dp2px_34 + dp2px_10 + dp2px_18);
                        invalidate();
                        isRunning = false;
                        if (state == 0) {
                            state = 1;
                        } else if (state == 1) {
                            state = 0;
                        }
                        scollerY = 0;
                        mHandler.removeMessages(0);
                    } else {
                        invalidate();
                        mHandler.sendEmptyMessageDelayed(1, 3);
                    }
                }
                default:
            }
        }
    };

    /**
     * Ignored while a slide is already running.
     */
    public void next() {
        if (!isRunning) {
            isRunning = true;
            mHandler.sendEmptyMessage(0);
        }
    }

    public void last() {
        if (!isRunning) {
            isRunning = true;
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    // The hit box is a 36dp square around the preview circle: x within 18dp of the
                    // centre, y from 82dp to 118dp.
                    if (downX >= getMeasuredWidth() / 2 - dp2px_18 && downX <= getMeasuredWidth() / 2 + dp2px_18 && downY >= dp2px_122 - dp2px_18 - dp2px_4 - dp2px_18 && downY <= dp2px_122 - dp2px_18 - dp2px_4 + dp2px_18) {

                        if (!isCountDowning) {
                            last();
                        } else {
                            return false;
                        }
                    } else if (downX >= getMeasuredWidth() / 2 - dp2px_34 && downX <= getMeasuredWidth() / 2 + dp2px_34 && downY >= dp2px_4 && downY <= dp2px_4 + dp2px_68) {
                        if (mIOnClickListener != null && isClickable) {
                            mIOnClickListener.onClick(state);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement in either axis beyond the slop cancels the tap.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    isClick = false;
                }
                break;
        }
        return true;
    }

    /**
     * postInvalidate lets play, stop and the other setters be called off the UI thread.
     */
    public void play() {
        isPlay = true;
        postInvalidate();
    }

    public void stop() {
        isPlay = false;
        postInvalidate();
    }

    @Override
    public void setClickable(boolean clickable) {
        this.isClickable = clickable;
        postInvalidate();
    }

    public void setIOnClickListener(IOnClickListener mIOnClickListener) {
        this.mIOnClickListener = mIOnClickListener;
    }

    private IOnClickListener mIOnClickListener;

    public interface IOnClickListener {
        void onClick(int state);
    }

    private boolean isCountDowning = false;

    /**
     * While true, both icon positions show the close image and tapping the preview does not switch
     * modes.
     */
    public void setCountDownView(boolean flag) {
        isCountDowning = flag;
        postInvalidate();
    }

    /**
     * Call after stop(). While isPlay is still true, the next draw sets the state back to 2 or 3.
     */
    public void restore() {
        if (state == 2) {
            state = 0;
        } else if (state == 3) {
            state = 1;
        }
        postInvalidate();
    }

    /**
     * Rotates about the bitmap centre into a new bitmap, returning null if the allocation throws
     * OutOfMemoryError.
     */
    public Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
        }
        return bitmap;
    }

    private void rotateDrawable() {
        // Requires currentDrawable to be a BitmapDrawable. onDraw reassigns currentDrawable from
        // the cached icons on every draw, which replaces the rotated copy.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) currentDrawable);
        Bitmap bmp = bitmapDrawable.getBitmap();
        Drawable newDrawable = new BitmapDrawable(adjustPhotoRotation(bmp, -degree));
        currentDrawable = newDrawable;
    }
}
