/*
 * Shows a tabbed screen of poster categories. The controller requests category labels, and each
 * returned label becomes a MaterialPosterFragment tab whose arguments carry the category id and
 * name plus the activity id and name. The activity reads those last two from its own launch
 * extras. A StateView covers empty and offline failures, and its refresh callbacks repeat the
 * label request. Finishing always reports RESULT_OK.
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
import library.mv.com.mssdklibrary.material.fragment.MaterialPosterFragment;

public class MaterialPosterActivity extends BaseFragmentActivity implements IMaterialData, IOnStateViewRefresh,
        View.OnClickListener {
    /**
     * Request code passed to startActivityForResult by the three-argument launcher, so the caller
     * can recognise this screen's result.
     */
    public static int Req = 2385;
    private TabLayoutView themetabview;
    private TextView tv_title_name;
    private ImageView btn_material_back;
    private FixedViewPager vp_material_theme;
    /**
     * Starts empty so initView can wire an adapter with no tabs before labels arrive; a successful
     * load replaces the whole array.
     */
    private TabFragmentAdapter.FragmentData[] datas = new TabFragmentAdapter.FragmentData[]{};
    private TabFragmentAdapter mAdapter;
    private MaterialTemplateController templateController;
    private StateView stateView;
    private String activityId;
    private String activityName;


    /**
     * Uses plain startActivity, so the caller gets no result back and no activity extras are sent.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context,MaterialPosterActivity.class));
    }

    /**
     * The cast throws ClassCastException unless context is an Activity; the result returns under
     * Req.
     */
    public static void startActivity(Context context, String activityId, String activityName) {
        Intent intent = new Intent(context, MaterialPosterActivity.class);
        intent.putExtra("activityId",activityId);
        intent.putExtra("activityName",activityName);
        ((Activity)context).startActivityForResult(intent,MaterialPosterActivity.Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_material_new_view;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // The "" default keeps both values non-null when the extras are absent, so fragments
        // receive empty strings rather than null.
        activityId = bundle.getString("activityId","");
        activityName = bundle.getString("activityName","");
    }

    @Override
    public BaseController initController() {
        // Kept in a field because initData and refreshForNoData both issue label requests through
        // it.
        templateController = new MaterialTemplateController(MaterialPosterActivity.this);
        return templateController;
    }

    @Override
    public void initData() {
        super.initData();
        // Relies on tv_title_name having been assigned in initView.
        tv_title_name.setText("视频海报");
        // The answer arrives through getMaterialLabelSuccess or getMaterialLabelFail.
        templateController.getMaterialLabel(1);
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
        tv_title_name = findViewById(R.id.tv_title_name);
        btn_material_back = findViewById(R.id.btn_material_back);
        this.themetabview = (TabLayoutView) findViewById(R.id.themetabview);
        this.vp_material_theme = (FixedViewPager) findViewById(R.id.vp_material_theme);
        stateView = findViewById(R.id.sv_state);
        // Built from the still-empty datas so the pager and tab strip are bound before any data
        // exists.
        this.mAdapter = TabFragmentAdapter.creatFromData(this.datas, this.getSupportFragmentManager());
        this.vp_material_theme.setAdapter(this.mAdapter);
        this.vp_material_theme.setOffscreenPageLimit(3);
        // Binds the tab strip to the pager, selecting tab 0.
        this.themetabview.setViewPager(this.vp_material_theme, 0);
    }

    @Override
    public void getMaterialLabelSuccess(List<MaterialLabelItem> labels) {
        // A null list leaves the current state view and tabs untouched; an empty list hides the
        // state view and yields zero tabs.
        if (labels == null) return;
        stateView.hideAllView();
        // One tab per label in list order; for example, three labels give fragments at positions
        // 0, 1 and 2, each titled by its label name.
        this.datas = new TabFragmentAdapter.FragmentData[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            MaterialLabelItem labelItem = labels.get(i);
            MaterialPosterFragment fragment = new MaterialPosterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("CategoryID",labelItem.getId());
            bundle.putString("CategoryName",labelItem.getName());
            bundle.putString("activityId",activityId);
            bundle.putString("activityName",activityName);
            fragment.setArguments(bundle);
            TabFragmentAdapter.FragmentData data = new TabFragmentAdapter.FragmentData(labelItem.getName(), fragment);
            this.datas[i] = data;
        }
        // A fresh adapter is set instead of updating the old one, then the tab strip is told to
        // rebuild its tabs from it.
        mAdapter = TabFragmentAdapter.creatFromData(datas, getSupportFragmentManager());
        this.vp_material_theme.setAdapter(this.mAdapter);
        themetabview.notifyDataSetChanged();
    }

    @Override
    public void getMaterialLabelFail(String message, int code, int type) {
        // type -1 or the "no network" message means the request failed for lack of a connection
        if (-1 != type && (TextUtils.isEmpty(message) || !message.equals("无网络"))) {
            // For example, type 2 with an empty message shows the no-data view, while type 2 with
            // the no-network message shows the no-network view.
            stateView.setNoDataShow();
        } else {
            stateView.setNoNetWorkShow();
        }
    }

    /**
     * No-op: this screen only acts on the label callbacks.
     */
    @Override
    public void getMaterialTempsSuccess(List<NewTemplateDTO> json, int typeId, int categoryId) {

    }

    @Override
    public void getMaterialTempsFail(String message, int code, int requestCode) {

    }

    @Override
    public void refreshForNoData() {
        // Hides the state view before reissuing the same label request made in initData.
        stateView.hideAllView();
        templateController.getMaterialLabel(1);
    }

    @Override
    public void refreshForNoNetWork() {
        // Both retry paths perform the identical reload.
        refreshForNoData();
    }


    @Override
    public void onClick(View view) {
        if (view == btn_material_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK, whatever triggered it. Only a caller that used the Req
        // launcher receives it.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
