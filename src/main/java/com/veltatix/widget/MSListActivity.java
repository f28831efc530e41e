/*
 * List screen base. initView binds the subclass's adapter to the list, and initData takes the
 * model from getModel and requests the first page. A successful response replaces the adapter's
 * items, and failures change nothing. getModel returns null here, in which case no request is
 * made.
 */
package com.veltatix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.adapter.MSBaseAdapter;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicListResp;
import com.veltatix.message.ILoadDataModel;

public abstract class MSListActivity<T> extends BaseWithBackActivity implements IUICallBack<T> {

    private ListView content_list;
    private MSBaseAdapter adapter;
    private ViewGroup content_layout;
    public ILoadDataModel model;

    @Override
    public int initLayoutResouceId() {
        return R.layout.public_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        content_list = (ListView) findViewById(R.id.content_list);
        adapter = getAdapter();
        content_list.setAdapter(adapter);
        content_layout = (ViewGroup) findViewById(R.id.content_layout);
    }

    /**
     * Does nothing while model is null, as with the default getModel.
     */
    public void getRefreshData() {
        if (null != model) {
            model.getFirstPage();
        }
    }

    public void getLoadmoreData() {
        if (null != model) {
            model.loadMore();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        super.initData();
        model = getModel();
        getRefreshData();
    }

    @Override
    public void onSuccessUIThread(T resp, int loadType) {
        // resp must be a PublicListResp, or the cast throws ClassCastException. loadType is not
        // checked, so a load-more result also replaces the list instead of appending.
        PublicListResp respObj = (PublicListResp) resp;
        adapter.setDatas(respObj.list);
    }

    @Override
    public void onFailUIThread(String respInfo, int loadType, int errorCode) {

    }

    /**
     * Every child of content_layout is removed before the empty view is added, so repeated calls
     * still leave a single empty view.
     */
    public void nodata() {
        content_layout.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.nodata_view, null);
        content_layout.addView(view);
    }

    public ILoadDataModel getModel() {
        return null;
    }

    public abstract MSBaseAdapter getAdapter();

}
