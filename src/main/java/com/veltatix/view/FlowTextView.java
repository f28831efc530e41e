/*
 * Custom view that draws a list of words as rounded background boxes laid out left to right,
 * wrapping onto new rows when a word does not fit. Words come from a list or from a string split
 * by a separator, and each setter asks for a new layout. onMeasure keeps the width given by the
 * parent and computes the height by repeating the row-wrapping walk in measureHeight, which also
 * stores the font metrics that draw needs. draw then walks the words again, and when maxLines is
 * reached it can end the last row with a "..." box.
 */
package com.veltatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.soltevio.videoold360.R;

import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class FlowTextView extends View {

    private Paint mBgPaint;
    //字体
    private Paint mTextPaint;
    //item中上下左右四个方向上的padding
    private float padding;
    //item之间的水平间距
    private float mIntervalCross;
    //item之间的垂直间距
    private float mIntervalVertical;
    //item圆角
    private float mRound;
    //内容集合
    private List<String> mTextList;
    //字体大小
    private float textSize;
    //item上下左右四个方向上的padding
    private float paddingTop,paddingBottom,paddingLeft,paddingRight;
    //背景颜色
    private int mBgColor = Color.GRAY;
    //最大行数
    private int maxLines = -1;
    //字体颜色
    private int textColor = Color.BLACK;
    //单行的文字高度
    private float textHeight;
    /**
     * Distance from the top of the text to its baseline, equal to minus the font ascent; set in
     * measureHeight and used by draw.
     */
    private float baseline;

    public FlowTextView(Context context) {
        this(context,null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        init(context,attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs!= null){
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowTextView,0,0);
            padding = ta.getDimension(R.styleable.FlowTextView_flowPadding, 0f);
            // Each side's padding falls back to flowPadding when its own attribute is missing.
            paddingTop = ta.getDimension(R.styleable.FlowTextView_flowPaddingTop, padding);
            paddingBottom = ta.getDimension(R.styleable.FlowTextView_flowPaddingBottom, padding);
            paddingLeft = ta.getDimension(R.styleable.FlowTextView_flowPaddingLeft, padding);
            paddingRight = ta.getDimension(R.styleable.FlowTextView_flowPaddingRight, padding);
            mBgColor = ta.getColor(R.styleable.FlowTextView_flowItemBg, Color.GRAY);
            mIntervalCross = ta.getDimension(R.styleable.FlowTextView_flowIntervalCross, 5);
            mIntervalVertical = ta.getDimension(R.styleable.FlowTextView_flowIntervalVertical, 5);
            mRound = ta.getDimension(R.styleable.FlowTextView_flowRound, 0f);
            // Without the attribute, the text size is 24 pixels.
            textSize = ta.getDimensionPixelSize(R.styleable.FlowTextView_flowTextSize, 24);
            textColor = ta.getColor(R.styleable.FlowTextView_flowTextColor, Color.BLACK);
            // -1 means no row limit: draw never reaches line -1, and measureHeight only limits
            // rows when maxLines is greater than 0.
            maxLines = ta.getInteger(R.styleable.FlowTextView_maxLines, -1);
            ta.recycle();
        }
        mBgPaint = new Paint();
        mTextPaint = new Paint();
        // 开启抗锯齿
        mBgPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);
        mBgPaint.setColor(mBgColor);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        // Creates an empty word list so that measuring and drawing never see a null list before
        // any text is set.
        groupData("","",false);
    }

    /**
     * Replaces all words with the pieces of text split by splitStr.
     */
    public void setTexts(String text,String splitStr){
        groupData(text, splitStr,false);
        requestLayout();
    }

    /**
     * Replaces all words; a null or empty list leaves the view empty but still triggers a new
     * layout.
     */
    public void setTexts(List<String> ts){
        if (mTextList == null) {
            mTextList = new ArrayList<>();
        }
        mTextList.clear();
        if(ts!=null && ts.size()>0){
            mTextList.addAll(ts);
            requestLayout();
        }else {
            requestLayout();
        }
    }
    /**
     * Appends words; a null or empty list changes nothing and skips the new layout.
     */
    public void addTexts(List<String> ts){
        if (mTextList == null) {
            mTextList = new ArrayList<>();
        }
        if(ts!=null && ts.size()>0){
            mTextList.addAll(ts);
            requestLayout();
        }
    }

    public void addTexts(String text,String splitStr){
        groupData(text, splitStr,true);
        requestLayout();
    }

    /**
     * Builds the list of words from text; when isAdd is false, old words are removed first, even
     * if text or splitStr is empty.
     */
    private void groupData(String text,String splitStr,boolean isAdd) {
        if (mTextList == null) {
            mTextList = new ArrayList<>();
        }
        if (!isAdd) {
            mTextList.clear();
        }
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(splitStr)){
            LogUtils.i("groupData====splitStr==" + splitStr + "==text==" + text);
            // String.split treats splitStr as a regular expression, so characters such as "." or
            // "|" match differently from their literal meaning.
            String[] split = text.split(splitStr);
            LogUtils.i("groupData==" + split.length);

            for (String word : split) {//把非空的词存入集合
                if (!TextUtils.isEmpty(word)) {
                    mTextList.add(word);
                }
            }
        }
    }

    /**
     * Uses textHeight and baseline, which are only set after measureHeight has run with a
     * non-empty list.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //画单行的文字背景框和内容
        int mViewWidth = getMeasuredWidth();
        // Nothing is drawn before the first measure pass has set a width.
        if (mViewWidth == 0) {
            return;
        }
        float startX = getPaddingLeft();
        float startY = getPaddingTop();
        float endX = mViewWidth - getPaddingRight();
        float endY = startY;
        // Baseline for the first row's text, used to place text inside each box; each new row
        // moves it down by one row height plus the vertical gap.
        float textBaseLine = startY + paddingTop+textHeight;
        int line =1;//当前行数
        float top = 0f,bottom=0f,left, right;
        boolean canShowEllipsis = false;//是否显示省略号
        // Width of the "..." box, including the same left and right item padding as a word.
        float ellipsisLen = mTextPaint.measureText("...",0,3)+paddingLeft+paddingRight;
        for (int i = 0; i <  mTextList.size(); i++) {//遍历所有符合条件的词
            String word = mTextList.get(i);
            // 通过画笔测量文字的边界
            float wordW =  mTextPaint.measureText(word,0,word.length())+paddingLeft+paddingRight;
            // endX - startX is the width left in the current row, because startX moves forward
            // after each word.
            if (wordW > (endX-startX)) {
                line++;
                startX = getPaddingLeft();
                startY = startY + mIntervalVertical+paddingTop+textHeight+ paddingBottom;
                endY = endY +mIntervalVertical+paddingTop+ paddingBottom+textHeight;
                textBaseLine = textBaseLine + mIntervalVertical+paddingTop+ paddingBottom+textHeight;
            }
            // On the last allowed row, the ellipsis is shown when this word, the next word, the
            // ellipsis box and two gaps do not all fit. For example, with 200 left and widths 80,
            // 60 and 50 plus two gaps of 5, the total is exactly 200, so there is no ellipsis.
            if(line == maxLines && (mTextList.size()-1)>i){
                String word1 = mTextList.get(i+1);
                float word1Len = mTextPaint.measureText(word1,0,word1.length())+paddingLeft+paddingRight;
                if((wordW+word1Len+ellipsisLen+mIntervalCross*2)>(endX-startX)){//下一个单词放不下--显示省略号
                    canShowEllipsis = true;
                }
            }
            top = startY;
            left = startX;
            right = left + wordW;
            // endY moves in step with startY, so the box bottom equals top plus textHeight plus
            // the top and bottom item padding.
            bottom = endY+textHeight+paddingTop+ paddingBottom;
            RectF mSrcRect = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(mSrcRect, mRound, mRound, mBgPaint);
            // This works out to the box top plus paddingTop plus baseline, so the top of the text
            // sits paddingTop below the top of its box.
            canvas.drawText(word, left+paddingLeft, textBaseLine-textHeight+baseline, mTextPaint);
            startX = left + wordW + mIntervalCross;
            if (canShowEllipsis) {
                top = startY;
                left = startX;
                right = left + ellipsisLen;
                bottom = endY+textHeight+paddingTop+ paddingBottom;
                RectF ellipsisSrcRect = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(ellipsisSrcRect, mRound, mRound, mBgPaint);
                canvas.drawText("...", left+paddingLeft, textBaseLine-textHeight+baseline, mTextPaint);
                // Stops after the ellipsis, so no later word is drawn.
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first, because measureHeight reads the width it sets; the
        // height spec from the parent is then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = measureHeight();
        setMeasuredDimension(width , height);
    }
    /**
     * Repeats the wrapping walk used by draw to count rows, and returns the view padding plus one
     * item height plus one item height and gap for each extra row.
     */
    private int measureHeight(){
        //根据绘制情况计算高度
        int mViewWidth = getMeasuredWidth();
        if (mViewWidth == 0) {
            return 0;
        }
        int viewHeight = getPaddingTop() + getPaddingBottom();
        // An empty list returns before the font metrics are read, so textHeight keeps its earlier
        // value.
        if (mTextList.size() <= 0) {
            return viewHeight;
        }
        // 每行左右两头空出来的距离
        float lPadding = getPaddingLeft();
        float rPadding = getPaddingRight();
        float startX = lPadding;
        float endX = mViewWidth - rPadding;
        float mItemHeight=0;
        if (mTextList.size() > 0) {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            baseline =-fontMetrics.ascent;
            textHeight = fontMetrics.descent - fontMetrics.ascent;
            mItemHeight = textHeight+paddingTop+paddingBottom;
        }
        int line = 1;
        //第一行之后新增行的总高度
        float linesHeight = 0f;
        for (int i = 0; i < mTextList.size(); i++) {
            String word = mTextList.get(i);
            // 获取每个item的宽高
            float wordW =  mTextPaint.measureText(word,0,word.length())+paddingLeft+paddingRight;
            if (wordW > (endX - startX)) {
                // Once the row limit is reached, the first word that would start a new row ends
                // the count, so rows beyond maxLines add no height.
                if(maxLines > 0 && line>=maxLines){
                    break;
                }
                // 开启新行
                line++;
                startX = lPadding;
                linesHeight = linesHeight + mIntervalVertical + paddingTop + textHeight + paddingBottom;
            }
            startX = startX + wordW + mIntervalCross;
        }

        // For example, with no view padding, textHeight 30, item padding 10 on top and bottom and
        // a gap of 5, two rows give 50 + 55 = 105.
        return (int) (viewHeight + (linesHeight + mItemHeight));
    }
}
