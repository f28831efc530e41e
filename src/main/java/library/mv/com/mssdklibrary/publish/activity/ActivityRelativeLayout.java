/*
 * RelativeLayout whose pressed state dims it to half opacity and restores full opacity on release,
 * giving row press feedback without a selector drawable.
 */
package library.mv.com.mssdklibrary.publish.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ActivityRelativeLayout extends RelativeLayout {


    public ActivityRelativeLayout(Context context) {
        super(context);
    }

    public ActivityRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setPressed(boolean pressed) {
        // The alpha is updated before the framework handles the pressed state.
        updateView(pressed);
        super.setPressed(pressed);
    }

    public void updateView(boolean pressed) {
        if (pressed) {
            // The drawing cache is turned on when pressed and is not turned off again on release.
            setDrawingCacheEnabled(true);
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }


}
