/*
 * One-flag callback; true means the empty-data view is the one showing.
 */
package library.mv.com.mssdklibrary.Interface;

public interface INoDataCallBack {
    /**
     * 判断当前是否是没有数据的视图
     * @param isNoData
     */
    void noData(boolean isNoData);
}
