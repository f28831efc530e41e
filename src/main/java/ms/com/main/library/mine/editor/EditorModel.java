/*
 * Sends the editor feature's HTTP requests and turns each response into a call on a registered
 * callback interface. Every endpoint sends a failure when the response has a nonzero errNo or the
 * transport fails, and a success otherwise; a callback that was never set is skipped. Only the
 * list request keeps state: the page number sent with it, the page count from responses, and a
 * first-call flag that sends zeros in place of the cache time. Callbacks run on the UI thread, as
 * the IUICallBack method names indicate.
 */
package ms.com.main.library.mine.editor;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.user.phonebind.model.GetVerficodeReq;

import ms.com.main.library.mine.editor.dto.EditorReq;
import ms.com.main.library.mine.editor.dto.EditorResp;
import ms.com.main.library.mine.editor.dto.EditorSubmitReq;
import ms.com.main.library.mine.editor.dto.EditorSubmitResp;
import ms.com.main.library.mine.editor.dto.GetEditorInfoReq;
import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;
import ms.com.main.library.mine.editor.dto.UpdateEditorInfoReq;
import ms.com.main.library.mine.editor.interfaces.IGetEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IGetEdtorCallBack;
import ms.com.main.library.mine.editor.interfaces.IGetVerficodeBack;
import ms.com.main.library.mine.editor.interfaces.ISetAuditStatusBack;
import ms.com.main.library.mine.editor.interfaces.ISubEditorInfoBack;
import ms.com.main.library.mine.editor.interfaces.IUpdateEditorInfoBack;

public class EditorModel {

    /**
     * Page number sent with the next list request; callers move it through setPage.
     */
    private int page = 1;
    /**
     * Total page count from the last list response that was not loadType 0.
     */
    private int page_count = 1;
    private IGetEdtorCallBack edtorCallBack;
    private ISubEditorInfoBack mISubEditorInfoBack;
    private IGetEditorInfoBack mIGetEditorInfoBack;
    private IUpdateEditorInfoBack mIUpdateEditorInfoBack;
    private IGetVerficodeBack mIGetVerficodeBack;

    private ISetAuditStatusBack mISetAuditStatusBack;
    /**
     * True only until the first getEdtors call; that call passes 0 for both trailing request
     * arguments instead of cacheTime.
     */
    private boolean isFirst = true;

    public void setmISetAuditStatusBack(ISetAuditStatusBack mISetAuditStatusBack) {
        this.mISetAuditStatusBack = mISetAuditStatusBack;
    }

    public void setmIGetVerficodeBack(IGetVerficodeBack mIGetVerficodeBack) {
        this.mIGetVerficodeBack = mIGetVerficodeBack;
    }

    public void setmIUpdateEditorInfoBack(IUpdateEditorInfoBack mIUpdateEditorInfoBack) {
        this.mIUpdateEditorInfoBack = mIUpdateEditorInfoBack;
    }

    public void setmISubEditorInfoBack(ISubEditorInfoBack mISubEditorInfoBack) {
        this.mISubEditorInfoBack = mISubEditorInfoBack;
    }

    public void setmIGetEditorInfoBack(IGetEditorInfoBack mIGetEditorInfoBack) {
        this.mIGetEditorInfoBack = mIGetEditorInfoBack;
    }

    public EditorModel() {

    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setEdtorCallBack(IGetEdtorCallBack edtorCallBack) {
        this.edtorCallBack = edtorCallBack;
    }

    /**
     * Asks for the page in page with pageSize items and an asset size of 3 per entry.
     */
    public void getEdtors(int pageSize, int cacheTime) {
        EditorReq req = new EditorReq();
        req.setPage(page);
        req.setPage_size(pageSize);
        req.setAsset_size(3);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/list", req, EditorResp.class, new IUICallBack<EditorResp>() {
            @Override
            public void onSuccessUIThread(EditorResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (edtorCallBack != null) {
                        edtorCallBack.getEdtordFail(publicDataResp.errString, loadType, publicDataResp.errNo);
                    }
                    // On a server error the page number steps back by one, so the same page is
                    // asked for again next time; with page 1 it becomes 0.
                    page--;
                } else {
                    // A missing or empty list is reported as a failure with code -2, which the
                    // list screen treats as no data.
                    if (publicDataResp.data != null && publicDataResp.data.getList() != null && publicDataResp.data.getList().size() > 0) {
                        // Page count is taken only from responses whose loadType is not 0.
                        if (loadType != 0) {
                            setPage_count(publicDataResp.data.getPage_count());
                        }
                        if (edtorCallBack != null) {
                            edtorCallBack.getEdtorsSuccess(publicDataResp.data.getList(), loadType);
                        }
                    } else {
                        if (edtorCallBack != null) {
                            edtorCallBack.getEdtordFail(publicDataResp.errString, loadType, -2);
                        }
                    }
                }
                // After a loadType 0 answer, success or failure, the same page is requested again
                // with size 20 and cacheTime 2. By then isFirst is false, so that second request
                // passes 2 rather than 0.
                if (loadType == 0) {
                    getEdtors(20, 2);
                }
            }

            @Override
            public void onFailUIThread(String err, int loadType,int errCode) {
                if (edtorCallBack != null) {
                    edtorCallBack.getEdtordFail(err, loadType,errCode);
                }
                if (loadType == 0) {
                    getEdtors(20, 2);
                }
            }
        }, isFirst ? 0 : cacheTime, isFirst ? 0 : cacheTime);
        // Cleared after the request is only handed off, so a second call made before the first
        // answers already uses cacheTime.
        isFirst = false;
    }

    /**
     * Fetches the editor profile with type 1; a response without data is reported as failure code
     * -2.
     */
    public void getEditorInfo() {
        GetEditorInfoReq req = new GetEditorInfoReq();
        req.setType(1);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/index", req, GetEditorInfoResp.class, new IUICallBack<GetEditorInfoResp>() {
            @Override
            public void onSuccessUIThread(GetEditorInfoResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (mIGetEditorInfoBack != null) {
                        mIGetEditorInfoBack.getEdtorInfoFail(publicDataResp.errString, loadType, publicDataResp.errNo);
                    }
                } else {
                    if (publicDataResp.data != null && publicDataResp.data != null) {
                        if (mIGetEditorInfoBack != null) {
                            mIGetEditorInfoBack.getEdtorInfoSuccess(publicDataResp.data);
                        }
                    } else {
                        if (mIGetEditorInfoBack != null) {
                            mIGetEditorInfoBack.getEdtorInfoFail(publicDataResp.errString, loadType, -2);
                        }
                    }
                }
            }

            @Override
            public void onFailUIThread(String err, int loadType,int errCode) {
                if (mIGetEditorInfoBack != null) {
                    mIGetEditorInfoBack.getEdtorInfoFail(err, loadType,errCode);
                }
            }
        });
    }

    /**
     * Posts the filled-in request; on success the response data goes to the callback without any
     * null check.
     */
    public void submitEditorInfo(EditorSubmitReq req) {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/create", req, EditorSubmitResp.class, new IUICallBack<EditorSubmitResp>() {
            @Override
            public void onSuccessUIThread(EditorSubmitResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (mISubEditorInfoBack != null) {
                        mISubEditorInfoBack.subEdtorFail(publicDataResp.errString, loadType, publicDataResp.errNo);
                    }
                } else {
                    if (mISubEditorInfoBack != null) {
                        mISubEditorInfoBack.subEdtorSuccess(publicDataResp.data);
                    }
                }
            }

            @Override
            public void onFailUIThread(String err, int loadType,int errCode) {
                if (mISubEditorInfoBack != null) {
                    mISubEditorInfoBack.subEdtorFail(err, loadType,errCode);
                }
            }
        });
    }

    /**
     * Posts the update; success carries no data, only the notification.
     */
    public void upDateEditorInfo(UpdateEditorInfoReq req) {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/update", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (mIUpdateEditorInfoBack != null) {
                        mIUpdateEditorInfoBack.updateEdtorFail(publicDataResp.errString, loadType, publicDataResp.errNo);
                    }
                } else {
                    if (mIUpdateEditorInfoBack != null) {
                        mIUpdateEditorInfoBack.updateEdtorSuccess();
                    }
                }
            }

            @Override
            public void onFailUIThread(String err, int loadType,int errCode) {
                if (mIUpdateEditorInfoBack != null) {
                    mIUpdateEditorInfoBack.updateEdtorFail(err, loadType,errCode);
                }
            }
        });
    }

    /**
     * Asks the server to send a verification code for phone and type. Server errors pass the
     * response's message field, not errString as the other endpoints do.
     */
    public void getVerficode(final String phone, final int type) {
        GetVerficodeReq req = new GetVerficodeReq();
        req.setType(type);
        req.setPhone(phone);
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/sms/send", req, PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (mIGetVerficodeBack != null) {
                        // Uses message here where every other endpoint uses errString.
                        mIGetVerficodeBack.getVerficodeFail(publicDataResp.message, loadType, publicDataResp.errNo);
                    }
                } else {
                    if (mIGetVerficodeBack != null) {
                        mIGetVerficodeBack.getVerficodeSuccess();
                    }
                }
            }

            @Override
            public void onFailUIThread(String err, int loadType,int errCode) {
                if (mIGetVerficodeBack != null) {
                    mIGetVerficodeBack.getVerficodeFail(err, loadType,errCode);
                }
            }
        });
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
    /**
     * Posts a request with no fields beyond the base request type; both failure paths pass only
     * the message text to the callback, with no code.
     */
    public void setAuditStatus() {
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/setAuditStatus", new PublicTokenReq(), PublicDataResp.class, new IUICallBack<PublicDataResp>() {
            @Override
            public void onSuccessUIThread(PublicDataResp publicDataResp, int loadType) {
                if (publicDataResp.errNo != 0) {
                    if (mISetAuditStatusBack != null) {
                        mISetAuditStatusBack.Fail(publicDataResp.errString);
                    }
                } else {
                    if (mISetAuditStatusBack != null) {
                        mISetAuditStatusBack.Success();
                    }
                }
            }

            @Override
            public void onFailUIThread(String errMsg, int loadType,int errCode) {
                if (mISetAuditStatusBack != null) {
                    mISetAuditStatusBack.Fail(errMsg);
                }
            }
        });
    }

    public int getPage() {
        return page;
    }


}
