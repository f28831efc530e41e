/*
 * Generic listener for list items of type T: item and edit clicks with view and position, plus
 * drag start and drag end.
 */
package library.mv.com.flicker.newtemplate.interfaces;

import android.view.View;

public interface OnTemplateOperaListener<T> {
    void onItemClick(View view, int position, T data);
    void onDragStart();
    /**
     * sortChanged tells the listener whether the drag changed the order.
     */
    void onDragEnd(boolean sortChanged);
    void onEditClick(View v, int position, T data);
}
