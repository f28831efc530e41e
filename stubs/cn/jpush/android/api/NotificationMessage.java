// Stand-in for a JPush notification (cn.jpush.android.api.NotificationMessage).
package cn.jpush.android.api;

public class NotificationMessage {
    /**
     * Only this field is kept; JPush's class also carries the title, content and message id.
     */
    public String notificationExtras;
}
