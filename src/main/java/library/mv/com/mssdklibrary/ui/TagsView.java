/*
 * A horizontal LinearLayout that rebuilds one TextView per tag on every setView call.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 素材的标签：把逗号分隔的标签排成一行
 */
public class TagsView extends LinearLayout {

    public TagsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setView(String tags) {
        // Old tags are dropped first, so a null or empty string leaves the row empty.
        removeAllViews();
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        // Splits on ASCII or full-width commas and trims each piece, skipping blank ones, so "a,
        // b,,c" gives a, b and c.
        for (String tag : tags.split("[,，]")) {
            if (TextUtils.isEmpty(tag.trim())) {
                continue;
            }
            TextView tv = new TextView(getContext());
            tv.setText(tag.trim());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setPadding(padding, 0, padding, 0);
            addView(tv);
        }
    }
}
