// Stand-in for the Weibo SDK constants (com.sina.weibo.sdk.constant.WBConstants).
package com.sina.weibo.sdk.constant;

public class WBConstants {

    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
