package library.mv.com.mssdklibrary.publish.dto;

/**
 * Result of combining uploaded blocks into one file; on failure error holds the reason.
 */
public class MakeFileResp {
    //{"error":"failed to combine blocks: failed to complete blocks combination: expected chunks count: 4, but 3 received","key":"5boy667j","code":400}
    public int code;//200 - 成功
    public String error;
    public String key;//七牛资源标识
    public String hash;//七牛文件hash
}
