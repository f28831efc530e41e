package library.mv.com.newactivie.newyear.interfaces;

import com.veltatix.baselibrary.core.download.FileInfo;

/**
 * Download callbacks. Each one carries the IDownLoadDTO, so a single listener can tell several
 * downloads apart, for example by getUniqueId.
 */
public interface INewDownLoadListener {
    /**
     * 方法描述：下载成功回调
     * @param downLoadDTO 下载的素材
     * @param fileInfo 下载后的文件
     * @param code 下载返回的状态码
     */
    void success(IDownLoadDTO downLoadDTO, FileInfo fileInfo, int code);

    /**
     * 方法描述：下载失败的回调
     * @param downLoadDTO 下载的素材
     * @param errorInfo 错误详情
     * @param code 错误码
     */
    void fail(IDownLoadDTO downLoadDTO, String errorInfo, int code);

    /**
     * 方法描述：下载进度的回调
     * @param downLoadDTO 下载的素材
     * @param read 已下载数据大小
     * @param total 该数据总大小
     * @param progress 当前下载的进度
     */
    void progress(IDownLoadDTO downLoadDTO, long read, long total, int progress);
}
