/*
 * Tip row shown at the head of MediaAdapter lists; binding ignores the item.
 */
package library.mv.com.mssdklibrary.adapter.media_adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

class TipViewHolder extends MediaAbstarctViewHolder {

    public TipViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindData(MSMediaInfo msMediaInfo) {
        LinearLayout tip_view_ll = (LinearLayout) itemView.findViewById(R.id.tip_view_ll);
        // Each bind resizes the row to the full screen width and a height of 34dp in pixels; these
        // params replace whatever the layout file set.
        tip_view_ll.setLayoutParams(new ViewGroup.LayoutParams(DisplayMetricsUtils.getScreenWidth(AppConfig.getInstance().getContext()), DensityUtils.dp2px(AppConfig.getInstance().getContext(),34.0F)));
    }
}
