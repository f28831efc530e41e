/*
 * RelativeLayout subclass whose three standard view constructors pass their arguments straight to
 * the superclass and add no behaviour of their own.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MSBaseTopTitle extends RelativeLayout {

    public MSBaseTopTitle(Context context) {
        super(context);
    }

    public MSBaseTopTitle(Context context, AttributeSet set) {
        super(context, set);
    }

    public MSBaseTopTitle(Context context, AttributeSet set, int deftstyle) {
        super(context, set, deftstyle);
    }
}
