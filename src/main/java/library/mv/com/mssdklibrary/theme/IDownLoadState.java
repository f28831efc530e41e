/*
 * Callback a theme download reports to: success, optionally applying the theme, or failure.
 */
package library.mv.com.mssdklibrary.theme;

/**
 * 下载接口,下载成功,失败接口,之后进行UI更改和使用主题
 */
public interface IDownLoadState {

    void success(boolean use);

    void fail();
}
