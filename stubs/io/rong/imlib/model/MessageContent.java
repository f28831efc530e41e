// Stand-in for io.rong.imlib.model.MessageContent, part of the RongCloud IM SDK: a message's body and
// the sender's details carried with it.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
