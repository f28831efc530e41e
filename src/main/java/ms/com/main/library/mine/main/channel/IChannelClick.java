/*
 * Declares one callback that receives the clicked ChannelItemNew.
 */
package ms.com.main.library.mine.main.channel;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

public interface IChannelClick {
    public void clickChannel(ChannelItemNew item);
}
