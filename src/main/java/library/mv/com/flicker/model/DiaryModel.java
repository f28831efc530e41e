/*
 * Builds request objects for two diary queries and sends them with MSHttpClient.getHttpWithToken
 * to paths under AppConfig.BASEURLNEW. Each static method copies its arguments into a request
 * object and passes the client the path, the expected response class and the caller's IUICallBack.
 * The class keeps no state between calls.
 */
package library.mv.com.flicker.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import library.mv.com.flicker.domain.DiaryListPublicDataResp;
import library.mv.com.flicker.domain.DiaryListPublicTokenReq;
import library.mv.com.flicker.domain.DiaryPublicDataResp;
import library.mv.com.flicker.domain.DiaryPublicTokenReq;

public class DiaryModel {

    public static void getDiaryList(String start_date, String end_date,
                                    IUICallBack<DiaryPublicDataResp> iuiCallBack) {
        DiaryPublicTokenReq reqDto = new DiaryPublicTokenReq();
        reqDto.start_date = start_date;
        reqDto.end_date = end_date;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/diary/getDiaryList",
                reqDto,
                DiaryPublicDataResp.class,
                iuiCallBack);
    }

    /**
     * Unlike getDiaryList, this takes one date and a page number instead of a range, and passes
     * type to the client as an extra last argument.
     */
    public static void getDiaryAssetList(String diary_date, int page,
                                         IUICallBack<DiaryListPublicDataResp> iuiCallBack, int type) {
        DiaryListPublicTokenReq reqDto = new DiaryListPublicTokenReq();
        reqDto.diary_date = diary_date;
        reqDto.page = page;
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW,
                "/v1/diary/getDiaryAssetList",
                reqDto,
                DiaryListPublicDataResp.class,
                iuiCallBack,
                type);
    }

}
