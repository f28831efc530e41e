/*
 * Declares one callback, imageMove, which hands implementers a list of MSMediaInfo items.
 */
package library.mv.com.mssdklibrary.photoalbum;

import java.util.List;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public interface IImageMoveCallBack {

    public void imageMove(List<MSMediaInfo> mediaInfos);
}
