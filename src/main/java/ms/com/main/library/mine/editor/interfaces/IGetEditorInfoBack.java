/*
 * Callback contract for loading editor info, reporting either the response or a message with two
 * integer codes.
 */
package ms.com.main.library.mine.editor.interfaces;

import ms.com.main.library.mine.editor.dto.GetEditorInfoResp;

public interface IGetEditorInfoBack {

    void getEdtorInfoSuccess(GetEditorInfoResp resp);

    void getEdtorInfoFail(String msg,int type,int errorType);
}
