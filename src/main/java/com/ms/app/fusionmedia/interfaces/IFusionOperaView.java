/*
 * View contract for folder creation: success carries a type, while failure carries the message,
 * page and type.
 */
package com.ms.app.fusionmedia.interfaces;

import com.veltatix.baselibrary.core.view.IView;

public interface IFusionOperaView extends IView {
    void getCreateFolderSuccess(int type);

    void getCreateFolderFail(String errListErrData, int currentPage, int type);
}
