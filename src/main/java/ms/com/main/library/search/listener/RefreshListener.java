/*
 * Refresh and load-more callbacks keyed by channel name; each fragment shown ignores other
 * channels.
 */
package ms.com.main.library.search.listener;

public interface RefreshListener {
    /**
     * 刷新
     */
    void  refresh(String channelName);
    /**
     * 加载更多
     */
    void  loadMore(String channelName);
}
