/*
 * Shows local media in a three-column grid so the user can pick a picture. GIFs go to sticky
 * creation and other images go to cropping, and the cropped file path is returned to the caller.
 * initView builds the adapter and grid, and initData then copies the intent extras into that
 * adapter and requests media from MediaControl, whose list arrives in success. showMake stores the
 * chosen path that the make button later uses. The activity listens on EventBus from onCreate
 * until onDestroy so an ActivityCloseEvent closes it.
 */
package com.veltatix.user.userinfo.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;

import java.util.List;

import library.mv.com.mssdklibrary.CreateStickyActivity;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.SectionedSpanSizeLookup;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.customsticky.CropStickyImageActivity;
import library.mv.com.mssdklibrary.event.ActivityCloseEvent;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPhotoActivity extends BaseAcivity implements IMaterialView, View.OnClickListener {
    private RecyclerView photo_content;
    private String userId;
    private String picCachePath;
    private String token;
    public final static String SAVELOCALPATH = "picCachePath";
    public final static String USERID = "USERID";
    private SelectPhotoAdapter adapter;
    private CommonTopTitle select_title;
    private AlphaImageView backButton;
    private int nextAction = 0;
    private boolean isShowGif;
    private TextView make_sticky;
    public static final String TOKEN = "TOKEN";
    public static final String ISSHOWGIF = "ISSHOWGIF";
    public static final String SELECT_PHOTO = "SELECT_PHOTO";

    @Override
    public void success(final Object object, int action) {
        // The adapter is updated on the UI thread whichever thread delivered the result; the
        // object must be a List or the cast throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List list = (List) object;
                adapter.setData(list);
            }
        });
    }

    @Override
    public void fail(String msg, int action) {

    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_selectphoto;
    }

    @Override
    public void initData() {
        LogUtils.i("UMActivity==onCreate");
        // initData reads the adapter and title bar, so it relies on initView having already
        // created them.
        super.initData();
        userId = getIntent().getStringExtra(USERID);
        picCachePath = getIntent().getStringExtra(SAVELOCALPATH);
        token = getIntent().getStringExtra(TOKEN);
        // This key is a literal rather than one of the constants, and a missing extra gives 0.
        nextAction = getIntent().getIntExtra("NEXT_ACTION", 0);
        isShowGif = getIntent().getBooleanExtra(ISSHOWGIF, false);
        adapter.setToken(token);
        adapter.setUserId(userId);
        adapter.setPicCachePath(picCachePath);
        adapter.setNextAction(nextAction);
        // Action 0 tags this request; this activity receives the result through its IMaterialView
        // success or fail methods.
        MediaControl mediaControl = new MediaControl(this); mediaControl.getMediaData(this, 0);
        select_title.setTitle(getString(R.string.select_photo));
        // -1 as an Android color int is 0xFFFFFFFF, opaque white.
        select_title.getTv_top_title().setTextColor(-1);
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(this);
        make_sticky.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        adapter = new SelectPhotoAdapter(this);
        select_title = (CommonTopTitle) findViewById(R.id.select_title);
        photo_content = (RecyclerView) findViewById(R.id.photo_content);
        make_sticky = (TextView) findViewById(R.id.make_sticky);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Span sizes come from the adapter through this lookup instead of every item taking one of
        // the three columns.
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, gridLayoutManager));
        photo_content.setLayoutManager(gridLayoutManager);
        photo_content.setAdapter(adapter);
        backButton = select_title.getBackButton();
        backButton.setImageResource(R.mipmap.shoot_back);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        System.out.println(" onActivityResult result.getData() " + (resultIntent == null ? "null" : resultIntent.getData()));
        // Only an OK result for request code 10001 is handled. Its "output" extra is forwarded
        // under SELECT_PHOTO and this screen closes, so a cropped "/x/a.png" reaches the caller
        // that opened this screen.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            String filePath = resultIntent.getStringExtra("output");
            Intent intent = new Intent();
            intent.putExtra(SELECT_PHOTO, filePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    private String filePath;

    /**
     * The make button stays hidden until a path has been stored here.
     */
    public void showMake(String filePath) {
        make_sticky.setVisibility(View.VISIBLE);
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == make_sticky) {
            // A null or empty path shows a toast and starts nothing.
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort("请选择素材");
                return;
            }
            // The extension check ignores case, so "A.GIF" goes to sticky creation while "a.png"
            // goes to cropping.
            if (filePath.toLowerCase().endsWith(".gif")) {
                CreateStickyActivity.startCreateStickyActivity(filePath);
            } else {
                CropStickyImageActivity.beginCrop(this, filePath);
            }
        }
    }

    /**
     * @param activity 上下文
     */
    public static void startActivity(Activity activity, String userId, String token) {
        // Only the user id and token are sent, so picCachePath reads as null and NEXT_ACTION as 0.
        // The caller finds the chosen path under SELECT_PHOTO in its own onActivityResult for code
        // 10001.
        Intent intent = new Intent();
        intent.setClass(activity, SelectPhotoActivity.class);
        intent.putExtra(SelectPhotoActivity.USERID, userId);
        intent.putExtra(SelectPhotoActivity.TOKEN, token);
        activity.startActivityForResult(intent, 10001);

    }

    /**
     * Runs on the main thread, so finish is called there whenever any ActivityCloseEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActivityCloseEvent event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops events from reaching a destroyed activity and keeps
        // the bus from holding a reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
