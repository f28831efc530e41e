/*
 * Empty marker event, posted on EventBus to make subscribed screens finish.
 */
package library.mv.com.flicker.interestingvideo;

public class WHCloseEvent {
}
