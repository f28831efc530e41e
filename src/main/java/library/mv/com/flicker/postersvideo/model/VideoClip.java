/*
 * Plain holder for one float: fractional seconds such as 2.5 are kept, and an unset duration reads
 * as 0.
 */
package library.mv.com.flicker.postersvideo.model;

/**
 * A clip slot of a template package: how long, in seconds, the material put there plays.
 */
public class VideoClip {
    private float duration;

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
