/*
 * A RecyclerView subclass that keeps a scroll listener from a provider registered in the base
 * class's private mScrollListeners list and reports touch up or cancel to a callback. On each
 * ACTION_DOWN the provider's listener is added if the list lacks it. Scroll-state changes are sent
 * to the layout manager and to both listener fields, which are read by reflection. If the base
 * scrolled dispatch throws, the provider's listener is put back into the list and the listeners
 * are notified here instead. Living in the support widget package lets the class override the
 * package-private dispatch methods.
 */
package android.support.v7.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * RecyclerView,在 dispatchOnScrollStateChanged 和 dispatchOnScrolled
 * 使用反射讀取 RecyclerView.mScrollListener / RecyclerView.mScrollListeners,
 * 並將 IMSGetOnScrollListener 提供的 Listener 再次加回到 RecyclerView.mScrollListeners
 */
public class MSRecyclerView extends RecyclerView {
	/**
	 * OnTouchListener的TouchUp時機
	 */
	private IMSOnTouchUP mIMSOnTouchUP;
	/**
	 * 使用反射額外追加在RecyclerView保存ScrollListener的變數中mScrollListeners
	 */
	private IMSGetOnScrollListener mIMSGetOnScrollListener;

	public MSRecyclerView(Context context) {
		super(context);
	}

	public MSRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MSRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only DOWN, UP and CANCEL get extra handling; every action, these included, still goes on
		// to super.dispatchTouchEvent.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//order ACTION_DOWN --> set listener --> super.dispatchTouchEvent(ev)
				setMSListener();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP and CANCEL both fire the callback, and they do so before super handles the
				// event.
				if (mIMSOnTouchUP != null) {
					mIMSOnTouchUP.onIMSOnTouchUP();
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Does nothing without a provider. When the list exists, the listener is added only if
	 * contains() fails, so repeated touch-downs do not register one instance twice. When the field
	 * reads null, addOnScrollListener is called directly. Reflection errors are only printed and
	 * leave the listener unregistered.
	 */
	private void setMSListener() {
		if (mIMSGetOnScrollListener != null) {//use setMSGetOnScrollListener
			try {
				Field mScrollListeners = android.support.v7.widget.RecyclerView.class
						.getDeclaredField("mScrollListeners");
				mScrollListeners.setAccessible(true);
				Object obj = mScrollListeners.get(this);
				mScrollListeners.setAccessible(false);
				if (obj != null) {
					List mList = (List) obj;
					if (mList != null) {
						OnScrollListener onScrollListener = mIMSGetOnScrollListener
								.getOnScrollListener();
						if (onScrollListener != null) {
							if (!mList.contains(onScrollListener)) {
								addOnScrollListener(onScrollListener);
							}
						}
					}
				} else {
					OnScrollListener onScrollListener = mIMSGetOnScrollListener
							.getOnScrollListener();
					if (onScrollListener != null) {
						addOnScrollListener(onScrollListener);
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

			/**
			 * 將滑動狀態傳給 LayoutManager,並通知以反射取得的
			 * RecyclerView.mScrollListener 和 RecyclerView.mScrollListeners
			 *
			 * @param state The new scroll state for this RecyclerView.
			 */
			@Override
			void dispatchOnScrollStateChanged(int state) {
				// Notification order is layout manager, then this view's own onScrollStateChanged
				// hook, then the single mScrollListener, then the mScrollListeners list.
				if (mLayout != null) {
					mLayout.onScrollStateChanged(state);
				}
				onScrollStateChanged(state);

				//使用反射取得mScrollListener
				OnScrollListener mScrollListener = null;
				try {
					Field declaredField = RecyclerView.class
							.getDeclaredField("mScrollListener");
					declaredField.setAccessible(true);
					Object obj = declaredField.get(this);
					declaredField.setAccessible(false);
					if (obj != null) {
						mScrollListener = (OnScrollListener) obj;
						if (mScrollListener != null) {
							mScrollListener.onScrollStateChanged(this, state);
						}
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				//使用反射取得mScrollListeners
				List mScrollListeners = null;
				try {
					Field declaredField = RecyclerView.class
							.getDeclaredField("mScrollListeners");
					declaredField.setAccessible(true);
					Object obj = declaredField.get(this);
					declaredField.setAccessible(false);
					if (obj != null) {
						mScrollListeners = (List) obj;
						if (mScrollListeners != null) {
							int count = mScrollListeners.size();
							// Walks from the last listener to the first, and the first exception
							// ends the loop. With listeners at 0, 1 and 2, if index 1 throws,
							// index 2 has been notified but index 0 never is.
							for (int i = count - 1; i >= 0; i--) {
								try {
									((OnScrollListener) mScrollListeners.get(i))
											.onScrollStateChanged(this, state);
								} catch (Exception e) {
									break;
								}
							}
						}
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			/**
			 * super.dispatchOnScrolled 發生異常時,使用反射將
			 * IMSGetOnScrollListener 提供的 Listener 加回 RecyclerView.mScrollListeners
			 * (有 null 的位置就換掉 null,否則追加) 並通知其他 Listener
			 *
			 * @param dx The amount of horizontal scroll.
			 * @param dy The amount of vertical scroll.
			 */
			@Override
			void dispatchOnScrolled(int dx, int dy) {
				// Recovery runs only when super throws, a provider is set, and its listener is not
				// already in the list.
				try {
					super.dispatchOnScrolled(dx, dy);
				} catch (Exception e) {
					e.printStackTrace();
					if (mIMSGetOnScrollListener != null) {
						try {
							Field mScrollListeners = android.support.v7.widget.RecyclerView.class
									.getDeclaredField("mScrollListeners");
							mScrollListeners.setAccessible(true);
							Object obj = mScrollListeners.get(this);
							mScrollListeners.setAccessible(false);
							if (obj != null) {
								List mList = (List) obj;
								if (mList != null) {
									OnScrollListener onScrollListener = mIMSGetOnScrollListener
											.getOnScrollListener();
									if (onScrollListener != null) {
										//maybe already remove it and then add back...
										if (!mList.contains(onScrollListener)) {
											boolean checkNull = false;
											int tempIndex = 0;
											// Back-to-front walk that notifies each non-null
											// listener and records null slots. Because the index
											// falls, the last slot recorded is the lowest null
											// one. For [A, null, B, null], B and then A are
											// notified and slot 1 is filled. A throw stops the
											// walk, so lower slots are neither notified nor
											// checked for null.
											for (int i = mList.size() - 1; i >= 0; i--) {
												OnScrollListener curOnScrollListener = (OnScrollListener) mList.get(i);
												if (curOnScrollListener == null) {
													checkNull = true;
													tempIndex = i;
													continue;
												}
												try {
													curOnScrollListener.onScrolled(this, dx, dy);
												} catch (Exception e1) {
													break;
												}
											}
											if (checkNull) {
												mList.set(tempIndex, onScrollListener);
											} else {
												mList.add(onScrollListener);
											}
											// The reinserted listener is notified once, whether it
											// filled a null slot or was appended.
											onScrollListener.onScrolled(this, dx, dy);
										}
									}
								}
							}
						} catch (NoSuchFieldException | IllegalAccessException e1) {
							e.printStackTrace();
						}
					}
				}
			}

	/**
	 * 設定提供要加回 RecyclerView.mScrollListeners 的 Listener
	 *
	 * @param IMSGetOnScrollListener
	 */
	public void setMSGetOnScrollListener(IMSGetOnScrollListener IMSGetOnScrollListener) {

		// Storing the provider registers nothing by itself; it is consulted at the next
		// ACTION_DOWN or failed scroll dispatch.
		this.mIMSGetOnScrollListener = IMSGetOnScrollListener;
	}

	/**
	 * 設定在 ACTION_UP / ACTION_CANCEL 時呼叫的 Listener
	 *
	 * @param IMSOnTouchUP
	 */
	public void setIMSOnTouchUP(IMSOnTouchUP IMSOnTouchUP) {

		// Passing null stops the up/cancel callback.
		this.mIMSOnTouchUP = IMSOnTouchUP;
	}

	/**
	 * 在 ACTION_UP / ACTION_CANCEL 時呼叫
	 */
	public interface IMSOnTouchUP {
		void onIMSOnTouchUP();
	}

	/**
	 * 使用反射額外追加在RecyclerView保存ScrollListener的變數中mScrollListeners
	 * 範例:
	 * OnScrollListener onScrollListener = new OnScrollListener() {
	 *
	 * @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
	 * super.onScrolled(recyclerView, dx, dy);
	 * }
	 * };
	 * return onScrollListener;
	 */
	public interface IMSGetOnScrollListener {
		/**
		 * Called at every ACTION_DOWN and every failed scroll dispatch; returning the same
		 * instance each time lets the contains() checks prevent duplicate entries.
		 */
		OnScrollListener getOnScrollListener();
	}
}
