/*
 * Listener contract with two no-argument actions, clickMore and clickContact.
 */
package ms.com.main.library.mine.friend;

public interface IRecommendClick {
    void clickMore();
    void clickContact();
}
