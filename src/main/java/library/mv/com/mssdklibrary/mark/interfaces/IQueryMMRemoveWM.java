/*
 * Delivers a QueryMMRemoveWM query result or failure, each with the request code.
 */
package library.mv.com.mssdklibrary.mark.interfaces;

import library.mv.com.mssdklibrary.mark.QueryMMRemoveWM;

public interface IQueryMMRemoveWM {
    void success(QueryMMRemoveWM result, int requestCode);

    void fail(String msg, int errorType, int requestCode);
}
