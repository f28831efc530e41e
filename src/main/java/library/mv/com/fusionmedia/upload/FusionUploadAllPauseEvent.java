/*
 * Holds one mutable pause flag, which stays false until setPause sets it.
 */
package library.mv.com.fusionmedia.upload;

public class FusionUploadAllPauseEvent {
    private boolean isPause;

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }
}
