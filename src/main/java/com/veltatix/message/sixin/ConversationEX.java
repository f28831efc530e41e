/*
 * Abstract Conversation subtype that adds two public membership flags for the conversation target.
 */
package com.veltatix.message.sixin;

import cn.jpush.im.android.api.model.Conversation;

public abstract class ConversationEX extends Conversation {

    public boolean is_member;

    /**
     * company 成员
     */
    public boolean is_company_member;

}
