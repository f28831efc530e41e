/*
 * Token request whose single public name field starts as "open_camera", so a caller that changes
 * nothing sends that value.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class HomeConfigReq extends PublicTokenBaseReq {

    public String name = "open_camera";

}
