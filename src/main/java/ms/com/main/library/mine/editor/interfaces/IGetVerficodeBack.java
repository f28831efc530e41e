/*
 * Callback contract for a verification-code request, reporting success or a failure message.
 */
package ms.com.main.library.mine.editor.interfaces;

public interface IGetVerficodeBack {

    void getVerficodeSuccess();

    void getVerficodeFail(String msg,int type,int errorType);
}
