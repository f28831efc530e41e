/*
 * Channel request whose fields default to command list, lang zh_CN and newClient 1.
 */
package com.veltatix.search.channel.model;

public class ChannelReq {
    public String command = "list";
    public String lang = "zh_CN";
    public String newClient = "1";
}
