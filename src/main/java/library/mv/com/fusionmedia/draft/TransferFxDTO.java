/*
 * Describes one video effect for the transfer format: a built-in color adjustment, a built-in 2D
 * transform, or a packaged effect identified by fxPackageId. The factories set fxType and the
 * matching built-in name. Every numeric field starts at a neutral value (brightness, saturation,
 * contrast and both scales at 1, translations at 0), so a fresh effect changes nothing until its
 * values are set. clone gives a field-by-field copy.
 */
package library.mv.com.fusionmedia.draft;

public  class TransferFxDTO implements Cloneable {
    private int fxType;//效果类型：1-颜色p(Color Property)、2-旋转翻转缩放画布(Transform 2D)、3-特效包
    //fxType=1和fxType=2时bultinFxName固定
    private String bultinFxName;//效果名称 根据效果类型填写Color Property、Transform 2D
    private float brightness=1.f;//颜色p-亮度
    private float saturation=1.f;//颜色p-饱和度
    private float contrast=1.f;//颜色p-对比度
    private float scaleX=1.f;//旋转翻转缩放画布-X轴缩放
    private float scaleY=1.f;//旋转翻转缩放画布-Y轴缩放
    private float transX=0.f;//旋转翻转缩放画布-X轴平移
    private float transY=0.f;//旋转翻转缩放画布-Y轴平移
    private String fxPackageId;//特效包id，fxType=3时使用
    private String videofxLicensePath;//license文件的存放路径，fxType=3时使用
    private boolean isInit =true;//特效对象是否初始化,默认为true

    private String videofxPath;//特效文件路径，用于和旧版本草稿转换

    public int getFxType() {
        return fxType;
    }

    public void setFxType(int fxType) {
        this.fxType = fxType;
    }

    public String getBultinFxName() {
        return bultinFxName;
    }

    public void setBultinFxName(String bultinFxName) {
        this.bultinFxName = bultinFxName;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getTransX() {
        return transX;
    }

    public void setTransX(float transX) {
        this.transX = transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTransY(float transY) {
        this.transY = transY;
    }

    public String getFxPackageId() {
        return fxPackageId;
    }

    public void setFxPackageId(String fxPackageId) {
        this.fxPackageId = fxPackageId;
    }

    public String getVideofxLicensePath() {
        return videofxLicensePath;
    }

    public void setVideofxLicensePath(String videofxLicensePath) {
        this.videofxLicensePath = videofxLicensePath;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public String getVideofxPath() {
        return videofxPath;
    }

    public void setVideofxPath(String videofxPath) {
        this.videofxPath = videofxPath;
    }

    @Override
    public TransferFxDTO clone() {
        TransferFxDTO o = null;
        try {
            o = (TransferFxDTO) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Color effect: type 1 under the fixed Color Property name, with brightness, saturation and
     * contrast left at 1 until the caller changes them.
     */
    public static TransferFxDTO createColorFx(){
        TransferFxDTO transferFxDTO = new TransferFxDTO();
        transferFxDTO.setBultinFxName("Color Property");
        transferFxDTO.setFxType(1);
        return transferFxDTO;
    }

    /**
     * Transform effect: type 2 under the fixed Transform 2D name. With scales at 1 and
     * translations at 0, it leaves the frame unchanged until set.
     */
    public static TransferFxDTO createTransformFx(){
        TransferFxDTO transferFxDTO = new TransferFxDTO();
        transferFxDTO.setBultinFxName("Transform 2D");
        transferFxDTO.setFxType(2);
        return transferFxDTO;
    }

    /**
     * Package effect: type 3 with no built-in name, because the effect is identified by
     * fxPackageId, which the caller sets afterwards along with videofxLicensePath.
     */
    public static TransferFxDTO createPackageFx(){
        TransferFxDTO transferFxDTO = new TransferFxDTO();
        transferFxDTO.setBultinFxName("");
        transferFxDTO.setFxType(3);
        return transferFxDTO;
    }

}
