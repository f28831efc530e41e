/*
 * Shows upload and download transfer lists as two tabs in a ViewPager. The tabs are built only
 * once storage read and write permission is granted, either in initView or later in
 * callBackSuccess; until then the tab strip is invisible. The isUpload flag is read from the
 * intent, defaults to true, and is passed to the upload tab fragment as an argument.
 */
package com.ms.app.fusionmedia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.soltevio.video360.R;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.ms.app.fusionmedia.fragment.FusionDownLoadFragment;
import com.ms.app.fusionmedia.fragment.FusionUploadFragment;
import com.ms.app.fusionmedia.view.FusionMediaTabView;

public class FusionMediaTransferListActivity extends BaseFragmentActivity implements View.OnClickListener, IMSPermissions {

    private ImageButton fusion_media_back_bt;
    private ViewPager main_content_vp;
    private FusionMediaTabView tabLayout;
    /**
     * Set by the permission check in onCreate and by the callbacks; it decides whether initView
     * builds the tabs.
     */
    private boolean isPermissions;



    public static void startActivity(Context context, boolean isUpload) {
        Intent intent = new Intent(context, FusionMediaTransferListActivity.class);
        intent.putExtra("isUpload", isUpload);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        // Unlike the main activity, the one-argument form passes true.
        startActivity(context, true);
    }

    @Override
    protected void initState() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getStatusBarColor();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same window setup as the main screen: content under a transparent status bar,
                // with dark icons from API 23.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        isUpload = bundle.getBoolean("isUpload");
    }

    @Override
    public void initView() {
        super.initView();
        fusion_media_back_bt = (ImageButton) findViewById(R.id.fusion_media_back_bt);
        tabLayout = (FusionMediaTabView) findViewById(R.id.tablayout);
        main_content_vp = (ViewPager) findViewById(R.id.main_content_vp);

        // Without permission the tab strip is INVISIBLE rather than GONE, so it keeps its layout
        // space until callBackSuccess shows it.
        if (isPermissions){
            tabLayout.setVisibility(View.VISIBLE);
            initFragment();
        }else {
            tabLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the flag is already set during the base class setup.
        isPermissions = isPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of the FragmentData array sets the tab order: upload comes first at index 0, which
     * is also the tab selected here.
     */
    private void initFragment(){
        FusionUploadFragment uploadFragment = new FusionUploadFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isUpload",isUpload);
        uploadFragment.setArguments(bundle1);
        FusionDownLoadFragment downLoadFragment = new FusionDownLoadFragment();
        TabFragmentAdapter mTabStackAdapter = TabFragmentAdapter.creatFromData(
                new TabFragmentAdapter.FragmentData[]{
                        new TabFragmentAdapter.FragmentData("上传中", uploadFragment),
                        new TabFragmentAdapter.FragmentData("下载中", downLoadFragment)
                }, getSupportFragmentManager());
        main_content_vp.setAdapter(mTabStackAdapter);
        this.tabLayout.setViewPaper(main_content_vp);
        tabLayout.setCurrentItem(0);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_fusionmedia_transferlist;
    }

    @Override
    public void initListener() {
        super.initListener();
        fusion_media_back_bt.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v == fusion_media_back_bt) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * This initializer runs at construction, so initParams later overwrites it with the intent
     * extra.
     */
    private boolean isUpload = true;

    @Override
    public void callBackSuccess(int requestCode) {
        isPermissions = true;
        // Builds the tabs that initView skipped when permission had not yet been granted.
        initFragment();
        tabLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void callBackFail(int requestCode) {
        isPermissions = false;
    }
}
