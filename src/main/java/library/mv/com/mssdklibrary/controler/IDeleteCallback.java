/*
 * Callback interface with a single no-argument success method.
 */
package library.mv.com.mssdklibrary.controler;

/**
 * 删除回调接口
 */

public interface IDeleteCallback {
    void success();
}
