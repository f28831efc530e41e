/*
 * A plain View with no drawing or measuring of its own; both constructors only call the
 * superclass.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 编辑页中占位的空白视图
 */
public class CreateHighView extends View {

    public CreateHighView(Context context) {
        super(context);
    }

    public CreateHighView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
