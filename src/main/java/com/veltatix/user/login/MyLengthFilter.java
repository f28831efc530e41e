/*
 * Input filter that caps a field at mMax chars. It trims typed or pasted text to the room left and
 * shows the toast only when no room remains.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.veltatix.util.ToastUtil;

public class MyLengthFilter implements InputFilter {
    private final int mMax;
    private Context context;
    private String toast;

    public MyLengthFilter(int max, Context context, String toast) {
        mMax = max;
        this.context = context;
        this.toast = toast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is mMax minus the text kept outside the replaced range. Example: mMax 10, 8
        // chars present, inserting 5 gives keep 2, so only the first 2 are taken. Returning null
        // accepts the input as typed.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtil.showToast(toast);
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // Steps back so a surrogate pair is never split at the cut.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return this.mMax;
    }
}
