/*
 * A horizontal strip of templates on the material page, filled by callers through getTempsSuccess
 * and getTempsdFail rather than by a controller of its own. A horizontal RecyclerView with
 * TemplateAdapter and 10dp spacing shows the items, and a no-data panel with a no-network icon
 * takes their place when there is nothing to show. Tapping an item records an analytics event and
 * opens the preview activity with the adapter's whole list, while the more button and
 * tempMoreClick open the full template list.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.newtemplate.activity.TemplatePreShowListActivity;
import library.mv.com.flicker.newtemplate.activity.TemplatersListActivity;
import library.mv.com.flicker.newtemplate.adapter.TemplateAdapter;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

import ms.refreshlibrary.utils.LogUtils;

public class TemplateView extends LinearLayout implements View.OnClickListener, ITemplateClick, IView {
    private TemplateAdapter mAdapter;
    private Context mContext;
    private RelativeLayout rl_no_data;
    private ImageView iv_no_network;
    private View mRootView;
    private RecyclerView rv_haibao_content;

    public TemplateView(Context context) {
        super(context);
        initView(context);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as root and attach set to true adds the layout's children to this
        // view, so findViewById on this finds them.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_template,this, true);

        mRootView.findViewById(R.id.tutorial_2).setOnClickListener(this);
        rv_haibao_content = (RecyclerView) this.findViewById(R.id.rv_haibao_content);
        iv_no_network = (ImageView) this.findViewById(R.id.iv_no_network);
        rl_no_data = (RelativeLayout) this.findViewById(R.id.rl_no_data);
        rl_no_data.setOnClickListener(this);

        mAdapter = new TemplateAdapter(mContext);
        mAdapter.setmITempalteClick(this);
        rv_haibao_content.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_haibao_content.setLayoutManager(linearLayoutManager);

        // Adds 10dp of transparent spacing between items.
        rv_haibao_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(mContext, 10), android.R.color.transparent, false));
    }

    @Override
    public void onClick(View v) {
        // The more button records a click event with page and module names before it opens the
        // template list with empty arguments.
        if(v.getId() == R.id.tutorial_2){
            Map<String, Object> jsonObject=new HashMap<>();
            jsonObject.put(AnalysysConfigUtils.btn_name,"更多");
            jsonObject.put(AnalysysConfigUtils.page_name,"素材页面");
            jsonObject.put(AnalysysConfigUtils.model_name,"智能模板展示模块");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click,jsonObject);
            TemplatersListActivity.startActivity(mContext,"","");
        } else if(v == rl_no_data){
            iv_no_network.setVisibility(GONE);
        }
    }

    @Override
    public void tempChecked() {

    }

    @Override
    public void tempClick(List<NewTemplateDTO> list, NewTemplateDTO templateDTO, String source) {
        // Records the tapped template's id and name as an ai_template_click event before opening
        // the preview.
        Map<String, Object> popWindow = new HashMap<>();
        popWindow.put(AnalysysConfigUtils.template_id,templateDTO.getId());
        popWindow.put(AnalysysConfigUtils.template_name,templateDTO.getName());
        popWindow.put(AnalysysConfigUtils.page_name,"素材页面");
        popWindow.put(AnalysysConfigUtils.path_source,"素材页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.ai_template_click,popWindow);
        LogUtils.i("tempClick==");
        //模板预览
        TemplatePreShowListActivity.startTemplatePreShowActivity(mContext, templateDTO, new ArrayList<NewTemplateDTO>(mAdapter.getList()), true, 4);
    }

    /**
     * Opens the same list screen as the more button, but records no analytics event.
     */
    @Override
    public void tempMoreClick() {
        TemplatersListActivity.startActivity(mContext,"","");
    }

    @Override
    public BaseController initController() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    public void getTempsSuccess(List<NewTemplateDTO> list, int request_code) {
        // A null or empty result only shows the no-network icon and returns, so items already in
        // the adapter stay on screen.
        if(list == null || list.size() == 0){
            iv_no_network.setVisibility(VISIBLE);
            return;
        }
        rl_no_data.setVisibility(GONE);
        rv_haibao_content.setVisibility(VISIBLE);
        // A non-empty result hides the no-data panel and replaces the adapter's contents.
        mAdapter.refreshList(list);
    }

    public void getTempsdFail(String err, int errorCode, int pos) {
        // The no-data state replaces the list only when the adapter holds no items; after an
        // earlier success, a failure leaves those items in place.
        if( mAdapter == null || mAdapter.getList() == null || mAdapter.getList().size() == 0){
            rl_no_data.setVisibility(VISIBLE);
            iv_no_network.setVisibility(VISIBLE);
            rv_haibao_content.setVisibility(GONE);
        }
    }
}
