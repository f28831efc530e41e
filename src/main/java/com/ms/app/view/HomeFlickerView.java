/*
 * Builds a horizontal strip of shortcut tiles above a title label, with a FlickerIndicatorView
 * that tracks how far the strip has been scrolled. initView inflates the layout, fills a
 * FlickerAdapter with the fixed list from getData, and wires two listeners. The click listener
 * opens a screen chosen by the tapped item's type and then records an analytics event. The scroll
 * listener feeds scroll fractions to the indicator. pageType, set through setPageType, is read
 * only at click time to pick the event's page source, so it may be set at any time after
 * construction.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.ms.app.adapter.FlickerAdapter;
import com.ms.app.dto.FlickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.interestingvideo.VideoInterestingShowActivity;
import library.mv.com.flicker.videocut.VideoFastCutActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.PinPSelectModuleActivity;
import library.mv.com.mssdklibrary.photoalbum.PhotoAlbumSelectActivity;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class HomeFlickerView extends LinearLayout{

    private View mRootView;
    private Context mContext;
    private FlickerIndicatorView home_flicker_indicator;
    private RecyclerView rv_home_flicker;
    private FlickerAdapter mFlickerAdapter;
    private TextView tv_next_title;

    /**
     * Item type codes matched in the click handler; getData assigns Type_SJ, Type_TB, Type_FP,
     * Type_DF and Type_YJ, while Type_WH appears only in the handler's branches.
     */
    public static final int Type_WH = 1;
    public static final int Type_SJ = 2;
    public static final int Type_TB = 3;
    public static final int Type_FP = 4;
    public static final int Type_DF = 5;
    public static final int Type_YJ = 6;

    public HomeFlickerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeFlickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeFlickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stays -1 unless setPageType is called; -1 selects the first page-source label in the click
     * event, and any other value selects the second.
     */
    private int pageType = -1;

    public void setPageType(int type){
        pageType = type;
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_flicker,this,true);
        home_flicker_indicator = (FlickerIndicatorView) mRootView.findViewById(R.id.home_flicker_indicator);
        rv_home_flicker = mRootView.findViewById(R.id.rv_home_flicker);
        tv_next_title = mRootView.findViewById(R.id.tv_next_title);
        mFlickerAdapter = new FlickerAdapter(context);
        // The adapter is filled before it is attached near the end of setup, so the first layout
        // already has all five tiles.
        mFlickerAdapter.addDatas(getData());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_home_flicker.setLayoutManager(linearLayoutManager);

        // A spacing of 15 dp is converted to pixels for the current screen density before it is
        // handed to the decoration.
        RecyclerSpace recyclerSpace = new RecyclerSpace(DensityUtils.dp2px(mContext, 15), android.R.color.transparent, false);
        rv_home_flicker.addItemDecoration(recyclerSpace);

        rv_home_flicker.setAdapter(mFlickerAdapter);

        mFlickerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // Only FlickerItem data is handled; any other payload produces neither navigation
                // nor an analytics event.
                if(data instanceof FlickerItem){
                    // Each branch below both opens a screen and sets the event name; a type
                    // matching no branch opens nothing but still reaches eventCollect with this
                    // initial value.
                    String type = "";
                    FlickerItem item = (FlickerItem)data;
                    if(item.getType() == HomeFlickerView.Type_SJ){
                        Intent intent = new Intent(mContext, VideoFastCutActivity.class);
                        mContext.startActivity(intent);
                        type = AnalysysConfigUtils.Main05;
                    }else if(item.getType() == HomeFlickerView.Type_TB){
                        ExtraMediaActivity.startExtraMediaActivity(mContext, 6, null, null);
                        type = AnalysysConfigUtils.Main06;
                    }else if(item.getType() == HomeFlickerView.Type_FP){
                        Intent intent = new Intent(mContext, PinPSelectModuleActivity.class);
                        mContext.startActivity(intent);
                        type = AnalysysConfigUtils.Main07;
                    }else if(item.getType() == HomeFlickerView.Type_DF){
                        ExtraMediaActivity.startExtraMediaActivity(mContext, 1, null, null);
                        type = AnalysysConfigUtils.Main08;
                    }else if(item.getType() == HomeFlickerView.Type_YJ){
                        Intent intent = new Intent(mContext, PhotoAlbumSelectActivity.class);
                        type = AnalysysConfigUtils.Main09;
                        mContext.startActivity(intent);
                    }else if(item.getType() == HomeFlickerView.Type_WH){
                        VideoInterestingShowActivity.startAct(mContext, "http://media.example/data/mp4/flashsoundeffect.mp4", 0);
                        type = AnalysysConfigUtils.Main04;
                    }
                    // The page source is read on every click, so a later setPageType call changes
                    // the events that follow it.
                    Map<String,Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.Pagesource,pageType == -1?"首页":"创作");
                    AnalysysConfigUtils.eventCollect(type,map);
                }
            }
        });

        rv_home_flicker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // All three values are in the same pixel units, so dividing by the total range
                // gives fractions: with an extent of 1000, a range of 2500 and an offset of 750,
                // the indicator gets a width of 0.4 and a position of 0.3.
                int rangeWidth = rv_home_flicker.computeHorizontalScrollExtent();
                int rangeRecycler = rv_home_flicker.computeHorizontalScrollRange();
                int offset = rv_home_flicker.computeHorizontalScrollOffset();
                // Multiplying by 1.0f forces float division; integer division would truncate every
                // fraction below one to zero.
                home_flicker_indicator.setRectNWidth(rangeWidth * 1.0f / rangeRecycler);
                home_flicker_indicator.setCurrentValue(offset * 1.0f / rangeRecycler);
            }
        });

    }

    /**
     * Builds the fixed tile list in display order; each item carries a local image resource, a
     * type code read by the click handler, and a label.
     */
    private List<FlickerItem> getData() {
        List<FlickerItem> datas = new ArrayList<>();

        FlickerItem item1 = new FlickerItem();
        item1.setImageLoacl(R.mipmap.home_ficker_icon);
        item1.setType(Type_SJ);
        item1.setName("闪剪");
        datas.add(item1);

        FlickerItem item2 = new FlickerItem();
        item2.setImageLoacl(R.mipmap.home_taobao);
        item2.setType(Type_TB);
        item2.setName("淘宝主图");
        datas.add(item2);

        FlickerItem item3 = new FlickerItem();
        item3.setImageLoacl(R.mipmap.home_split_screen);
        item3.setType(Type_FP);
        item3.setName("分屏");
        datas.add(item3);

        FlickerItem item4 = new FlickerItem();
        item4.setImageLoacl(R.mipmap.home_re_play);
        item4.setType(Type_DF);
        item4.setName("倒放");
        datas.add(item4);

        FlickerItem item5 = new FlickerItem();
        item5.setImageLoacl(R.mipmap.home_album_icon);
        item5.setType(Type_YJ);
        item5.setName("影集");
        datas.add(item5);

        return datas;
    }

    public void setNextTitle(String title) {
        // A null or empty title falls back to this default label.
        String finalNextTitle ="每日推荐";
        if (!TextUtils.isEmpty(title)){
            finalNextTitle = title;
        }
        tv_next_title.setText(finalNextTitle);
    }
}
