/*
 * Public-field request for a log upload task; desc defaults to an empty string, and every other
 * field starts null or zero.
 */
package library.mv.com.mssdklibrary.publish.dto;

public class CreateLogTaskReq {

    public String desc = "";
    public long fileLength;
    public String  alias;
    public String deviceId;
    public String appVersion;
    public String userToken;
    public String userId;
    public String deviceModel;
}
