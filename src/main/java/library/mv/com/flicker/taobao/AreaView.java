/*
 * Turns touch events into pan and pinch callbacks for an OnViewZoomListener. One finger dragged
 * past the system touch slop produces transform calls with incremental offsets, and two fingers
 * produce handleZoom calls from the change in finger spacing. A finger counter (mode) and flags
 * set on the down events decide which branch ACTION_MOVE takes, and ACTION_UP or ACTION_CANCEL
 * resets them for the next gesture. setCancle(true) turns all of this off and hands events to the
 * default View handling.
 */
package library.mv.com.flicker.taobao;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.R;

public class AreaView extends View {
     // 第一个按下的手指的点
     private float downX, downY;
     //当前手指的点
     private float currentX, currentY;
     private boolean isCancle;              //是否取消(不可移动或放大)
     private float oldDist;                 // X、Y轴上两点间的距离
     /**
      * Counts the fingers down in the current gesture: it goes up on each down, down on each
      * pointer up, and back to 0 on up or cancel. ACTION_MOVE treats a value of 2 or more as a
      * pinch.
      */
     private int mode = 0;//初始设置为0
     private boolean isMove;        //是否移动
     private int touchSlop;         //临界值
     /**
      * Stays true until the last finger lifts, so a finger left down after a pinch neither pans
      * nor counts as a tap.
      */
     private boolean isMorePointer; //是否多个点
     private int borderColor;       //边框颜色
     private int dp2px_1;
     private Paint mPaint;

     private OnViewZoomListener mOnViewZoomListener;
     public AreaView(Context context) {
         this(context, null);
     }

     public AreaView(Context context, @Nullable AttributeSet attrs) {
         this(context, attrs, 0);
     }

     public AreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         init();
     }

     @Override
     public void onAttachedToWindow() {
         super.onAttachedToWindow();
     }

     @Override
     public void onDetachedFromWindow() {
         super.onDetachedFromWindow();
     }

     @Override
     public boolean onTouchEvent(MotionEvent event) {
         // While cancelled, none of the counters or flags are touched, so they keep whatever
         // values they had.
         if (isCancle){
             return super.onTouchEvent(event);
         }
         switch (event.getAction() & MotionEvent.ACTION_MASK) {
             case MotionEvent.ACTION_DOWN:{
                 mode++;
                 isMove = false;
                 // currentX/currentY hold the total offset already reported; zero means no pan has
                 // started yet, which the slop check below relies on.
                 currentX = 0;//重置
                 currentY = 0;
                 downX = event.getX();
                 downY = event.getY();
                 break;
             }
            //当有多点触摸的时候
             case MotionEvent.ACTION_POINTER_DOWN:{
                 isMorePointer = true;//设置多点
                 // X、Y轴上有两个触点
                 oldDist = spacing(event);
                 mode++;
                 break;

             }

            //移动的时候
             case MotionEvent.ACTION_MOVE:{
                 if (mode >= 2) {//当前的手指的数量

                     float newDist = spacing(event);
                     //当现在的两只手指间距大于放大判定时
                     if (newDist > oldDist + 1) {
                         zoom(newDist / oldDist);
                         oldDist = newDist;
                     }
                     //当现在的两只手指间距小于缩小判定时
                     if (newDist < oldDist - 1) {
                         // When shrinking, the ratio is passed negated: oldDist 200 and newDist
                         // 190 gives zoom(-0.95).
                         zoom(-newDist / oldDist);
                         oldDist = newDist;
                     }
                 } else {
                     if (isMorePointer) {
                         return true;
                     }
                     float currentY = event.getY();
                     float currentX = event.getX();
                     // The offset is the down point minus the current point, so dragging from
                     // x=100 to x=130 gives moveX = -30.
                     float moveX = downX - currentX;
                     float moveY = downY - currentY;
                     // 如果手指没有抖动，且移动的距离小于系统控件值自动返回(不移动)
                     if (Math.abs(moveX) < touchSlop && Math.abs(moveY) < touchSlop && this.currentX == 0 && this.currentY == 0) {
                         return true;
                     }
                     isMove = true;
                     //移动位置传出 当手指移动变化
                     if (mOnViewZoomListener != null) {
                         // The listener gets only the change since the last report: if -30 was
                         // reported before and the offset is now -45, transform receives -15.
                         mOnViewZoomListener.transform(moveX - this.currentX, moveY - this.currentY);
                     }
                     this.currentX = moveX;
                     this.currentY = moveY;

                 }

                 break;
             }

            //当有一个点抬起 另一个手指处理为第一只手指
             case MotionEvent.ACTION_POINTER_UP:{
                 mode--;
                 //多指停止的时候
                 break;
             }

            //最后一个手指停止
             case MotionEvent.ACTION_CANCEL:
             case MotionEvent.ACTION_UP:{
                 //如果不是多点 而且当前手指不在移动的情况
                 if (!isMorePointer && !isMove) {
                     onFontClick(event);
                 }
                 isMorePointer = false;
                 isMove = false;
                 mode = 0;
                 break;
             }

         }
         return true;
     }

     private void zoom(float scale) {
         //缩放图标才传出
         if (mOnViewZoomListener != null) {
             mOnViewZoomListener.handleZoom(scale);
         }
     }

     /**
      * Both callbacks are made from onTouchEvent on the UI thread: handleZoom with the spacing
      * ratio (negative when shrinking) and transform with pixel deltas.
      */
     public interface OnViewZoomListener {
         void handleZoom(float scale);

         void transform(float x, float y);
     }

     public void setOnViewZoomListener(OnViewZoomListener onViewZoomListener) {
         this.mOnViewZoomListener = onViewZoomListener;
     }

     /**
      * 是否移动或放大
      * @param cancle
      */
     public void setCancle(boolean cancle) {
         isCancle = cancle;
     }

     //计算两个触摸点之间的距离
     private float spacing(MotionEvent event) {
         if (event.getPointerCount() > 1) {
             float x = event.getX(0) - event.getX(1);
             float y = event.getY(0) - event.getY(1);
             return (float) Math.sqrt(x * x + y * y);
         }else {
             return 0f;
         }

     }

     /**
      * Sets up a 1dp anti-aliased stroke paint in the border color and reads the density-scaled
      * touch slop that the pan check uses.
      */
     private void init() {
         borderColor = getResources().getColor(R.color.c_55C1FF);
         dp2px_1 = DensityUtils.dp2px(getContext(), 1);
         mPaint = new Paint();
         mPaint.setAntiAlias(true);
         mPaint.setStrokeWidth(dp2px_1);
         mPaint.setStyle(Paint.Style.STROKE);
         mPaint.setColor(borderColor);
         touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
     }

     /**
      * 点击文字处理
      * @param ev
      */
     private void onFontClick(MotionEvent ev) {
     }
 }
