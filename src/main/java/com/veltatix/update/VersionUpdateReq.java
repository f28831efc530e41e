/*
 * Version-check request body that adds type android to the token base request.
 */
package com.veltatix.update;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class VersionUpdateReq extends PublicTokenBaseReq {
    public String type = "android";

}
