/*
 * List response whose entries are parsed as ChannelItem objects.
 */
package library.mv.com.mssdklibrary.channel.model;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

public class ChannelResp extends PublicListResp<ChannelItem>{
}
