/*
 * Adapts a list of CourseItem to a RecyclerView through a single item delegate that accepts every
 * item. Each row resizes its course_photo view to nearly the full screen width at a fixed 1050:250
 * ratio, then loads the item's thumbnail into it.
 */
package com.veltatix.home.course;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.home.course.model.CourseItem;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;

public class CourseAdapter extends MultiItemTypeAdapter<CourseItem> {

    private Context mContext;

    public CourseAdapter(Context context) {
        super(context);
        this.mContext = context;
        // Registered in the constructor. Because isForViewType always returns true, every row uses
        // home_course_item.
        setLayoutId();
    }

    public void setLayoutId(){
        addItemViewDelegate( new ItemViewDelegate<CourseItem>() {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.home_course_item;
            }

            @Override
            public void convert(ViewHolder holder, CourseItem aData, int aPosition) {
                // Hands off to the outer private convert so the sizing logic can use mContext.
                CourseAdapter.this.convert(holder,aData,aPosition);
            }

            @Override
            public boolean isForViewType(CourseItem aFormItem, int aPosition) {
                return true;
            }
        });
    }

    private void convert(ViewHolder aHolder, CourseItem aData, int aPosition){

        // The WRAP_CONTENT height given here is replaced below by the computed height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //图片宽高比为1050：250
        params.width = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,10);
        // Multiplies before dividing to keep integer precision. For example, a 1080 px screen with
        // 10 dp = 30 px gives width 1050 and height 1050 * 250 / 1050 = 250.
        params.height = params.width * 250 / 1050;
        aHolder.getView(R.id.course_photo).setLayoutParams(params);

        aHolder.displayImage(R.id.course_photo,aData.thumbnailUrl);
    }
}
