// Stand-in for a JPush pass-through message (cn.jpush.android.api.CustomMessage).
package cn.jpush.android.api;

public class CustomMessage {
    /**
     * JPush's class also carries the message text, title and id; only this field is kept here.
     */
    public String extra;
}
