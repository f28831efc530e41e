/*
 * Callback with two actions for switching between edit and show modes.
 */
package library.mv.com.mssdklibrary.controler;

/**
 * 修改模式回调接口
 */

public interface IChangeModeCallback {

    void edit();

    void show();
}
