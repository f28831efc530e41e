/*
 * A plain holder with no logic. Nothing here ties success to which of errMsg and resp is set, so a
 * reader checks success before using either.
 */
package ms.com.main.library.mine.main.channel;

import com.veltatix.personal.channel.ChannelUserResp;

/**
 * Result of ChannelUserModel's request for one user's channel detail: resp on success, errMsg on
 * failure, and query_user_id so each card can pick out its own user.
 */
public class ChannelUserInfoEvent {
    /**
     * A receiver compares this with its own user id and skips events meant for another card.
     */
    private String query_user_id;
    private boolean success;
    private String errMsg;
    private ChannelUserResp resp;

    public String getQuery_user_id() {
        return query_user_id;
    }

    public void setQuery_user_id(String query_user_id) {
        this.query_user_id = query_user_id;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public ChannelUserResp getResp() {
        return resp;
    }

    public void setResp(ChannelUserResp resp) {
        this.resp = resp;
    }
}
