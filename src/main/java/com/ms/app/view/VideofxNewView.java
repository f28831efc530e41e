/*
 * Shows MaterialFilterItem entries in a horizontal RecyclerView backed by FxAdapterNew and swaps
 * between that list and a no-data panel. The owner feeds results in through setFxSuccess and
 * setFxFail. It can call isHasCacheData to learn whether the adapter already holds items. The more
 * link opens VideofxActivity.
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
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.ms.app.adapter.FxAdapterNew;
import com.ms.app.dto.MaterialFilterItem;

import java.util.List;

import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.VideofxActivity;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;

public class VideofxNewView extends LinearLayout implements View.OnClickListener, IPosterClick , IView {
    private View mRootView;
    private Context mContext;
    private RecyclerView rv_fx_content;
    private RelativeLayout rl_no_data;
    private FxAdapterNew mFxAdapter;

    public VideofxNewView(Context context) {
        super(context);
        initView(context);
    }

    public VideofxNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideofxNewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Unlike the other strips, this one has no no-network icon, and its decoration is a
     * RecyclerFxSpace with a 10 dp transparent gap.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_video_fx, this, true);
        mRootView.findViewById(R.id.videofx_more_tv).setOnClickListener(this);
        rv_fx_content = (RecyclerView)findViewById(R.id.rv_fx_content);
        rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
        mFxAdapter = new FxAdapterNew(mContext);
        rv_fx_content.setAdapter(mFxAdapter);
        LinearLayoutManager fxLayout = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        rv_fx_content.setLayoutManager(fxLayout);
        RecyclerFxSpace space = new RecyclerFxSpace(DensityUtils.dp2px(mContext, 10),
                android.R.color.transparent, false);
        space.setFirstLeftOffset(true);
        rv_fx_content.addItemDecoration(space);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.videofx_more_tv) {
            Intent intent=new Intent(mContext, VideofxActivity.class);
            mContext.startActivity(intent);

        } else if (v == rl_no_data) {
        }
    }

    /**
     * A null list returns at once without changing any visibility. A non-null list, even an empty
     * one, hides the panel and replaces the adapter contents.
     */
    public void setFxSuccess(List<MaterialFilterItem> list, int requestCode) {
        if (list == null) {
            return;
        }
        rl_no_data.setVisibility(GONE);
        rv_fx_content.setVisibility(VISIBLE);
        mFxAdapter.refreshList(list);
    }

    public void setFxFail(String reqUrl, int requestCode, int errorCode) {
        // Only an adapter with no items, or with no list at all, switches to the no-data panel.
        // Items from an earlier success stay on screen.
        if( mFxAdapter == null ||  mFxAdapter.getList() == null ||  mFxAdapter.getList().size() == 0){
            rl_no_data.setVisibility(VISIBLE);
            rv_fx_content.setVisibility(GONE);
        }
    }
    @Override
    public void posterClick(PosterItem posterItem, String path) {}

    @Override
    public void posterMoreClick() {
        // Opens the poster list with null arguments, as the other poster strips do.
        PostersListActivity.startActivity(mContext, null, null);
    }

    @Override
    public void posterChecked() {

    }
    /**
     * Returns true only when the adapter holds at least one item, the inverse of the test in
     * setFxFail. For example, after setFxSuccess with three items it returns true, and a following
     * setFxFail leaves the list showing.
     */
    public boolean isHasCacheData(){
        if( mFxAdapter == null ||  mFxAdapter.getList() == null ||  mFxAdapter.getList().size() == 0){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public BaseController initController() {
        // Supplies no controller, and isValid reports false, so data reaches this view only
        // through the public set methods.
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

}
