/*
 * Drives the followed-videos screen. It asks FollowVideoModel for pages of 20 videos and for
 * recommended users, then passes successful, non-empty results to FollowVideoFragment. startPos
 * only moves forward after a page is shown.
 */
package com.veltatix.follow.video;

import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.video.model.FollowVideoModel;
import com.veltatix.follow.video.model.FollowVideoResp;
import com.veltatix.follow.video.model.RecommendUserResp;
import com.veltatix.user.UserInfo;

public class FollowVideoController extends BaseController<FollowVideoFragment>{

    /**
     * Offset of the first video to request. getFirstPage resets it and each successful page
     * advances it.
     */
    private int startPos = 0;
    private FollowVideoModel model;

    public FollowVideoController(FollowVideoFragment view) {
        super(view);
        model = new FollowVideoModel(this);
    }

    public void getFirstPage(){
        startPos = 0;
        model.getFollowVideo(UserInfo.getUser().getUserId(),UserInfo.getUser().getUserToken(),startPos,20);
    }

    public void loadMore(){
        model.getFollowVideo(UserInfo.getUser().getUserId(),UserInfo.getUser().getUserToken(),startPos,20);
    }

    public void getFollowVideoSuccess(FollowVideoResp resp){
        if(isValid()){
            if(resp.errNo == 0 && resp.list.size() > 0){
                // The view gets the offset this page started at, before it is advanced. E.g. a
                // 20-item first page is shown with 0, then startPos becomes 20 for loadMore.
                getView().getFollowVideoSuccess(resp.list, startPos);
                startPos = startPos + resp.list.size();
            }
        }
    }

    public void getFollowVideoFail(){
        if(isValid()){
            getView().getFollowVideoFail(startPos);
        }
    }

    public void getRecommandUser(){
        model.getRecommendUsers(UserInfo.getUser().getUserId());
    }

    public void getRecommandUserSuccess(RecommendUserResp resp){
        if(isValid()){
            if(resp.errNo == 0 && resp.users.size() > 0){
                getView().getRecommandUserSuccess(resp.users);
            }
        }
    }
}
