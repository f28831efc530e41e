/*
 * Paged list of users matching a search key passed in as an extra. MSListFragmentActivity receives
 * the SearchModel through getModel and the SearchUserMoreAdapter through getAdapter. The model
 * reports back through getSUSuccess and getSUFail. On success, type 2 replaces the list and other
 * types append to it. On failure, type 2 shows a state view and other types show a toast.
 */
package com.veltatix.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.message.ILoadDataModel;
import com.veltatix.search.model.ISearchUserCallBack;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchUserResp;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSListFragmentActivity;

import ms.refreshlibrary.utils.LogUtils;

public class SearchMoreUserActivity extends MSListFragmentActivity implements ISearchUserCallBack {

    private SearchUserMoreAdapter adapter;
    private SearchModel model;
    private final static String SEARCH_KEY = "SEARCH_KEY";
    private String searchKey;
    public static void startActivity(Context context, String key) {
        Intent intent = new Intent();
        intent.setClass(context, SearchMoreUserActivity.class);
        intent.putExtra(SEARCH_KEY, key);
        // NEW_TASK lets a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        getTitleText().setText(R.string.more_relate_user);
    }

    @Override
    public void initParams(Bundle extras) {
        LogUtils.i("UMActivity==onCreate");
        super.initParams(extras);
        // getModel reads searchKey, so this must run before it.
        searchKey = extras.getString(SEARCH_KEY);
    }

    @Override
    public ILoadDataModel getModel() {
        model = new SearchModel();
        model.setSearchKey(searchKey);
        model.setSearchUserCallBack(this);
        return model;
    }

    @Override
    public MSBaseAdapter getAdapter() {
        adapter = new SearchUserMoreAdapter(this,getSupportFragmentManager());
        return adapter;
    }

    @Override
    public void getSUSuccess(SearchUserResp data, int type) {
        // The refresh and load-more indicators stop before the null checks, so they end even for
        // an empty response.
        sv_state.hideAllView();
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        if (data == null) {
            return;
        }
        if (data.getList() == null) {
            return;
        }
        // The no-data view appears only when nothing is listed yet and the page is empty; the list
        // is still set or appended below.
        if (adapter.getCount() == 0 && data.getList().size() == 0) {
            sv_state.setNoDataShow();
        }
        if (type == 2) {
            adapter.setDatas(data.getList());
        } else {
            adapter.addDatas(data.getList());
        }
    }

    @Override
    public void getSUFail(String msg, int type, int errorCode) {
        refreshView.completeHeaderRefresh();
        refreshView.completeFootLoad();
        if (type == 2) {
            // On a type 2 failure, errorCode -1 or a message equal to the fixed text shows the
            // no-network view, and anything else shows no data. Other failure types just toast the
            // message.
            if (errorCode == -1 || (!TextUtils.isEmpty(msg) && msg.equals("\u65e0\u7f51\u7edc"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
        } else {
            ToastUtil.showToast(this, msg);
        }
    }
}
