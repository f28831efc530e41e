/*
 * Loads two drawables once and uses them to put an icon in front of a TextView's text. The icon is
 * chosen either by a marker in the text or by an int flag, and is applied either as an ImageSpan
 * over the leading characters or as a left compound drawable. The drawables are static but set
 * only by the private constructor, so getInstance must run before any of the static text methods.
 * formatNum separately shortens large counts into strings with a "W" unit.
 */
package com.veltatix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.soltevio.videoold360.R;

import java.math.BigDecimal;

import ms.refreshlibrary.utils.LogUtils;

public class TextViewHelper {
    private static Drawable maleDrawable;
    private static Drawable feMaleDrawable;
    private static TextViewHelper textViewHelper;
    /**
     * This is replaced on every getInstance call and is only read by changeTextss to convert its
     * dp padding.
     */
    private static Context mContext;
    private TextViewHelper(Context context) {
        maleDrawable =context.getResources().getDrawable(R.mipmap.boy_bg);// 男
        feMaleDrawable = context.getResources().getDrawable(R.mipmap.girl_bg);// 女

    }

    /**
     * Only the first call builds the instance and loads the drawables; later calls just replace
     * mContext.
     */
    public static TextViewHelper getInstance(Context context){
        mContext = context;
        if (textViewHelper==null){
            textViewHelper = new TextViewHelper(context);
        }
        return textViewHelper;
    }
    public static void changeText(String desc, TextView textView) {
        LogUtils.i("changeText===="+"desc=="+desc+"=="+"textView=="+textView);
        if (!TextUtils.isEmpty(desc)&& textView!=null){
            SpannableString spannableString=new SpannableString(desc);
            // The female marker is checked first, so text containing both markers gets the female
            // icon. The span always covers index 0 to 1 wherever the marker appears, so the marker
            // is expected to be the first character.
            if (desc.contains("女")) {
                // 这里的Drawable是具体需要显示的图片
                feMaleDrawable.setBounds(0, 0, feMaleDrawable.getIntrinsicWidth(), feMaleDrawable.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(feMaleDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if (desc.contains("男")){
                maleDrawable.setBounds(0, 0, maleDrawable.getIntrinsicWidth(), maleDrawable.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(maleDrawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }
    }

    public static void changeTextss(String desc, TextView textView) {
        LogUtils.i("changeText===="+"desc=="+desc+"=="+"textView=="+textView);
        if (!TextUtils.isEmpty(desc)&& textView!=null){
            if (desc.contains("女")) {
                // The first character is dropped and the icon goes on the left as a compound
                // drawable instead of a span.
                desc = desc.substring(1,desc.length());
                textView.setCompoundDrawablesWithIntrinsicBounds( feMaleDrawable, null, null,null);
            }else if (desc.contains("男")){
                desc = desc.substring(1,desc.length());
                textView.setCompoundDrawablesWithIntrinsicBounds( maleDrawable, null, null,null);
            }else{
                // Text without a marker gets 10, 2, 10 and 3 dp of padding instead. Any compound
                // drawable already on the view is left in place.
                textView.setPadding(DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,2),
                        DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,3));
            }
            textView.setText(desc);
        }
    }

    public static void changeTextN(String desc, TextView textView) {
        LogUtils.i("changeText===="+"desc=="+desc+"=="+"textView=="+textView);
        if (!TextUtils.isEmpty(desc)&& textView!=null){
            SpannableString spannableString=new SpannableString(desc);
            // "2#" is checked before "1#", and the span replaces the first two characters. For
            // example, "2#Anna" shows the female icon followed by "Anna".
            if (desc.contains("2#")) {
                // 这里的Drawable是具体需要显示的图片
                feMaleDrawable.setBounds(0, 0, feMaleDrawable.getIntrinsicWidth(), feMaleDrawable.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(feMaleDrawable), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else if (desc.contains("1#")){
                maleDrawable.setBounds(0, 0, maleDrawable.getIntrinsicWidth(), maleDrawable.getIntrinsicHeight());
                spannableString.setSpan(new ImageSpan(maleDrawable), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        }
    }

    public static void setTextN(int maleTip,String desc, TextView textView) {
        LogUtils.i("changeText=="+"maleTip=="+maleTip+"=="+"desc=="+desc+"=="+"textView=="+textView);
        if (textView ==null ){
            return;
        }
        if (TextUtils.isEmpty(desc)){
            desc = "";
        }
        // A flag of 2 sets the female drawable and 1 sets the male drawable. Any other value
        // leaves the existing compound drawables on the view, and null or empty text becomes "".
        if (maleTip==2) {
            textView.setCompoundDrawablesWithIntrinsicBounds( feMaleDrawable, null, null,null);
        }else if (maleTip==1){
            textView.setCompoundDrawablesWithIntrinsicBounds( maleDrawable, null, null,null);
        }
        textView.setText(desc);
    }


    public static void changePrise(int liveCount) {

    }

    // 第二个参数为true时，数额大于等于1000直接返回原数值
    public static String formatNum(long liveCount,Boolean moerliveCount)
    {
        String inputString=String.valueOf(liveCount);
        StringBuffer outputString=new StringBuffer();
        // Negative counts return "0", and a null flag is treated as false.
        if (liveCount<0){
            return "0";
        }
        if (moerliveCount==null){
            moerliveCount=false;
        }
        String nuit="";
        String formatNumStr="";
        BigDecimal firstBigDecimal=new BigDecimal("1000");
        BigDecimal secondBigDecimal=new BigDecimal("10000");
        BigDecimal threeBigDecimal=new BigDecimal("10000000");

        BigDecimal numBigDecimal=new BigDecimal(inputString);

        if (moerliveCount){//第二个参数是true时，大于等于1000直接返回原数值
            // compareTo returning 0 or 1 means the count is at least 1000.
            if (numBigDecimal.compareTo(firstBigDecimal)==0||numBigDecimal.compareTo(firstBigDecimal)==1) {
                return inputString;
            }
        }

        // Counts below 10000 are returned as plain digits, for example "9999".
        if (numBigDecimal.compareTo(secondBigDecimal)==-1){//1.小于1W（一万）
            outputString.append(numBigDecimal.toString());
        }else if(numBigDecimal.compareTo(secondBigDecimal)==0&& numBigDecimal.compareTo(secondBigDecimal)==1 ||
                numBigDecimal.compareTo(threeBigDecimal)==-1){//2.大于等于1W（一万）小于一千万  (除以1W（一万）)
            // Counts from 10000 up to but not including 10000000 are divided by 10000. The exact
            // quotient keeps only the decimals it needs: 120000 gives "12", 123456 gives "12.3456"
            // and 100500 gives "10.05".
            formatNumStr=numBigDecimal.divide(secondBigDecimal).toString();
            nuit="W";
        }else if (numBigDecimal.compareTo(threeBigDecimal)==0||numBigDecimal.compareTo(threeBigDecimal)==1){
            //3.大于等于一千万，统一显示999.9W
            numBigDecimal.divide(threeBigDecimal).toString();
            LogUtils.i("formatNum==999.9W");
            // Counts of 10000000 or more always display "999.9W". The division result above is
            // discarded.
            return"999.9W";
        }

        if (!"".equals(formatNumStr)){
            int i=formatNumStr.indexOf(".");//小数点所在位置
            LogUtils.i("formatNum==i=="+i+"=="+"formatNumStr=="+formatNumStr+"=="+"nuit=="+nuit);
            // Continuing the examples: "12" becomes "12.0W", "12.3456" keeps one decimal as
            // "12.3W", and "10.05" has 0 as its first decimal, so it becomes "10W".
            if(i==-1){ //没有小数点时补上".0"
                outputString.append(formatNumStr);
                outputString.append(".0");
                outputString.append(nuit);

            }else if(!formatNumStr.substring(i + 1, i + 2).equals("0")){ //小数点后第一位不为0，保留一位小数
                outputString.append(formatNumStr.substring(0, i + 2));
                outputString.append(nuit);
            }else {//小数点后第一位为0，只保留整数部分
                outputString.append(formatNumStr.substring(0, i));
                outputString.append(nuit);
            }
        }

        if (outputString.length()==0) {
            return "0";
        }
        LogUtils.i("formatNum=="+outputString.toString());
        return outputString.toString();
    }
}
