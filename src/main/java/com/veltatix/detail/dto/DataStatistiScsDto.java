/*
 * Serializable holder for one numeric channel id and five strings naming a page, its source, the
 * source channel and category, and a model. Each field has a plain getter and setter. toString
 * hands the whole object to fastjson, so the text it gives follows the bean accessors rather than
 * a hand-written format.
 */
package com.veltatix.detail.dto;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class DataStatistiScsDto implements Serializable {
    private int channelID;
    private String page_name;
    private String page_source;
    private String channel_name_source;
    private String category_name_source;
    private String model_name;


    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getPage_source() {
        return page_source;
    }

    public void setPage_source(String page_source) {
        this.page_source = page_source;
    }

    public String getChannel_name_source() {
        return channel_name_source;
    }

    public void setChannel_name_source(String channel_name_source) {
        this.channel_name_source = channel_name_source;
    }

    public String getCategory_name_source() {
        return category_name_source;
    }

    public void setCategory_name_source(String category_name_source) {
        this.category_name_source = category_name_source;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    /**
     * Logging this object prints JSON built from the getters, so a new field needs a getter before
     * it appears in the output.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
