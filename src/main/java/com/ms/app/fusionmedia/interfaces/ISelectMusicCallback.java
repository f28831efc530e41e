/*
 * Callback reporting one music item together with whether it is now selected.
 */
package com.ms.app.fusionmedia.interfaces;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public interface ISelectMusicCallback {
    public void setSelectMusic(MSMediaInfo musicInfo, boolean isSelected);
}
