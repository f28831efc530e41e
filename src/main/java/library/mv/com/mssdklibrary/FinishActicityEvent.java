/*
 * Empty marker class; instances carry no data beyond their type.
 */
package library.mv.com.mssdklibrary;

public class FinishActicityEvent {
}
