/*
 * Adds nothing to LinearLayout: both constructors only hand their arguments to the superclass.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 拍摄页底部的操作栏，随手机方向旋转
 */
public class CameraLayout extends LinearLayout {

    public CameraLayout(Context context) {
        super(context);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
