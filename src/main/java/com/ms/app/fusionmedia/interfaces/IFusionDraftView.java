/*
 * View contract for draft loads: success carries the response and a type, while failure carries
 * the message, page and type.
 */
package com.ms.app.fusionmedia.interfaces;

import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.fusionmedia.dto.DraftResourceResp;

public interface IFusionDraftView extends IView {
    void getFusionDraftSuccess(DraftResourceResp fusionResourceResp, int type);

    void getFusionDraftFail(String errListErrData, int currentPage, int type);
}
