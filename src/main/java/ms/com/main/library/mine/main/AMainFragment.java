/*
 * Base for main-tab fragments that a host drives through one shared contract. Subclasses size
 * their header, report and change their scroll position, and pass scroll distances to a callback
 * that the host sets. The callback is held only weakly, so the host must keep its own reference or
 * the callback may be collected and stop receiving updates.
 */
package ms.com.main.library.mine.main;

import android.support.v7.widget.RecyclerView;

import com.veltatix.baselibrary.core.view.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class AMainFragment extends BaseFragment {

    protected WeakReference<ScollerCallBack> reference;
    protected RecyclerView.OnScrollListener onScrollListener;


    /**
     * 给头部设置高度的
     */
    public abstract void initHeaderViewHeight(int height);

    /**
     * 得到滚动的y距离
     *
     * @return
     */
    public abstract int getScrollerY();

    /**
     * 移动到第几个
     *
     * @param position
     */
    public abstract void moveToPosition(int position);


    /**
     * 设置滚动的接口回调
     *
     * @param callBack
     */
    public void setScollerCallBack(ScollerCallBack callBack) {
        //防止内存泄露
        reference = new WeakReference<>(callBack);
    }

    public interface ScollerCallBack {

        /**
         * 滚动的距离
         *
         * @param y
         */
        public void onScollerCallBack(int y);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }


}
