/*
 * Sends the poster HTTP requests through MSHttpClient and hands each result to the callback set
 * for that kind of request. Replies with a non-zero errNo are routed into the failure branch.
 * getPosterData and getPosterDataSimple share the isFirst flag, which picks the last two request
 * arguments: 0 and 0 for the first call on this controller, 1 and 1 after that. When either
 * reports a result with tryCount 0, it requests again. getPosterState sends one request for all
 * given ids with no retry, and setPosterStatistical ignores its response.
 */
package library.mv.com.flicker.postersvideo.list;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;

import java.util.ArrayList;

import library.mv.com.flicker.postersvideo.list.dto.GetPosterStateReq;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItem;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItemSimple;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.dto.PosterListReq;
import library.mv.com.flicker.postersvideo.list.dto.PosterLoaclItem;
import library.mv.com.flicker.postersvideo.list.dto.PosterStatisticalReq;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersLoaCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersSimCallBack;

public class PostersController extends BaseController {
    private IGetPostersCallBack mIGetPostersCallBack;
    private IGetPostersSimCallBack mIGetPostersSimCallBack;
    private IGetPostersLoaCallBack mIGetPostersLoaCallBack;

    /**
     * Shared by both list fetchers, so only whichever of them runs first on this controller sends
     * 0, 0.
     */
    private boolean isFirst = true;

    public PostersController(IView iView) {
        super(iView);
    }

    public void setmIGetPostersCallBack(IGetPostersCallBack mIGetPostersCallBack) {
        this.mIGetPostersCallBack = mIGetPostersCallBack;
    }

    public void setmIGetPostersSimCallBack(IGetPostersSimCallBack mIGetPostersSimCallBack) {
        this.mIGetPostersSimCallBack = mIGetPostersSimCallBack;
    }

    public void setmIGetPostersLoaCallBack(IGetPostersLoaCallBack mIGetPostersLoaCallBack) {
        this.mIGetPostersLoaCallBack = mIGetPostersLoaCallBack;
    }

    public IGetPostersSimCallBack getmIGetPostersSimCallBack() {
        return mIGetPostersSimCallBack;
    }

    /**
     * 获取数据
     */

    public void getPosterData(final int reqType, final int is_label) {
        PosterListReq req = new PosterListReq();
        req.setType(reqType);
        req.setIs_label(is_label);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/videoposters/videoposterslist", req, PosterCategoryItem.class, new IUICallBack<PosterCategoryItem>() {
            @Override
            public void onSuccessUIThread(PosterCategoryItem mPosterCategoryItem, int tryCount) {
                // Server error codes go into the failure branch, so they follow the same retry
                // rule as transport errors.
                if (mPosterCategoryItem.errNo != 0) {
                    onFailUIThread(mPosterCategoryItem.errString, tryCount, mPosterCategoryItem.errNo);
                    return;
                }
                // A tryCount 0 result is still delivered below, and a new request is sent as well.
                // The callback can therefore receive data twice for one call.
                if (tryCount == 0) {
                    getPosterData(reqType, is_label);
                }
                if (mIGetPostersCallBack != null) {
                    mIGetPostersCallBack.getPostersSuccess(mPosterCategoryItem.data, tryCount);
                }
            }

            @Override
            public void onFailUIThread(String msg, int tryCount, int errCode) {
                // A tryCount 0 failure is not reported; the request is repeated, and the callback
                // hears only about failures with another tryCount.
                if (tryCount == 0) {
                    getPosterData(reqType, is_label);
                } else {
                    if (mIGetPostersCallBack != null) {
                        mIGetPostersCallBack.getPostersdFail(msg, tryCount, errCode);
                    }
                }

            }
        }, isFirst ? 0 : 1, isFirst ? 0 : 1);
        // This is set right after the request is issued, so the repeat made from the callback
        // already passes 1, 1.
        isFirst = false;
    }

    /**
     * 获取数据
     */

    public void getPosterDataSimple() {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/videoposters/getonevideoposterslist", new PublicTokenBaseReq(), PosterCategoryItemSimple.class, new IUICallBack<PosterCategoryItemSimple>() {
            @Override
            public void onSuccessUIThread(PosterCategoryItemSimple mPosterCategoryItemSimple, int tryCount) {
                if (mPosterCategoryItemSimple.errNo != 0) {
                    onFailUIThread(mPosterCategoryItemSimple.errString, tryCount, mPosterCategoryItemSimple.errNo);
                    return;
                }
                // Same two-step delivery as getPosterData: the tryCount 0 data is passed on and a
                // new request follows.
                if (tryCount == 0) {
                    getPosterDataSimple();
                }
                if (mIGetPostersSimCallBack != null) {
                    mIGetPostersSimCallBack.getPostersSuccess(mPosterCategoryItemSimple.data, tryCount);
                }
            }

            @Override
            public void onFailUIThread(String msg, int tryCount, int errCode) {
                if (tryCount == 0) {
                    getPosterDataSimple();
                } else {
                    if (mIGetPostersSimCallBack != null) {
                        mIGetPostersSimCallBack.getPostersdFail(msg, tryCount, errCode);
                    }
                }

            }
        }, isFirst ? 0 : 1, isFirst ? 0 : 1);
        isFirst = false;
    }

    public void getPosterState(ArrayList<PosterItem> posterGroupList) {

        // The ids are joined with commas. For example, items with ids "7" and "9" build "7,9," and
        // the trim below makes it "7,9". An empty list gives "" and the request is still sent.
        String tempId = "";
        for (PosterItem item : posterGroupList) {
            tempId += (item.getId() + ",");

        }

        // drop the trailing comma
        if (tempId.length() > 0) {
            tempId = tempId.substring(0, tempId.length() - 1);
        }

        GetPosterStateReq req = new GetPosterStateReq();
        req.setId(tempId);
        // No tryCount arguments are passed here, so getPosterData's retry rule does not apply to
        // this call.
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/videoposters/getvideopostersbyid", req, PosterLoaclItem.class, new IUICallBack<PosterLoaclItem>() {

            @Override
            public void onSuccessUIThread(PosterLoaclItem mPosterLoaclItem, int tryCount) {


                // A non-zero errNo goes to the failure callback, which MyPosterDownLoadActivity
                // uses only to close its loading dialog.
                if (mPosterLoaclItem.errNo != 0) {
                    onFailUIThread(mPosterLoaclItem.errString, tryCount, mPosterLoaclItem.errNo);
                    return;
                }
                if (mIGetPostersLoaCallBack != null) {
                    mIGetPostersLoaCallBack.getPostersSuccess(mPosterLoaclItem.data, tryCount);
                }
            }

            @Override
            public void onFailUIThread(String msg, int tryCount, int errCode) {

                if (mIGetPostersLoaCallBack != null) {
                    mIGetPostersLoaCallBack.getPostersdFail(msg, tryCount, errCode);
                }

            }
        });


    }


    /**
     * Static and independent of any controller's callbacks or isFirst; both response handlers are
     * empty, so the outcome is ignored.
     */
    public static void setPosterStatistical(String id, int type) {
        PosterStatisticalReq req = new PosterStatisticalReq();
        req.setId(id);
        req.setType(type);

        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/videoposters/upvideopostersbyid", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp mPublicDataResp, int tryCount) {

            }

            @Override
            public void onFailUIThread(String msg, int tryCount, int errCode) {

            }
        });
    }
}
