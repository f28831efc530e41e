/*
 * Shows up to three music rows in fixed MusicItemPlusView slots. bindData copies the given list
 * into items. When that list is non-empty, notifyView hides every slot, then shows and binds one
 * slot per item in order, and hides the divider line of the last slot shown. Attaching to a window
 * runs notifyView again so the slots reflect the stored items.
 */
package com.ms.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.video360.R;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.music.dto.MusicItem;
import library.mv.com.mssdklibrary.music.view.MusicItemPlusView;

public class HomeMusicItemView extends RelativeLayout {


    private Context mContext;
    private MusicItemPlusView firstView;
    private MusicItemPlusView secondView;
    private MusicItemPlusView thirdView;
    private MusicItemPlusView[] views;
    /**
     * Owned copy of the last bound list; bindData clears and refills it rather than keeping the
     * caller's list.
     */
    private List<MusicItem> items = new ArrayList<>();
    private View itemView;

    public HomeMusicItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeMusicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeMusicItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(mContext, R.layout.home_music_item_main, this);
        firstView = (MusicItemPlusView) findViewById(R.id.music_first_view);
        secondView = (MusicItemPlusView) findViewById(R.id.music_second_view);
        thirdView = (MusicItemPlusView) findViewById(R.id.music_three_view);
        views = new MusicItemPlusView[]{firstView, secondView, thirdView};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (items.size() > 0) {
            notifyView();
        }
    }

    private void notifyView() {
        int i = 0;
        // Hiding all three slots first means a shorter list leaves no stale rows from an earlier
        // bind.
        for (i = 0; i < views.length; i++) {
            views[i].setVisibility(GONE);
        }

        // maxCount ends as the smaller of the slot count and the item count: 5 items fill all 3
        // slots, while 2 items fill slots 0 and 1 and leave slot 2 hidden.
        int maxCount = views.length;
        if(items.size()>maxCount){
            maxCount = views.length;
        }else{
            maxCount = items.size();
        }

        for (i = 0; i < maxCount; i++) {
            MusicItem item = items.get(i);
            views[i].setVisibility(VISIBLE);
            views[i].bindData(item);
            // Only the last visible slot loses its line, for example slot 1 when two items are
            // bound.
            if(i == maxCount-1){
                views[i].unVisibleLine();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void bindData(List<MusicItem> musics) {
        items.clear();
        // A null list throws here from addAll. An empty list clears items but skips notifyView, so
        // the rows from the previous bind stay on screen.
        items.addAll(musics);
        if (items.size() > 0) {
            notifyView();
        }
    }
}
