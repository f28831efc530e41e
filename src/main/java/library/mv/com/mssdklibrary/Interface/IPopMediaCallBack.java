/*
 * No-argument callback that asks the implementer to dismiss a popup.
 */
package library.mv.com.mssdklibrary.Interface;

public interface IPopMediaCallBack {
    void dismissPop();
}
