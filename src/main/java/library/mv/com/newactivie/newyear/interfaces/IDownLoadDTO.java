package library.mv.com.newactivie.newyear.interfaces;

/**
 * Describes one downloadable item, its target folder and file name, and an optional license file
 * with its own MD5. The two setters let results be written back onto the same object.
 */
public interface IDownLoadDTO {
    /**
     * 下载的唯一id
     * @return
     */
    String getUniqueId();

    /**
     * 需要下载文件的路径
     * @return
     */
    String getDownLoadUrl();


    /**
     * 需要下载文件的目的文件夹
     * @return
     */
    String getSaveLocationPath();

    /**
     * 该素材下载的文件名
     * @return
     */
    String getFileName();

    /**
     * 获取下载文件后的md5值 用于校验
     * @return
     */
    String getDownLoadFileMd5();

    /**
     * 是否保存此次下载信息
     * @return
     */
    boolean saveDownInfo();

    /**
     * 是否显示下载失败的弹窗
     * @return
     */
    boolean isShowErrMsg();

    /**
     * 此素材在服务器的授权文件
     * @return
     */
    String getLicenseFileUrl();

    /**
     * 此素材在服务器授权文件的md5表示
     * @return
     */
    String getLicense_file_md5();

    /**
     * 存储授权文件的路径
     * @return
     */
    String getLicenseLocationPath();

    /**
     * 设置下载授权文件地址
     * @param path 授权文件下载地址
     */
    void setLicenseFilePath(String path);

    /**
     * 设置下载文件后本地地址
     * @param localUrl
     */
    void setLocalUrl(String localUrl);
}
