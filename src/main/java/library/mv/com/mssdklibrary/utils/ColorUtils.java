/*
 * Converts hex color strings to NvsColor values and compares a color with one. The strings are
 * read as four two-digit hex pairs after a leading character, so at least nine characters are
 * needed.
 */
package library.mv.com.mssdklibrary.utils;

import com.meicam.sdk.NvsColor;

public class ColorUtils {
    /**
     * "FF98CC7B"代表16进制颜色：透明度——红——绿——蓝 ,取后六位作为RGB。此处为98CC7B
     * @param color
     * @return
     */
    public static NvsColor getNvsColor(String color){
        // Each pair is scaled by 1/255, so "FF" gives 1.0 and "80" gives about 0.502.
        float r = Integer.parseInt(color.substring(1, 3), 16) * 1f / 255;
        float g = Integer.parseInt(color.substring(3, 5), 16) * 1f / 255;
        float b = Integer.parseInt(color.substring(5, 7), 16) * 1f / 255;
        float a = Integer.parseInt(color.substring(7, 9), 16) * 1f / 255;
        return new NvsColor(g, b, a, r);
    }

    public static NvsColor getNvsColorBig(String color){
        // No scaling here: each channel keeps its 0 to 255 value.
        float a = Integer.parseInt(color.substring(1, 3), 16);
        float r = Integer.parseInt(color.substring(3, 5), 16);
        float g = Integer.parseInt(color.substring(5, 7), 16);
        float b = Integer.parseInt(color.substring(7, 9), 16);
        return new NvsColor(r, g, b, a);
    }

    /**
     * 颜色匹配
     * @param color  模板颜色
     * @param textColor  比较颜色
     * @return
     */
    public static boolean selectId(NvsColor color, String textColor) {
        //"FF98CC7B"
        float r = Integer.parseInt(textColor.substring(3, 5), 16) * 1f / 255;
        // The first pair after the leading character is ignored. The other three are compared with
        // == against r, g and b, so they match only when the floats are identical. A null color
        // returns false.
        float g = Integer.parseInt(textColor.substring(5, 7), 16) * 1f / 255;
        float b = Integer.parseInt(textColor.substring(7, 9), 16) * 1f / 255;
        if (color != null) {
            if (color.r == r && color.g == g && color.b == b) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
