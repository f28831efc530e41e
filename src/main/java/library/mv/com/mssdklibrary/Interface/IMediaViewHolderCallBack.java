/*
 * Per-item media callback with separate methods for a normal action and a long press.
 */
package library.mv.com.mssdklibrary.Interface;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public interface IMediaViewHolderCallBack {
    void callBack(MSMediaInfo MSMediaInfo);

    /**
     * 长按事件
     * @param MSMediaInfo
     */
    void longClick(MSMediaInfo MSMediaInfo);
}
