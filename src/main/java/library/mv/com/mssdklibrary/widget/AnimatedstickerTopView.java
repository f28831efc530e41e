/*
 * Shows a header for an animated sticker group: an optional title text and an optional banner
 * image sized to the screen width. Each constructor inflates the layout into this view and looks
 * up the children, after which setViewData fills them in.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.DisplayMetricsUtils;

import library.mv.com.mssdklibrary.R;

/**
 * 动画贴纸顶部的标题与横幅图片
 */

public class AnimatedstickerTopView extends LinearLayout {

    private Context mContext;
    private View mRootView;
    private ImageView iv_matreil_banner_icon;
    private View v_anim_line;
    private TextView tv_anim_title;
    private String shortDesc;
    private String imageUrl;

    /**
     * Values are kept in fields and applied right away; an empty value leaves its child exactly as
     * the layout inflated it.
     */
    public void setViewData(String shortDesc, String imageUrl) {
        this.shortDesc = shortDesc;
        this.imageUrl = imageUrl;
        initData(shortDesc, imageUrl);
    }

    public AnimatedstickerTopView(Context context) {
        super(context);
        initView(context);
    }

    public AnimatedstickerTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnimatedstickerTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root and attach set to true makes the layout's views children of
        // this LinearLayout.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_animated_title, this, true);
        iv_matreil_banner_icon = mRootView.findViewById(R.id.iv_matreil_banner_icon);
        v_anim_line = mRootView.findViewById(R.id.v_anim_line);
        tv_anim_title = mRootView.findViewById(R.id.tv_anim_title);
    }

    private void initData(String shortDesc, String imageUrl) {
        if (!TextUtils.isEmpty(shortDesc)) {
            tv_anim_title.setText(shortDesc);
            tv_anim_title.setVisibility(VISIBLE);
            tv_anim_title.setBackgroundColor(Color.WHITE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            iv_matreil_banner_icon.setVisibility(VISIBLE);
            // Banner width is the screen width minus 30dp, 15dp per side, and height keeps a
            // 258:345 ratio, e.g. 1035px wide gives 1035 * 258 / 345 = 774px high; integer
            // division drops any fraction.
            int screenWidth = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext,15 * 2f);
            int i = screenWidth * 258 / 345;
            // The cast to LinearLayout.LayoutParams holds only if the banner's parent in the
            // layout is a LinearLayout.
            LayoutParams layoutParams = (LayoutParams) iv_matreil_banner_icon.getLayoutParams();
            layoutParams.height = i;
            layoutParams.width = screenWidth;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            iv_matreil_banner_icon.setLayoutParams(layoutParams);
            // Corners are rounded by 4dp, and the same drawable is passed for both drawable
            // arguments.
            MSImageLoader.displayRoundImageCenter(imageUrl, iv_matreil_banner_icon, DensityUtils.dp2px(mContext,4),
                    R.drawable.err_ea_round_home_bg, R.drawable.err_ea_round_home_bg);
        }
    }

}
