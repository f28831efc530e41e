/*
 * Event whose tag is any Object chosen by the sender; it is null until set.
 */
package com.veltatix.user.phonebind;

/**
 * Posted by a new bind prompt so that the other open prompts close; tag is the sender.
 */
public class CloseSameBindEvent {
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
