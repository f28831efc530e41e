/*
 * Declares an empty class with no fields or methods.
 */
package ms.com.main.library.search.view;

public class RefreshInterestedData {
}
