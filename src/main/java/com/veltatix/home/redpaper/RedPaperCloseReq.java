/*
 * Request sent when a red packet prompt is closed. On top of the inherited token fields, it
 * carries the device id, a type code and the do-not-prompt flag.
 */
package com.veltatix.home.redpaper;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 关闭红包提示；disable_prompt 为 1 时不再提示。
 */
public class RedPaperCloseReq extends PublicTokenReq {
    private String device_id;
    private int type;
    /**
     * This is an int, so it reads 0 until setDisable_prompt is called.
     */
    private int disable_prompt;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDisable_prompt() {
        return disable_prompt;
    }

    public void setDisable_prompt(int disable_prompt) {
        this.disable_prompt = disable_prompt;
    }
}
