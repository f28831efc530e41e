/*
 * Plain request payload for one recorded behaviour: user id, anonymous guid, item id, action name,
 * free-form context, page type and time. DSFSController fills every field before posting, and
 * nothing here validates the values.
 */
package library.mv.com.mssdklibrary.dsfs;

/**
 * 一次用户行为（点赞、下载、分享、展示等），上报给推荐服务
 */
public class Action {
    private String user_id;
    private String guid;
    private String item_id;
    private String action;
    private String context;
    /**
     * Is 0 when the action is sent through actionUpload or actionUploadDuration.
     */
    private int page_type;
    /**
     * Milliseconds since the epoch, taken when DSFSController fills the object rather than when
     * the request actually goes out.
     */
    private long time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
