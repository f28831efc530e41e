/*
 * Shows poster video templates grouped by category in a vertical list, loads them through a
 * PostersController and swaps between that list and a StateView when loading succeeds or fails.
 * initController creates the controller and registers this screen as its result callback, initView
 * builds the category adapter with this screen as the poster click handler, and initData starts
 * the first load. Tapping a poster records an analytics event and opens the creation screen. The
 * download button opens the download list, and an OK result from that screen is remembered so this
 * screen also finishes with OK.
 */
package library.mv.com.flicker.postersvideo.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.list.adapter.PosterCategoryAdapter;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItem;
import library.mv.com.flicker.postersvideo.list.dto.PosterDownLoadInfo;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.mssdklibrary.R;

/**
 * 海报视频 列表页
 */
@Deprecated
public class PostersListActivity extends BaseAcivity implements View.OnClickListener, IGetPostersCallBack, IOnStateViewRefresh, IPosterClick {
    private StateView sv_state;
    private RecyclerView rv_posters;
    private PosterCategoryAdapter mAdapter;

    /**
     * Request code that startActivity passes to startActivityForResult, so the calling activity
     * can recognise this screen's result.
     */
    public static int Req = 2385;
    private PostersController mPostersController;
    private String activityId;
    private String activityName;
    private TextView tv_my_download;
    private AlphaImageView iv_title_back;

    public static HashMap<String, PosterDownLoadInfo> downLoadData = new HashMap<>();

    /**
     * Becomes true once the download screen returns OK, and finish reads it to choose the result
     * code; nothing here resets it.
     */
    private boolean isDel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the download screen. Redrawing every row lets them
        // reflect changes made there.
        if (resultCode == RESULT_OK && requestCode == MyPosterDownLoadActivity.Req) {
            isDel = true;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The context is cast to Activity, so passing a non-activity context throws
     * ClassCastException. The two extras are read back in initParams.
     */
    public static void startActivity(Context context, String activityId, String activityName) {
        Intent intent = new Intent(context, PostersListActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        ((Activity) context).startActivityForResult(intent, Req);
    }


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_posters_list;
    }

    @Override
    public void initView() {
        super.initView();
        sv_state = (StateView) findViewById(R.id.sv_state);
        tv_my_download = (TextView) findViewById(R.id.tv_my_download);
        iv_title_back = (AlphaImageView) findViewById(R.id.iv_title_back);
        rv_posters = (RecyclerView) findViewById(R.id.rv_posters);
        mAdapter = new PosterCategoryAdapter(this);
        mAdapter.setmIPosterClick(this);
        rv_posters.setLayoutManager(new LinearLayoutManager(this));
        rv_posters.setAdapter(mAdapter);

    }

    @Override
    public BaseController initController() {
        // loadData calls into mPostersController, so this must have run before initData or
        // refreshing from the state view.
        mPostersController = new PostersController(this);
        mPostersController.setmIGetPostersCallBack(this);
        return mPostersController;
    }

    @Override
    public void initData() {
        super.initData();
        loadData();
        //统计页面
        AnalysysConfigUtils.browse_page("视频海报列表页面");
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_my_download.setOnClickListener(this);
        sv_state.setOnStateViewRefresh(this);

    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // A missing extra becomes an empty string rather than null.
        activityId = extras.getString("activityId", "");
        activityName = extras.getString("activityName", "");
    }

    @Override
    public void onClick(View v) {
        if (v == iv_title_back) {
            finish();
        } else if (v == tv_my_download) {
            MyPosterDownLoadActivity.startActivity(this,activityId,activityName);
        }
    }


    @Override
    public void finish() {
        // Returns OK only if the download screen reported OK while this instance was open, and
        // RESULT_CANCELED otherwise.
        setResult(isDel ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void getPostersSuccess(List<PosterCategoryItem> list, int type) {
        // Closes the dialog that loadData opened with the same argument, then hides any error view
        // and shows the list.
        dissmissLoaddingDialog(2);
        sv_state.hideAllView();
        rv_posters.setVisibility(View.VISIBLE);
        mAdapter.refreshList(list);
    }


    @Override
    public void getPostersdFail(String errorMsg, int type, int ErrorFlag) {
        dissmissLoaddingDialog(2);
        // error flag -1 means no network
        if (-1 == ErrorFlag || (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("无网络"))) {
            rv_posters.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();
        } else {
            rv_posters.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        }
    }


    @Override
    public void refreshForNoData() {
        // Both retry paths clear the state view and repeat the same load.
        sv_state.hideAllView();
        loadData();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        loadData();
    }

    public void loadData() {
        // The loading dialog stays up until getPostersSuccess or getPostersdFail dismisses it.
        showLoaddingDialog(2);
        mPostersController.getPosterData(0,1);
    }

    @Override
    public void posterChecked() {
    }

    @Override
    public void posterClick(PosterItem item, String sort_name) {
        // sort_name is the category label that the category adapter handed to the poster strip, so
        // the event records which category the poster came from.
        Map<String, Object> params_duration = new HashMap<>();
        params_duration.put(AnalysysConfigUtils.poster_id, item.getId());
        params_duration.put(AnalysysConfigUtils.poster_name, item.getName());
        params_duration.put(AnalysysConfigUtils.page_name, "视频海报列表页面");
        params_duration.put(AnalysysConfigUtils.model_name, sort_name);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_poster_click, params_duration);
        // The poster's local URL, type and id go to the creation screen together with this
        // screen's activity id and name.
        PostersVideoCreateActivity.startActivity(this, item.getLocalUrl(), activityId, activityName, item.getType(), item.getId(), 2);

    }

    @Override
    public void posterMoreClick() {

    }
}
