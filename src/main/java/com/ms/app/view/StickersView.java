/*
 * Shows a horizontal row of up to seven sticker entries, with a "more" link that opens
 * AnimatedstickersActivity. Tapping a normal item opens AnimatedstickerActivity for it. Exclusive
 * items first go through Utils.showMediaOverdueTips, which can stop the opening, and an item of
 * type 1 acts like the "more" link. A caller reports load results through setStickersSuccess or
 * setStickersFail and can ask isHasCacheData whether anything is already displayed.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.adapter.StickersAdapterNew;
import com.ms.app.dto.MaterialStickerItem;

import java.util.List;

import library.mv.com.mssdklibrary.AnimatedstickerActivity;
import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;
import library.mv.com.mssdklibrary.utils.Utils;

import ms.refreshlibrary.utils.LogUtils;

public class StickersView extends LinearLayout implements View.OnClickListener, IView {

    private Context mContext;
    private View mRootView;
    private RecyclerView rv_stickers_content;
    private TextView stickers_more_tv;
    private StickersAdapterNew mStickersAdapter;
    public StickersView(Context context) {
        super(context);
        initView(context);
    }

    public StickersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context){
        LogUtils.i("StickersView==initView==");
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_video_stickers, this, true);
        stickers_more_tv = (TextView) mRootView.findViewById(R.id.stickers_more_tv);
        stickers_more_tv.setOnClickListener(this);
        // inflate with attachToRoot true returns this view, so searching this finds the same child
        // as searching mRootView.
        rv_stickers_content = (RecyclerView) findViewById(R.id.rv_stickers_content);
        mStickersAdapter = new StickersAdapterNew(mContext);
        rv_stickers_content.setAdapter(mStickersAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        rv_stickers_content.setLayoutManager(manager);
        // The 8dp item spacing is converted to pixels, so gaps scale with screen density.
        RecyclerFxSpace recyclerSpace = new RecyclerFxSpace(DensityUtils.dp2px(mContext,8),
                android.R.color.transparent, false);
        recyclerSpace.setFirstLeftOffset(true);
        rv_stickers_content.addItemDecoration(recyclerSpace);
        mStickersAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                LogUtils.i("onItemClick==position=="+position+"==data=="+data);
                if (data instanceof MaterialStickerItem){
                    MaterialStickerItem item = (MaterialStickerItem) data;
                    // A type 1 item triggers the "more" link's own click, so both entry points
                    // open the same screen.
                    if (item.getType() == 1){//more
                        stickers_more_tv.performClick();
                    } else {
                        if (item.isExclusive()) {
                            // When this returns true, the tip has taken over and the sticker
                            // screen is not opened.
                            if (Utils.showMediaOverdueTips(mContext)) {
                                return;
                            }
                        }
                        AnimatedstickerActivity.startAnimatedstickerActivity(mContext, item.getId(), item.getName(),
                                item.getThumbnail2Url(), item.getDesc());
                    }
                }
            }
        });
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stickers_more_tv){
            Intent intent = new Intent(mContext,AnimatedstickersActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * A null list is ignored and the current items stay. Longer lists are cut to their first
     * seven, so 10 items show indices 0–6. The trimmed list is a subList view of the caller's
     * list.
     */
    public void setStickersSuccess(List<MaterialStickerItem> groupItemList, int deleteGropId){
        if (groupItemList == null){
            return;
        }
        List<MaterialStickerItem> stickersList = null;
        if (groupItemList.size() > 7){
            stickersList = groupItemList.subList(0,7);
        } else {
            stickersList = groupItemList;
        }

        // This makes the list visible again in case an earlier failure hid it.
        rv_stickers_content.setVisibility(View.VISIBLE);
        mStickersAdapter.refreshList(stickersList);
    }

    /**
     * The list is hidden only when nothing is loaded, so previously shown stickers stay visible
     * after a failed refresh.
     */
    public void setStickersFail(String msg, int errorCode, int deleteGridId){
        if (mStickersAdapter == null
                || mStickersAdapter.getList() == null
                || mStickersAdapter.getList().size() == 0){
            rv_stickers_content.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the adapter exists and holds at least one item.
     */
    public boolean isHasCacheData(){
        return (mStickersAdapter != null
                && mStickersAdapter.getList() != null
                && mStickersAdapter.getList().size() != 0);
    }
}
