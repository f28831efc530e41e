/*
 * Lists saved drafts from DBDraftHelper in a DraftsAdapter, with a StateView for the empty case.
 * getdata shows a loading dialog and runs parseDraft on the thread pool. parseDraft reads the
 * database off the main thread, closes the dialog, then posts to the main handler to fill the
 * adapter or show no-data. The fragment registers with EventBus from onCreate to onDestroy, and
 * each SaveDraftEvent triggers a fresh load. It is also the adapter's IDraftsOperaCallBack, so a
 * removed draft switches the screen to its no-data state.
 */
package com.veltatix.user.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.home.recycleview.adapter.SimpleDividerItemDecoration;
import com.veltatix.util.DensityUtils;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import library.mv.com.mssdklibrary.SaveDraftEvent;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftFragment extends BaseFragment implements MSRecyclerView.IMSGetOnScrollListener, IOnStateViewRefresh,
        IDraftsOperaCallBack {

    private CommonTopTitle title_layout;
    private MSRecyclerView draft_rv;
    private StateView sv_state;
    private DraftsAdapter mAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private List<DraftInfo> draftInfos;
    /**
     * Bound to the main looper so results loaded on pool threads update views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_draft;
    }

    @Override
    public void initView() {
        super.initView();
        title_layout = (CommonTopTitle) mRootView.findViewById(R.id.title_layout);
        draft_rv = (MSRecyclerView) mRootView.findViewById(R.id.draft_rv);
        sv_state = (StateView) mRootView.findViewById(R.id.sv_state);
        draft_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        draft_rv.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), DensityUtils.dp2px(getActivity(), 2.0F)));
        mAdapter = new DraftsAdapter(getActivity());
        // Lets the adapter report draft removal and upload requests back to this fragment.
        mAdapter.setmIDraftsRemoveCallBack(this);
        mAdapter.setRecyclerView(draft_rv);
        draft_rv.setAdapter(mAdapter);
        draft_rv.setMSGetOnScrollListener(this);
        // A scroll listener is attached only if setOnScrollListener was called before the view was
        // built; getOnScrollListener still returns one set later.
        if (mOnScrollListener != null){
            draft_rv.addOnScrollListener(mOnScrollListener);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        title_layout.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity may be gone if the fragment is detached, in which case the tap does
                // nothing.
                FragmentActivity mCurrentActivity = DraftFragment.this.getActivity();
                if (mCurrentActivity == null){
                    return;
                }
                mCurrentActivity.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        getdata();
        title_layout.setTitle(getResources().getString(R.string.my_draftbox));
    }

    private void getdata() {
        // The same code 2 is passed to dissmissLoaddingDialog once parsing finishes, and the
        // dialog can be closed by touching outside it.
        BaseFragmentActivity mCurrentActivity = (BaseFragmentActivity) getActivity();
        if (mCurrentActivity != null) {
            mCurrentActivity.showLoaddingDialog(2);
            CommonProgressDialog dialog = mCurrentActivity.getProgressDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
            }
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseDraft();
            }
        });

    }

    public void scrollTop(){
        if (draft_rv != null){
            draft_rv.scrollToPosition(0);
        }
    }

    public void clearDatas() {
        // Clears the list only once isPrepared reports true; before that the call does nothing.
        if (isPrepared()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void parseDraft() {
        // Runs on a pool thread; the query result is also kept in the draftInfos field.
        draftInfos = DBDraftHelper.getInstance().selectDraft();

        BaseFragmentActivity mCurrentActivity = (BaseFragmentActivity) getActivity();
        if (mCurrentActivity != null) {
            mCurrentActivity.dissmissLoaddingDialog(2);
        }

        // A final local copy lets the posted task use this load's list even if a later load
        // overwrites the field.
        final List<DraftInfo> infos = draftInfos;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result shows the no-data view instead of the list.
                if (infos != null && infos.size() > 0) {
                    sv_state.hideAllView();
                    mAdapter.refreshDatas(infos);
                } else {
                    sv_state.setNoDataShow();
                }
            }
        });

    }


    /**
     * Delivered on the main thread, so views can be touched directly; the state view is hidden
     * before the reload with its loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveDraftEvent event) {
        sv_state.hideAllView();
        getdata();
    }


    @Override
    public void onDestroyView() {
        // The adapter is turned off before the view hierarchy is torn down.
        mAdapter.setEnabled(false);
        super.onDestroyView();
    }

    @Override
    public void refreshForNoData() {
        // A retry from the empty state reloads without showing the loading dialog.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseDraft();
            }
        });
    }

    @Override
    public void refreshForNoNetWork() {
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    @Override
    public void draftRemoved() {
        // Called by the adapter after a draft is removed, and shows the no-data view.
        sv_state.setNoDataShow();
    }

    @Override
    public void uploadDraft(DraftInfo info,EditData editData) {

    }
}
