package ms.com.main.library.mine.interfaces;

import android.view.View;

/**
 * Click callbacks for hot videos and activities; videoItem is untyped, so implementers must cast
 * it.
 */
public interface IHotClickCallBack {

    /**
     * 热门视频点击回调
     *
     * @param v
     */
    public void hotVideoClick(View v, int position, Object videoItem);


    /**
     * 前点击视图
     *
     * @param v
     * @param url
     */
    public void preActivityClick(View v, String url);

    /**
     * 热门活动跳转回调
     *
     * @param v
     * @param url
     */
    public void hotActivityClick(View v, String url);


    public void hotActivityUrlClick(View v, String url);
}
