/*
 * Keeps tutorial entries fetched from the server, sorted by scene type: types 1 and 2 are each
 * held as a single entry, and types 3 to 6 go into a list with fixed descriptions. getTutorialList
 * sends the request, and its callback stores the entries through setmTutorialListResp and records
 * whether the fetch succeeded. A first call with code 0 is followed by one more request with code
 * 2. setToday only passes a flag on to the attached IFlickerView.
 */
package library.mv.com.flicker.presenter;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.AMVPPresenter;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.Interface.IFlickerView;
import library.mv.com.flicker.tutorial.TutorialListResp;

public class FlickerPresenterImpl extends AMVPPresenter<IFlickerView> {
    private TutorialListResp postersTutorial;
    private TutorialListResp diaryTutorial;

    private List<TutorialListResp> mTutorialListResp;
    /**
     * Read through isGetTutorialListSuccess; an errNo of -1 leaves it unchanged.
     */
    private boolean getTutorialListSuccess = false;

    public boolean isGetTutorialListSuccess() {
        return getTutorialListSuccess;
    }

    public TutorialListResp getPostersTutorial() {
        return postersTutorial;
    }

    public TutorialListResp getDiaryTutorial() {
        return diaryTutorial;
    }

    public List<TutorialListResp> getmTutorialListResp() {
        return mTutorialListResp;
    }

    /**
     * Each call starts a new list, but diaryTutorial and postersTutorial are only overwritten, so
     * they keep earlier values when the new data lacks those types, and a later entry of type 1 or
     * 2 replaces an earlier one. Null data gives an empty list, entries must be non-null, and
     * types other than 1 to 6 are dropped.
     */
    public void setmTutorialListResp(List<TutorialListResp> data) {
        mTutorialListResp = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                TutorialListResp tutorialListResp = data.get(i);
                if (tutorialListResp.getScene_type() == 1) {//日记教程
                    diaryTutorial = tutorialListResp;
                } else if (tutorialListResp.getScene_type() == 2) {//海报教程
                    postersTutorial = tutorialListResp;
                } else if (tutorialListResp.getScene_type() == 3) {
                    tutorialListResp.setScene_desc("快速拼接生活中的精彩片段");
                    mTutorialListResp.add(tutorialListResp);
                } else if (tutorialListResp.getScene_type() == 4) {
                    tutorialListResp.setScene_desc("我的月光宝盒");
                    mTutorialListResp.add(tutorialListResp);
                } else if (tutorialListResp.getScene_type() == 5) {
                    tutorialListResp.setScene_desc("吾与徐公孰美");
                    mTutorialListResp.add(tutorialListResp);
                } else if (tutorialListResp.getScene_type() == 6) {
                    tutorialListResp.setScene_desc("精彩统统在一起");
                    mTutorialListResp.add(tutorialListResp);
                }
            }
        }
    }

    public void setToday(boolean isToday) {
        IFlickerView imainoView=getIView();
        if (imainoView!=null){
            imainoView.setToday(isToday);
        }
    }
    public void getTutorialList(int code){
        // code is passed for both trailing arguments; the callbacks treat requestCode 0 as the
        // first attempt.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/tutorial/scene",
                new PublicTokenBaseReq(), TutorialListResp.class, new IUICallBack<TutorialListResp>() {
            @Override
            public void onSuccessUIThread(TutorialListResp result, int requestCode) {
                // A null result or errNo 0 counts as success only when data is present; errNo -1
                // leaves the flag untouched, and any other errNo marks failure.
                if (result == null || result.errNo==0) {
                    if (result != null && result.data != null){
                        getTutorialListSuccess=true;
                        // The raw List cast takes the elements as TutorialListResp without a
                        // check.
                        setmTutorialListResp((List) result.data);
                    }else {
                        getTutorialListSuccess=false;
                    }
                }else if (result.errNo!=-1){
                    getTutorialListSuccess=false;
                }
                //首次请求后再请求一次
                if (requestCode==0){
                    // The follow-up uses code 2, so it does not repeat again.
                    getTutorialList(2);
                }
            }
            @Override
            public void onFailUIThread(String errMsg, int errCode, int requestCode) {
                // A failed first attempt is retried once with code 2 and leaves the flag
                // unchanged; a failed later attempt marks failure.
                if (requestCode == 0) {
                    getTutorialList(2);
                }else {
                    getTutorialListSuccess=false;
                }
            }
        },code,code);
    }


}
