package library.mv.com.mscamre;

/**
 * Receives camera-switch notifications. Each call carries an int type.
 */
public interface IChangeCameraState {
    /**
     * 切换你摄像头了
     * @param type
     */
    void changeCamera(int type);
}
