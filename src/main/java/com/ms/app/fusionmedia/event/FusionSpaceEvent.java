/*
 * Carries one FusionSpace value; BaseFusionFragment posts it on EventBus when a resource response
 * includes space data.
 */
package com.ms.app.fusionmedia.event;

import com.ms.app.fusionmedia.dto.FusionResourceResp;

public class FusionSpaceEvent {
    FusionResourceResp.FusionSpace space;

    public FusionResourceResp.FusionSpace getSpace() {
        return space;
    }

    public void setSpace(FusionResourceResp.FusionSpace space) {
        this.space = space;
    }
}
