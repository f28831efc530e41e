/*
 * Shows posters in a horizontal RecyclerView backed by HaibaoAdapterNew and switches between that
 * list and a no-data panel. Results arrive through the IGetPostersSimCallBack methods. A non-null
 * result replaces the list, while a failure shows the panel only if nothing is cached. Taps on the
 * more link and on a poster each record an analytics event through AnalysysConfigUtils, then open
 * the poster list or the poster creation screen.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.adapter.HaibaoAdapterNew;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItemSimple;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersSimCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class VideoHaibaoView extends LinearLayout implements View.OnClickListener, IPosterClick , IView , IGetPostersSimCallBack {
    private View mRootView;
    private Context mContext;
    private RecyclerView rv_haibao_content;
    private ImageView iv_no_network;
    private RelativeLayout rl_no_data;
    private HaibaoAdapterNew mHaibaoAdapter;

    public VideoHaibaoView(Context context) {
        super(context);
        initView(context);
    }

    public VideoHaibaoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoHaibaoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * All three constructors call this. The layout is attached to this view, so findViewById on
     * this searches the inflated tree.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_video_haibao, this, true);
        mRootView.findViewById(R.id.tutorial_2).setOnClickListener(this);
        rv_haibao_content = (RecyclerView)findViewById(R.id.rv_haibao_content);
        iv_no_network = (ImageView)findViewById(R.id.iv_no_network);
        rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
        rl_no_data.setOnClickListener(this);
        mHaibaoAdapter = new HaibaoAdapterNew(mContext);
        // Registers this view as the adapter's poster click target, so taps on items come back to
        // posterClick and posterMoreClick.
        mHaibaoAdapter.setmIPosterClick(this);
        rv_haibao_content.setAdapter(mHaibaoAdapter);
        LinearLayoutManager fxLayout = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        rv_haibao_content.setLayoutManager(fxLayout);
        rv_haibao_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(mContext, 10),
                android.R.color.transparent, false));
    }

    @Override
    public void onClick(View v) {
        // The more link logs a button click with the page and module names, then opens the poster
        // list. It passes empty strings where posterMoreClick passes nulls.
        if (v.getId() == R.id.tutorial_2) {
            Map<String,Object> eventMap = new HashMap<>();
            eventMap.put(AnalysysConfigUtils.btn_name,"更多");
            eventMap.put(AnalysysConfigUtils.page_name,"素材页面");
            eventMap.put(AnalysysConfigUtils.model_name,"视频海报展示模块");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);

            PostersListActivity.startActivity(mContext, "","");
        } else if (v == rl_no_data) {
            // Only the no-network icon is hidden. The panel stays until a successful load hides
            // it.
            iv_no_network.setVisibility(GONE);
        }

    }

    @Override
    public void getPostersSuccess(PosterCategoryItemSimple result, int requestCode) {
        // A null result only shows the no-network icon and leaves the list untouched. Otherwise
        // the panel is hidden, and whatever result.getList() holds replaces the adapter contents.
        if (result == null) {
            iv_no_network.setVisibility(View.VISIBLE);
            return;
        }
        rl_no_data.setVisibility(GONE);
        rv_haibao_content.setVisibility(VISIBLE);
        List<PosterItem> list = result.getList();
        mHaibaoAdapter.refreshList(list);
    }

    @Override
    public void getPostersdFail(String reqUrl, int requestCode,int errorCode) {
        // The panel and icon appear, and the list hides, only when the adapter holds no items.
        // Posters from an earlier load therefore survive a later failure.
        if( mHaibaoAdapter == null ||  mHaibaoAdapter.getList() == null ||  mHaibaoAdapter.getList().size() == 0){
            rl_no_data.setVisibility(VISIBLE);
            iv_no_network.setVisibility(VISIBLE);
            rv_haibao_content.setVisibility(GONE);
        }
    }

    @Override
    public void posterClick(PosterItem posterItem, String path) {
        // Logs the poster id and name, together with the page and source names, before navigating.
        Map<String,Object> eventMap = new HashMap<>();
        eventMap.put(AnalysysConfigUtils.poster_id,posterItem.getId());
        eventMap.put(AnalysysConfigUtils.poster_name,posterItem.getName());
        eventMap.put(AnalysysConfigUtils.page_name,"素材页面");
        eventMap.put(AnalysysConfigUtils.path_source,"素材页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_poster_click, eventMap);

        // Unlike the call in ThemeView, this one passes a trailing 1 to the creation screen.
        PostersVideoCreateActivity.startActivity(mContext, posterItem.getLocalUrl(), null, null, posterItem.getType(), posterItem.getId(),1);
    }

    @Override
    public void posterMoreClick() {
        PostersListActivity.startActivity(mContext, null, null);
    }

    @Override
    public void posterChecked() {

    }

    @Override
    public BaseController initController() {
        // Supplies no controller, and isValid reports false, so the owner feeds results in only
        // through the callback methods.
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
