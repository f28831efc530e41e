/*
 * Callback contract for loading a list of editor items, which passes the request type on success
 * and a message with two codes on failure.
 */
package ms.com.main.library.mine.editor.interfaces;

import java.util.List;

import ms.com.main.library.mine.editor.dto.EditorItem;

public interface IGetEdtorCallBack {

    void getEdtorsSuccess(List<EditorItem> dtoList, int reqType);

    void getEdtordFail(String msg, int type , int errorType);
}
