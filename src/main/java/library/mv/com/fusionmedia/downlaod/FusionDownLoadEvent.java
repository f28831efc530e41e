/*
 * Wraps one FusionDownloadDTO so a download's record can be passed around as a single event
 * object.
 */
package library.mv.com.fusionmedia.downlaod;

public class FusionDownLoadEvent {

  private FusionDownloadDTO downloadDTO;

  public FusionDownloadDTO getDownloadDTO() {
    return downloadDTO;
  }

  public void setDownloadDTO(FusionDownloadDTO downloadDTO) {
    this.downloadDTO = downloadDTO;
  }
}
