package library.mv.com.mssdklibrary.publish.dto;

//        "height":600,
//        "width":400,
//        "fileFormat": "image/jpg",
//        "fileLength": 10240,
//        "imageBuffer":xxxxx,
//        "token":"blar blar"

//封面图片上传
public class UploadThumbReq {
    public String token;
    public String fileFormat;

    /**
     * length is the image byte count; width and height are its pixel size.
     */
    public long length;
    public int width;
    public int height;

}
