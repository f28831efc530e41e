/*
 * Holds one FusionResourceDTO for the drafts, read and replaced through a plain getter and setter.
 */
package com.ms.app.fusionmedia.event;

import com.veltatix.fusion.FusionResourceDTO;

public class FusionDraftEvent {
    private FusionResourceDTO drafts;

    public FusionResourceDTO getDrafts() {
        return drafts;
    }

    public void setDrafts(FusionResourceDTO drafts) {
        this.drafts = drafts;
    }
}
