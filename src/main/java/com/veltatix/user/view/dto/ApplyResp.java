/*
 * An apply response type that adds nothing to PublicDataResp.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public class ApplyResp extends PublicDataResp<ApplyResp> {
}
