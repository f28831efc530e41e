/*
 * Receives MineModel's editor status result: the parsed data on success, or message, code and
 * error number on failure.
 */
package ms.com.main.library.mine.mine.interfaces;

import ms.com.main.library.mine.mine.dto.EditorInfoResp;

public interface IGetEditorInfoCallBack
{
    void getSuccess(EditorInfoResp editorInfoResp);

    void getFail(String msg, int code, int errorNo);
}
