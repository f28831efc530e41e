/*
 * View contract for a vlog list request: success gets the parsed response, failure gets an error
 * string and a type code, and both are tagged with pageType.
 */
package com.ms.app.interfaces;

import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.dto.GetVlogListResp;

public interface IGetVlogList extends IView {
    void getVlogListSuccess(GetVlogListResp response, int pageType);
    void getVlogListFail(String err, int type, int pageType);
}
