/*
 * Converts between dp, sp and pixels using the application's display metrics, held in a lazily
 * created singleton.
 */
package com.veltatix.util;

import android.content.Context;
import android.util.TypedValue;

import com.veltatix.app.Nv360App;

public class DensityUtil {

    private static DensityUtil mInstance;
    private static Context mContext;

    private DensityUtil() {
    }

    public static DensityUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DensityUtil();
            // mContext is set only here, so the static px2dp and px2sp need getInstance() to have
            // run at least once before they are called.
            mContext = Nv360App.getApplication();
        }
        return mInstance;
    }

    //dp转化为px
    public int dp2px(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
        // The cast truncates: 1.5 dp at density 2.625 is 3.9375 px, so the method returns 3.
        return (int) px;
    }
    //sp转化为px
    public int sp2px(float sp) {
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                mContext.getResources().getDisplayMetrics());
        return (int) value;
    }


    public static float px2dp(float pxVal){
        final float scale = mContext.getResources().getDisplayMetrics ().density;
        return (pxVal / scale);
    }

    public static float px2sp(float pxVal) {
        return (pxVal / mContext.getResources().getDisplayMetrics().scaledDensity);
    }

}
