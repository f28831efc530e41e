/*
 * Holds a channel id and a channel name for the hot tab; only the name has a getter, so a reader
 * of this object gets the name alone.
 */
package com.veltatix.event;

/**
 * Asks the main screen to show the hot tab, on the channel of the given name when there is one.
 */
public class HotClickEvent {
    private String channelId;
    private String channelName;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
