/*
 * Default panel of the search screen, with a grid of up to four recent search keys and a grid of
 * hot channels. Hot channels load asynchronously through HotChannelModel and arrive in
 * onSuccessUIThread. History keys are read once from SearchHistoryModel into searchKeys. Each edit
 * of searchKeys is saved through the model and redrawn by notifyChange, which hides the history
 * block when the list is empty. Tapping a key hands it to the ISearchClick host, and tapping a
 * channel opens that channel's screen.
 */
package com.veltatix.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragment;
import com.veltatix.channel.ChannelActivity;
import com.veltatix.search.model.SearchHistoryModel;
import com.veltatix.widget.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.channel.model.ChannelItem;
import library.mv.com.mssdklibrary.channel.model.ChannelResp;
import library.mv.com.mssdklibrary.channel.model.HotChannelModel;

public class SearChDefultFragment extends BaseFragment implements IUICallBack<ChannelResp>, View.OnClickListener {
    //用户搜索的记录
    View history_layout;
    private AlphaImageView search_history_clear;
    GridView search_history;
    //热门频道
    GridView hot_channel;
    HistorySearchAdapter searchAdapter;
    HotChannelAdapter channelAdapter;
    SearchHistoryModel searchModel;
    HotChannelModel channelModel;

    /**
     * In-memory history, newest first, handed to the adapter in notifyChange.
     */
    private List<String> searchKeys = new ArrayList<>();
    /**
     * Host that runs the search when a history key is tapped; while it is null, key taps are
     * ignored.
     */
    private ISearchClick iSearchClick;

    public void setiSearchClick(ISearchClick iSearchClick) {
        this.iSearchClick = iSearchClick;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.fragment_search_defult;
    }

    @Override
    public void initView() {
        super.initView();
        history_layout = mRootView.findViewById(R.id.history_layout);
        search_history_clear = (AlphaImageView) mRootView.findViewById(R.id.search_history_clear);
        search_history = (GridView) mRootView.findViewById(R.id.search_history);
        hot_channel = (GridView) mRootView.findViewById(R.id.hot_channel);
        searchAdapter = new HistorySearchAdapter(getActivity());
        // Gives the adapter's delete buttons a route back to removeSearchKey.
        searchAdapter.setActivity(this);
        search_history.setAdapter(searchAdapter);

        channelAdapter = new HotChannelAdapter(getActivity());
        hot_channel.setAdapter(channelAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        //先获取热门频道，然后获取历史数据
        channelModel = new HotChannelModel();
        // The result arrives in onSuccessUIThread; a failure leaves the hot channel grid as it
        // was.
        channelModel.setCallBackRef(this);
        channelModel.getChannel();

        searchModel = new SearchHistoryModel();
        for (String str : searchModel.getSearchKeys()) {
            searchKeys.add(str);
        }
        // notifyChange uses history_layout and searchAdapter, so initView must have run before
        // this.
        notifyChange();
    }

    @Override
    public void initListener() {
        super.initListener();
        search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = searchAdapter.getItem(position);
                if (iSearchClick != null) {
                    iSearchClick.gotoSearchResult(content);
                }
            }
        });
        hot_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelItem item = channelAdapter.getItem(position);
                ChannelActivity.startActivity(getActivity(), item.id + "", item.name);
            }
        });
        search_history_clear.setOnClickListener(this);
    }

    private void notifyChange() {
        if (searchKeys.size() > 0) {
            history_layout.setVisibility(View.VISIBLE);
        } else {
            history_layout.setVisibility(View.GONE);
        }
        searchAdapter.setDatas(searchKeys);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 添加搜索关键字，这里默认控制4个
     *
     * @param key 关键字
     */
    public void addSearchKey(String key) {
        // Removing first keeps keys unique and moves a repeated key to the front. For example, [a,
        // b, c, d] plus c becomes [c, a, b, d]. Adding e instead gives [e, a, b, c, d], which the
        // loop trims to [e, a, b, c].
        searchKeys.remove(key);
        searchKeys.add(0, key);
        while (searchKeys.size() > 4) {
            searchKeys.remove(searchKeys.size() - 1);
        }
        searchModel.saveSearchKeys(searchKeys);
        notifyChange();
    }

    public void removeSearchKey(String key) {
        // Removes the first equal key; because addSearchKey keeps keys unique, it is the only one.
        searchKeys.remove(key);
        searchModel.saveSearchKeys(searchKeys);
        notifyChange();
    }

    public void removeAllSearchKey() {
        searchKeys.clear();
        searchModel.saveSearchKeys(searchKeys);
        notifyChange();
    }

    @Override
    public void onSuccessUIThread(ChannelResp result, int type) {
        channelAdapter.setDatas(result.list);
    }

    @Override
    public void onFailUIThread(String failCause, int type, int errno) {

    }

    @Override
    public void onClick(View v) {
        // Only the clear-all icon is registered with this listener.
        switch (v.getId()) {
            case R.id.search_history_clear:
                removeAllSearchKey();
                break;
        }
    }
}
