// Stand-in for the JMessage sending options (cn.jpush.im.android.api.options.MessageSendingOptions).
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    /**
     * Never read here, so sending ignores them, unlike JMessage.
     */
    private boolean needReadReceipt;
    private boolean retainOffline = true;
    private boolean showNotification = true;

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public void setRetainOffline(boolean retainOffline) {
        this.retainOffline = retainOffline;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
