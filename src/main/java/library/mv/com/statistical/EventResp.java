/*
 * Parameterized with itself, so the data payload is read as another EventResp whose session_id
 * field holds the id.
 */
package library.mv.com.statistical;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 事件上传的返回，data 中带会话 id
 */
public class EventResp extends PublicDataResp<EventResp> {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
