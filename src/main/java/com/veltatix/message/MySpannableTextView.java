/*
 * A TextView that claims a touch only when it lands on a clickable link, so a tap on plain text
 * reaches the parent view instead.
 */
package com.veltatix.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.veltatix.message.msnotify.LinkMovementClickMethod;

/**
 * 含可点链接的文字：点在链接上时由链接处理，点在别处时点击交给外层控件。
 */
public class MySpannableTextView extends TextView {
    /**
     * Used only for its hit flag. The flag follows each touch only if the same instance is also
     * installed with setMovementMethod, because super.onTouchEvent is what calls it.
     */
    private LinkMovementClickMethod linkTouchMovementMethod;

    public MySpannableTextView(Context context) {
        super(context);
    }

    public MySpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinkTouchMovementMethod(LinkMovementClickMethod method) {
        this.linkTouchMovementMethod = method;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (linkTouchMovementMethod != null) {
            // The TextView's own result is dropped, so a touch off a link returns false and the
            // parent handles the click.
            return linkTouchMovementMethod.isLinkHit();
        }
        return result;
    }
}
