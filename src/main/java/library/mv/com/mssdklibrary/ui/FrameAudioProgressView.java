package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.LocalCacheUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.AduioInfo;
import library.mv.com.mssdklibrary.domain.editdata.BaseStyleInfo;

/**
 * 类描述：获取视频某个时间段图片，并平铺到View中，并提供进度
 */
public class FrameAudioProgressView extends View {
    private int widthSize;
    /**
     * heigthV is the tile height (50dp), widthV the drawn tile width (widthSize times degree), and
     * top the y offset that centers the strip vertically; top is set on the first draw.
     */
    private float heigthV,top,widthV;
    /**
     * Unscrolled x of the tile being drawn; onDraw resets it to middleMark and advances it by
     * widthV per tile, drawImg reads it, and the touch and fling clamps reuse whatever value the
     * last draw left behind.
     */
    private int left = 0;

    private float degree = 0.5f;//缩略图宽度的缩放比例
    /**
     * Committed horizontal offset of the strip in pixels; the clamps keep it at or below zero, so
     * its magnitude is the distance scrolled from the start.
     */
    private long scrollX = 0;
    /**
     * currentscrollX is the offset of the drag in progress and is folded into scrollX on release;
     * currentX is the drag distance already applied to a handle edit, so each move applies only
     * the difference.
     */
    private long currentscrollX = 0,currentX;

    /**
     * isCancle makes the worker skip frame loads and makes callBack drop results; isScrolling is
     * true while a fling runs; isMove marks a drag that passed the touch slop and should fling on
     * release.
     */
    private boolean isScrolling, isMove, isCancle, isSelectCaption;
    private Handler mHandler;
    private float xVelocity,yTime;
    private Scroller mScroller;

    private int TouchSlop;
    private VelocityTracker mVelocityTracker;

    private final ArrayList<BaseStyleInfo> listInfo = new ArrayList<>();
    private Paint mPaint;
    private int captionColor;
    private EditCaptionLayout mEditCaptionLayout;
    private IStyleChange mIStyleChange;
    private RectF rectfCaption,rectf;
    private BaseStyleInfo selectCaptionInfo;
    private boolean isCancleTouch;
    /**
     * downState is the hit-test result of the last press: 0 for the strip, 1 for the selected
     * item's left handle, 2 for its right handle.
     */
    private int dp2px_11,dp2px_5,dp2px_57,downState,heigth;
    private float downX;
    private Bitmap edit_material_block_bm;
    private Bitmap defaultBitmap;
    private Matrix mMatrix;
    private BaseStyleInfo start,end;
    private IShowView mIShowView;
    /**
     * len is both the timeline step between consecutive tiles and the shortest span a handle drag
     * may leave; bitmapNum is the tile count; currentTime, taken at init, prefixes every cache
     * key.
     */
    private long  len, currentTime,currentPosition,bitmapNum;
    private MSMaterilControl mMSMaterilControl;
    private int width;
    private int markWidth;

    private IProgressCallBack mIProgressCallBack;
    private OnTimeFrameProgressListener mOnTimeFrameProgressListener;
    private IHandlerCallBack mIHandlerCallBack;
    private IFrameProgressListener mIFrameProgressListener;

    // 中间标尺的横坐标
    private int middleMark;
    /**
     * While set, touches go to the default View handling, so no scrolling or handle dragging
     * happens.
     */
    public void cancleTouch(boolean cancleTouch) {
        isCancleTouch = cancleTouch;
    }
    public ArrayList<BaseStyleInfo> getListInfo() {
        return listInfo;
    }

    /**
     * listInfo is final and never null, so this returns null only when the list is empty.
     */
    public BaseStyleInfo getLastInfo(){
        if(listInfo!=null&&listInfo.size()>0){
            return listInfo.get(listInfo.size() - 1);
        }
        return null;
    }
    /**
     * Replaces the contents but keeps the same list object, so a list obtained from getListInfo
     * stays live.
     */
    public void setListInfo(ArrayList<BaseStyleInfo> listInfoss){
        listInfo.clear();
        if(listInfoss!=null&&listInfoss.size()>0){
            this.listInfo.addAll(listInfoss);
        }
        postInvalidate();
    }

    public void setEditCaptionLayout(EditCaptionLayout editCaptionLayout) {
        mEditCaptionLayout = editCaptionLayout;
    }


    public void setIStyleChange(IStyleChange istyleChange) {
        mIStyleChange = istyleChange;
    }


    public void setStart(BaseStyleInfo start) {
        this.start = start;
    }

    public void setEnd(BaseStyleInfo end) {
        this.end = end;
    }

    /**
     * Unlike removal, this does not request a redraw; the item appears on the next draw.
     */
    public void addCaptionstyleInfo(BaseStyleInfo info) {
        listInfo.add(info);
    }

    public void removeCaptionstyleInfo(BaseStyleInfo info) {
        listInfo.remove(info);
        postInvalidate();
    }

    public FrameAudioProgressView(Context context) {
        this(context, null);
    }
    public FrameAudioProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FrameAudioProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * bitmapNum and len are read from the controller only here, so the tile count and step stay
     * fixed for the life of the view.
     */
    private void init() {
        widthSize= DensityUtils.dp2px(getContext(), 50);
        heigthV = DensityUtils.dp2px(getContext(), 50);
        mMatrix = new Matrix();
        dp2px_5 = DensityUtils.dp2px(getContext(), 5);
        markWidth = dp2px_5;
        dp2px_11 = DensityUtils.dp2px(getContext(), 11);
        dp2px_57 = DensityUtils.dp2px(getContext(), 57);



        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);

        TouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // With the default degree of 0.5, a 50dp tile is drawn 25dp wide.
        widthV = widthSize*degree;
        captionColor = Color.parseColor("#7F8cdfff");
        rectfCaption = new RectF();
        rectf = new RectF();
        edit_material_block_bm = BitmapFactory.decodeResource(getResources(), R.mipmap.edit_material_block);

        mMSMaterilControl = MSMaterilControl.getInstance();
        if (null != mMSMaterilControl) {
            bitmapNum = mMSMaterilControl.getBitmapNumNew();
            len = mMSMaterilControl.getLen();
        }
        // The creation time makes this view's cache keys differ from those of a view created at
        // another millisecond.
        currentTime = System.currentTimeMillis();
        // Frames are requested at 50dp by 70dp whatever the drawn tile size; drawImg scales them.
        width = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 50);
        heigth = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 70);

        mHandler = createWorkerHandler();
        mScroller=new Scroller(getContext());

    }


    /**
     * Each call starts a new HandlerThread; message 1 loads the tile whose index is in arg1, and
     * message 2 only requests a redraw.
     */
    private Handler createWorkerHandler() {
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    getVideoFrameBitmap(msg.arg1);
                } else if (msg.what == 2) {
                    postInvalidate();
                }
            }
        };
    }

    /**
     * 停止滑动并释放当前进度
     */
    public void suspendScroll(){
        // Acts only during a fling: it stops the Scroller, cancels the pending debounce message
        // and at once does what that message would have done.
        if(isScrolling){
            mScroller.forceFinished(true);
            handler.removeMessages(0);
            if (mIProgressCallBack != null&&!mMSMaterilControl.isPlay()) {
                mIProgressCallBack.callBack(getCurrentPosition());
            }
            isScrolling=false;
            postInvalidate();
            if(mIHandlerCallBack!=null){
                mIHandlerCallBack.handlerStop();
            }
        }
    }
    /**
     * Main-thread debounce: computeScroll resends message 0 with a 50 ms delay on every scroll
     * step, so this runs once, 50 ms after the last step, and reports the final position unless
     * playback is running.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mIProgressCallBack != null&&!mMSMaterilControl.isPlay()) {
                mIProgressCallBack.callBack(getCurrentPosition());
            }
            isScrolling=false;
            postInvalidate();
            if(mIHandlerCallBack!=null){
                mIHandlerCallBack.handlerStop();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mVelocityTracker==null){
            mVelocityTracker = VelocityTracker.obtain();
        }
        // mHandler is null only after a detach, so a reattached view gets a new worker and loading
        // is enabled again.
        if (mHandler == null) {
            mHandler = createWorkerHandler();
            isCancle = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before quitting so frames still arriving through callBack from the worker are
        // dropped.
        isCancle = true;
        if (mHandler != null) {
            // Quits the worker looper. A new one is created when the view is attached again.
            mHandler.getLooper().quit();
            mHandler = null;
        }
        LocalCacheUtils.getInstance().clearCache();
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void setDegree(float degree) {
        // Zooming changes widthV and so the strip length; loading is held off for a second, then a
        // runnable on the worker enables it again and redraws.
        this.degree = degree;
        widthV = widthSize*degree;
        isCancle = true;
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCancle = false;
                    postInvalidate();
                }
            }, 1000);
        }
        // Recomputes scrollX for the new tile width so the marker stays on the controller's
        // current time.
        setCurrentPosition(MSMaterilControl.getInstance().getCurrentTime());
    }

    public float getDegree() {
        return degree;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


    }

    private int defultIndex=-1;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed on the first draw and then kept: a 1000 px wide view puts the marker at x 400.
        if (middleMark==0) {
            middleMark = getWidth() * 2 / 5;
            top = (getHeight()-heigthV)/2;
            rectfCaption.top=top;
            rectfCaption.bottom=top+heigthV;
        }
        // Tile i starts at middleMark plus i times widthV before scrolling, so time zero sits
        // under the marker when scrollX is 0.
        left = middleMark;
        for (int i = 0; i < bitmapNum; i++) {
            // Tiles more than 100dp left of the view are skipped without a cache lookup, but left
            // still advances so later tiles stay in place.
            if(left+scrollX+currentscrollX<DensityUtils.dp2px(getContext(), -100)){
                left+=widthV;
                continue;
            }
            Bitmap bmp = null;
            String key = "";
            try {
                key = currentTime + FrameAudioProgressView.class.getSimpleName() + i;
            } catch (Exception e) {
                e.printStackTrace();
            }
            //1判断内存中有  2判断文件缓存中有没
            bmp = ImageUtils.getInstance().getBitmap(key);
            if (null == bmp) {
                bmp = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
            }
            // On a miss the load is queued on the worker and the tile temporarily shows the bitmap
            // of the last index found in cache (defultIndex); before any hit that index is -1.
            if (null == bmp) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = i;
                    mHandler.sendMessage(message);
                }
                key = currentTime + FrameAudioProgressView.class.getSimpleName() + defultIndex;
                bmp = ImageUtils.getInstance().getBitmap(key);
                if (null == bmp) {
                    bmp = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
                }
            }else{
                defultIndex = i;
            }

            drawImg(canvas, bmp);
            // The loop stops after drawing the first tile that starts past the right edge: with
            // middleMark 400, widthV 50 and no scroll on a 1000 px view, tiles at x 400 through
            // 1050 are drawn, the last two off screen.
            if(left+scrollX+currentscrollX>getWidth()){
                break;
            }
            left+=widthV;
        }

        //画出字幕！！！！！！！！！！！！！！！！！！！！！！！！！！！
        mPaint.setColor(captionColor);
        isSelectCaption=false;
        // Each item's start and end times become x positions; the local named width is the right
        // edge, not a width.
        for (int i = 0; i < listInfo.size(); i++) {
            BaseStyleInfo info = listInfo.get(i);
            long left = getCurrentXByPosition(info.getStartTime());
            long width = getCurrentXByPosition(info.getEndTime());
            // Only while the strip, not a handle, was last pressed, items under the marker go to
            // the caption layout with an end-exclusive test and to IStyleChange with an
            // end-inclusive one, and others are removed; this runs before culling, so off-screen
            // items are removed too. An item spanning x 300 to 400 with the marker at 400 leaves
            // the layout but stays a style.
            if(downState==0&&mEditCaptionLayout!=null){
                if(middleMark>=left&&middleMark<width){
                    mEditCaptionLayout.addCaption(info);
                }else{
                    mEditCaptionLayout.removeCaption(info);
                }
            }
            if(downState==0&&mIStyleChange!=null){
                if(middleMark>=left&&middleMark<=width){
                    mIStyleChange.addStyle(info);
                }else{
                    mIStyleChange.delStyle(info);
                }
            }
            if(width<0||left>getWidth()){
                continue;
            }
            rectfCaption.left = left;
            rectfCaption.right = width;
            canvas.drawRect(rectfCaption, mPaint);
            // Records whether the selected item is still in the list; the selection is highlighted
            // only in that case.
            if(selectCaptionInfo==info){
                isSelectCaption=true;
            }
        }
        if (selectCaptionInfo != null) {
            if (isSelectCaption) {
                float left = getCurrentXByPosition(selectCaptionInfo.getStartTime());
                float width = getCurrentXByPosition(selectCaptionInfo.getEndTime());
                // Audio items get a second colored overlay instead of handles.
                if(selectCaptionInfo instanceof AduioInfo){
                    mPaint.setColor(getResources().getColor(R.color.c_7f19bcfc));
                    rectfCaption.left = left;
                    rectfCaption.right = width;
                    canvas.drawRect(rectfCaption, mPaint);
                }else {
                    // The handle bitmap is scaled to 11dp by 57dp and centered vertically; the
                    // left copy ends at the start x and the right copy begins at the end x,
                    // matching the hit zones in getDownState.
                    int widthu = edit_material_block_bm.getWidth();
                    int heightu = edit_material_block_bm.getHeight();
                    float scaleWidth = dp2px_11 * 1.0F / widthu;
                    float scaleHeight = dp2px_57 * 1.0F / heightu;
                    int top = (getHeight() - dp2px_57) / 2;

                    mMatrix.reset();
                    mMatrix.postScale(scaleWidth, scaleHeight); //长和宽放大缩小的比例
                    mMatrix.postTranslate(left - dp2px_11, top);
                    canvas.drawBitmap(edit_material_block_bm, mMatrix, null);

                    mMatrix.reset();
                    mMatrix.postScale(scaleWidth, scaleHeight); //长和宽放大缩小的比例
                    mMatrix.postTranslate(width, top);
                    canvas.drawBitmap(edit_material_block_bm, mMatrix, null);
                }

            }
        }
        // The marker line is drawn last so it stays above the tiles and bars.
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(middleMark, 0, middleMark, getHeight(), mPaint);
    }
    /**
     * 获取文本长度
     *
     * @param text
     * @return
     */
    private int getTextWidth(String text) {
        float width = mPaint.measureText(text);
        return (int) width;
    }

    /**
     * 绘制图像
     */
    private void drawImg(Canvas canvas, Bitmap bmp) {
        // Positions the bitmap from the left value of the loop in onDraw, so it only lands
        // correctly when called from there.
        if (null == bmp) {
            return;
        }
        //计算缩放比例
        int widthu = bmp.getWidth();
        int heightu = bmp.getHeight();
        // Example: at 2x density widthV is 50 px and heigthV 100 px, so a 100 by 140 frame is
        // scaled by 0.5 and about 0.71.
        float scaleWidth = (widthV * 1.0F) / widthu;
        float scaleHeight = (heigthV * 1.0F) / heightu;
        mMatrix.reset();
        mMatrix.postScale(scaleWidth, scaleHeight); //长和宽放大缩小的比例
        mMatrix.postTranslate(left+scrollX+currentscrollX, top);
        canvas.drawBitmap(bmp, mMatrix, null);

    }
    /**
     * Stops the parent from intercepting between press and release, so an enclosing scroller does
     * not take a horizontal drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    private int mPointerId;
    /**
     * Returns true for every handled event so the whole gesture comes here; the velocity tracker
     * sees each event so a fling can follow the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isCancleTouch){
            return super.onTouchEvent(event);
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downState = getDownState(downX,0);
                isMove = false;
                // A new AtomicBoolean set to true stops the worker from loading frames, and
                // isCancle drops frames that arrive during the gesture.
                isTouchEvent = new AtomicBoolean(true);
                isCancle = true;
                mPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // The strip scrolls when the press was not on a handle, or while a fling runs,
                // which lets a drag catch a moving strip.
                if(downState==0||isScrolling){
                    currentscrollX=(long)(event.getX()-downX);
                    // Moves within the touch slop reset the offset and are consumed, so a tap
                    // neither scrolls nor flings.
                    if(Math.abs(currentscrollX)>TouchSlop){
                        isMove=true;
                    }else{
                        currentscrollX=0;
                        return true;
                    }
                    // Right-end clamp: with the left value from the last draw, which is the x just
                    // past the last tile when the whole strip was drawn, the strip's end cannot
                    // pass half a mark width left of the marker; dragging right past scroll 0 pins
                    // both offsets to 0.
                    if(left+scrollX+currentscrollX<middleMark-markWidth/2&&currentscrollX<0){
                        currentscrollX=middleMark-markWidth/2-left-scrollX;
                    }else if(scrollX+currentscrollX>0&&currentscrollX>0){
                        currentscrollX=0;
                        scrollX=0;
                    }
                    // Scrolling pauses playback and tells the callback, then reports the time
                    // under the marker on every move.
                    if (mMSMaterilControl.isPlay()) {
                        mMSMaterilControl.pause();
                        if (mIProgressCallBack != null) {
                            mIProgressCallBack.pause();
                        }
                    }
                    if (mIProgressCallBack != null) {
                        mIProgressCallBack.callBack(getCurrentPosition());
                    }
                    postInvalidate();
                    // Units of 1 give velocity in pixels per millisecond, which the fling formula
                    // on release uses; if the pointer lookup throws, the previous xVelocity is
                    // kept.
                    mVelocityTracker.computeCurrentVelocity(1);
                    try {
                        xVelocity = mVelocityTracker.getXVelocity(event.getPointerId(mPointerId));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // 在滑动的时候，可能因为另外一个手指的按下，而影响相关的速度变换，这里主要用来记录mPointerId的速度变化。
                }else if(selectCaptionInfo!=null&&!(selectCaptionInfo instanceof AduioInfo)){
                    float moveX = event.getX()-downX;
                    if(currentX==0&&(!(Math.abs(moveX-currentX)>TouchSlop))){
                        return true;
                    }
                    long startTime = selectCaptionInfo.getStartTime();
                    long endTime = selectCaptionInfo.getEndTime();
                    if(downState==1){
                        // Only the change since the last move, moveX minus currentX, becomes time.
                        // Example: start 2000, end 5000, len 1000 and a change worth 2500 would
                        // leave 500, so start is pinned to 4000; a start that would drop below 0
                        // is pinned to 0.
                        long timeByScrollX = getTimeByScrollX(moveX - currentX);
                        if(endTime-startTime-timeByScrollX<len){
                            timeByScrollX = 0;
                            startTime = endTime-len;
                        }else if(startTime+timeByScrollX<0){
                            timeByScrollX = 0;
                            startTime = 0;
                        }
                        selectCaptionInfo.setStartTime(startTime + timeByScrollX);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }
                    }else if(downState==2){
                        long timeByScrollX = getTimeByScrollX(moveX - currentX);
                        // The right handle keeps at least len after the start and stops at the
                        // controller's duration.
                        if(endTime-startTime+timeByScrollX<len){
                            timeByScrollX = 0;
                            endTime = startTime+len;
                        }else if(endTime+timeByScrollX>mMSMaterilControl.getDuration()){
                            timeByScrollX = 0;
                            endTime = mMSMaterilControl.getDuration();
                        }
                        selectCaptionInfo.setEndTime(endTime + timeByScrollX);
                        if (mOnTimeFrameProgressListener != null) {
                            mOnTimeFrameProgressListener.OnTimeFrameProgressListener(selectCaptionInfo);
                        }
                    }
                    currentX = (long)moveX;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears of the release first; loading resumes 50 ms later, when a
                // runnable on the worker clears isCancle and isTouchEvent.
                if (mIFrameProgressListener != null) {
                    mIFrameProgressListener.onUp();
                }
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCancle = false;
                            isTouchEvent = new AtomicBoolean(false);
                            postInvalidate();
                        }
                    }, 50);
                }
                postInvalidate();
                // The drag offset is committed to scrollX before the fling starts from it.
                scrollX=scrollX+currentscrollX;
                if(isMove){
                    // These three lines leave acceleration at 0.08 with the sign opposite to
                    // xVelocity. Example: xVelocity 2 gives acceleration -0.08, yTime 25, distance
                    // 2*25 - 0.5*(-0.08)*625 = 75 px, over a 250 ms scroll.
                    acceleration=acceleration*(xVelocity>0?-1:1);
                    acceleration=Math.abs(acceleration);
                    acceleration=xVelocity>0?-acceleration:acceleration;
                    yTime = Math.abs(xVelocity*1F/acceleration);
                    mScroller.startScroll((int) scrollX,0, (int) (xVelocity*yTime-0.5*acceleration*yTime*yTime), 0,(int)yTime*10);
                }
                // Reset so the next gesture starts from zero offsets.
                currentX=0;
                currentscrollX=0;
                break;
            default:
                break;
        }
        return true;
    }




    /**
     * Runs on each redraw while the Scroller is active; it applies the same end clamps as the drag
     * and restarts the 50 ms debounce, and invalidate keeps the loop going.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            isScrolling=true;
            scrollX=mScroller.getCurrX();
            if(left+scrollX<middleMark-markWidth/2){//限制惯性滚动的范围
                scrollX=middleMark-markWidth/2-left;
            }else if(scrollX>0){
                scrollX=0;
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 50);

            invalidate();
        }
    }

    public void setIFrameProgressListener(IFrameProgressListener iFrameProgressListener) {
        mIFrameProgressListener = iFrameProgressListener;
    }

    public void setOnTimeFrameProgressListener(OnTimeFrameProgressListener OnTimeFrameProgressListener) {
        mOnTimeFrameProgressListener = OnTimeFrameProgressListener;
    }

    /**
     * Hit zones are 5dp wider on each side than the handles: the left handle spans start-11dp to
     * start, so its zone is start-16dp to start+5dp, and the right zone is end-5dp to end+16dp.
     * The left handle wins where they overlap, and 0 is returned with no selection.
     */
    private int getDownState(float x,float y) {
        if(selectCaptionInfo!=null){
            float left = getCurrentXByPosition(selectCaptionInfo.getStartTime())-dp2px_11;
            float width = getCurrentXByPosition(selectCaptionInfo.getEndTime());
            if(x>left-dp2px_5&&x<left+dp2px_11+dp2px_5){
                return 1;
            }else if(x>width-dp2px_5&&x<width+dp2px_11+dp2px_5){
                return 2;
            }
        }
        return 0;
    }
    public interface IFrameProgressListener {
        public void onUp();
    }

    public interface IStyleChange {
        public void addStyle(BaseStyleInfo info);
        public void delStyle(BaseStyleInfo info);
    }

    public interface OnTimeFrameProgressListener {
        public void OnTimeFrameProgressListener(BaseStyleInfo info);
    }
    /**
     * Time under the marker is the scroll distance as a share of the strip length times the
     * duration. Example: 20 tiles of 50 px make a 1000 px strip; scroll -250 with duration 10000
     * gives 2500.
     */
    public long getCurrentPosition(){
        return (long) (Math.abs(scrollX + currentscrollX) / (bitmapNum * widthV * 1.F) * mMSMaterilControl.getDuration());
    }
    /**
     * Inverse of getCurrentPosition: with middleMark 400, scroll -250 and the numbers above, time
     * 2500 maps to x 400, under the marker.
     */
    public long getCurrentXByPosition(long currentPosition){
        return (long) (middleMark+scrollX + currentscrollX + currentPosition * bitmapNum * widthV * 1.F / mMSMaterilControl.getDuration());
    }
    /**
     * Searches from the newest item down, so where items overlap the last added wins; both ends
     * count as inside.
     */
    public BaseStyleInfo isHaveSelect(long currentTimeline) {
        if(listInfo==null){
            return null;
        }
        for (int i = listInfo.size()-1; i >=0; i--) {
            BaseStyleInfo info = listInfo.get(i);
            if(currentTimeline>=info.getStartTime()&&currentTimeline<=info.getEndTime()){
                return info;
            }
        }
        return null;
    }
    /**
     * Converts a pixel distance to a duration; with a 1000 px strip and duration 10000, 50 px is
     * 500.
     */
    public long getTimeByScrollX(float scrollX) {
        return (long) (scrollX * 1.f / (bitmapNum * widthV) * mMSMaterilControl.getDuration());
    }


    /**
     * The value from getVideoPre is scaled by the strip length and negated to give scrollX; any
     * drag offset is dropped, and queued frame loads are discarded because the visible tiles
     * change.
     */
    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
        scrollX = (long) (-(mMSMaterilControl.getVideoPre(currentPosition) * widthV * (bitmapNum * 1.F)));
        currentscrollX = 0;
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        postInvalidate();
    }

    /**
     * Reselecting the same item does nothing, so the show and hide callbacks fire only on a
     * change.
     */
    public void setSelectCaptionInfo(BaseStyleInfo info) {
        if (selectCaptionInfo == info) {
            return;
        }
        selectCaptionInfo = info;
        if (mIShowView != null) {
            if(selectCaptionInfo!=null){
                mIShowView.showView();
            }else{
                mIShowView.hideView();
            }
        }
        postInvalidate();
    }

    public interface IShowView {
        void showView();
        void hideView();
    }

    public void setIShowView(IShowView IShowView) {
        mIShowView = IShowView;
    }
    public interface IProgressCallBack {
        public void callBack(long currentPosition);
        public void pause();
    }
    public void setIProgressCallBack(IProgressCallBack IProgressCallBack) {
        mIProgressCallBack = IProgressCallBack;
    }
    //----------------------------------------------handler显示图片-------------------------------------------------------------------------------
    private volatile AtomicBoolean isTouchEvent = new AtomicBoolean(false);
    /**
     * Time of the last redraw requested by callBack, used for its once-a-second throttle.
     */
    private long postInvalidateTime;
    private volatile boolean isRunning;
    private boolean isRunHandler;
    /**
     * Magnitude of the fling deceleration in pixels per millisecond squared; each release rewrites
     * its sign.
     */
    private float acceleration = 0.08f;
    /**
     * Called on the worker from getVideoFrameBitmap; frames for an index past the strip, or
     * arriving while loading is cancelled, are dropped.
     */
    public void callBack(Bitmap bmp, int index) {
        if (index < bitmapNum && !isCancle) {
            String key = currentTime + FrameAudioProgressView.class.getSimpleName() + index;
            ImageUtils.getInstance().putImage(key, bmp);
            // Redraws at once when the worker queue holds no more loads, otherwise at most once a
            // second, so a burst of frames does not redraw per frame.
            if ((mHandler != null && !mHandler.hasMessages(1)) || (System.currentTimeMillis() - postInvalidateTime > 1000)) {
                postInvalidateTime = System.currentTimeMillis();
                postInvalidate();
            }
            // Also stored in the local cache, which onDraw checks when the memory lookup misses.
            LocalCacheUtils.getInstance().setBitmapToLocal(key, bmp);
        }
    }
    public void setIHandlerCallBack(IHandlerCallBack IHandlerCallBack) {
        mIHandlerCallBack = IHandlerCallBack;
    }

    public interface IHandlerCallBack {
        public void handlerStart();

        public void handlerStop();
    }
    /**
     * 获取第i个显示的图像
     */
    private void getVideoFrameBitmap(int i) {
        // 如果当前正在滑动手势，则退出处理
        if (isTouchEvent.get()) {
            return;
        }
        // 如果已经被取消，则直接退出
        if (isCancle) {
            return;
        }
        // Checks both caches again because draws may queue the same index several times; a cached
        // frame still goes through callBack so the view redraws.
        String key = currentTime + FrameAudioProgressView.class.getSimpleName() + i;
        // 从图像缓存中获取
        Bitmap bmp = ImageUtils.getInstance().getBitmap(key);
        if (bmp == null) {
            bmp = LocalCacheUtils.getInstance().getBitmapFromLocal(key);
        }
        if (bmp != null) {
            callBack(bmp, i);
            return;
        }
        // 当前帧的位置
        long position = i * len;
        // 获取videoclip
        NvsVideoTrack m_videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
        // Without a track nothing is delivered, and a later draw queues the index again.
        if (m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = m_videoTrack.getClipByTimelinePosition(position);
        // Timeline positions with no clip get one shared blank bitmap, created on first need.
        if (videoClip == null) {
            if(defaultBitmap==null){
                defaultBitmap = Bitmap.createBitmap(width, heigth,Bitmap.Config.ARGB_4444);
            }
            callBack(defaultBitmap, i);
            return;
        }
        int videoType = videoClip.getVideoType();
        // Type 1 clips are loaded from the file at the request size; type 0 clips have a frame
        // taken at the clip-local time; other types deliver nothing.
        if (videoType == 1) {
            callBack(MSImageLoader.getBitmap(videoClip.getFilePath(), width, heigth), i);
        } else if (videoType == 0) {
            if (null == MSMaterilControl.getInstance().getM_streamingContext()) {
                return;
            }

            // 计算当前帧在素材文件中对应的位置
            long clipInPosition = position - videoClip.getInPoint() + videoClip.getTrimIn();
            // Clip-local time is the position minus the clip's in point plus its trim in; a
            // position of 6000, in point 4000 and trim in 1000 give 3000.
            Bitmap videoFrame = MSMaterilControl.getInstance().getVideoFrameBitmap(videoClip.getFilePath(), clipInPosition);
            if (videoFrame != null) {
                callBack(videoFrame, i);
            }
        }
    }
}
