/*
 * Callback pair for a consume request: success with the PublicResp, or failure with message and
 * codes.
 */
package library.mv.com.mssdklibrary.mark;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface IConsumeMMRemoveWM {

    void consumeSuccess(PublicResp resp, int requestCode);

    void consumeFail(String error, int requestCode, int errorCode);

}
