/*
 * Callback that receives the item of a tapped list row.
 */
package ms.com.main.library.search.adapter;

public interface IRecycleItemClick<T> {
    void itemClick(T t);
}
