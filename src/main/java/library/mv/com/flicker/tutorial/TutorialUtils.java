/*
 * Public static course video URLs, one field per tutorial topic; none is final, so any code may
 * reassign them at run time.
 */
package library.mv.com.flicker.tutorial;

public class TutorialUtils {
    public static String Video_DF_URL = "http://media.example/video/course/daofang.mp4";
    public static String Video_FP_URL = "http://media.example/video/course/fenping.mp4";
    public static String Video_SJ_URL = "http://media.example/video/course/shanjian.mp4";
    public static String Video_TB_URL = "http://media.example/video/course/taobaozhutu.mp4";
    public static String Video_WH_URL = "http://media.example/video/course/wanghongshipin.mp4";
    public static String Video_YJ_URL = "http://media.example/video/course/yingji.mp4";

}
