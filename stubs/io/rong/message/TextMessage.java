// Stand-in for io.rong.message.TextMessage, part of the RongCloud IM SDK: a text message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;
    private String extra;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    /**
     * Always null here, since nothing sets it; the SDK's TextMessage also has setExtra.
     */
    public String getExtra() {
        return extra;
    }
}
