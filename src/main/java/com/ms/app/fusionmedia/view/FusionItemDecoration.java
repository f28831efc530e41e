/*
 * Adds 45dp of bottom space below the last item of the RecyclerView.
 */
package com.ms.app.fusionmedia.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.DensityUtils;

public class FusionItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index=parent.getChildAdapterPosition(view);
        // Only the adapter's final position gets the offset; every other item keeps zero offsets.
        if(index==parent.getAdapter().getItemCount()-1){
            outRect.bottom= DensityUtils.dp2px(view.getContext(),45);
        }
    }
}
