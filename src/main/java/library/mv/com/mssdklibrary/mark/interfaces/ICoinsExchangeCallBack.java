/*
 * Reports a coin exchange outcome: success, or failure with message and code.
 */
package library.mv.com.mssdklibrary.mark.interfaces;

public interface ICoinsExchangeCallBack {
    void onSuccess();
    void onFail(String message, int code);
}
