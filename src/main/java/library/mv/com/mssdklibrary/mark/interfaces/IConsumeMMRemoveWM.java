/*
 * Delivers a consume request's response or failure, tagged with the caller's request code.
 */
package library.mv.com.mssdklibrary.mark.interfaces;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public interface IConsumeMMRemoveWM {
    void consumeSuccess(PublicResp resp, int requestCode);

    void consumeFail(String message, int errorType, int requestCode);
}
