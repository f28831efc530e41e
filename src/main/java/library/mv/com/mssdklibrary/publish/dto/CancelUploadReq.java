/*
 * Plain request holder with two public strings, a user id and a token.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class CancelUploadReq {
    public String userId;
    public String token;
}
