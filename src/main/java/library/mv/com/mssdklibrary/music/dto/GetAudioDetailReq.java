/*
 * Request model extending PublicTokenReq that adds one audio_id string, which stays null until
 * set.
 */
package library.mv.com.mssdklibrary.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class GetAudioDetailReq extends PublicTokenReq {
    private String audio_id;

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }
}
