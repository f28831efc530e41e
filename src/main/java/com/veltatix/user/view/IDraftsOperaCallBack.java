/*
 * Callbacks reporting that a draft was removed, or requesting a draft upload.
 */
package com.veltatix.user.view;

import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

public interface IDraftsOperaCallBack {

    void draftRemoved();

    void uploadDraft(DraftInfo info,EditData editData);

}
