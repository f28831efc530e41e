/*
 * Empty event type, so subscribers react to its class alone.
 */
package library.mv.com.mssdklibrary.event;

public class ActivityCloseEvent {
}
