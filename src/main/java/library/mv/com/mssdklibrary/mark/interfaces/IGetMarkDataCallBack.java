/*
 * Returns fetched mark data as RemoveMarkResp, or failure details, each with the request code.
 */
package library.mv.com.mssdklibrary.mark.interfaces;

import library.mv.com.mssdklibrary.publish.RemoveMarkResp;

public interface IGetMarkDataCallBack {
    void getMarkDataSuccess(RemoveMarkResp removeMarkResp, int requestCode);

    void getMarkDataFail(String message, int errorType, int requestCode);
}
