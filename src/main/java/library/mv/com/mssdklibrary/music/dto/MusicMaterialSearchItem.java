package library.mv.com.mssdklibrary.music.dto;

/**
 * Holds three independent search result groups: audio as an AudioItem, and music and found, both
 * as NetMusicItem. Any group can be null when it was not set, so each is checked separately.
 */
public class MusicMaterialSearchItem {
    private AudioItem audio;
    private NetMusicItem music;
    private NetMusicItem found;

    public AudioItem getAudio() {
        return audio;
    }

    public void setAudio(AudioItem audio) {
        this.audio = audio;
    }

    public NetMusicItem getMusic() {
        return music;
    }

    public void setMusic(NetMusicItem music) {
        this.music = music;
    }

    public NetMusicItem getFound() {
        return found;
    }

    public void setFound(NetMusicItem found) {
        this.found = found;
    }
}
