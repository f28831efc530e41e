/*
 * Serializable pair of a numeric channel id and a channel name with no checks on either, so
 * instances can be put into a Bundle or written out as Java objects.
 */
package library.mv.com.mssdklibrary.channel.model;

import java.io.Serializable;

/**
 * 频道
 */
public class ChannelItemNew implements Serializable {
    private int id;
    private String channel_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
}
