/*
 * Callback that reports a media item's new checked state after its checkbox changes.
 */
package library.mv.com.mssdklibrary.Interface;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public interface ITitleViewHolderCallBack {
    void checkBoxBack(MSMediaInfo MSMediaInfo, boolean isChecked);
}
