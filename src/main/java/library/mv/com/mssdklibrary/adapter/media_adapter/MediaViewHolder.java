/*
 * Binds one media item to an ItemMediaView. It holds the adapter's Looper, shared map and
 * callback, plus the limits that MediaAdapter copies in at creation.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.os.Looper;
import android.view.View;

import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.ItemMediaView;

public class MediaViewHolder extends MediaAbstarctViewHolder {

    public ItemMediaView imv_media_view;
    private IMediaViewHolderCallBack callBack;
    private Looper mLooper;
    private Map<String, Boolean> map;
    /**
     * minTime, maxNum and isSingleSelect are set by MediaAdapter right after construction and
     * applied to the view again on each bind.
     */
    private float minTime;
    private int maxNum;
    private boolean isSingleSelect;

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    public MediaViewHolder(View itemView, IMediaViewHolderCallBack callBack, Looper looper, Map<String, Boolean> map) {
        super(itemView);
        imv_media_view = (ItemMediaView) itemView.findViewById(R.id.imv_media_icon);
        this.callBack = callBack;
        this.mLooper = looper;
        this.map = map;
    }

    @Override
    protected void bindData(MSMediaInfo msMediaInfo) {
        // Settings and callback are pushed on every bind, all before setData, so a recycled view
        // gets them again before it receives a new item.
        imv_media_view.setMaxNum(maxNum);
        imv_media_view.setSingleSelect(isSingleSelect);
        imv_media_view.setMinTime(minTime);
        imv_media_view.setCallBack(callBack,mLooper,map);
        imv_media_view.setData(msMediaInfo);
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }
}
