/*
 * Shows comment messages in a RecyclerView under a title bar, loading the first page on create and
 * further pages as the list is scrolled to its end. CommentModel reports to onSuccessUIThread or
 * onFailUIThread, and both clear isLoading so the next page can be requested. A tap on a message
 * comes from CommentAdapter through ICommentClick and opens the comment dialog of that work.
 * onDestroy stores the time the screen opened, and finish starts StartActivityNew when no other
 * screen of the app is open.
 */
package com.veltatix.message.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.comment.CommentDialog;
import com.veltatix.message.MessageModel;
import com.veltatix.message.comment.model.CommentItem;
import com.veltatix.message.comment.model.CommentModel;
import com.veltatix.message.comment.model.CommentResp;
import com.veltatix.util.MsgTimeSpUtils;

/**
 * 评论消息列表：别人对我的作品的评论和对我的回复。点一条消息打开该作品的评论，回复这条评论。
 * 滑到底部时加载下一页。
 */
public class CommentActivity extends Activity implements IUICallBack<CommentResp>, ICommentClick {
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private CommentModel mModel;
    /**
     * Set before every page request and cleared in both callbacks, so at most one request runs at
     * a time; while it is true, scrolling requests nothing.
     */
    private boolean isLoading;
    /**
     * Taken when the screen is created, not when it closes, and written under sp_comment in
     * onDestroy.
     */
    private long currTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("评论");
        currTime = System.currentTimeMillis();
        // 标题栏（返回、"评论"）在上，列表占满其余部分
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonTopTitle title = new CommonTopTitle(this);
        title.setTitle("评论");
        title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView = new RecyclerView(this);
        // A height of 0 with weight 1 lets the list fill whatever space the title bar leaves.
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(this);
        mAdapter.setmICommentClick(this);
        mRecyclerView.setAdapter(mAdapter);
        setContentView(root);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Requests the next page only when idle, scrolling downwards and showing the last
                // item: with 20 items, position 19 becoming visible triggers it. dy > 0 also skips
                // the zero-distance onScrolled that RecyclerView sends after layout. mModel is
                // assigned further down, but this listener runs only on later scroll events.
                if (!isLoading && dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    isLoading = true;
                    mModel.loadMore();
                }
            }
        });

        mModel = new CommentModel();
        mModel.setCallBackRef(this);
        new MessageModel().readMsg(2);
        // Marked as loading before the first request, so a scroll cannot start loadMore while the
        // first page is still on its way.
        isLoading = true;
        mModel.getFirstPage();
    }

    @Override
    public void onSuccessUIThread(CommentResp resp, int fetchType) {
        isLoading = false;
        // fetchType 2 replaces the whole list; any other value appends the page below the items
        // already shown.
        if (fetchType == 2) {
            mAdapter.refreshList(resp.list);
        } else {
            mAdapter.addDatas(resp.list);
        }
    }

    @Override
    public void onFailUIThread(String msg, int fetchType, int code) {
        // Only the flag is cleared and the list is kept, so the next scroll to the end requests
        // the page again.
        isLoading = false;
    }

    /**
     * 回复这条评论：打开作品的评论页，并把这条评论置顶作为回复对象。
     */
    @Override
    public void commentClick(CommentItem data, int RealPosition, View root_rl) {
        // The message item is copied field by field into the comment module's own CommentItem. The
        // commented user of the message becomes its at-user, and the member flags are carried
        // over.
        com.veltatix.comment.CommentItem item = new com.veltatix.comment.CommentItem();
        item.setUserId(data.userId);
        item.setCommentId(data.commentId);
        item.setContent(data.comment);
        item.setPubDate(data.time);
        item.setUserName(data.userName);
        item.setUserPhotoUrl(data.userImageUrl);
        item.setAtUserId(data.commented_user_id);
        item.setAtUserName(data.commented_user_name);
        item.setCutter_status(data.cutter_status);
        item.setIs_company_member(data.is_company_member);
        item.setIs_member(data.is_member);
        item.setIs_super_member(data.is_super_member);
        CommentDialog.startForResult(this, data.getAssetId(), 0, item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgTimeSpUtils.getInstance().putLong(MsgTimeSpUtils.sp_comment, currTime);
    }

    /**
     * 从通知打开且栈中只有这一个界面时，退出时启动 StartActivityNew。
     */
    @Override
    public void finish() {
        // Starts StartActivityNew when no activity is running, or when the only created activity
        // is this class (compared by class name). Otherwise finishing simply returns to the screen
        // below.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (
                PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 &&
                        PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(getClass().getName()))) {
            Intent intent = new Intent();
            try {
                // The class is loaded by name, so this module needs no compile-time reference to
                // it. If the class is not found, the stack trace is printed and the screen still
                // closes.
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }
}
