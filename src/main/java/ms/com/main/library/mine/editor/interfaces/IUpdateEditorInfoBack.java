/*
 * Callback contract for updating editor info, reporting bare success or a failure message with
 * codes.
 */
package ms.com.main.library.mine.editor.interfaces;

public interface IUpdateEditorInfoBack {

    void updateEdtorSuccess();

    void updateEdtorFail(String msg,int type,int errorType);
}
