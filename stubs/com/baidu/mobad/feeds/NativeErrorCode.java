// Stand-in for com.baidu.mobad.feeds.NativeErrorCode, part of the Baidu mobile ads SDK.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED, CONFIG_ERROR, INTERNAL_ERROR, UNKNOWN
}
