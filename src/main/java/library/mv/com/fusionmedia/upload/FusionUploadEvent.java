/*
 * Wraps one FusionUploadDTO reference, null until setUploadDto is called; the getter returns that
 * same object.
 */
package library.mv.com.fusionmedia.upload;

import library.mv.com.fusionmedia.FusionUploadDTO;

public class FusionUploadEvent {
    private FusionUploadDTO uploadDto;

    public FusionUploadDTO getUploadDto() {
        return uploadDto;
    }

    public void setUploadDto(FusionUploadDTO uploadDto) {
        this.uploadDto = uploadDto;
    }
}
