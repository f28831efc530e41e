/*
 * A single-method callback interface that takes no arguments.
 */
package ms.com.main.library.search.listener;

public interface IHideCallback {
    void hideCallback();
}
