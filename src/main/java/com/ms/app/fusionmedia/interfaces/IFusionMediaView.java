/*
 * View contract for media loads: success carries the response and a type, while failure carries
 * the message, page and type.
 */
package com.ms.app.fusionmedia.interfaces;

import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.fusionmedia.dto.FusionResourceResp;

public interface IFusionMediaView extends IView {
    void getFusionMediaSuccess(FusionResourceResp fusionResourceResp, int type);

    void getFusionMediaFail(String errListErrData, int currentPage, int type);
}
