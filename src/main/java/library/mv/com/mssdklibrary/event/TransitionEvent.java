/*
 * Event exposing one public ThemeInfo field for subscribers to read.
 */
package library.mv.com.mssdklibrary.event;

import library.mv.com.mssdklibrary.domain.ThemeInfo;

public class TransitionEvent{

    public ThemeInfo info;

}
