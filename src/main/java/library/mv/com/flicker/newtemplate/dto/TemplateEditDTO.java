/*
 * Pairs one MSMediaInfo with a float duration; both are set and read through plain accessors.
 */
package library.mv.com.flicker.newtemplate.dto;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class TemplateEditDTO {
    /**
     * No unit is fixed here; it is stored exactly as set.
     */
    private float duration;
    private MSMediaInfo msMediaInfo;

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public MSMediaInfo getMsMediaInfo() {
        return msMediaInfo;
    }

    public void setMsMediaInfo(MSMediaInfo msMediaInfo) {
        this.msMediaInfo = msMediaInfo;
    }
}
