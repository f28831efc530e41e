/*
 * Scans the captions and stickers of an edit for paid items and records three flags: font, caption
 * style and sticker. createVipInfo sets the flags from the edit data, isHasVip combines them, and
 * getNotifyMsg turns them into a coloured prompt listing the paid kinds. The flags can also be set
 * directly through the setters.
 */
package library.mv.com.mssdklibrary.domain;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.domain.editdata.CaptionstyleInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.StickyInfo;

/**
 * vip检测信息类
 */
public class CheckVipInfo {

    /**
     * Returns null for null data; otherwise a new object whose flags start false and are only ever
     * set to true here.
     */
    public static CheckVipInfo createVipInfo(EditData data) {
        if (data == null) {
            return null;
        }

        CheckVipInfo checkVipInfo = new CheckVipInfo();

        List<CaptionstyleInfo> captionstyleInfos = data.getCaptionstyleInfos();
        if (captionstyleInfos != null) {
            // Two separate passes, because one caption can be paid for its style and another for
            // its font; each loop stops at the first match, since one hit is enough to set its
            // flag.
            for (CaptionstyleInfo info : captionstyleInfos) {
                if (info.isStyleCharge()) {
                    checkVipInfo.setFontStyleVip(true);
                    break;
                }
            }
            for (CaptionstyleInfo info : captionstyleInfos) {
                if (info.isFontCharge()) {
                    checkVipInfo.setFontVip(true);
                    break;
                }
            }
        }
        List<StickyInfo> stickyStyleInfos = data.getStickyStyleInfos();
        // A null sticker list, like a null caption list, just leaves its flag false.
        if (stickyStyleInfos != null) {
            for (StickyInfo info : stickyStyleInfos) {
                if (info.isCharge()) {
                    checkVipInfo.setStickyVip(true);
                    break;
                }
            }
        }
        return checkVipInfo;
    }

    /*****************************贴纸、字体、字幕样式 是否是vip****************************/
    private boolean stickyVip;

    public boolean isStickyVip() {
        return stickyVip;
    }

    public void setStickyVip(boolean stickyVip) {
        this.stickyVip = stickyVip;
    }

    public boolean isFontVip() {
        return fontVip;
    }

    public void setFontVip(boolean fontVip) {
        this.fontVip = fontVip;
    }

    private boolean fontVip;

    private boolean fontStyleVip;

    public boolean isFontStyleVip() {
        return fontStyleVip;
    }

    public void setFontStyleVip(boolean fontStyleVip) {
        this.fontStyleVip = fontStyleVip;
    }

    /**
     * True when at least one of the three kinds uses paid material.
     */
    public boolean isHasVip() {
        return stickyVip || fontVip || fontStyleVip;
    }

    /**
     * Starts from a fixed prompt line ending in a newline, then appends one coloured item per set
     * flag, in the order font, caption style, sticker. With no flag set, only the prompt comes
     * back.
     */
    public SpannableStringBuilder getNotifyMsg() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("您即将生成视频，视频使用了VIP素材，请开通VIP会员后生成视频\n");
        List<String> list = new ArrayList<>();
        if (isFontVip()) {
            list.add("「字体」");
        }
        if (isFontStyleVip()) {
            list.add("「字幕」");
        }
        if (isStickyVip()) {
            list.add("「贴纸」");
        }
        for (int i = 0; i < list.size(); i++) {
            String content = list.get(i);
            // Every item but the last gets a separator; positions 0 and 1 of each group of three
            // get an enumeration comma and position 2 a newline. Example: font and sticker set
            // gives "「字体」、" then "「贴纸」", and with all three the third item is last and gets no
            // suffix.
            if (i != list.size() - 1) {
                if (i % 3 == 0 || i % 3 == 1) {
                    content = content + "、";
                } else {
                    content = content + "\n";
                }
            }

            SpannableString spannableString = new SpannableString(content);
            // The span covers the whole item, separator included, all in one fixed colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4B8AF3")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        return spannableStringBuilder;
    }
}
