/*
 * Shows a one-time guide over the poster editor: a translucent mask across the whole view, with a
 * hint image and wrapped text centered on the video area. setLiveWindow must come before
 * setVideoRecf, which maps the area into view coordinates once. setState then picks guide 1 or 2,
 * or hides the view if that guide was already dismissed. A click stores a preference flag for the
 * current guide and hides the view, so that guide stays hidden on later setState calls.
 */
package library.mv.com.flicker.postersvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.LiveWindow;

public class PosterGuideView extends View {
    private Paint mPaint;
    private TextPaint textPaint;
    private List<PointF> videoRecf;
    private StaticLayout layout;
    private LiveWindow liveWindow;
    private Bitmap poster_guide1;
    private Bitmap poster_guide2;
    private Bitmap bmp;
    private int textSize;
    /**
     * Width in px of the text on one line, used both as the wrap width and to center the text
     * block.
     */
    private float characterWidth;
    private int textGap;
    private int bitmapWidth;
    private int bitmapHeight;
    private Matrix matrix;
    private String poster_guide_value;
    private String poster_guide1_value;
    private String poster_guide2_value;
    private String poster_guide21_value;
    private static final String POSTER_GUIDE1 = "poster_guide1";
    private static final String POSTER_GUIDE2 = "poster_guide2";

    /**
     * 0 until setState shows a guide; onDraw draws nothing while it is 0.
     */
    private int state;
    /**
     * Video area in view coordinates, computed once in setVideoRecf.
     */
    private RectF recf;
    private int maskColor;
    /**
     * Whole-view rect filled on layout and covered by the mask.
     */
    private RectF mRectF;

    public PosterGuideView(Context context) {
        this(context, null);
    }

    public PosterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRectF = new RectF();
        poster_guide1 = BitmapFactory.decodeResource(getResources(), R.mipmap.poster_guide1);
        poster_guide2 = BitmapFactory.decodeResource(getResources(), R.mipmap.poster_guide2);
        poster_guide1_value = getResources().getString(R.string.poster_guide1_value);
        poster_guide2_value = getResources().getString(R.string.poster_guide2_value);
        poster_guide21_value = getResources().getString(R.string.poster_guide_value);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        maskColor = getResources().getColor(R.color.c_66000000);
        mPaint.setColor(maskColor);
        mPaint.setStyle(Paint.Style.FILL);
        bitmapWidth = DensityUtils.dp2px(getContext(), 47);
        bitmapHeight = DensityUtils.dp2px(getContext(), 49);
        textSize = DensityUtils.dp2px(getContext(), 15);
        textGap = DensityUtils.dp2px(getContext(), 5);
        matrix = new Matrix();
        textPaint = new TextPaint();
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 1) {
                    MSSharePreference.getInstance().saveBoolean(POSTER_GUIDE1, true);
                    setVisibility(View.GONE);
                } else if (state == 2) {
                    MSSharePreference.getInstance().saveBoolean(POSTER_GUIDE2, true);
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void setLiveWindow(LiveWindow liveWindow) {
        this.liveWindow = liveWindow;
    }

    public void setVideoRecf(List<PointF> recfList) {
        this.videoRecf = recfList;
        recf = getRecf(videoRecf);
    }

    /**
     * Picks the image and text for guide 1 or 2; an already dismissed guide hides the view and
     * returns before state changes.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                if (MSSharePreference.getInstance().getBoolean(POSTER_GUIDE1, false)) {
                    setVisibility(View.GONE);
                    return;
                }
                bmp = poster_guide1;
                poster_guide_value = poster_guide1_value;
                characterWidth = getCharacterWidth(poster_guide_value, textSize);
                break;
            case 2:
                if (MSSharePreference.getInstance().getBoolean(POSTER_GUIDE2, false)) {
                    setVisibility(View.GONE);
                    return;
                }
                bmp = poster_guide2;
                poster_guide_value = poster_guide2_value;
                // Guide 2 measures poster_guide21_value but displays poster_guide2_value, so its
                // text wraps at the measured width of that other string.
                characterWidth = getCharacterWidth(poster_guide21_value, textSize);
                break;
        }
        // Wraps at the ceiling of characterWidth with normal line spacing; the view is shown and
        // state stored only after the layout exists.
        layout = new StaticLayout(poster_guide_value, textPaint, (int) Math.ceil(characterWidth), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        setVisibility(View.VISIBLE);
        this.state = state;
        postInvalidate();
    }

    /**
     * Same corner mapping as in the border view: vertex 0 gives left and top, vertex 2 the far
     * corner; null or empty input gives null.
     */
    private RectF getRecf(List<PointF> listPointF) {
        if (listPointF == null || listPointF.size() <= 0) return null;
        List<PointF> links = new ArrayList<>();
        RectF mRectF = new RectF();
        PointF pointf;
        for (int j = 0; j < listPointF.size(); j++) {
            pointf = listPointF.get(j);
            PointF point;
            point = liveWindow.mapCanonicalToView(pointf);
            links.add(point);
        }
        mRectF.left = links.get(0).x;
        mRectF.top = links.get(0).y;
        mRectF.right = mRectF.left + links.get(2).x - links.get(0).x;
        mRectF.bottom = links.get(2).y - links.get(0).y + mRectF.top;
        return mRectF;
    }

    /**
     * Keeps the mask rect equal to the view's measured size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRectF.left = 0;
        mRectF.top = 0;
        mRectF.right = getMeasuredWidth();
        mRectF.bottom = getMeasuredHeight();
    }

    /**
     * Measures with mPaint at the given size; null or empty text gives 0.
     */
    private float getCharacterWidth(String text, float size) {
        if (null == text || "".equals(text)) {
            return 0;
        } else {
            // 设置字体大小
            mPaint.setTextSize(size);
            return mPaint.measureText(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a guide is chosen or while the video area is unknown.
        if (state == 0 || null == recf) return;
        mPaint.setColor(maskColor);
        canvas.drawRect(mRectF,mPaint);
        matrix.reset();
        // Offsets use the fixed 47x49 dp box rather than the bitmap's pixel size, centering that
        // box on the video area.
        matrix.postTranslate(recf.left + (recf.right - recf.left) / 2f - bitmapWidth / 2, recf.top + (recf.bottom - recf.top) / 2f - bitmapHeight / 2);
        canvas.drawBitmap(bmp, matrix, null);
        canvas.save();
        // The text block starts textGap below the image box and is centered by characterWidth,
        // e.g. an area from x 0 to 400 with 200 px of text starts the text at x 100.
        canvas.translate(recf.left + (recf.right - recf.left) / 2f - characterWidth / 2f, recf.top + (recf.bottom - recf.top) / 2f + bitmapHeight / 2 + textGap);
        layout.draw(canvas);
        canvas.restore();
    }
}
