/*
 * Holds one channel entry: id, name, selection flag and two thumbnail URLs.
 */
package com.veltatix.search.channel.model;

public class ChannelItem {
    public int id;
    public String name;
    public boolean isSelect;
    public String thumbnailUrl;
    public String tinyThumbnailUrl;
}
