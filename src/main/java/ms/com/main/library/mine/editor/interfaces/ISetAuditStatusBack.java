/*
 * Callback contract for setting an audit status, with a no-argument success and a message-only
 * failure.
 */
package ms.com.main.library.mine.editor.interfaces;

public interface ISetAuditStatusBack {

    void Success();

    void Fail(String msg);
}
