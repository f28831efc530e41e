/*
 * Draws a round shutter button with a smaller mode circle below it, and slides between video mode
 * (state 0) and photo mode (state 1). A tap on the small circle calls last(), which posts handler
 * messages that step scollerY every 3 ms until it reaches the 62dp gap between the two circle
 * centres, then flips state and zeroes the offset. Each step invalidates, and onDraw places,
 * scales and fades both mode icons from that offset. A tap on the big circle reports the current
 * state to IOnClickListener, and play()/stop() switch the drawing to a recording look.
 */
package library.mv.com.mscamre;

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

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

/**
 * 拍摄与照相模式切换的自定义View
 *
 */
public class ChangeCameraView extends View {

    private int dp2px_68;
    private int dp2px_60;
    private int dp2px_36;
    private int dp2px_122;
    private int dp2px_4;
    private int dp2px_34;
    private int dp2px_70;
    private int dp2px_30;
    private int dp2px_18;
    private int dp2px_10;
    /**
     * Signed pixel offset of the sliding icons: positive during next(), negative during last() and
     * 0 at rest. Its size never passes dp2px_34 + dp2px_10 + dp2px_18, the distance between the
     * two circle centres.
     */
    private int scollerY;
    /**
     * 0 is video mode (red disc, rec icon) and 1 is photo mode (cyan disc, cam icon); 2 and 3 are
     * the same modes once a recording frame has been drawn. The handler toggles only 0 and 1, so a
     * slide started in 2 or 3 leaves state unchanged.
     */
    private int state;  //状态
    private Paint paint;
    private Paint paintText;
    private Drawable db_shoot_cam;
    private Drawable db_shoot_rec;
    private Drawable db_shoot_close;
    private Drawable currentDrawable;
    /**
     * These bitmaps are read only for their width and height when sizing the drawables; the
     * drawables are what gets drawn.
     */
    private Bitmap bm_shoot_cam;
    private Bitmap bm_shoot_rec;
    private Bitmap bm_shoot_close;
    private Bitmap currentBitmp;
    private float currentX;
    private float currentY;
    /**
     * Extra icon scale, 0.4 at rest and falling linearly to 0 at the end of a slide; the front
     * icon uses size + 0.6 and the other icon uses 1 - size.
     */
    private float size;
    private int c_ff0e58;//录制红色
    private int c_ffffff;//白色
    private int c_19bcfc;//青色
    private int c_4cff0e58;//红色30%
    private int c_66ffffff;//白色60%
    private int touchSlop;
    /**
     * Set by next()/last() and cleared by the handler when the slide ends; while it is true,
     * further next()/last() calls return at once, so two slides never overlap.
     */
    private boolean isRunning;
    private boolean isPlay;
    private float downX;
    private float downY;
    /**
     * Stays true from ACTION_DOWN until the finger moves more than touchSlop on either axis;
     * ACTION_UP acts only while it is still true.
     */
    private boolean isClick;
    private RectF mRectF;
    private int dp2px_11_5;
    private final int mViewAlphaScale = 256;
    private boolean isClickable = true;
    private IOnClickListener mIOnClickListener;
    private boolean isCountDowning;
    /**
     * Stored by setDegree(); only rotateDrawable() reads it, passing its negative.
     */
    private int degree;
    private IChangeCameraState mIChangeCameraState;

    public interface IOnClickListener {
        void onClick(int state);
    }

    /**
     * Bound to the main looper, so invalidate() inside handleMessage runs on the UI thread.
     * Message 0 drives the downward slide of next(), message 1 the upward slide of last().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each step moves 10 px and reschedules after 3 ms. With 62dp = 186 px (3x
                    // density), the offset goes 10, 20 … 180, then 190 is clamped to 186, so 19
                    // messages make one slide, and the count grows with density.
                    scollerY += 10;
                    if (scollerY >= (dp2px_34 + dp2px_10 + dp2px_18)) {
                        scollerY = (dp2px_34 + dp2px_10 + dp2px_18);
                        // invalidate() only schedules a redraw, so the frame that follows already
                        // sees the flipped state and scollerY of 0.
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
                    break;
                case 1:
                    // Mirror of case 0 with a negative offset, so the icons move up instead of
                    // down.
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
                    break;
            }
        }
    };

    public void setmIChangeCameraState(IChangeCameraState mIChangeCameraState) {
        this.mIChangeCameraState = mIChangeCameraState;
    }

    public ChangeCameraView(Context context) {
        this(context, null);
    }

    public ChangeCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so sizes, colours and images are loaded once
        // before the first draw.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        // All sizes become pixels once here. onDraw and the touch hit boxes both read these
        // fields, so changing one size moves both the drawing and the hit box.
        dp2px_68 = DensityUtils.dp2px(getContext(), 68);//白色区域直径
        dp2px_60 = DensityUtils.dp2px(getContext(), 60);
        dp2px_36 = DensityUtils.dp2px(getContext(), 36);
        dp2px_122 = DensityUtils.dp2px(getContext(), 122);//整个控件高
        dp2px_4 = DensityUtils.dp2px(getContext(), 4);//外圆和平滑切换间距
        dp2px_34 = DensityUtils.dp2px(getContext(), 34);//外圆半径
        dp2px_70 = DensityUtils.dp2px(getContext(), 70);//画布宽度
        dp2px_30 = DensityUtils.dp2px(getContext(), 30);//内圆半径
        dp2px_10 = DensityUtils.dp2px(getContext(), 10);//平滑间距
        dp2px_18 = DensityUtils.dp2px(getContext(), 18);//平滑按钮半径
        dp2px_18 = DensityUtils.dp2px(getContext(), 18);//平滑按钮半径
        dp2px_11_5 = DensityUtils.dp2px(getContext(), 11.5f);//录制中方块的半边长
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paintText.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2f));
        paintText.setStrokeWidth(5f);
        // Movement beyond this distance turns a touch into a drag instead of a click.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        c_ffffff = getContext().getResources().getColor(R.color.c_ffffff);
        c_ff0e58 = getContext().getResources().getColor(R.color.c_ff0e58);
        c_19bcfc = getContext().getResources().getColor(R.color.c_19bcfc);
        c_4cff0e58 = getContext().getResources().getColor(R.color.c_4cff0e58);
        c_66ffffff = getContext().getResources().getColor(R.color.c_66ffffff);
        bm_shoot_cam = BitmapFactory.decodeResource(getResources(), R.mipmap.shoot_cam);
        db_shoot_cam = getResources().getDrawable(R.mipmap.shoot_cam);
        bm_shoot_close = BitmapFactory.decodeResource(getResources(), R.mipmap.shoot_close);
        db_shoot_close = getResources().getDrawable(R.mipmap.shoot_close);
        db_shoot_rec = getResources().getDrawable(R.mipmap.shoot_rec);
        bm_shoot_rec = BitmapFactory.decodeResource(getResources(), R.mipmap.shoot_rec);

        mRectF = new RectF();
    }

    public void setDegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    private int saveCount;

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre of the big circle: mid-width of the 70dp canvas, and 34dp + 4dp down so the
        // circle's top edge sits 4dp below the view's top.
        float x = dp2px_70 * 1.0f / 2;
        float y = dp2px_34 + dp2px_4;

        paint.setColor(isClickable ? Color.WHITE : c_66ffffff);
        // While recording, the outer ring is only stroked and a red rounded square takes the place
        // of the coloured inner disc.
        paint.setStyle(isPlay ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(x, y, dp2px_34, paint);
        if (isPlay) {
            // While recording, drawing sets state 2 from 0 and 3 from 1. stop() does not undo
            // this; only restore() maps them back.
            state = (state == 1 || state == 3) ? 3 : 2;
            // Drawn at 30% red when clicks are disabled.
            paint.setColor(isClickable ? c_ff0e58 : c_4cff0e58);
            paint.setStyle(Paint.Style.FILL);
            mRectF.set(-dp2px_11_5 + x, -dp2px_11_5 + y, dp2px_11_5 + x, dp2px_11_5 + y);
            canvas.drawRoundRect(mRectF, dp2px_4, dp2px_4, paint);
        } else {
            // Inner disc colour: red for video states 0 and 2, cyan for photo states 1 and 3.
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
            canvas.drawCircle(x, y, dp2px_30, paint);
            // The small circle, 62dp below the big one, appears only in states 0 and 1; in 2 and 3
            // neither it nor the other mode's icon is drawn.
            if (state != 2 && state != 3) {
                float y2 = y + (dp2px_34 + dp2px_10 + dp2px_18);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(c_66ffffff);
                canvas.drawCircle(x, y2, dp2px_18, paint);
            }
            // Example: with 62dp = 186 px and scollerY = 93, size = 0.4 - 0.4 * 93 / 186 = 0.2, so
            // both icons are drawn at 0.8 scale. At rest size is 0.4, so the front icon is full
            // size and the other 0.6.
            size = 0.4f - (0.4f * Math.abs(scollerY)) / (dp2px_34 + dp2px_10 + dp2px_18);
            float y3 = y + scollerY;
            String text;
            // The front icon and label follow the current state; during a countdown the close icon
            // replaces the mode icon in every state.
            switch (state) {
                case 0:
                    text = "拍摄";
                    if (isCountDowning) {//倒计时中...
                        currentBitmp = bm_shoot_close;
                        currentDrawable = db_shoot_close;
                    } else {
                        currentBitmp = bm_shoot_rec;
                        currentDrawable = db_shoot_rec;
                    }
                    break;
                case 1:
                case 3:
                    text = "照相";
                    if (isCountDowning) {//倒计时中...
                        currentBitmp = bm_shoot_close;
                        currentDrawable = db_shoot_close;
                    } else {
                        currentBitmp = bm_shoot_cam;
                        currentDrawable = db_shoot_cam;
                    }
                    break;
                case 2:
                    text = "拍摄";
                    if (isCountDowning) {//倒计时中...
                        currentBitmp = bm_shoot_close;
                        currentDrawable = db_shoot_close;
                    } else {
                        currentBitmp = bm_shoot_rec;
                        currentDrawable = db_shoot_rec;
                    }
                    break;
                default:
                    text = "";
                    break;
            }
            currentX = currentBitmp.getWidth() * (size + 0.6f);
            currentY = currentBitmp.getHeight() * (size + 0.6f);

            currentDrawable.setBounds(0, 0, (int) currentX, (int) currentY);
            // Alpha follows the scale: size 0.4 gives (int)(65280 * 1.0) >> 8 = 255, and size 0
            // gives 39168 >> 8 = 153.
            currentDrawable.setAlpha(((int) (255 * 256 * (size + 0.6f))) >> 8);
            paintText.setColor(Color.parseColor("#FFFFFF"));
            paintText.setTextSize(DensityUtils.dp2px(AppConfig.getInstance().getContext(),14));
            paintText.setFakeBoldText(false);
            // The label sits right of the inner disc (30dp radius plus 8dp), with its baseline a
            // quarter of 30dp below the icon centre, so it slides with the icon.
            canvas.drawText(text, x + dp2px_30 + dp2px_4 + dp2px_4, y3 + dp2px_30 / 4, paintText);

            // Restoring to the recorded count undoes the translate, so later drawing is back in
            // the view's own coordinates.
            saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(x - currentX / 2, y3 - currentY / 2);
            currentDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);

            // The listener gets the state on every non-recording frame, including each animation
            // step; during a slide it still gets the old state, because state flips only at the
            // end.
            if (mIChangeCameraState != null) {
                mIChangeCameraState.changeCamera(state);
            }
            if (state != 2 && state != 3) {
                // During an upward slide the front icon leaves the top of the view; a copy drawn
                // 122dp lower, the view height, makes it seem to wrap round into the small
                // circle's place.
                if (y3 < 0) {
                    saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.translate(x - currentX / 2, y3 + dp2px_122 - currentY / 2);
                    currentDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }

                float y4;
                // Equals the small circle's centre (y + 62dp) plus the offset; at 1 - size scale
                // this icon grows to full size as it reaches the big circle.
                y4 = dp2px_34 + dp2px_4 + dp2px_34 + dp2px_18 + dp2px_10 + scollerY;
                // The second icon shows the other mode: state 0 shows the cam icon and state 1 the
                // rec icon.
                switch (state) {
                    case 0:
                        text = "照相";
                        currentBitmp = bm_shoot_cam;
                        currentDrawable = db_shoot_cam;
                        break;
                    case 1:
                        text = "拍摄";
                        currentBitmp = bm_shoot_rec;
                        currentDrawable = db_shoot_rec;
                        break;
                }

                currentX = currentBitmp.getWidth() * (1 - size);
                currentY = currentBitmp.getHeight() * (1 - size);
                currentDrawable.setBounds(0, 0, (int) currentX, (int) currentY);
                currentDrawable.setAlpha(((int) (255 * 256 * (1 - size))) >> 8);
                paintText.setColor(Color.parseColor("#FFFFFF"));
                paintText.setTextSize(DensityUtils.dp2px(AppConfig.getInstance().getContext(),14));
                paintText.setFakeBoldText(false);
                canvas.drawText(text, x + dp2px_18 + dp2px_4, y4 + dp2px_18 / 4, paintText);

                saveCount = canvas.getSaveCount();
                canvas.save();
                canvas.translate(x - currentX / 2, y4 - currentY / 2);
                currentDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
                // During a downward slide this icon passes the view's bottom; the copy 122dp
                // higher enters from the top and ends near the big circle's centre, at 100 + 62 -
                // 122 = 40dp.
                if (y4 > dp2px_122) {
                    saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.translate(x - currentX / 2, y4 - dp2px_122 - currentY / 2);
                    currentDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Starts a downward slide: the front icon moves toward the bottom while the other mode's icon
     * wraps in from the top.
     */
    public void next() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Starts an upward slide that carries the small circle's icon into the big circle; a tap on
     * the small circle triggers this.
     */
    public void last() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop ||
                        Math.abs(event.getY() - downY) > touchSlop) {
                    isClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    // Hit box of the small circle: a 36dp square centred 122 - 18 - 4 = 100dp from
                    // the top, where onDraw centres that circle. Only the ACTION_DOWN position is
                    // tested.
                    if (downX >= getMeasuredWidth() / 2 - dp2px_18 && downX <= getMeasuredWidth() / 2 + dp2px_18
                            && downY >= dp2px_122 - dp2px_18 - dp2px_4 - dp2px_18
                            && downY <= dp2px_122 - dp2px_18 - dp2px_4 + dp2px_18) {
                        if (isCountDowning) {//倒计时中不允许切换
                            return false;
                        }
                        last();
                    } else if (downX >= getMeasuredWidth() / 2 - dp2px_34 && downX <= getMeasuredWidth() / 2 + dp2px_34
                            && downY >= dp2px_4 && downY <= dp2px_4 + dp2px_68) {
                        // The big circle's hit box is its bounding square, 4dp to 72dp from the
                        // top. The listener gets state as it stands, which can be 2 or 3 while or
                        // after recording.
                        if (mIOnClickListener != null && isClickable) {
                            mIOnClickListener.onClick(state);
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps the down, move and up events of a gesture coming to
        // this view.
        return true;
    }

    /**
     * Turns on the recording look; the next onDraw moves state to 2 or 3. postInvalidate lets this
     * be called off the UI thread.
     */
    public void play() {
        isPlay = true;
        postInvalidate();
    }

    /**
     * Leaves state at 2 or 3, so the small circle stays hidden until restore() is called.
     */
    public void stop() {
        isPlay = false;
        postInvalidate();
    }

    @Override
    public void setClickable(boolean clickable) {
        // Does not call the superclass; the field only sets the dimmed colours and whether
        // big-circle taps reach the listener, while the small circle still responds.
        this.isClickable = clickable;
        postInvalidate();
    }

    public void setIOnClickListener(IOnClickListener mIOnClickListener) {
        this.mIOnClickListener = mIOnClickListener;
    }

    /**
     * 设置是否处于倒计时中，是为true，否为false
     *
     * @param isCountDowning
     */
    public void setCountDownView(boolean isCountDowning) {
        // While true, a tap on the small circle does not switch mode and the close icon is shown
        // as the front icon.
        this.isCountDowning = isCountDowning;
        postInvalidate();
    }

    /**
     * 将状态2还原为0，状态3还原为1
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
     * Rotates about the bitmap's centre with filtering into a new bitmap, or returns null when
     * memory runs out, so callers must handle null.
     */
    public Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        Bitmap bm1;
        try {
            bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            return null;

        }
        return bm1;
    }

    /**
     * Replaces currentDrawable with a copy rotated by -degree; the cast needs currentDrawable to
     * be a BitmapDrawable.
     */
    private void rotateDrawable() {
        Bitmap bitmap = ((BitmapDrawable) currentDrawable).getBitmap();
        currentDrawable = new BitmapDrawable(adjustPhotoRotation(bitmap, -degree));
    }
}
