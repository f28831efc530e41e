/*
 * Receives the chosen resolution code with HD count, or an HD-dialog request.
 */
package library.mv.com.mssdklibrary.publish;

/**
 * 视频导出清晰度设置回调接口
 * */
public interface IPublishResolutionCallBack {
    void publishResolution(int resolution,int hdCount);
    void showHDDialog();
}
