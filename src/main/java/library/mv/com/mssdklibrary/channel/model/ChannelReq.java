/*
 * Request parameters for the channel list, each with a fixed default value.
 */
package library.mv.com.mssdklibrary.channel.model;

public class ChannelReq {
    public String lang = "zh_CN";
    public String command ="list";
    public String newClient = "1";
}
