package library.mv.com.mssdklibrary.publish.dto;

//{"checksum": "f68ce31922","crc32": 551522061,"offset": 1048576,
// "host": "upload.qiniup.com","expired_at": 1510629531,"ctx": "FwAAAKpueuW75BKWmTC7OO_e7ggAAAAAAABl8vhq"}%
// 创建块
public class QiNiuCreateBlockResp {
    public String checksum;
    public String crc32;

    public String error;
    public int offset;
    public String host;//可以下次上传的地址
    public String ctx;
    /**
     * Defaults to 200, so a reply without a code field reads as success.
     */
    public int code = 200;
}
