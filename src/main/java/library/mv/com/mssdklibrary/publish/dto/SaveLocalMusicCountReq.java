/*
 * Request built on PublicTokenReq that adds one audio id, reached only through its plain getter
 * and setter.
 */
package library.mv.com.mssdklibrary.publish.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class SaveLocalMusicCountReq extends PublicTokenReq {
    private String audio_id;

    public String getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }
}
