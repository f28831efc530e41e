/*
 * Shows the smart-template screen as a tab bar over a pager with one MaterialTemplateFragment page
 * per material label. The pager starts with an empty adapter in initView, and initData asks the
 * controller for labels. The controller answers through the IMaterialData callbacks: on success
 * the adapter is rebuilt from the labels, and on failure the StateView shows a no-network or
 * no-data view. Both refresh callbacks hide that view and send the same label request again. Every
 * call to finish reports RESULT_OK to the caller.
 */
package library.mv.com.mssdklibrary.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.ui.tabview.TabLayoutView;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.widget.FixedViewPager;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.List;

import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.material.controller.MaterialTemplateController;
import library.mv.com.mssdklibrary.material.dto.IMaterialData;
import library.mv.com.mssdklibrary.material.dto.MaterialLabelItem;
import library.mv.com.mssdklibrary.material.fragment.MaterialTemplateFragment;

import ms.refreshlibrary.utils.LogUtils;

/**
 * 素材模板界面
 */
public class MaterialTemplateActivity extends BaseFragmentActivity implements IMaterialData, IOnStateViewRefresh, View.OnClickListener {

    private ImageView btn_material_back;
    private TextView tv_title_name;
    private TabLayoutView themetabview;
    private FixedViewPager vp_material_theme;
    /**
     * Request code used when this screen is started for a result; a caller matches it in
     * onActivityResult.
     */
    public static int Req = 2385;
    private TabFragmentAdapter mAdapter;
    private TabFragmentAdapter.FragmentData[] datas = new TabFragmentAdapter.FragmentData[0];
    private MaterialTemplateController templateController;
    private StateView stateView;

    private String activityId;
    private String activityName;

    /**
     * Starts the screen with a plain startActivity, so no result reaches the caller and no
     * activity extras are set.
     */
    public static void startActivity(Context context) {
        LogUtils.i("MaterialTemplateActivity==");
        Intent intent = new Intent(context, MaterialTemplateActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because the cast below throws for any other Context; the
     * result comes back under request code Req.
     */
    public static void startActivity(Context context, String activityId, String activityName) {
        LogUtils.i("MaterialTemplateActivity====activityId==" + activityId + "==activityName==" + activityName);
        Intent intent = new Intent(context, MaterialTemplateActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        ((Activity) context).startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_material_new_view;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras fall back to the defaults given here instead of null.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    public BaseController initController() {
        templateController = new MaterialTemplateController(this);
        return templateController;
    }

    @Override
    public void initData() {
        // Runs after initView has bound the views, so the title view and controller exist here.
        super.initData();

        tv_title_name.setText("智能模板");
        // Same label request that refreshForNoData repeats after a failure.
        templateController.getMaterialLabel(2);
    }

    @Override
    public void initListener() {
        super.initListener();
        stateView.setOnStateViewRefresh(this);
        btn_material_back.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        btn_material_back = (ImageView) findViewById(R.id.btn_material_back);
        themetabview = (TabLayoutView) findViewById(R.id.themetabview);
        vp_material_theme = (FixedViewPager) findViewById(R.id.vp_material_theme);
        stateView = (StateView) findViewById(R.id.sv_state);
        // Binds an adapter built from the still-empty array so the pager and tab view are wired
        // before any labels arrive; getMaterialLabelSuccess replaces it.
        mAdapter = TabFragmentAdapter.creatFromData(datas, getSupportFragmentManager());
        vp_material_theme.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so those fragments are
        // not recreated on every swipe.
        vp_material_theme.setOffscreenPageLimit(3);
        themetabview.setViewPager(vp_material_theme, 0);
        AnalysysConfigUtils.browse_page("智能模板列表页面");
    }

    @Override
    public void getMaterialLabelSuccess(List<MaterialLabelItem> list) {
        // A null list leaves the current state view and tabs unchanged; an empty list hides the
        // state view and leaves zero tabs.
        if (list == null) {
            return;
        }
        stateView.hideAllView();
        datas = new TabFragmentAdapter.FragmentData[list.size()];

        for (int i = 0; i < list.size(); i++) {
            MaterialLabelItem item = list.get(i);
            MaterialTemplateFragment fragment = new MaterialTemplateFragment();
            Bundle bundle = new Bundle();
            // Each page fragment learns its label only through these arguments, under the keys
            // CategoryID and CategoryName.
            bundle.putInt("CategoryID", item.getId());
            bundle.putString("CategoryName", item.getName());

            fragment.setArguments(bundle);
            TabFragmentAdapter.FragmentData data = new TabFragmentAdapter.FragmentData(item.getName(), fragment);
            datas[i] = data;
        }
        // A fresh adapter is set, not the old one updated, and the tab view is notified afterwards
        // so its tab titles come from the new pages.
        mAdapter = TabFragmentAdapter.creatFromData(datas, getSupportFragmentManager());
        vp_material_theme.setAdapter(mAdapter);
        themetabview.notifyDataSetChanged();
    }

    @Override
    public void getMaterialLabelFail(String msg, int status, int type) {
        // Type -1, or a message equal to this exact no-network text, selects the no-network view;
        // any other failure shows the no-data view.
        if (-1 == type || (!TextUtils.isEmpty(msg) &&  msg.equals("无网络"))) {
            stateView.setNoNetWorkShow();
        } else {
            stateView.setNoDataShow();
        }
    }

    @Override
    public void getMaterialTempsSuccess(List<NewTemplateDTO> list, int pageSize, int currentPage) {

    }

    @Override
    public void getMaterialTempsFail(String msg, int status, int type) {

    }

    @Override
    public void refreshForNoData() {
        stateView.hideAllView();
        templateController.getMaterialLabel(2);
    }

    @Override
    public void refreshForNoNetWork() {
        // Both retry paths do the same work, so the no-network view retries like the no-data view.
        refreshForNoData();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_material_back) {
            finish();
        }
    }

    /**
     * 设置成功的结果返回
     */
    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered. Any path that calls finish,
        // including the back button above, returns RESULT_OK.
        this.setResult(RESULT_OK);
        super.finish();
    }
}
