// Stand-in for the Umeng push message (com.umeng.message.entity.UMessage).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;
    public Map<String, String> extra = new HashMap<String, String>();
}
