// Stand-in for io.rong.imlib.TypingMessage.TypingStatus, part of the RongCloud IM SDK: who is typing
// in a conversation. No peer exists on the device, so none is ever reported.
package io.rong.imlib.TypingMessage;

public class TypingStatus {
    private final String userId;

    public TypingStatus(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "TypingStatus{" + userId + "}";
    }
}
