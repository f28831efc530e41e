/*
 * Binds each favorite (CollectItem) to the single collect_item row layout. Each row gets the
 * avatar, the like, view and comment counts, the user name, the favor time, the description and a
 * rounded thumbnail. One delegate accepts every item and hands binding to the private convert
 * method. Each row has a checkbox that shows only in select mode. Its checked state comes from the
 * CollectListController passed to setmController, which must be set before select mode is turned
 * on.
 */
package com.veltatix.user.collect;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.home.recycleview.adapter.MultiItemTypeAdapter;
import com.veltatix.home.recycleview.base.ItemViewDelegate;
import com.veltatix.home.recycleview.base.ViewHolder;
import com.veltatix.user.collect.dto.CollectItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;

import java.util.Date;

public class CollectListAdapter extends MultiItemTypeAdapter<CollectItem> {
    /**
     * Read only while a row is bound, so rows already on screen keep their old checkbox state
     * until they are bound again.
     */
    private boolean canSelect = false;
    private CollectListController mController;
    private Context mContext;
    public CollectListAdapter(Context context) {
        super(context);
        this.mContext = context;
        // Registers the row delegate at construction, so rows can be bound as soon as items are
        // added.
        setLayoutId();
    }

    public void setLayoutId() {
        ItemViewDelegate<CollectItem> delegate = new ItemViewDelegate<CollectItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.collect_item;
            }

            @Override
            public boolean isForViewType(CollectItem item, int position) {
                // Matches every item, so all rows share one layout.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, CollectItem collection, int position) {
                CollectListAdapter.this.convert(holder, collection, position);
            }
        };
        addItemViewDelegate(delegate);
    }

    public void setSelectMode(boolean canSelect) {
        this.canSelect = canSelect;
    }
    public boolean getSelectMode() {
        return this.canSelect;
    }
    private void convert(ViewHolder holder, CollectItem item, int position) {
        // The favor time string is parsed into a Date, which DateFormat.showTime then turns into
        // display text below.
        Date time = DateFormat.getDateFormDetailTime(item.getFavorTime());
        MSImageLoader.displayCircleImage(item.getUserImageUrl(),((CircleImageView) holder.getView(R.id.user_photo))) ;
        holder.setText(R.id.praise_count,""+item.getPraiseCount()+"点赞");
        holder.setText(R.id.watch_num,""+item.getViewsCount()+"观看");
        holder.setText(R.id.comment_count,""+item.getCommentCount()+"评论");
        holder.setText(R.id.user_name,item.getUserName());
        holder.setText(R.id.collect_time, DateFormat.showTime(time));
        holder.setText(R.id.collect_content, item.getFilmDesc());
        // The corner radius is 5dp converted to pixels with the application context, and the same
        // drawable is passed for both fallback image arguments.
        MSImageLoader.displayRoundImage(item.getThumbUrl(), (ImageView) holder.getView(R.id.video_photo), DensityUtils.dp2px(AppConfig.getInstance().getContext(),5.0F),R.drawable.err_ea_round_bg_a2,R.drawable.err_ea_round_bg_a2);
        CheckBox checkBox = (CheckBox) holder.getView(R.id.isselect);
        if (canSelect) {
            // Selection is keyed by adapter position, so the controller's set no longer matches
            // the rows if items move or are removed.
            if (mController.contains(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setVisibility(View.VISIBLE);
        }else{
            // Unchecking as well as hiding matters because a recycled row view keeps the checked
            // state of the row it last showed.
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setmController(CollectListController mController) {
        this.mController = mController;
    }
}
