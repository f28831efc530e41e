/*
 * Shows five material tiles (theme, sticker, subtitle, transitions and font) and opens a matching
 * activity when one is tapped. initView registers this view as the click listener for all five
 * tiles. onClick picks the activity by the tapped view's id and starts it through the stored
 * context with no extras.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;

import library.mv.com.mssdklibrary.AnimatedstickersActivity;
import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.FontNewActivity;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.VideotransitionActivity;

public class HomeMaterialOtherView extends LinearLayout implements View.OnClickListener{

    private View mRootView;
    /**
     * Kept from construction and used for every startActivity call in onClick.
     */
    private Context mContext;

    public HomeMaterialOtherView(Context context) {
        super(context);
        initView(context);
    }

    public HomeMaterialOtherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeMaterialOtherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_material_other,this,true);
        // All five ids must exist in view_material_other; a missing one makes findViewById return
        // null, and setting the listener on it then throws.
        mRootView.findViewById(R.id.material_theme_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.material_sticker_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.material_subtitle_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.material_transitions_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.material_font_rl).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ids are compared one by one, and a click on a view other than these five tiles matches
        // no branch and does nothing.
        if (v.getId() == R.id.material_theme_rl){
            Intent intent = new Intent(mContext, ThemeActivity.class);
            mContext.startActivity(intent);
        }else if (v.getId() == R.id.material_sticker_rl){
            Intent intent = new Intent(mContext, AnimatedstickersActivity.class);
            mContext.startActivity(intent);
        }else if (v.getId() == R.id.material_subtitle_rl){
            Intent intent = new Intent(mContext, CaptionstyleNewActivity.class);
            mContext.startActivity(intent);
        }else if (v.getId() == R.id.material_transitions_rl){
            Intent intent = new Intent(mContext, VideotransitionActivity.class);
            mContext.startActivity(intent);
        }else if (v.getId() == R.id.material_font_rl){
            Intent intent = new Intent(mContext, FontNewActivity.class);
            mContext.startActivity(intent);
        }
    }
}
