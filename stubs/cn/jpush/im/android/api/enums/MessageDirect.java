// Stand-in for the JMessage message direction (cn.jpush.im.android.api.enums.MessageDirect).
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
