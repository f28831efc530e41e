/*
 * Converts dp and sp to pixels using the context's display metrics, and builds a hint string with
 * its own text size.
 */
package com.veltatix.baselibrary.core.Utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;

/**
 * dp and sp to pixel conversion for the screen of the given context.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also follows the user's font-size setting, so sp sizes grow with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The hint text in the given size (in sp), for an EditText whose own text is larger.
     */
    public static SpannedString setHintTextsize(String hint, int sizeSp) {
        SpannableString span = new SpannableString(hint);
        // The true flag makes the span size device-independent pixels rather than raw pixels; the
        // span covers the whole hint.
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(span);
    }
}
