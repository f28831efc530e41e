/*
 * Carries a single public int field, type, and no other state.
 */
package com.veltatix.share;

public class SendMsgEvent {
    public int type;
}
