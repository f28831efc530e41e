/*
 * Fields of one system notification record, filled from the notification list reply.
 */
package com.veltatix.message.notify.model;

public class NotifyItem {
    public String id;
    public String title;
    //通知内容
    public String content;
    public String titleIconUrl;
    public int status;
    public String time;
    public String url;
    public int type;
}
