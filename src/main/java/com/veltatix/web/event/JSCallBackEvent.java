/*
 * Holds one mutable string, jsStr, set and read through its accessors.
 */
package com.veltatix.web.event;

public class JSCallBackEvent {

    private String jsStr;

    public String getJsStr() {
        return jsStr;
    }

    public void setJsStr(String jsStr) {
        this.jsStr = jsStr;
    }
}
