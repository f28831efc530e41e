package library.mv.com.mssdklibrary.publish.dto;

//"offset":1024,
//        "buffer":xxxxx,
//        "length": 10240,
//        "token":"blar blar"

public class UploadReq {

    /**
     * Chunk request: length bytes of the task's file starting at startOffset.
     */
    public long length;
    public int startOffset ;
    public String token;

}
