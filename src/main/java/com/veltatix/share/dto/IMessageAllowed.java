/*
 * Callback for a message-allowance request: a MessageAllowedResp, or failure details.
 */
package com.veltatix.share.dto;

public interface IMessageAllowed {
    void success(MessageAllowedResp resp);

    void fail(String desc, int errCode, int requestCode);
}
