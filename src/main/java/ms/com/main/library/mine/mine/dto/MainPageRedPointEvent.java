/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package ms.com.main.library.mine.mine.dto;

public class MainPageRedPointEvent {

}
