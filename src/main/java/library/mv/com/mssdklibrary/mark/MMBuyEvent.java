/*
 * Carries a single public flag for whether a purchase succeeded, nothing else.
 */
package library.mv.com.mssdklibrary.mark;

/**
 * 购买是否成功
 */
public class MMBuyEvent {
    public boolean isBuySuccess;
}
