/*
 * Search screen with two fragments in one container: a default fragment for hot keys and
 * suggestions, and a result fragment that is swapped in while results show. Typing drives the
 * default fragment and asks SearchAssociationManager for suggestions, which come back through
 * getSearchKey. A search starts user, video and event requests on a thread pool, plus a waiter on
 * a CountDownLatch of 3. Each result display method counts the latch down once, on success or
 * failure, so the loading dialog closes once all three have answered. initListener needs the
 * default fragment that initData creates.
 */
package com.ms.app.search.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.search.ISearchClick;
import com.veltatix.search.model.ISearchDefaultCallBack;
import com.veltatix.search.model.ISearchEventCallBack;
import com.veltatix.search.model.ISearchUserCallBack;
import com.veltatix.search.model.ISearchVideoCallBack;
import com.veltatix.search.model.SearchDefaultResp;
import com.veltatix.search.model.SearchEventResp;
import com.veltatix.search.model.SearchModel;
import com.veltatix.search.model.SearchResp;
import com.veltatix.search.model.SearchUserResp;
import com.veltatix.search.model.SearchVideoResp;
import com.veltatix.util.ContentUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.AlphaImageView;
import com.ms.app.search.interfaces.ISearchKeyCallback;
import com.ms.app.search.manager.SearchAssociationManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import ms.com.main.library.mine.friend.ContactUserActivity;
import ms.com.main.library.search.fragment.SearchCenterFragment;
import ms.com.main.library.search.fragment.SearchMainNewFragment;
import ms.refreshlibrary.utils.LogUtils;

public class SearchNewActivity extends BaseFragmentActivity implements View.OnClickListener, IUICallBack<SearchResp>, ISearchVideoCallBack,
        ISearchUserCallBack, ISearchClick,ISearchEventCallBack,ISearchDefaultCallBack, SearchMainNewFragment.DismissLoadingDialogListener, ISearchKeyCallback {

    private EditText search_content;
    private TextView cancel;
    private AlphaImageView search_delete;
    /**
     * Added once and kept; while results show it is hidden, not removed.
     */
    private SearchMainNewFragment searchDefaultFragment;
    /**
     * Null when no results are shown; the Show*Rerult methods create it, and HideSearchResult
     * removes it and sets it back to null.
     */
    private SearchCenterFragment searchCenFragment;
    private List<String> hotlist;
    private SearchModel model;
    /**
     * Used as the box hint, and as the search key when the box is empty.
     */
    private String defaultSearchKey;
    /**
     * Replaced by each search with a count of 3, one for each result display method.
     */
    private CountDownLatch latch;
    public final static String ERRORNO="errorNo";
    public final static String ENDIDX="endIdx";
    public final static String SEARCHKEY="SEARCHKEY";
    /**
     * Its callback is set in onCreate and cleared in onDestroy, so suggestion replies stop
     * reaching the activity once it is destroyed.
     */
    private SearchAssociationManager serachManager = new SearchAssociationManager();

    public SearchNewActivity() {
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_search_new;
    }

    @Override
    public void initParams(Bundle bundle) {
        LogUtils.i("UMActivity==onCreate");
        super.initParams(bundle);
        // bundle must not be null here; either extra may be missing, which leaves hotlist or
        // defaultSearchKey null.
        hotlist = bundle.getStringArrayList("hotsearch_list");
        defaultSearchKey = bundle.getString("default_search_key");
    }

    @Override
    public void initData() {
        super.initData();
        // This activity receives all four kinds of search reply; the getSD methods leave default
        // results unused.
        model = new SearchModel();
        model.setSearchUserCallBack(this);
        model.setSearchVideoCallBack(this);
        model.setSearchEventCallBack(this);
        model.setSearchDefaultCallBack(this);
        // Must run before initListener, which calls setSearchClick on the fragment created here.
        initFragment();
    }

    @Override
    protected void initState() {
        super.initState();
        Window window = getWindow();
        // On Lollipop and later, the translucent flags are added and then cleared, so the window
        // draws its own bars: a transparent status bar and a white navigation bar. KitKat only
        // gets translucent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//状态栏使用深色图标
                // LAYOUT_FULLSCREEN lets content sit under the status bar, and LIGHT_STATUS_BAR
                // needs API 23.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //清除FLAG_TRANSLUCENT_STATUS flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(getResources().getColor(R.color.white));
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same argument 2 as search's showLoaddingDialog, so leaving the screen closes a
        // pending search's loader.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serachManager.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initFragment() {
        searchDefaultFragment = new SearchMainNewFragment();
        searchDefaultFragment.setHotSearchKeys(hotlist);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added rather than replaced; the result fragment is later added to the same container,
        // and the two are switched with hide and show.
        transaction.add(R.id.fragment_container, searchDefaultFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initView() {
        super.initView();
        this.cancel = (TextView) findViewById(R.id.cancel);
        this.search_content = (EditText) findViewById(R.id.search_content);
        this.search_delete = (AlphaImageView) findViewById(R.id.search_delete);
        if (!TextUtils.isEmpty(defaultSearchKey)) {
            search_content.setHint(defaultSearchKey);
        }
        // Focus is requested from a Runnable posted 50 ms later, not at once.
        search_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                search_content.requestFocus();
            }
        }, 50);
    }

    public void showKeyboard(View v) {
        // getSystemService may return null, hence the check; flag 0 asks for no special behaviour.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //显示键盘
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        search_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove-then-add keeps exactly one copy attached: searches detach the watcher,
                // and a second plain add would make it fire twice.
                search_content.removeTextChangedListener(customTextWatcher);
                search_content.addTextChangedListener(customTextWatcher);
                // Tapping the box while results show returns to the default fragment: hot keys for
                // empty text, suggestions plus a new association request otherwise.
                if (searchCenFragment != null && !searchCenFragment.isHidden()) {
                    HideSearchResult();
                    if (TextUtils.isEmpty(search_content.getText())) {
                        searchDefaultFragment.showHotSearchView();
                    } else {
                        searchDefaultFragment.showAssoView(search_content.getText().toString());
                        serachManager.getSearchAssociationByKey(search_content.getText().toString());

                    }
                }
            }
        });
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Typed text is searched as is. Empty text with a hint copies the hint into the
                // box and searches it. Empty text with no hint shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(search_content.getText().toString())) {
                        // Detached, so typing no longer drives suggestions while results show;
                        // tapping the box attaches it again.
                        search_content.removeTextChangedListener(customTextWatcher);
                        search(search_content.getText().toString());
                        return true;
                    } else if (TextUtils.isEmpty(search_content.getText().toString()) && !TextUtils.isEmpty(search_content.getHint().toString())) {
                        search_content.removeTextChangedListener(customTextWatcher);
                        // setText runs with the watcher off, so no association request is sent for
                        // the submitted key.
                        search_content.setText(search_content.getHint().toString());
                        search_content.setSelection(search_content.getHint().toString().length());
                        search(search_content.getHint().toString());
                        return true;
                    } else if (TextUtils.isEmpty(search_content.getHint().toString())) {
                        ToastUtil.showToast(SearchNewActivity.this, R.string.search_content_notnull);
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        // First attach; only the click listener above re-attaches it after a search.
        search_content.addTextChangedListener(customTextWatcher);
        searchDefaultFragment.setSearchClick(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // API 21 and later finish with the exit transition; older versions just finish.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.search_delete:
                // With the watcher attached, clearing also hides results, hides this button and
                // shows hot keys; after a search it is detached, so only the text clears.
                search_content.setText("");
                break;
        }
    }

    /**
     * Shows the loader, records the key in the default fragment, resets the model to page 1, then
     * queues four tasks on the shared pool.
     */
    private void search(final String key) {
        showLoaddingDialog(2);
        searchDefaultFragment.addSearchKey(key);

        model.setSearchKey(key);
        model.setPage(1);
        // The count of 3 matches the three requests; the fourth task waits on it.
        latch = new CountDownLatch(3);
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                model.getUserData(key, 2);
            }
        });
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                model.getVideoData(key, 2);
            }
        });

        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                model.getActivityData(key, 2);
            }
        });
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this pool thread until all three display methods have counted down,
                    // then closes the dialog from that thread.
                    latch.await();
                    dissmissLoaddingDialog(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void gotoSearchResult(String key) {
        // The box is filled without firing the watcher, so the chosen key doesn't start a
        // suggestion request or hide results.
        search_content.removeTextChangedListener(customTextWatcher);
        search_content.setText(key);
        // The cursor goes to the end only when there is text.
        if (!TextUtils.isEmpty(key)) {
            search_content.setSelection(key.length());
        }
        search(key);
    }

    @Override
    public void onSuccessUIThread(SearchResp response, int pageType) {
        if (!isValid())
            return;

        // Only the dialog is closed; this reply's data is not shown.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void onFailUIThread(String err, int type, int errno) {
        if (!isValid())
            return;
        dissmissLoaddingDialog(2);
        // Shows the result fragment through the video path with null data and type 3, and also
        // counts the latch down once.
        ShowSearchRerult(null, err, 3, errno);
    }

    TextWatcher customTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the box drops any shown results and hides the delete button; any text makes
            // it visible.
            if (s.length() == 0 || TextUtils.isEmpty(s.toString())) {
                HideSearchResult();
                search_delete.setVisibility(View.INVISIBLE);
            } else {
                search_delete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows hot keys; otherwise suggestions for the text show at once and a
            // fresh list is requested, which comes back through getSearchKey.
            if (TextUtils.isEmpty(s)) {
                searchDefaultFragment.showHotSearchView();
            } else {
                searchDefaultFragment.showAssoView(s.toString());
                serachManager.getSearchAssociationByKey(s.toString());
            }
        }
    };

    /**
     * Acts only while results are showing. The results fragment is removed and the reference is
     * dropped, so the next search adds a new one.
     */
    private void HideSearchResult() {
        if (searchDefaultFragment.isHidden()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(searchCenFragment);
            transaction.show(searchDefaultFragment);
            transaction.commitAllowingStateLoss();
            searchCenFragment = null;
        }
    }

    /**
     * The first reply of a search creates and adds the result fragment, gives it the trimmed box
     * text and data, and hides the default fragment; later replies only update the data. The latch
     * is counted down every time.
     */
    private void ShowSearchUserRerult(SearchUserResp response, String err, int type) {
        if (searchCenFragment == null || (searchCenFragment != null && searchCenFragment.getRootView() == null)) {
            if (searchCenFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                searchCenFragment = new SearchCenterFragment();
                transaction.add(R.id.fragment_container, searchCenFragment);
                transaction.commitAllowingStateLoss();
            }

            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            // On failure response is null, so only the key is set, and err and type are not
            // forwarded.
            if (response != null)
                searchCenFragment.setUserData(response.getList(), err, type);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(searchDefaultFragment);
            transaction.show(searchCenFragment);
            transaction.commitAllowingStateLoss();

        } else {
            if (searchCenFragment.getRootView() == null) {
                searchCenFragment.initView();
            }
            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            if (response != null)
                searchCenFragment.setUserData(response.getList(), err, type);
        }
        latch.countDown();
    }


    /**
     * Same flow as ShowSearchUserRerult, for video data, with errno also forwarded; the failure
     * paths pass type 3.
     */
    private void ShowSearchRerult(SearchVideoResp response, String err, int type, int errno) {
        if (searchCenFragment == null || (searchCenFragment != null && searchCenFragment.getRootView() == null)) {
            if (searchCenFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                searchCenFragment = new SearchCenterFragment();
                transaction.add(R.id.fragment_container, searchCenFragment);
                transaction.commitAllowingStateLoss();
            }

            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            if (response != null)
                searchCenFragment.setVideoData(response.getList(), err,  type,errno);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(searchDefaultFragment);
            transaction.show(searchCenFragment);
            transaction.commitAllowingStateLoss();

        } else {
            if (searchCenFragment.getRootView() == null) {
                searchCenFragment.initView();
            }
            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            if (response != null)
                searchCenFragment.setVideoData(response.getList(), err, type,errno);
        }
        latch.countDown();
    }

    /**
     * Same flow again, for event data, which is read through response.data.
     */
    private void ShowSearchEventRerult(SearchEventResp response, String err, int type, int errno){
        if (searchCenFragment == null || (searchCenFragment != null && searchCenFragment.getRootView() == null)) {
            if (searchCenFragment == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                searchCenFragment = new SearchCenterFragment();
                transaction.add(R.id.fragment_container, searchCenFragment);
                transaction.commitAllowingStateLoss();
            }

            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            if (response != null)
                searchCenFragment.setEventData(response.data.getList(), err,  type,errno);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(searchDefaultFragment);
            transaction.show(searchCenFragment);
            transaction.commitAllowingStateLoss();

        } else {
            if (searchCenFragment.getRootView() == null) {
                searchCenFragment.initView();
            }
            searchCenFragment.setSearchKey(search_content.getText().toString().trim());
            if (response != null)
                searchCenFragment.setEventData(response.data.getList(), err, type,errno);
        }
        latch.countDown();
    }

    @Override
    public void getSUSuccess(SearchUserResp response, int type) {
        // err and type are taken from the response's errString and errNo; the type from the model
        // is not used.
        ShowSearchUserRerult(response, response.errString, response.errNo);
    }

    @Override
    public void getSUFail(String err, int type, int errno) {
        // A failure still goes through the display method, so the latch is counted down and the
        // dialog can close.
        ShowSearchUserRerult(null, err, errno);
    }

    @Override
    public void getSVSuccess(SearchVideoResp response, int type) {
        // Unlike the user path, the model's type is kept and errNo goes in as errno.
        ShowSearchRerult(response, response.errString, type, response.errNo);
    }

    @Override
    public void getSVFail(String err, int type, int errno) {
        ShowSearchRerult(null, err, 3, errno);
    }

    @Override
    public void getSASuccess(SearchEventResp response, int type) {
        ShowSearchEventRerult(response, response.errString, type, response.errNo);
    }

    @Override
    public void getSAFail(String err, int type, int errno) {
        ShowSearchEventRerult(null, err, 3, errno);
    }

    /**
     * Default search results are accepted here and not used.
     */
    @Override
    public void getSDSuccess(SearchDefaultResp response, int type) {

    }

    @Override
    public void getSDFail(String err, int type, int errno) {

    }

    @Override
    public void dismiss() {
        dissmissLoaddingDialog(2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // All-or-nothing: one denied entry sets allowed to false, and an empty result array counts
        // as allowed. requestCode is not checked.
        boolean allowed = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
            }
        }
        // Stores true when any permission was denied; when all were granted, the contacts screen
        // opens and a content observer is registered.
        SettingParamsUtils.getInstance().setShowContactPermissions(!allowed);
        if (allowed) {
            ContactUserActivity.startActivity(this);
            ContentUtils.getInstance().registerContentObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serachManager.setCallback(null);
    }

    public void showHintContent(String content){
        // Changes the hint, which the search action uses as the key when the box is empty.
        search_content.setHint(content);
    }

    @Override
    public void getSearchKey(String key, List<String> list) {
        // Reply to getSearchAssociationByKey; both the requested key and its list go to the
        // default fragment.
        searchDefaultFragment.notifySearchAssco(key,list);
    }
}
