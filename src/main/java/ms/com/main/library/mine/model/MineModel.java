/*
 * Fetches the editor status with a token GET to /v1/cutter/status and forwards every outcome to
 * the single registered IGetEditorInfoCallBack. The callback is read when the response arrives,
 * and each branch checks it for null, so a result that arrives while no callback is set is
 * dropped.
 */
package ms.com.main.library.mine.model;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.MSHttpClient;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

import ms.com.main.library.mine.mine.dto.EditorInfoResp;
import ms.com.main.library.mine.mine.interfaces.IGetEditorInfoCallBack;

public class MineModel
{
    private IGetEditorInfoCallBack getEditorInfoCallBack;

    public void setGetEditorInfoCallBack(IGetEditorInfoCallBack getEditorInfoCallBack)
    {
        this.getEditorInfoCallBack = getEditorInfoCallBack;
    }

    public void getEditorState()
    {
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/cutter/status", new PublicTokenReq(), EditorInfoResp.class, new IUICallBack<EditorInfoResp>()
        {
            @Override
            public void onSuccessUIThread(EditorInfoResp resp, int code)
            {
                // A nonzero errNo is a server-side failure even though the transport succeeded,
                // and it is reported with the server's errString and errNo.
                if (resp.errNo != 0)
                {
                    if (getEditorInfoCallBack != null)
                    {
                        getEditorInfoCallBack.getFail(resp.errString, code, resp.errNo);
                    }
                } else
                {
                    if (resp.data != null)
                    {
                        if (getEditorInfoCallBack != null)
                        {
                            getEditorInfoCallBack.getSuccess(resp.data);
                        }
                    } else
                    {
                        if (getEditorInfoCallBack != null)
                        {
                            // Success with null data is reported as a failure with errorNo -2,
                            // which keeps it apart from server and transport errors.
                            getEditorInfoCallBack.getFail(resp.errString, code, -2);
                        }
                    }
                }
            }

            // Transport failures pass through unchanged.
            @Override
            public void onFailUIThread(String msg, int code, int errorNo)
            {
                if (getEditorInfoCallBack != null)
                {
                    getEditorInfoCallBack.getFail(msg, code, errorNo);
                }
            }
        });
    }
}
