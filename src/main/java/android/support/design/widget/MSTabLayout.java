/*
 * A TabLayout subclass that adds no behaviour of its own, only the constructors used from code and
 * by layout inflation.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hot page's channel tabs: a TabLayout whose tabs the page narrows to their text.
 */
public class MSTabLayout extends TabLayout {

    public MSTabLayout(Context context) {
        super(context);
    }

    public MSTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
