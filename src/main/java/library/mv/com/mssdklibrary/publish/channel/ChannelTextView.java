/*
 * Text view that fades to half opacity while pressed and returns to full opacity when released.
 * setPressed updates the look first and then passes the state on to TextView, so the normal
 * pressed-state handling still runs. Drawing cache is enabled on the first press and stays on.
 */
package library.mv.com.mssdklibrary.publish.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按下时显示半透明效果
 */

public class ChannelTextView extends TextView {
    public ChannelTextView(Context context) {
        super(context);
    }

    public ChannelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        updateView(pressed);
        super.setPressed(pressed);
    }

    public void updateView(boolean pressed) {
        if (pressed) {
            setDrawingCacheEnabled(true);
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }

}
