/*
 * Shows up to nine music items in a horizontal, page-snapping list, with a "more" link that opens
 * MusicMaterialActivity. A caller passes network recommendations and a storage-permission flag to
 * notifyNetRecommendMusicInfo. notifyMusicView then merges those with downloaded tracks from
 * DBMusicHelper, reading the database only when permission is granted. showMusicView switches
 * between the list and a no-data view.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.music.MusicMaterialActivity;
import com.ms.app.adapter.HomeMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.music.db.DBMusicHelper;
import library.mv.com.mssdklibrary.music.dto.MusicItem;

public class MusicNewView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private HomeMusicAdapter mAdapter;
    private PostersController mPostersController;
    /**
     * Holds the last non-null network list received, and survives calls that pass null.
     */
    private List<MusicItem> netRecommendMusicList = new ArrayList<>();
    /**
     * Decides whether the database may be read; it is set on every notifyNetRecommendMusicInfo
     * call.
     */
    private boolean isPermission;
    //　没有数据时显示的view
    private View no_data_view;

    public MusicNewView(Context context) {
        super(context);
        initView(context);
    }

    public MusicNewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicNewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_video_music, this, true);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_music_content);
        no_data_view = mRootView.findViewById(R.id.nodata_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // The adapter starts with no data; items arrive later through setDatas in showMusicView.
        mAdapter = new HomeMusicAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);
        mRootView.findViewById(R.id.videomusic_more_tv).setOnClickListener(this);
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
        if (v.getId() == R.id.videomusic_more_tv) {
            Intent intent = new Intent(mContext, MusicMaterialActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * A null list keeps the earlier recommendations but still rebuilds the view, so a permission
     * change alone is reflected.
     */
    public void notifyNetRecommendMusicInfo(List<MusicItem> list, boolean isPermission) {
        this.isPermission = isPermission;
        if (list != null){
            netRecommendMusicList.clear();
            netRecommendMusicList.addAll(list);
        }
        notifyMusicView();
    }

    /**
     * Network items always come before downloaded ones. Example: the database has 4 tracks and the
     * network has 10, 2 of which are already downloaded. netMusics drops to 8 and mendSize is 5.
     * Because 5 < 8, the first 5 network items are followed by the 4 database items, 9 in all.
     */
    private void notifyMusicView() {
        List<MusicItem> musicItems = new ArrayList<>();
        List<MusicItem> dbMusicList = null;
        if (isPermission){//　只有获取到权限时才从db中获取数据
            dbMusicList = DBMusicHelper.getInstance().getDownSuccessMusicLimit(9);
        }
        //　没有已下载音乐时数据来源于网络音乐库
        if (dbMusicList == null || dbMusicList.size() == 0) {
            if (isPermission){
                syncMusicState(musicItems, netRecommendMusicList);
            } else {
                musicItems.addAll(netRecommendMusicList);
            }
            showMusicView(musicItems);
            return;
        }
        //　已下载音乐已满9个或者没有网络数据时，只显示已下载音乐
        if (dbMusicList.size() == 9 || netRecommendMusicList.size() == 0) {
            musicItems.addAll(dbMusicList);
            showMusicView(musicItems);
            return;
        }
        // 去掉网络数据中与db中相同的数据
        List<MusicItem> netMusics = new ArrayList<>();
        netMusics.addAll(netRecommendMusicList);
        // Walking backwards means removing index i does not shift the indices still to be visited.
        // The match relies on MusicItem's equals.
        for (int i = netMusics.size() - 1; i >= 0; i--) {
            if (dbMusicList.contains(netMusics.get(i))) {
                netMusics.remove(i);
            }
        }
        // This is the number of free slots left before the list reaches nine.
        int mendSize = 9 - dbMusicList.size();
        //　网络数据去除本地已存储的相同数据后，数量充足(一定保证数量不为０),从网络数据取
        if (mendSize < netMusics.size()) {
            if (isPermission){//　只有获取到权限时才去数据库中取数据
                syncMusicState(musicItems, netMusics.subList(0, mendSize));
            } else {
                musicItems.addAll(netMusics.subList(0, mendSize));
            }
            musicItems.addAll(dbMusicList);
            showMusicView(musicItems);
        } else {
            if (isPermission){//　只有获取到权限时才去数据库中取数据
                syncMusicState(musicItems, netMusics);
            } else {
                musicItems.addAll(netMusics);
            }
            musicItems.addAll(dbMusicList);
            showMusicView(musicItems);
        }
    }

    /**
     * Keeps the input order, but swaps in the database record for any item whose audio_id is
     * already stored. It makes one database lookup per item and appends to musicItems.
     */
    private void syncMusicState(List<MusicItem> musicItems, List<MusicItem> netRecommendMusicList) {
        for (MusicItem netItem : netRecommendMusicList) {
            MusicItem localItem = DBMusicHelper.getInstance().isHaveMusicByID(netItem.getAudio_id());
            if (localItem != null) {
                musicItems.add(localItem);
            } else {
                musicItems.add(netItem);
            }
        }
    }

    /**
     * On an empty list the adapter is not updated; its old items stay in place but hidden.
     */
    private void showMusicView(List<MusicItem> musicItems) {
        if (musicItems.size() == 0) {
            no_data_view.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            no_data_view.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.setDatas(musicItems);
        }
    }
}
