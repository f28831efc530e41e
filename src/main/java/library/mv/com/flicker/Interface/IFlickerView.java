/*
 * Contract for an MVP view of DiaryListInfo that is told of a loaded result, or of a failure with
 * its message and type, each with the requested page number, and that takes a today flag.
 */
package library.mv.com.flicker.Interface;

import com.veltatix.baselibrary.core.Interface.IMVPView;

import library.mv.com.flicker.domain.DiaryListInfo;

public interface IFlickerView extends IMVPView<DiaryListInfo> {

    /**
     * 成功后的跟新
     */
    void onSuccessUIThread(DiaryListInfo diaryPublicDataResp, int requestPage);

    /**
     * 失败后的UI跟新
     * @param msg
     * @param type
     * @param requestPage
     */
    void onFailUIThread(String msg, int type, int requestPage);

    public void setToday(boolean isToday);

}
