/*
 * Turns a string into a SpannableString for a TextView. The text is not changed: an optional grey
 * span covers a reply prefix, and each bracketed number with a known image is drawn as an image
 * sized from the view's text size. Codes with no image, and any other text, stay as plain
 * characters.
 */
package com.veltatix.emotionkeyboard.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的 "[n]" 表情码显示成表情图片。
 */
public class SpanStringUtils {
    /**
     * Matches one or more digits inside square brackets, such as "[12]"; group() keeps the
     * brackets, and that full form is what getImgByName receives.
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[(\\d+)\\]");
    private static final int REPLY_COLOR = Color.parseColor("#999999");

    /**
     * @param emotionType 表情类型，见 EmotionUtils
     * @param tv          显示文字的控件，表情按它的字号缩放
     * @param source      含表情码的文字
     * @param isReply     为 true 时文字以“回复某人：”开头，这一段显示为灰色
     * @param isEdit      为 true 时用于输入框，内容与显示时相同
     */
    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source, boolean isReply, boolean isEdit) {
        if (source == null) {
            source = "";
        }
        SpannableString spannableString = new SpannableString(source);
        if (isReply) {
            // Looks for the full-width colon. The grey span runs from index 0 through the colon,
            // so "Re X：hi", with the colon at 4, greys 0 to 5. A colon at index 0, or none, adds
            // no span.
            int end = source.indexOf("：");
            if (end > 0) {
                spannableString.setSpan(new ForegroundColorSpan(REPLY_COLOR), 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Emoji side is 1.3 times the text size in pixels, truncated: a 42 px font gives 54.6,
        // stored as 54.
        int size = (int) (tv.getTextSize() * 13 / 10);
        Matcher matcher = EMOTION_PATTERN.matcher(source);
        while (matcher.find()) {
            int imgRes = EmotionUtils.getImgByName(emotionType, matcher.group());
            // -1 marks a code with no image. Such codes, and ones whose drawable cannot be loaded,
            // are skipped and left as text.
            if (imgRes == -1) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, imgRes);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
