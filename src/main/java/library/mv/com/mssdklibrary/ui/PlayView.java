/*
 * Draws either a play triangle or two pause bars with one white fill paint. setState stores the
 * value and redraws, and any state other than 1 draws the triangle.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音乐播放/暂停按钮：state 0 显示播放图形，1（播放中）显示暂停图形
 */
public class PlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;

    public PlayView(Context context) {
        super(context);
        init();
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Both shapes fit a centered square whose side is half the shorter view side: a 100×60
        // view gives a 30 px square from cx−15 to cx+15.
        float size = Math.min(w, h) / 2;
        float cx = w / 2;
        float cy = h / 2;
        if (state == 1) {
            // Each bar is a third of the square wide, leaving a third as the gap: 10, 10 and 10 px
            // for size 30.
            float bar = size / 3;
            canvas.drawRect(cx - size / 2, cy - size / 2, cx - size / 2 + bar, cy + size / 2, paint);
            canvas.drawRect(cx + size / 2 - bar, cy - size / 2, cx + size / 2, cy + size / 2, paint);
        } else {
            Path path = new Path();
            path.moveTo(cx - size / 2, cy - size / 2);
            path.lineTo(cx + size / 2, cy);
            path.lineTo(cx - size / 2, cy + size / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
