/*
 * Search screen that swaps between a default panel (history and hot channels) and a result panel,
 * both in fragment_container. A search starts from the keyboard's search action or from a tapped
 * history key. It resets SearchModel to page 1 and asks for users first. getSUSuccess shows the
 * users and then asks for videos, and the video callbacks fill or rebuild the result panel.
 * Emptying the text box removes the result panel and shows the default one again. Loading dialog
 * id 2 opens when a search starts and is dismissed in the callbacks.
 */
package com.veltatix.search;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.search.model.ISearchUserCallBack;
import com.veltatix.search.model.ISearchVideoCallBack;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchResp;
import com.veltatix.search.model.SearchUserResp;
import com.veltatix.search.model.SearchVideoResp;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;

import java.io.Serializable;

@Deprecated
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener,
        ISearchClick,IUICallBack<SearchResp>, ISeachLoadMore, ISearchVideoCallBack, ISearchUserCallBack {

    /**
     * Argument keys for the result fragment's Bundle.
     */
    public final static String SEARCHKEY = "SEARCHKEY";
    public final static String ERRORNO = "errorNo";
    public final static String ENDIDX = "endIdx";
    private SearChDefultFragment mFragment;
    private SearchResultFragment searchResFragment;
    private View cancel;
    private EditText search_content;
    private AlphaImageView search_delete;
    private String searchKey;
    /**
     * Shared by new searches and load-more; its page and key describe the search in progress.
     */
    private SearchModel model;

    @Override
    public int initLayoutResouceId() {
        return R.layout.home_search_activity;
    }

    @Override
    public void initData() {
        super.initData();
        model = new SearchModel();
        model.setSearchUserCallBack(this);
        model.setSearchVideoCallBack(this);
        initFragment();
    }

    private void initFragment() {
        mFragment = new SearChDefultFragment();
        mFragment.setiSearchClick(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_container, mFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initView() {
        super.initView();
        cancel = findViewById(R.id.cancel);
        search_content = (EditText) findViewById(R.id.search_content);
        search_delete = (AlphaImageView) findViewById(R.id.search_delete);
        search_content.setHint(DensityUtils.setHintTextsize(getResources().getString(R.string.enter_content),12));
    }

    @Override
    public void initListener() {
        super.initListener();
        search_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only text passes this check but fails the trimmed check below,
                    // which returns false without a toast.
                    if (TextUtils.isEmpty(search_content.getText().toString())) {
                        ToastUtil.showToast(SearchActivity.this, R.string.search_content_notnull);
                        return false;
                    }
                    String content = search_content.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    showLoaddingDialog(2);
                    // Only a typed search is recorded in history; a tapped history key runs
                    // through gotoSearchResult and is not moved to the front.
                    mFragment.addSearchKey(content);
                    model.setSearchKey(content);
                    model.setPage(1);
                    // Only users are requested here; the video request follows from getSUSuccess.
                    model.getUserData(content, 2);
                    return true;
                }
                return false;
            }
        });
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the delete icon. Empty text also takes down a shown
                // result panel, whether it was typed away, cleared by search_delete or set by
                // setText. INVISIBLE keeps the icon's space in the layout.
                if (s.length() != 0 && !TextUtils.isEmpty(s.toString())) {
                    search_delete.setVisibility(View.VISIBLE);
                } else {
                    HideSearchResult();
                    search_delete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.search_delete:
                // Clearing the text triggers onTextChanged, which hides the result panel.
                search_content.setText("");
                break;
        }
    }

    @Override
    public void gotoSearchResult(String key) {
        showLoaddingDialog(2);
        // setText fires the text watcher before the search starts, and setSelection then puts the
        // cursor after the key.
        search_content.setText(key);
        search_content.setSelection(key.length());
        model.setSearchKey(key);
        model.setPage(1);
        model.getUserData(key, 2);
    }

    @Override
    public void onSuccessUIThread(SearchResp result, int type) {
        // The dialog is dismissed only while the activity is still valid; the result itself is not
        // used.
        if (this.isValid()) {
            dissmissLoaddingDialog(2);
        }
    }

    @Override
    public void onFailUIThread(String failCause, int type, int errno) {
        if (this.isValid()) {
            dissmissLoaddingDialog(2);
            // A failure still builds or updates the result panel, passing a null list, type 3 and
            // the error.
            ShowSearchRerult(null, failCause, 3, errno);
        }
    }

    /**
     * Called on every change to empty text.
     */
    private void HideSearchResult() {
        // Acts only while the default fragment is hidden, that is, after results were shown. The
        // result fragment is removed and its reference dropped, so the next result builds a new
        // one.
        if (mFragment.isHidden()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(searchResFragment);
            transaction.show(mFragment);
            transaction.commitAllowingStateLoss();
            searchResFragment = null;
        }
    }

    /**
     * Updates the result fragment in place when it exists and has a root view. Otherwise it drops
     * any stale fragment, adds a new one and hides the default panel. The new fragment's arguments
     * carry the key, the start index, the error code and, when present, the video list.
     */
    private void ShowSearchRerult(SearchVideoResp result, String failCause, int type, int errno) {
        if (searchResFragment != null
                && (searchResFragment == null || searchResFragment.getRootView() != null)) {
            if (searchResFragment.getRootView() == null) {
                searchResFragment.initView();
            }
            // The end index is the next page number as a string: page 1 gives 1 + 1 = 2, then "2".
            searchResFragment.setEndIdx(model.getPage() + 1 + "");
            searchResFragment.setSearchKey(search_content.getText().toString().trim());
            if (result != null) {
                searchResFragment.setVideoData(result.getList(), failCause, type, errno);
            } else {
                searchResFragment.setVideoData(null, failCause, type, errno);
            }
        } else {
            if (searchResFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(searchResFragment);
                transaction.commitAllowingStateLoss();
                searchResFragment = null;
            }
            searchResFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(SEARCHKEY, search_content.getText().toString().trim());
            bundle.putString(ENDIDX, model.getStartIdx());
            bundle.putInt(ERRORNO, errno);
            if (result != null) {
                // The list is stored only when there is a result, so the failure path passes only
                // the key, index and error.
                bundle.putSerializable("SearchResultFragment_Video", (Serializable) result.getList());
            }
            searchResFragment.setArguments(bundle);
            searchResFragment.setSeachLoadMore(this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The default fragment is hidden rather than removed, which is what HideSearchResult
            // checks with isHidden.
            transaction.hide(mFragment);
            transaction.add(R.id.fragment_container, searchResFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void searchLoadMore() {
        // Load-more always asks for video results, and they come back through getSVSuccess.
        model.setSearchType(2);
        model.loadMoreVideo();
    }

    @Override
    public void searchRefresh() {
        // Reruns with the box's untrimmed text; empty or whitespace-only text does nothing.
        if (!TextUtils.isEmpty(search_content.getText().toString().trim())) {
            gotoSearchResult(search_content.getText().toString());
        }
    }

    @Override
    public void getSUSuccess(SearchUserResp data, int type) {
        // The dialog closes before the video request below. A null response or null list returns
        // without requesting videos.
        dissmissLoaddingDialog(2);
        String searchKey = search_content.getText().toString().trim();
        if (data == null) {
            return;
        }
        if (data.getList() == null) {
            return;
        }
        if (this.isValid()) {
            // The user panel is updated only while the activity is valid, but the video request is
            // sent either way.
            ShowSearchUserRerult(data, data.errString, data.errNo);
        }
        model.getVideoData(searchKey,2);
    }

    /**
     * Mirrors ShowSearchRerult for user results. The only caller passes a response with a non-null
     * list, which the in-place branch reads directly.
     */
    private void ShowSearchUserRerult(SearchUserResp result, String failCause, int errno) {
        if (searchResFragment != null
                && (searchResFragment == null || searchResFragment.getRootView() != null)) {
            searchResFragment.setEndIdx(model.getPage() + 1 + "");
            searchResFragment.setSearchKey(search_content.getText().toString().trim());
            searchResFragment.setUserData(result.getList(), failCause, errno);
        } else {
            if (searchResFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(searchResFragment);
                transaction.commitAllowingStateLoss();
                searchResFragment = null;
            }
            searchResFragment = new SearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString(SEARCHKEY, search_content.getText().toString().trim());
            bundle.putString(ENDIDX, model.getStartIdx());
            bundle.putInt(ERRORNO, errno);
            if (result != null) {
                bundle.putSerializable("SearchResultFragment_User", (Serializable) result.getList());
            }
            searchResFragment.setArguments(bundle);
            searchResFragment.setSeachLoadMore(this);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(mFragment);
            transaction.add(R.id.fragment_container, searchResFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void getSUFail(String msg, int type, int errorCode) {
        // A failed user request ends the chain: the dialog closes and no video request is made.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void getSVSuccess(SearchVideoResp data, int type) {
        dissmissLoaddingDialog(2);
        // Passes the callback's type through, so each video result reaches the result panel with
        // its request type.
        ShowSearchRerult(data, data.errString, type, data.errNo);
    }

    @Override
    public void getSVFail(String msg, int type, int errorCode) {
        dissmissLoaddingDialog(2);
        // A video failure shows the result panel with a null list, type 3, the message and the
        // error code.
        ShowSearchRerult(null, msg, 3, errorCode);
    }
}
