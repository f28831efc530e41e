/*
 * Static string helpers for the UI that share no state: byte counts shown as K, M or G with one
 * decimal, second-based timestamps, a file's MD5 as 32 hex digits, and a punctuation check for
 * folder names. Two further methods shorten long text for a TextView by measuring it with the
 * view's Paint, keeping the last six characters after "...".
 */
package library.mv.com.fusionmedia;

import android.graphics.Paint;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化字符串
 */

public class FormatUtils {


    /**
     * 格式化大小单位
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // size is divided by 1024 per step. Each branch rounds with setScale(1, 4), where 4 is
        // BigDecimal.ROUND_HALF_UP, after going through Double.toString so the printed decimal is
        // what gets rounded.
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            // Only a size of exactly 0 gets here, and it prints as "0.0M" because size is a
            // double.
            if(kiloByte == 0){
                return size + "M";
            }
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, 4).toPlainString() + "K";
        }

        double megaByte = kiloByte/1024;

        if(megaByte < 1) {
            // e.g. 1536 gives kiloByte 1.5 and megaByte about 0.0015, so the result is "1.5K"; 512
            // gives "0.5K" above.
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, 4).toPlainString() + "K";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            // e.g. 3145728 gives megaByte 3.0, so "3.0M"; from 1024 M upward the G branch below is
            // used.
            return new BigDecimal(Double.toString(megaByte)).setScale(1, 4).toPlainString() + "M";
        }

        return new BigDecimal(Double.toString(gigaByte)).setScale(1, 4).toPlainString() + "G";
    }


    /**
     * time is in seconds since the epoch and is multiplied by 1000 for Date, then formatted in the
     * device's default time zone. A new SimpleDateFormat is built per call, so no formatter is
     * shared between threads. The two methods below differ only in pattern.
     */
    public static String changeTimeMSStr(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        java.util.Date date = null;
        date = new Date(time * 1000L);
        return format.format(date);
    }

    public static String changeTimeMS(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        java.util.Date date = null;
        date = new Date(time * 1000L);
        return format.format(date);
    }

    public static String changeTimeHHmmStr(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        java.util.Date date = null;
        date = new Date(time * 1000L);
        return format.format(date);
    }


    /**
     * Returns null when the file cannot be opened or when reading or hashing throws; exceptions
     * are printed, never rethrown.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        byte[] buffer = new byte[2048];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null != in) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                // Signum 1 keeps the 16-byte digest positive. toString(16) drops leading zeros, so
                // the loop pads back to 32 hex digits; e.g. a digest starting with byte 0x0a would
                // otherwise print 31 digits.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                value = bigInt.toString(16);
                while (value.length() < 32) {
                    value = "0" + value;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }


    /**
     * Returns true only when s contains none of the ASCII and full-width punctuation in the
     * character class. An empty string passes, and a null s throws from matcher.
     */
    public static boolean checkFloderName(String s){
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; //定义正则表达式;

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return !m.find();
    }






    /**
     * Fits s into two lines of width w pixels. Text measuring under 2w comes back unchanged;
     * otherwise line one is kept and line two is rebuilt as its head plus "..." plus the last six
     * characters of s. Any exception returns s unchanged.
     */
    public static String ellipsizeString(android.widget.TextView tv, String s, int w) {
        try{
            Paint paint = tv.getPaint();
            if (paint.measureText(s) < w * 2) {
                return s;
            }
            String back = s.substring(s.length() - 6);
            back = "..." + back;
            String front = "";
            int start = 0;
            int numofchar = 0;
            List<String> lines = new ArrayList<>();
            // 按宽度 w 把字符串拆成多行
            while (numofchar < s.length()) {
                // breakText gives how many characters from start fit in w, and numofchar sums the
                // line starts. e.g. 30 characters at 12 per line: starts 0, 12, 24 give sums 0,
                // 12, 36, so three lines result. A non-empty s always yields at least two lines.
                numofchar += start;
                int end = paint.breakText(s, start, s.length(), true, w, null) + start;
                lines.add(s.substring(start, end));
                start = end;
            }

            front = lines.get(0);
            String back1 = lines.get(1);

            // back is 9 characters ("..." plus six), so line two needs at least 9 to give up; a
            // shorter line two leaves s whole.
            if (back1.length() < 9){
                return s;
            }
            back1 = back1.substring(0, back1.length() - 9) + back;

            // A fitting candidate is grown by restoring 1 to 8 dropped characters, keeping each
            // that still measures under w. Otherwise one more character is dropped per try until a
            // candidate fits; if none does, back1 keeps the first, wider one.
            if (paint.measureText(back1) < w) {
                int i = 1;
                while (i < 9) {
                    String temp = lines.get(1);
                    temp = temp.substring(0, temp.length() - 9 + i) + back;
                    if (paint.measureText(temp) < w) {
                        back1 = temp;
                        i++;
                    } else    break;

                }
            } else {
                int i = 1;
                while (i < back1.length() - 9) {
                    String temp = lines.get(1);
                    temp = temp.substring(0, temp.length() - 9 - i) + back;
                    if (paint.measureText(temp) < w) {
                        back1 = temp;
                        break;
                    } else    i++;
                }
            }


            return front + back1;
        }catch (Exception e){
            e.printStackTrace();
            return s;
        }

    }


    /**
     * Applies the same scheme to the first line only, after the same 2w test. Without try/catch, a
     * first line under 9 characters or an s under 6 throws StringIndexOutOfBoundsException to the
     * caller.
     */
    public static String ellipsizeString2(android.widget.TextView tv, String s, int w) {
        Paint paint = tv.getPaint();
        if (paint.measureText(s) < w * 2) {
            return s;
        }
        String back = s.substring(s.length() - 6);
        back = "..." + back;
        String front = "";

        int start = 0;
        int numofchar = 0;
        List<String> lines = new ArrayList<String>();
        // 按宽度 w 把字符串拆成多行
        while (numofchar < s.length()) {
            numofchar += start;
            int end = paint.breakText(s, start, s.length(), true, w, null) + start;
            lines.add(s.substring(start, end));
            start = end;
        }

        front = lines.get(0);

        front = front.substring(0, front.length() - 9) + back;

        if (paint.measureText(front) < w) {
            int i = 1;
            while (i < 9) {
                String temp = lines.get(0);
                temp = temp.substring(0, temp.length() - 9 + i) + back;
                if (paint.measureText(temp) < w) {
                    front = temp;
                    i++;
                } else    break;

            }
        } else {
            int i = 1;
            while (i < front.length() - 9) {
                String temp = lines.get(0);
                temp = temp.substring(0, temp.length() - 9 - i) + back;
                if (paint.measureText(temp) < w) {
                    front = temp;
                    break;
                } else    i++;
            }
        }
        return front;
    }


}
