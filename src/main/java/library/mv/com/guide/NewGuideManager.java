/*
 * Decides, for each guide step number, whether a first-run guide should show, using boolean flags
 * in MSSharePreference. Several checks are one-shot: a flag still at its default of true is
 * rewritten to false as soon as it is read, so the first call returns true and later calls return
 * false. The home check also sets the static isFirstHome, which steps 3, 4, 6 and 7 reuse. Those
 * steps therefore show only after step 1 returned true in this process and before setSkip clears
 * it. getLocation turns a view's bounds into the left, top, right, bottom array that
 * GuideTipsView.setCircleLocation takes.
 */
package library.mv.com.guide;

import android.view.View;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSUtils;

public class NewGuideManager {

    public static final int GUIDE_HOME_ONE = 1;
    public static final int GUIDE_SELECT_TWO = 2;
    public static final int GUIDE_SELECTED_THREE = 3;
    public static final int GUIDE_RATIO_FOUR = 4;
    public static final int GUIDE_MUSIC_FIVE = 5;
    public static final int GUIDE_FONT_SIX = 6;
    public static final int GUIDE_PUBLISH_SEVEN = 7;
    public static final int GUIDE_PUBLISH_EIGHT = 8;

    private static final String NEW_GUIDE_HOME_ONE = "new_guide_home_one";
    private static final String NEW_GUIDE_SELECT_TWO = "new_guide_select_two";
    private static final String NEW_GUIDE_SELECTED_THREE = "new_guide_selected_three";
    private static final String NEW_GUIDE_RATIO_FOUR = "new_guide_ratio_four";
    private static final String NEW_GUIDE_MUSIC_FIVE = "new_guide_music_five";
    private static final String NEW_GUIDE_FONT_SIX = "new_guide_font_six";
    private static final String NEW_GUIDE_PUBLISH_SEVEN = "new_guide_publish_seven";
    private static final String NEW_GUIDE_PUBLISH_EIGHT = "new_guide_publish_eight";
    private static boolean isFirstHome;


    /**
     * Any number outside 1 to 8 returns false. Steps 1, 2, 5 and 8 use up their flag when read, so
     * call this once for each time the guide might be shown.
     */
    public static boolean isShowGuideByPage(int pageIndex) {
        boolean isshow = false;
        switch (pageIndex) {
            case GUIDE_HOME_ONE:
                isshow = isShowHomePage();
                break;
            case GUIDE_SELECT_TWO:
                isshow = isShowMediaGuideView();
                break;
            case GUIDE_SELECTED_THREE:
                // isFirstHome is static and starts false in each process, so this step stays
                // hidden unless isShowHomePage returned true earlier.
                isshow = isFirstHome;
                break;
            case GUIDE_RATIO_FOUR:
                isshow = isFirstHome;
                break;
            case GUIDE_MUSIC_FIVE:
                isshow = isShowCreateGuideView();
                break;
            case GUIDE_FONT_SIX:
                isshow = isFirstHome;
                break;
            case GUIDE_PUBLISH_SEVEN:
                isshow = isFirstHome;
                break;
            case GUIDE_PUBLISH_EIGHT:
                isshow = isShowPublishGuideView();
                break;
        }
        return isshow;
    }

    /**
     * Steps 1 to 8 are one-shot or depend on this one.
     */
    public static boolean isShowHomePage() {
        // The home flag is used up before the other two flags are checked. So if
        // isShowNewComeGuide and isShowSignComeGuide are both false, the first call still returns
        // false, and no later call can return true.
        boolean isShow = isShowNewGuideView();
        if (isShow) {
            boolean isNewComeShow = isShowNewComeGuideView();
            boolean isSignShow = isShowSignComeGuideView();
            if (isNewComeShow || isSignShow) {
                // Setting this static opens steps 3, 4, 6 and 7 for the rest of the process, or
                // until setSkip.
                isFirstHome = true;
                return true;
            }
        }
        return false;
    }


    public static boolean isShowMediaPage() {
        boolean isShow = isShowNewGuideView();
        if (isShow) {
            return false;
        }
        return false;
    }

    private static boolean isShowNewGuideView() {
        // A key that was never saved reads as true. Writing false straight away means the guide is
        // reported once only; methods 279, 287 and 296 follow the same pattern with their own
        // keys.
        boolean isShow = MSSharePreference.getInstance().getBoolean(NEW_GUIDE_HOME_ONE, true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean(NEW_GUIDE_HOME_ONE, false);
        }
        return isShow;
    }

    private static boolean isShowMediaGuideView() {
        boolean isShow = MSSharePreference.getInstance().getBoolean(NEW_GUIDE_SELECT_TWO, true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean(NEW_GUIDE_SELECT_TWO, false);
        }
        return isShow;
    }

    private static boolean isShowCreateGuideView() {
        boolean isShow = MSSharePreference.getInstance().getBoolean(NEW_GUIDE_MUSIC_FIVE, true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean(NEW_GUIDE_MUSIC_FIVE, false);
        }
        return isShow;
    }


    private static boolean isShowPublishGuideView() {
        boolean isShow = MSSharePreference.getInstance().getBoolean(NEW_GUIDE_PUBLISH_EIGHT, true);
        if (isShow) {
            MSSharePreference.getInstance().saveBoolean(NEW_GUIDE_PUBLISH_EIGHT, false);
        }
        return isShow;
    }

    //判断新人提示语
    private static boolean isShowNewComeGuideView() {
        // These two keys are only read here, never written, so their values come from code
        // elsewhere.
        return MSSharePreference.getInstance().getBoolean("isShowNewComeGuide", true);
    }

    private static boolean isShowSignComeGuideView() {
        return MSSharePreference.getInstance().getBoolean("isShowSignComeGuide", true);
    }

    /**
     * getLocationOnScreen gives the top-left corner in screen pixels. Subtracting the status bar
     * height moves y into the space below the status bar. For example, a 200×80 view at screen
     * (40, 300) with a 60 px status bar gives {40, 240, 240, 320}.
     */
    public static int[] getLocation(View v) {
        int[] numArray = new int[2];
        v.getLocationOnScreen(numArray);
        int statusBar = MSUtils.getStatusHeight(AppConfig.getInstance().getContext());
        return new int[]{numArray[0], numArray[1] - statusBar, numArray[0] + v.getWidth(), numArray[1] - statusBar + v.getHeight()};
    }

    /**
     * This clears only the in-memory flag, so steps 3, 4, 6 and 7 stop showing; the saved
     * preference flags are left alone.
     */
    public static void setSkip() {
        isFirstHome = false;
    }


}
