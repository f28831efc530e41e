/*
 * A movement method that acts only on touches over a ClickableSpan and remembers whether the last
 * down or up landed on one. On down it selects the span's text, on up it runs the span's click,
 * and on a miss it clears the selection and returns false.
 */
package com.veltatix.message.msnotify;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理链接的点击：记下这次触摸是否落在链接上，没落在链接上时由 MySpannableTextView
 * 把点击交还给外层（如列表项）。
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private boolean linkHit;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll: a touch at x 120 with 20 px of left padding and no scroll gives x 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // Only down and up update the flag; move and cancel keep the value from the last down
            // or up.
            linkHit = links.length != 0;
            if (linkHit) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                }
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return false;
    }

    public boolean isLinkHit() {
        return linkHit;
    }
}
