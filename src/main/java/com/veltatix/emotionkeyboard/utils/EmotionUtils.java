/*
 * Converts chat text between bracketed number codes and HTML img tags, and maps those codes to
 * bundled image resource ids. formatToImage turns each [n] into <img src=":n"/> and wraps the text
 * in a paragraph. formatImage reverses that: it takes the characters after src=": back out as [n]
 * and strips the paragraph wrapper. getImgByName and getEmojiMap look codes up in the shared
 * static table filled in the class initializer; only type 1 has entries, and any other type yields
 * -1 or an empty map.
 */
package com.veltatix.emotionkeyboard.utils;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.soltevio.videoold360.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
    /**
     * Shared, mutable table keyed by the literal bracketed code, such as "[12]"; any caller that
     * edits it changes every later lookup.
     */
    public static ArrayMap<String,Integer> EMOTION_CLASSIC_MAP=new ArrayMap<>();
    public static final int EMOTION_CLASSIC_TYPE = 1;
    /**
     * Returned for unknown types so callers get a map rather than null; the same instance comes
     * back on every such call.
     */
    public static ArrayMap<String,Integer> EMPTY_MAP = new ArrayMap<>();
    static {
        // Keys run from [1] to [76], each mapped to the resource with the same number; a code
        // outside that range has no entry, so getImgByName returns -1 for it.
        EMOTION_CLASSIC_MAP.put("[1]", R.mipmap.express_1);
        EMOTION_CLASSIC_MAP.put("[2]", R.mipmap.express_2);
        EMOTION_CLASSIC_MAP.put("[3]", R.mipmap.express_3);
        EMOTION_CLASSIC_MAP.put("[4]", R.mipmap.express_4);
        EMOTION_CLASSIC_MAP.put("[5]", R.mipmap.express_5);
        EMOTION_CLASSIC_MAP.put("[6]", R.mipmap.express_6);
        EMOTION_CLASSIC_MAP.put("[7]", R.mipmap.express_7);
        EMOTION_CLASSIC_MAP.put("[8]", R.mipmap.express_8);
        EMOTION_CLASSIC_MAP.put("[9]", R.mipmap.express_9);
        EMOTION_CLASSIC_MAP.put("[10]", R.mipmap.express_10);
        EMOTION_CLASSIC_MAP.put("[11]", R.mipmap.express_11);
        EMOTION_CLASSIC_MAP.put("[12]", R.mipmap.express_12);
        EMOTION_CLASSIC_MAP.put("[13]", R.mipmap.express_13);
        EMOTION_CLASSIC_MAP.put("[14]", R.mipmap.express_14);
        EMOTION_CLASSIC_MAP.put("[15]", R.mipmap.express_15);
        EMOTION_CLASSIC_MAP.put("[16]", R.mipmap.express_16);
        EMOTION_CLASSIC_MAP.put("[17]", R.mipmap.express_17);
        EMOTION_CLASSIC_MAP.put("[18]", R.mipmap.express_18);
        EMOTION_CLASSIC_MAP.put("[19]", R.mipmap.express_19);
        EMOTION_CLASSIC_MAP.put("[20]", R.mipmap.express_20);
        EMOTION_CLASSIC_MAP.put("[21]", R.mipmap.express_21);
        EMOTION_CLASSIC_MAP.put("[22]", R.mipmap.express_22);
        EMOTION_CLASSIC_MAP.put("[23]", R.mipmap.express_23);
        EMOTION_CLASSIC_MAP.put("[24]", R.mipmap.express_24);
        EMOTION_CLASSIC_MAP.put("[25]", R.mipmap.express_25);
        EMOTION_CLASSIC_MAP.put("[26]", R.mipmap.express_26);
        EMOTION_CLASSIC_MAP.put("[27]", R.mipmap.express_27);
        EMOTION_CLASSIC_MAP.put("[28]", R.mipmap.express_28);
        EMOTION_CLASSIC_MAP.put("[29]", R.mipmap.express_29);
        EMOTION_CLASSIC_MAP.put("[30]", R.mipmap.express_30);
        EMOTION_CLASSIC_MAP.put("[31]", R.mipmap.express_31);
        EMOTION_CLASSIC_MAP.put("[32]", R.mipmap.express_32);
        EMOTION_CLASSIC_MAP.put("[33]", R.mipmap.express_33);
        EMOTION_CLASSIC_MAP.put("[34]", R.mipmap.express_34);
        EMOTION_CLASSIC_MAP.put("[35]", R.mipmap.express_35);
        EMOTION_CLASSIC_MAP.put("[36]", R.mipmap.express_36);
        EMOTION_CLASSIC_MAP.put("[37]", R.mipmap.express_37);
        EMOTION_CLASSIC_MAP.put("[38]", R.mipmap.express_38);
        EMOTION_CLASSIC_MAP.put("[39]", R.mipmap.express_39);
        EMOTION_CLASSIC_MAP.put("[40]", R.mipmap.express_40);
        EMOTION_CLASSIC_MAP.put("[41]", R.mipmap.express_41);
        EMOTION_CLASSIC_MAP.put("[42]", R.mipmap.express_42);
        EMOTION_CLASSIC_MAP.put("[43]", R.mipmap.express_43);
        EMOTION_CLASSIC_MAP.put("[44]", R.mipmap.express_44);
        EMOTION_CLASSIC_MAP.put("[45]", R.mipmap.express_45);
        EMOTION_CLASSIC_MAP.put("[46]", R.mipmap.express_46);
        EMOTION_CLASSIC_MAP.put("[47]", R.mipmap.express_47);
        EMOTION_CLASSIC_MAP.put("[48]", R.mipmap.express_48);
        EMOTION_CLASSIC_MAP.put("[49]", R.mipmap.express_49);
        EMOTION_CLASSIC_MAP.put("[50]", R.mipmap.express_50);
        EMOTION_CLASSIC_MAP.put("[51]", R.mipmap.express_51);
        EMOTION_CLASSIC_MAP.put("[52]", R.mipmap.express_52);
        EMOTION_CLASSIC_MAP.put("[53]", R.mipmap.express_53);
        EMOTION_CLASSIC_MAP.put("[54]", R.mipmap.express_54);
        EMOTION_CLASSIC_MAP.put("[55]", R.mipmap.express_55);
        EMOTION_CLASSIC_MAP.put("[56]", R.mipmap.express_56);
        EMOTION_CLASSIC_MAP.put("[57]", R.mipmap.express_57);
        EMOTION_CLASSIC_MAP.put("[58]", R.mipmap.express_58);
        EMOTION_CLASSIC_MAP.put("[59]", R.mipmap.express_59);
        EMOTION_CLASSIC_MAP.put("[60]", R.mipmap.express_60);
        EMOTION_CLASSIC_MAP.put("[61]", R.mipmap.express_61);
        EMOTION_CLASSIC_MAP.put("[62]", R.mipmap.express_62);
        EMOTION_CLASSIC_MAP.put("[63]", R.mipmap.express_63);
        EMOTION_CLASSIC_MAP.put("[64]", R.mipmap.express_64);
        EMOTION_CLASSIC_MAP.put("[65]", R.mipmap.express_65);
        EMOTION_CLASSIC_MAP.put("[66]", R.mipmap.express_66);
        EMOTION_CLASSIC_MAP.put("[67]", R.mipmap.express_67);
        EMOTION_CLASSIC_MAP.put("[68]", R.mipmap.express_68);
        EMOTION_CLASSIC_MAP.put("[69]", R.mipmap.express_69);
        EMOTION_CLASSIC_MAP.put("[70]", R.mipmap.express_70);
        EMOTION_CLASSIC_MAP.put("[71]", R.mipmap.express_71);
        EMOTION_CLASSIC_MAP.put("[72]", R.mipmap.express_72);
        EMOTION_CLASSIC_MAP.put("[73]", R.mipmap.express_73);
        EMOTION_CLASSIC_MAP.put("[74]", R.mipmap.express_74);
        EMOTION_CLASSIC_MAP.put("[75]", R.mipmap.express_75);
        EMOTION_CLASSIC_MAP.put("[76]", R.mipmap.express_76);
    }

    /**
     * Returns the resource id for key, or -1 when the type is not 1 or the key is absent. For
     * example, (1, "[7]") gives the id of express_7, while (1, "7") gives -1 because the keys
     * include the brackets. Only the unknown-type path logs.
     */
    public static int getImgByName(int emotionType, String key) {
        Integer integer = null;
        switch (emotionType) {
            case EMOTION_CLASSIC_TYPE:
                integer = EMOTION_CLASSIC_MAP.get(key);
                break;
            default:
                Log.e("EmotionUtils", "the emojiMap is null!! Handle Yourself ");
                break;
        }
        return integer == null ? -1 : integer;
    }

    /**
     * Hands back the live table, not a copy; any type other than 1 gets EMPTY_MAP, so the result
     * is never null.
     */
    public static ArrayMap<String,Integer> getEmojiMap(int emotionType) {
        ArrayMap<String,Integer> emojiMap = null;
        switch (emotionType) {
            case EMOTION_CLASSIC_TYPE:
                emojiMap = EMOTION_CLASSIC_MAP;
                break;
            default:
                emojiMap = EMPTY_MAP;
                break;
        }
        return emojiMap;
    }
    /**
     * Reverses formatToImage. For "<p>hi<img src=":5"/></p>", group one of the inner pattern is
     * "\":5\"/" and its closing quote sits at index 3. substring(2,3) then gives "5", the tag
     * becomes "[5]", and the final step cuts the wrapper to leave "hi[5]".
     */
    public static String formatImage(String str){


        String sendString = str;
        String reg = "<img\\s[^>]+>";
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(sendString);
        // The matcher scans the original text while sendString is rebuilt; String.replace swaps
        // every copy of an identical tag at once, so a repeated tag is already gone when it is
        // found again.
        while (matcher.find()){
            String temp = matcher.group();
            int i=temp.indexOf("src=");
            String tempUrl=temp.substring(i+5);
            try {
               int quoteIndex= tempUrl.indexOf("\"");
                tempUrl=tempUrl.substring(0,quoteIndex);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Captures everything after src= up to the next '>', quotes included; the substring
            // below assumes an opening quote plus one leading character, the colon written by
            // formatToImage, before the code.
            String end = "<\\s*img\\s*(?:[^>]*)src\\s*=\\s*([^>]+)";
            Pattern p1 = Pattern.compile(end,Pattern.CASE_INSENSITIVE| Pattern.MULTILINE);
            Matcher matcher1 = p1.matcher(matcher.group());
            while (matcher1.find()){
                String tempUrlend = matcher1.group(1);
                // A tag with no closing quote after index 1 makes indexOf return -1, substring
                // throws, and the empty catch leaves that tag unchanged.
                try {
                    int closingQuoteIndex= tempUrlend.indexOf("\"",1);
                    String tempUrlendTmp=tempUrlend.substring(2,closingQuoteIndex);
                    sendString = sendString.replace(temp,"["+tempUrlendTmp+"]");
                }catch (Exception e){

                }

            }


        }
        System.out.println("img\u6807\u7b7e===\u300bsendString "+sendString);

        // Cuts by position, not by search: it assumes the text starts with "<p>" (3 chars) and, in
        // the first branch, ends with "</p>" (4 chars), which is the shape formatToImage produces.
        if(sendString.contains("<p>")&&sendString.contains("</p>")){
            sendString=sendString.substring(3,sendString.length()-4);
        }else if(sendString.contains("<p>")){
            sendString=sendString.substring(3,sendString.length());
        }
        return sendString;
    }



    /**
     * Turns every [digits] code into an img tag and wraps the whole text in <p>...</p>, so "a[3]b"
     * becomes "<p>a<img src=\":3\"/>b</p>". Codes are not checked against the table, so "[999]" is
     * converted too; text with no codes is still wrapped.
     */
    public static String formatToImage(String str){


        String sendString = str;
        String reg = "\\[(\\d+)\\]";
        Pattern p = Pattern.compile(reg);
        Matcher matcher = p.matcher(sendString);
        while (matcher.find()){
            String  temp = matcher.group();

            System.out.println("img\u6807\u7b7e===\u300btemp "+temp);

            // The pattern guarantees one '[' before and one ']' after the digits, so neither index
            // here is -1.
            String tempUrl=temp.substring(temp.indexOf("[")+1);
            tempUrl=tempUrl.substring(0,tempUrl.indexOf("]"));

            System.out.println("img\u6807\u7b7e===\u300btempUrl "+tempUrl);
            // Replaces all copies of this code at once; later finds of the same code in the
            // unchanged original text then replace nothing more.
            sendString=  sendString.replace(temp,"<img src=\":"+tempUrl+"\"/>");





        }

        sendString="<p>"+sendString+"</p>";

        return sendString;
    }


}
