/*
 * Callback contract for submitting editor info, delivering the submit response or a failure
 * message with two codes.
 */
package ms.com.main.library.mine.editor.interfaces;

import ms.com.main.library.mine.editor.dto.EditorSubmitResp;

public interface ISubEditorInfoBack {

    void subEdtorSuccess(EditorSubmitResp resp);

    void subEdtorFail(String msg,int type,int errorType);
}
