package com.veltatix.start.dto;

import java.io.Serializable;

/**
 * The launch video on offer: a higher version replaces the stored one.
 */
public class LanchVideoInfo implements Serializable {
    private int version;
    private String fileUrl;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
