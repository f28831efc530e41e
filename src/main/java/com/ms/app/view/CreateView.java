/*
 * Creation panel that opens a screen for each entry: MediaActivity, MSCamreActivityNew,
 * MaterialCenterActivity, ToolsActivity and, after storage permissions, DraftActivity. The
 * template and tutorial labels act as a two-way tab: setRBtn marks one selected and passes its
 * type, 1 or 2, to the ICreateViewClick. The question icon opens the common-problem page through
 * GoWebUtils. Every click ends with one analytics event carrying the page name and, for most
 * buttons, a button name. The four entries that open directly also call NvUMStatisticsHelper.
 */
package com.ms.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.IView;
import com.veltatix.user.account.GoWebUtils;
import com.ms.app.activity.MaterialCenterActivity;
import com.ms.app.activity.ToolsActivity;
import com.ms.app.interfaces.ICreateViewClick;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.mscamre.MSCamreActivityNew;
import library.mv.com.mssdklibrary.MediaActivity;

import ms.com.main.library.mine.mine.DraftActivity;

/**
 * Implements IView only nominally: isValid returns false and initController returns null, so no
 * controller stands behind this view.
 */
public class CreateView extends LinearLayout implements View.OnClickListener, IView {
    private Context mContext;
    private View mRootView;
    private RelativeLayout rl_shooting;
    private RelativeLayout rl_create;
    private RelativeLayout rl_draft;
    private RelativeLayout rl_tools;
    private RelativeLayout rl_materials;
    private RelativeLayout create_view_title;
    private TextView tv_template;
    private TextView tv_tutorial;
    private ImageView normal_quesition_iv;
    /**
     * Last known storage-permission result; written both by the return of isPermissions and by its
     * callbacks.
     */
    private boolean isPermission;
    private ICreateViewClick createViewClick;
    private LinearLayout ll_create_card;

    public LinearLayout getLl_create_card() {
        return ll_create_card;
    }

    public void setCreateViewClick(ICreateViewClick createViewClick) {
        this.createViewClick = createViewClick;
    }

    public CreateView(Context context) {
        super(context);
        initView(context);
    }

    public CreateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        //创建视图Inflate View
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_create, this, true);
        rl_shooting = mRootView.findViewById(R.id.rl_shooting);
        rl_draft = mRootView.findViewById(R.id.rl_draft);
        rl_create = mRootView.findViewById(R.id.rl_create);
        rl_tools = mRootView.findViewById(R.id.rl_tools);
        rl_materials = mRootView.findViewById(R.id.rl_materials);
        tv_template  = mRootView.findViewById(R.id.tv_template);
        tv_tutorial  = mRootView.findViewById(R.id.tv_tutorial);
        create_view_title = mRootView.findViewById(R.id.create_view_title);
        normal_quesition_iv = mRootView.findViewById(R.id.normal_quesition_iv);
        ll_create_card = mRootView.findViewById(R.id.ll_create_card);
        tv_template.setOnClickListener(this);
        tv_tutorial.setOnClickListener(this);
        rl_shooting.setOnClickListener(this);
        rl_tools.setOnClickListener(this);
        rl_draft.setOnClickListener(this);
        normal_quesition_iv.setOnClickListener(this);
        rl_create.setOnClickListener(this);
        rl_materials.setOnClickListener(this);
        // Marks the template tab selected at construction. createViewClick cannot have been set
        // yet, so only the selection changes.
        setRBtn(1);
    }

    @Override
    public void onClick(View v) {
        // Collects the event fields. Each branch adds btn_name, and the common tail adds page_name
        // and sends the event, even for clicks that added no button name.
        Map<String, Object> map = new HashMap<>();
        // The first four entries match by id and the rest by view reference; both refer to the
        // views found in initView.
        if (v.getId() == R.id.rl_create) {
            Intent intent = new Intent(mContext, MediaActivity.class);
            mContext.startActivity(intent);
            map.put(AnalysysConfigUtils.btn_name, "开始制作");
            // Records the entry together with the running activity; rl_create passes 1, and the
            // other direct entries pass 2.
            NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 1);
        } else if (v.getId() == R.id.rl_shooting) {
            Intent intent = new Intent(mContext, MSCamreActivityNew.class);
            mContext.startActivity(intent);
            map.put(AnalysysConfigUtils.btn_name, "拍摄");
            NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 2);
        }else if(v.getId() == R.id.rl_materials){
            Intent intent = new Intent(mContext, MaterialCenterActivity.class);
            mContext.startActivity(intent);
            map.put(AnalysysConfigUtils.btn_name, "素材中心");
            NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 2);
        } else if (v.getId() == R.id.rl_tools) {
            Intent intent = new Intent(mContext, ToolsActivity.class);
            mContext.startActivity(intent);
            map.put(AnalysysConfigUtils.btn_name, "工具箱");
            NvUMStatisticsHelper.UMEditEntranceEvent(PublicActivityLifeCycleCallback.isRunningActivity(), 2);
        } else if (v == rl_draft) {
            // Drafts open only from a BaseFragmentActivity. From any other context nothing opens,
            // and the event is sent without btn_name.
            if(mContext instanceof BaseFragmentActivity){
                // isPermissions asks for both storage permissions with request code 0. Its return
                // value is kept, and the callbacks update it after the request completes.
                isPermission = ((BaseFragmentActivity)mContext)
                        .isPermissions(
                                new String[]{
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"},
                                0, new IMSPermissions() {
                                    @Override
                                    public void callBackSuccess(int requestCode) {
                                        // Opens drafts when the permission is granted through the
                                        // callback.
                                        isPermission = true;
                                        Intent intent = new Intent(mContext, DraftActivity.class);
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void callBackFail(int requestCode) {
                                        isPermission = false;
                                    }
                                });
                // Opens drafts right away when isPermissions returned true.
                if (isPermission) {
                    Intent intent = new Intent(mContext, DraftActivity.class);
                    mContext.startActivity(intent);
                }
                map.put(AnalysysConfigUtils.btn_name, "草稿箱");
            }

        } else if (v == tv_template) {
            setRBtn(1);
            map.put(AnalysysConfigUtils.btn_name, "智能模板");
        } else if (v == tv_tutorial) {
            setRBtn(2);
            map.put(AnalysysConfigUtils.btn_name, "推荐教程");
        }else if(v == normal_quesition_iv){
            // The only branch that adds no btn_name; the event still records the page name.
            GoWebUtils.startCommonProblem(mContext);
        }
        map.put(AnalysysConfigUtils.page_name, "创作页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.creatvideo_button_click, map);
    }

    /**
     * 1 selects the template label and 2 the tutorial label; any other value changes neither label
     * but is still passed on. The listener hears every call, including a click on the tab already
     * selected.
     */
    private void setRBtn(int type) {
        if (type == 1) {
            tv_template.setSelected(true);
            tv_tutorial.setSelected(false);
        } else if (type == 2) {
            tv_template.setSelected(false);
            tv_tutorial.setSelected(true);
        }
        if (createViewClick != null) {
            createViewClick.viewClick(type);
        }
    }

    public View getView_title() {
        return create_view_title;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public BaseController initController() {
        return null;
    }
}
