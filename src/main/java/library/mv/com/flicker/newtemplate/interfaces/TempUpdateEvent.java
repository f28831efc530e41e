/*
 * Wraps one IDownLoadExDTO so it can be passed around as a single object.
 */
package library.mv.com.flicker.newtemplate.interfaces;

public class TempUpdateEvent {
    private IDownLoadExDTO dto;

    public IDownLoadExDTO getDto() {
        return dto;
    }

    public void setDto(IDownLoadExDTO dto) {
        this.dto = dto;
    }
}
