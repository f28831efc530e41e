// Stand-in for the JMessage message (cn.jpush.im.android.api.model.Message), kept on the device in
// its conversation by LocalStore.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public class Message {

    private static int nextId = 1;

    private final int id;
    private final Conversation conversation;
    private final MessageContent content;
    private final MessageDirect direct;
    private long createTime;
    private BasicCallback onSendCompleteCallback;

    Message(Conversation conversation, MessageContent content, MessageDirect direct) {
        synchronized (Message.class) {
            this.id = nextId++;
        }
        this.conversation = conversation;
        this.content = content;
        this.direct = direct;
        this.createTime = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public String getTargetID() {
        return conversation.getTargetId();
    }

    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendCompleteCallback = callback;
    }

    Conversation getConversation() {
        return conversation;
    }

    BasicCallback getOnSendCompleteCallback() {
        return onSendCompleteCallback;
    }

    void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
