/*
 * Shows template categories in a vertical RecyclerView filled through TemplateController, with a
 * StateView for the no-network and no-data cases and a link to the downloads screen. startActivity
 * opens the screen for a result under request code Req. loadData shows a loading dialog, and the
 * controller calls back geTempsSuccess or getTempsdFail, each of which closes the dialog and shows
 * either the list or a state page. Tapping a template records an analytics event and opens the
 * preview screen. finish reports RESULT_OK only after a child screen has signalled a deletion
 * through onActivityResult.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.adapter.TemplateCategoryAdapter;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.TemplateCategoryItem;
import library.mv.com.flicker.newtemplate.interfaces.IGetTemplatesCallBack;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.flicker.postersvideo.list.MyPosterDownLoadActivity;
import library.mv.com.mssdklibrary.R;

import ms.refreshlibrary.utils.LogUtils;

@Deprecated
public class TemplatersListActivity extends BaseAcivity implements View.OnClickListener,IGetTemplatesCallBack,IOnStateViewRefresh,ITemplateClick{


    private StateView sv_state;
    private TextView tv_my_download;
    private AlphaImageView iv_title_back;
    private RecyclerView rv_posters;
    private TemplateController mTemplateController;
    private TemplateCategoryAdapter mAdapter;
    /**
     * Request code this screen is started with in startActivity; callers can match it in their
     * onActivityResult.
     */
    public static int Req = 2385;
    /**
     * Set only in onActivityResult and read in finish to choose the result code.
     */
    private boolean isDel;
    private String activityId;
    private String activityName;


    /**
     * The context is cast to Activity so the result can come back; a non-Activity context would
     * fail the cast.
     */
    public static void startActivity(Context context, String activityId, String activityName){
        Intent intent = new Intent(context, TemplatersListActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        ((Activity)context).startActivityForResult(intent, Req);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_templates_list;
    }

    @Override
    public void initView() {
        super.initView();
        sv_state = (StateView) findViewById(R.id.sv_state);
        tv_my_download = (TextView) findViewById(R.id.tv_my_download);
        iv_title_back = (AlphaImageView) findViewById(R.id.iv_title_back);
        rv_posters = (RecyclerView) findViewById(R.id.rv_posters);
        mAdapter = new TemplateCategoryAdapter(this);
        mAdapter.setmITemplateClick(this);
        rv_posters.setLayoutManager(new LinearLayoutManager(this));
        rv_posters.setAdapter(mAdapter);
    }

    @Override
    public BaseController initController() {
        // The controller is given this screen as its callback when it is created, so every load
        // reports back to geTempsSuccess or getTempsdFail.
        mTemplateController = new TemplateController(this);
        mTemplateController.setmIGetTemplatesCallBack(this);
        return mTemplateController;
    }

    @Override
    public void initData() {
        super.initData();
        loadData();
        AnalysysConfigUtils.browse_page("智能模板列表页面");
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        tv_my_download.setOnClickListener(this);
        sv_state.setOnStateViewRefresh(this);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Both values default to an empty string and are used only to open the downloads screen.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
    }

    @Override
    public void onClick(View v) {
        if (v == iv_title_back){
            finish();
        }else if (v == tv_my_download){
            MyTemlatesDownLoadActivity.startActivity(this, activityId, activityName);
        }
    }

    @Override
    public void geTempsSuccess(List<TemplateCategoryItem> templates, int type) {
        // Dismisses the dialog with the same tag, 2, that loadData showed.
        dissmissLoaddingDialog(2);
        sv_state.hideAllView();
        rv_posters.setVisibility(View.VISIBLE);
        mAdapter.refreshList(templates);
    }

    @Override
    public void getTempsdFail(String errString, int errCode, int errNo) {
        dissmissLoaddingDialog(2);
        // && binds tighter than ||, so the no-network page is shown when errNo is -1 or when the
        // text equals the "no network" message; every other failure shows the no-data page.
        if (-1 == errNo || !TextUtils.isEmpty(errString) && errString.equals("无网络")){
            rv_posters.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();
        }else{
            rv_posters.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        }
    }

    @Override
    public void refreshForNoData() {
        // Both retry paths hide the state page and reload in the same way.
        sv_state.hideAllView();
        loadData();
    }

    @Override
    public void refreshForNoNetWork() {
        sv_state.hideAllView();
        loadData();
    }

    public void loadData() {
        showLoaddingDialog(2);
        // Type 2 is passed to the controller as is; results come back through the callbacks set in
        // initController.
        mTemplateController.getTempsData(2);
    }

    @Override
    public void tempClick(List<NewTemplateDTO> list, NewTemplateDTO templateDTO, String sortName) {
        // Template id, template name, page name and category name are sent with the click event.
        Map<String, Object> map = new HashMap();
        map.put(AnalysysConfigUtils.template_id,templateDTO.getId());
        map.put(AnalysysConfigUtils.template_name,templateDTO.getName());
        map.put(AnalysysConfigUtils.page_name, "智能模板列表页面");
        map.put(AnalysysConfigUtils.model_name,sortName);
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.ai_template_click,map);
        LogUtils.i("tempClick==智能模板列表页面");
        // The list is copied into a new ArrayList before being passed on; false and 3 are
        // forwarded unchanged.
        TemplatePreShowListActivity.startTemplatePreShowActivity(this, templateDTO, new ArrayList(list), false, 3);
    }

    @Override
    public void tempChecked() {

    }

    @Override
    public void tempMoreClick() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for MyPosterDownLoadActivity.Req marks a deletion.
        if (RESULT_OK == resultCode && requestCode == MyPosterDownLoadActivity.Req){
            isDel = true;
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns RESULT_OK after a deletion and RESULT_CANCELED otherwise.
     */
    public void finish() {
        int resultCode;
        if (isDel) {
            resultCode = RESULT_OK;
        } else {
            resultCode = RESULT_CANCELED;
        }
        // The result is set before super.finish so the caller gets it in onActivityResult under
        // Req; this covers the back button in the title bar as well as the system back key, which
        // also ends in finish.
        setResult(resultCode);
        super.finish();
    }
}
