/*
 * Binds one media item to an ExtraItemMediaView. On every bind it passes the adapter's listener,
 * Looper and shared map to the view before the data.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.os.Looper;
import android.view.View;

import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

class ExtraMediaViewHolder extends MediaAbstarctViewHolder {

    ExtraItemMediaView imv_media_view;
    private ExtraMediaAdapter.MediaClickListener callBack;
    private Looper mLooper;
    private Map<String, Boolean> map;

    public ExtraMediaViewHolder(View itemView, ExtraMediaAdapter.MediaClickListener callBack, Looper looper, Map<String, Boolean> map, int centerType, boolean isPinP) {
        super(itemView);
        imv_media_view = (ExtraItemMediaView) itemView.findViewById(R.id.imv_media_icon);
        this.callBack = callBack;
        this.mLooper = looper;
        this.map = map;
        // Centre type and PinP flag are applied once here, so a later change on the adapter
        // reaches only holders created after it.
        imv_media_view.setCenter_type(centerType);
        imv_media_view.setPinP(isPinP);
    }

    @Override
    protected void bindData(MSMediaInfo msMediaInfo) {
        imv_media_view.setCallBack(callBack,mLooper,map);
        imv_media_view.setData(msMediaInfo);
    }
}
