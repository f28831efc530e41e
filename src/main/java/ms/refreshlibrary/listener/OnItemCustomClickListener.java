package ms.refreshlibrary.listener;

/**
 * The refresh library's name for the item click that also passes the clicked view; it is
 * com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener.
 */
public interface OnItemCustomClickListener<T> extends com.ms.app.fusionmedia.interfaces.OnItemCustomClickListener<T> {
}
