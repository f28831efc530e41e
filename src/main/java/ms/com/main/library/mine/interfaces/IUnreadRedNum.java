package ms.com.main.library.mine.interfaces;

/**
 * FileName: IUnreadRedNum
 */
public interface IUnreadRedNum {
    /**
     * 传递未读数
     *
     * @param message_no
     */
    public void notifyUnread(int message_no);
}
