/*
 * View contract for a material page request: success gets the response, failure gets error text
 * and a type code, both tagged by pageType.
 */
package com.ms.app.interfaces;

import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.dto.MaterialPageDataResp;

public interface IMateriralPageView extends IView {
    void getMateriralPageSuccess(MaterialPageDataResp response, int pageType);
    void getMateriralPageFail(String err, int type, int pageType);
}
