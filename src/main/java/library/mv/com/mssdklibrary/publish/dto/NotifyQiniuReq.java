/*
 * Request with a user id and token; clientVersion defaults to 1 and applyForHot to 0.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class NotifyQiniuReq {
    public int clientVersion = 1;
    public String userId;
    public String token;
    public int applyForHot = 0;
}
