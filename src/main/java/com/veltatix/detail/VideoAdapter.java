/*
 * Pager adapter that builds one VideoDetailView per IDetailReq and keeps the live pages in a
 * SparseArray keyed by position. That lets play state and comment and praise counts be pushed to
 * pages that already exist. showOpenTypeView stores an asset id and open type, which are applied
 * once to the first created page whose asset id matches. setVideoIds replaces the whole list and
 * forces the pager to rebuild every page.
 */
package com.veltatix.detail;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;
import com.veltatix.comment.CommentItem;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.detail.view.VideoDetailView;

import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class VideoAdapter extends PagerAdapter {
    private List<IDetailReq> mVideoIds = new ArrayList<>();
    /**
     * Holds only the pages the pager has instantiated and not yet destroyed.
     */
    private SparseArray<VideoDetailView> views = new SparseArray<>();
    private IMSViewPager mViewPager;
    /**
     * Passed to each new page, then set to -1 once the page at that position has been created.
     */
    private int mFristPosition;
    private boolean isFisrt = true;
    private String assetId;
    private int openType;
    private CommentItem commentItem;
    private DataStatistiScsDto statistiScsDto;
    private IGetViewData getViewData = null;
    /**
     * True only while setVideoIds is inside notifyDataSetChanged.
     */
    private boolean mReplacingAll = false;

    public void setStatistiScsDto(DataStatistiScsDto scsDto) {
        statistiScsDto = scsDto;
    }

    public interface IGetViewData {
        void getViewData(int position);
    }

    private Activity mContext;

    public VideoAdapter(Activity context) {
        this.mContext = context;
    }

    public void setViewPager(IMSViewPager viewPager) {
        LogUtils.i("VideoAdapter====setViewPager==");
        mViewPager = viewPager;
    }

    /**
     * Sends the call to every live page with the same position and flag.
     */
    public void setViewPlay(int position, boolean isPlay) {
        LogUtils.i("VideoAdapter==111==222setViewPlay==position==" + position + "==isPlay==" + isPlay);
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setViewPalyOut(position, isPlay);
        }
        LogUtils.i("VideoAdapter==111==222setViewPlay==position==" + position + "==isPlay==" + isPlay);
    }

    public void setFristPosition(int position) {
        mFristPosition = position;
    }

    public void showOpenTypeView(String assetId, int openType, CommentItem item) {
        LogUtils.i("showOpenTypeView====assetId==" + assetId + "==openType==" + openType + "==commentItem==" + item);
        this.assetId = assetId;
        this.openType = openType;
        this.commentItem = item;
    }

    public void setGetViewData(IGetViewData getViewData) {
        this.getViewData = getViewData;
    }

    /**
     * Appends without notifying, so the caller must call notifyDataSetChanged itself.
     */
    public void setmVideoIds(List<IDetailReq> videoIds) {
        mVideoIds.addAll(videoIds);
    }

    /**
     * Clears the list and refills it. The flag makes getItemPosition return POSITION_NONE during
     * the notify, so the pager destroys and recreates every page. The finally block resets the
     * flag even if the notify throws.
     */
    public void setVideoIds(List<IDetailReq> videoIds) {
        mVideoIds.clear();
        mVideoIds.addAll(videoIds);
        mReplacingAll = true;
        try {
            notifyDataSetChanged();
        } finally {
            mReplacingAll = false;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Outside a full replacement, the superclass result keeps existing pages in place.
        return mReplacingAll ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return mVideoIds == null ? 0 : mVideoIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so a plain identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtils.i("VideoAdapter====instantiateItem==position==" + position);
        final VideoDetailView view = new VideoDetailView(mContext, mViewPager, position);
        view.setFristPosition(mFristPosition);
        view.setStatistiScsDto(statistiScsDto);
        // Loads the page's data from the request at the same index in mVideoIds.
        view.getViewData(mVideoIds.get(position));
        // Open the requested view only once, on the first page matching the asset
        if (isFisrt) {
            if (assetId != null && assetId.equals(mVideoIds.get(position).getAssetId())) {
                isFisrt = false;
                view.showOpenTypeView(assetId, openType, commentItem);
            }
        }
        // The listener is notified for every page created, not only the first one.
        if (getViewData != null) {
            getViewData.getViewData(position);
        }

        views.put(position, view);
        container.addView(view);
        if (mFristPosition == position) {
            mFristPosition = -1;
        }
        return view;
    }

    /**
     * Returns false when the page at that position is not instantiated.
     */
    public boolean isFullScreen(int position) {
        VideoDetailView videoDetailView = views.get(position);
        if (videoDetailView == null) {
            return false;
        } else {
            return videoDetailView.isFullScreen();
        }
    }

    /**
     * Counts for positions with no live page are dropped.
     */
    public void setCommentSuccess(int count, int position) {
        VideoDetailView videoDetailView = views.get(position);
        if (videoDetailView != null) {
            videoDetailView.setCommentSuccess(count, position);
        }
    }

    public void setPraiseSuccess(int praiseCount, int position) {
        VideoDetailView videoDetailView = views.get(position);
        if (videoDetailView != null) {
            videoDetailView.setPraiseSuccess(praiseCount, position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the entry keeps later updates from reaching a detached view.
        views.remove(position);
    }
}
