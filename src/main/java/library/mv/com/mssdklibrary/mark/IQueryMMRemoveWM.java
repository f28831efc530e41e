/*
 * Callback pair for a query: the parsed QueryMMRemoveWM on success, else message and codes.
 */
package library.mv.com.mssdklibrary.mark;

public interface IQueryMMRemoveWM {
    void success(QueryMMRemoveWM queryMMRemoveWM, int requestCode);
    void fail(String error, int requestCode, int errorCode);
}
