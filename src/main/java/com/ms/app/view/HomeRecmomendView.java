/*
 * Shows a row of four entry tiles, each an image with a label, and routes taps through one of two
 * strategy objects. The default strategy shows built-in icons with visible labels and opens fixed
 * screens. A second strategy is built lazily once an operations list arrives; it puts remote cover
 * images into the same four image views, hides the labels and opens activity detail screens.
 * notifyDataChanged(List) picks which strategy is active, and ntofifyDataChanged supplies the info
 * the default fourth tile needs. onClick gives the active strategy the first chance and falls back
 * to the default whenever it returns false, so an analytics event is recorded for every tap the
 * operations strategy does not handle.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.dto.DisCoverStar;
import com.ms.app.dto.HomeActiveDTO;
import com.ms.app.dto.HomeRecommondActiveDTO;
import com.ms.app.interfaces.IHomeRecommendProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatersListActivity;
import library.mv.com.mssdklibrary.VideofxActivity;

public class HomeRecmomendView extends LinearLayout implements View.OnClickListener {

    private View mRootView;
    private Context mContext;
    private ImageView home_sign_iv;
    private TextView home_sign_tv;
    private ImageView home_member_iv;
    private TextView home_member_tv;
    private ImageView home_new_filter_iv;
    private TextView home_new_filter_tv;
    private ImageView home_star_iv;
    private TextView home_star_tv;
    /**
     * Null until a non-empty operations list is supplied. notifyDataChanged sets it and reuses it
     * after that, and clears it again when that method gets a null or empty list.
     */
    private IHomeRecommendProxy activeHomeRecommendProxy;
    /**
     * Fallback strategy. Its onClick maps each tile id to a position from 1 to 4 and a fixed
     * channel label, starts that tile's screen, always reports the event and returns false.
     */
    private IHomeRecommendProxy defaultHomeRecommendProxy = new IHomeRecommendProxy() {
        @Override
        public boolean onClick(View view) {
            // If the view id matches none of the four tiles, these stay 0 and empty, and the event
            // is still reported with those values.
            int storage = 0;
            String channel = "";
            if (view.getId() == R.id.home_sign_ll) {
                storage = 1;
                channel = "会员入口";
                MemberUtils.startActivityForUserInfo(mContext, MemberUtils.HomeRecmomendView);
            } else if (view.getId() == R.id.home_member_ll) {
                storage = 2;
                channel = "智能模板";
                TemplatersListActivity.startActivity(mContext, "", "");
            } else if (view.getId() == R.id.home_new_filter_ll) {
                storage = 3;
                channel = "新上滤镜";
                Intent intent = new Intent(mContext, VideofxActivity.class);
                mContext.startActivity(intent);
            } else if (view.getId() == R.id.home_star_ll) {
                storage = 4;
                channel = "发现明星";
                // The fourth tile opens nothing until ntofifyDataChanged has supplied an info
                // object with a non-null id.
                if (activityInfo != null && activityInfo.getId() != null) {
                    CommonActivityDetailActvity.startActivity(getContext(), activityInfo.getId(), "", "", activityInfo.getName());
                }
            }
            //埋点
            Map<String, Object> stringObjectMap = new HashMap<>();
            stringObjectMap.put(AnalysysConfigUtils.Main1101, channel);
            stringObjectMap.put(AnalysysConfigUtils.Main1102, storage);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.Main11, stringObjectMap);
            return false;
        }

        // Restores the built-in icons and shows all four labels, undoing what the operations
        // strategy hides.
        @Override
        public void setRecommendShow() {
            home_sign_iv.setImageResource(R.mipmap.home_vip_icon);
            home_sign_tv.setVisibility(View.VISIBLE);
            home_member_iv.setImageResource(R.mipmap.home_rmt_icon);
            home_member_tv.setVisibility(View.VISIBLE);
            home_new_filter_iv.setImageResource(R.mipmap.home_filter_icon);
            home_new_filter_tv.setVisibility(View.VISIBLE);
            home_star_iv.setImageResource(R.mipmap.home_star_icon);
            home_star_tv.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Read at click time, so a later ntofifyDataChanged call changes where the fourth tile leads.
     */
    private DisCoverStar activityInfo;
    /**
     * The operations strategy indexes into this list by tile position for both clicks and display,
     * so it is refilled in place rather than replaced.
     */
    private List<HomeRecommondActiveDTO> activeDTOs = new ArrayList<HomeRecommondActiveDTO>();

    public HomeRecmomendView(Context context) {
        super(context);
        initView(context);
    }

    public HomeRecmomendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeRecmomendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor funnels here. The layout is attached to this view, so the findViewById
     * calls below search this view's own children.
     */
    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_home_recommend, this, true);
        mRootView.findViewById(R.id.home_sign_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.home_member_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.home_new_filter_ll).setOnClickListener(this);
        mRootView.findViewById(R.id.home_star_ll).setOnClickListener(this);
        home_sign_iv = (ImageView) findViewById(R.id.home_sign_iv);
        home_sign_tv = (TextView) findViewById(R.id.home_sign_tv);
        home_member_iv = (ImageView) findViewById(R.id.home_member_iv);
        home_member_tv = (TextView) findViewById(R.id.home_member_tv);
        home_new_filter_iv = (ImageView) findViewById(R.id.home_new_filter_iv);
        home_new_filter_tv = (TextView) findViewById(R.id.home_new_filter_tv);
        home_star_iv = (ImageView) findViewById(R.id.home_star_iv);
        home_star_tv = (TextView) findViewById(R.id.home_star_tv);

        //宽高比 82:56
        int width = (DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 48)) / 4;
        int height = width * 56 / 82;
        // One params object is shared by all four image views, so every tile gets the same size.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = height;
        layoutParams.width = width;
        home_sign_iv.setLayoutParams(layoutParams);
        home_member_iv.setLayoutParams(layoutParams);
        home_new_filter_iv.setLayoutParams(layoutParams);
        home_star_iv.setLayoutParams(layoutParams);
    }

    /**
     * The operations strategy returns false when the id is not a tile, the index is past the list,
     * or the entry's type is not 1. In any of those cases, or when no operations strategy is set,
     * the default strategy handles the tap.
     */
    @Override
    public void onClick(View view) {
        if (activeHomeRecommendProxy == null || !activeHomeRecommendProxy.onClick(view)) {
            defaultHomeRecommendProxy.onClick(view);
        }
    }

    /**
     * Only stores the info and does not redraw anything, because the fourth tile's look does not
     * depend on it.
     */
    public void ntofifyDataChanged(DisCoverStar activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * The new entries are copied into activeDTOs before setRecommendShow runs, so the display
     * reads them.
     */
    public void notifyDataChanged(List<HomeRecommondActiveDTO> activeDTOs1) {
        if (activeDTOs1 != null && activeDTOs1.size() > 0) {
            if (activeHomeRecommendProxy == null) {
                activeHomeRecommendProxy = getHomeRecommendProxy();
            }
            activeDTOs.clear();
            activeDTOs.addAll(activeDTOs1);
            activeHomeRecommendProxy.setRecommendShow();
        } else {
            activeHomeRecommendProxy = null;
            activeDTOs.clear();
            defaultHomeRecommendProxy.setRecommendShow();
        }
    }

    /**
     * The image array and the id list share the same order, so list position i maps to tile i for
     * both display and clicks.
     */
    @NonNull
    private IHomeRecommendProxy getHomeRecommendProxy() {
        //运营位置的图片
        final ImageView[] imageViews1 = {home_sign_iv, home_member_iv, home_new_filter_iv, home_star_iv};
        final List<Integer> views = new ArrayList<>();
        views.add(R.id.home_sign_ll);
        views.add(R.id.home_member_ll);
        views.add(R.id.home_new_filter_ll);
        views.add(R.id.home_star_ll);
        IHomeRecommendProxy homeRecommendProxy = new IHomeRecommendProxy() {
            @Override
            public boolean onClick(View view) {
                // Example: a tap on home_new_filter_ll gives index 2. It is handled here only if
                // activeDTOs has at least three entries and entry 2 has type 1.
                int indexOf = views.indexOf(view.getId());
                if (indexOf >= 0 && indexOf < activeDTOs.size()) {
                    HomeRecommondActiveDTO homeRecommondActiveDTO = activeDTOs.get(indexOf);
                    if (homeRecommondActiveDTO.getType() == 1) {
                        // The cast requires type-1 data to be a fastjson JSONObject. It is
                        // converted to HomeActiveDTO to read the activity id.
                        JSONObject objectData = (JSONObject) homeRecommondActiveDTO.getData();
                        HomeActiveDTO activeDTO = objectData.toJavaObject(HomeActiveDTO.class);
                        CommonActivityDetailActvity.startActivity(getContext(), activeDTO.getActivity_id(), "", "", "");
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void setRecommendShow() {
                // Caps the loop at four images. With fewer entries, the remaining tiles keep the
                // image they showed before, while all four labels are hidden.
                int size = activeDTOs.size() > imageViews1.length ? imageViews1.length : activeDTOs.size();
                for (int i = 0; i < size; i++) {
                    MSImageLoader.displayRoundImageCenter(activeDTOs.get(i).getCover_url(), imageViews1[i],
                            DensityUtils.dp2px(mContext, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
                }
                home_sign_tv.setVisibility(View.GONE);
                home_member_tv.setVisibility(GONE);
                home_new_filter_tv.setVisibility(View.GONE);
                home_star_tv.setVisibility(View.GONE);
            }
        };
        return homeRecommendProxy;
    }
}
