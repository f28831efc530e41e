/*
 * One-method callback that hands its implementer a single boolean decision.
 */
package library.mv.com.mssdklibrary.Interface;

/**
 *  isTransfer:是否使用代理播放
 * */
public interface ICheckNetCallback {
    void transferMedia(boolean isTransfer);
}
