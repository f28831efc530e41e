/*
 * Pushes a horizontal scroll offset and reads back offset and total distance.
 */
package library.mv.com.flicker.Interface;

public interface OnRLScrollListener {
    public void scrollX(float x);

    public float getScrollX();

    public float getAllDistance();
}
