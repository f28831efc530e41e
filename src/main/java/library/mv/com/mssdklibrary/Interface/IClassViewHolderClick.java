/*
 * Callback that hands its implementer a list of MSMediaInfo items plus one string.
 */
package library.mv.com.mssdklibrary.Interface;

import java.util.List;

import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public interface IClassViewHolderClick {
    void callback(List<MSMediaInfo> mediaInfoList,String str);
}
