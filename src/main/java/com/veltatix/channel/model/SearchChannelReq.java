/*
 * Request fields for a channel search; command defaults to "searchChannel".
 */
package com.veltatix.channel.model;

public class SearchChannelReq {
    public String command = "searchChannel";
    public int channelId;
    public String userId;
    public int count;
    public int index;
}
