/*
 * Fragment for the followed-videos list. It builds its FollowVideoController in initController and
 * attaches a FollowVideoAdapter to video_list in initView. On lazy load it asks the controller for
 * the first page and for recommended users. Video pages returned by the controller are handed to
 * the adapter with setDatas.
 */
package com.veltatix.follow.video;

import android.util.Log;
import android.widget.ListView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.follow.video.model.RecommendUserItem;
import com.veltatix.home.follow.model.dto.FollowVideoItem;

import java.util.List;

public class FollowVideoFragment extends BaseFragment{

    private FollowVideoController controller;
    private FollowVideoAdapter adapter;

    private ListView video_list;

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_follow_fragment;
    }

    @Override
    public BaseController initController() {
        controller = new FollowVideoController(this);
        return controller;
    }

    @Override
    public void onLazyLoad() {
        // Both requests start together and answer independently through the callbacks below.
        controller.getFirstPage();
        controller.getRecommandUser();
    }

    @Override
    public void initView() {
        super.initView();
        // The home_follow_fragment layout must contain a ListView with id video_list for this
        // lookup to succeed.
        video_list = (ListView) mRootView.findViewById(R.id.video_list);
        adapter = new FollowVideoAdapter(getContext());
        video_list.setAdapter(adapter);
    }

    public void getFollowVideoSuccess(List<FollowVideoItem> datas,int startPos){
        adapter.setDatas(datas);
    }

    public void getFollowVideoFail(int startPos){

    }

    public void getRecommandUserSuccess(List<RecommendUserItem> datas){
        Log.e("test","test");
    }
}
