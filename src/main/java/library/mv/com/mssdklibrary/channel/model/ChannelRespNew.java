/*
 * Response wrapper holding a list of ChannelItemNew entries, with its data part typed as
 * ChannelRespNew itself.
 */
package library.mv.com.mssdklibrary.channel.model;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

public class ChannelRespNew extends PublicDataResp<ChannelRespNew> {
    private List<ChannelItemNew> list;

    public List<ChannelItemNew> getList() {
        return list;
    }

    public void setList(List<ChannelItemNew> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Serializes itself with fastjson, which is the text that appears when the response is
        // concatenated into a log line.
        return JSON.toJSON(this).toString();
    }
}
