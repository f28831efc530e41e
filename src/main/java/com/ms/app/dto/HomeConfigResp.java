/*
 * Response holding one boolean, open_camera, named like the value HomeConfigReq sends by default;
 * it is false until setOpen_camera sets it.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class HomeConfigResp extends PublicDataResp<HomeConfigResp> {

    private boolean open_camera;

    public boolean isOpen_camera() {
        return open_camera;
    }

    public void setOpen_camera(boolean open_camera) {
        this.open_camera = open_camera;
    }
}
