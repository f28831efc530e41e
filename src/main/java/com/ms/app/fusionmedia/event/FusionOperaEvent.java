/*
 * Carries the outcome of one cloud rename or delete from the request callback to subscribers of
 * the default EventBus. FusionOperaUtils fills every field before posting, so a subscriber can
 * rely on type, folderId and uploadDto being set, with errMsg null on success.
 */
package com.ms.app.fusionmedia.event;

import com.veltatix.fusion.FusionResourceDTO;

/**
 * Result of an operation on the cloud media, posted by FusionOperaUtils: type 0 a rename (uploadDto
 * is the renamed entry), type 1 a delete (uploadDto is the folder it ran in). folderId is the
 * folder the operation ran in.
 */
public class FusionOperaEvent {
    private int type;
    private boolean success;
    /**
     * On failure it holds either the server's errString or the transport failure message.
     */
    private String errMsg;
    private String folderId;
    private FusionResourceDTO uploadDto;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public FusionResourceDTO getUploadDto() {
        return uploadDto;
    }

    public void setUploadDto(FusionResourceDTO uploadDto) {
        this.uploadDto = uploadDto;
    }
}
