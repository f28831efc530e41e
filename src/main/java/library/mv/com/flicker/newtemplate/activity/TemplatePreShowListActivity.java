/*
 * Shows a swipeable pager of template previews and lets the user open the selected template in the
 * editor, downloading its package first when needed. The static starters pack a single template, a
 * list with a start position, or a bare id into intent extras. initParams turns those extras into
 * mTemplateLists and mSelectedDTO, and initData binds them to the pager. Selecting a page updates
 * the labels and can fetch more pages. Tapping the create button runs the enterprise check, the
 * storage permission check, a version check against the local database, and then either a download
 * through NewDownloadManager or the member check and editor launch. Per-template download progress
 * lives in downloadMap. EventBus is registered in onCreate and unregistered in onDestroy.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.interestingvideo.WHCloseEvent;
import library.mv.com.flicker.newtemplate.adapter.ProShowListAdapter;
import library.mv.com.flicker.newtemplate.controller.TemplateMoreController;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.ISelectCallback;
import library.mv.com.flicker.newtemplate.interfaces.TempUpdateEvent;
import library.mv.com.flicker.newtemplate.view.TemplateTurnViewPager;
import library.mv.com.flicker.newtemplate.view.ZoomOutPageTransformer;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.VipNotifyDialog;
import library.mv.com.newactivie.newyear.controller.NewDownloadManager;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives four kinds of callbacks: view clicks, permission results
 * (callBackSuccess/callBackFail), download events (success/fail/progress) and page selection from
 * the adapter (clickResolution).
 */
public class TemplatePreShowListActivity extends BaseAcivity implements View.OnClickListener, IMSPermissions, INewDownLoadListener, ISelectCallback {

    private ImageView backBT;
    private TemplateTurnViewPager mViewpager;
    private TextView videoCreateTV;
    private TextView template_name_tv;
    private RelativeLayout msvv_video_live_rl;
    private TextView video_author_name_tv;
    private TextView video_tips_tv;
    private ImageView template_share_iv;

    private ProShowListAdapter mPagerAdapter;
    /**
     * Template whose labels, download and editor launch the screen currently handles; replaced on
     * every page selection.
     */
    private IDownLoadExDTO mSelectedDTO;
    /**
     * Result of the last storage permission request; only a true value lets a tap on the create
     * button reach downLoadTemplate.
     */
    private boolean isPermission;

    /**
     * These values are stored in DownloadState.state. init_state means idle or finished, so the
     * button shows the use label; download_state means in progress; retry_state means the last
     * attempt failed.
     */
    private final int init_state = 0;
    private final int update_state = 1;
    private final int download_state = 2;
    private final int retry_state = 3;

    /**
     * Bit flags tested with & against a template's supported-ratio bitmask; for example, a mask of
     * 6 contains both 4 and 2.
     */
    private final int ratio_16_9_selected = 1;  //横屏
    private final int ratio_9_16_selected = 4;  //竖屏
    private final int ratio_1_1_selected = 2;    //正方形

    private int state = init_state;
    /**
     * Set only by the id-based starters and stays 0 otherwise; startEditActivity falls back to
     * parsing the selected template's id when this is 0 or less.
     */
    private int newtemplate_id;
    private String activityId;
    private String activityName;
    private CommonDialogNew enterpriseDialog;
    /**
     * -1 means no ratio bit matched yet; startEditActivity then passes ratio_defaut instead.
     */
    private int sletetedRatio = -1;
    private List<IDownLoadExDTO> mTemplateLists = new ArrayList<>();
    /**
     * While true, more pages may be fetched and page turning stays disabled; it becomes false once
     * a short or empty page arrives.
     */
    private boolean isAddMore = false; //是否需要分页请求更多模板数据
    /**
     * Guards against issuing a second page request while one is pending; cleared by both
     * getTempListSuccess and getTempListFail.
     */
    private boolean isLoaddingMore;                             // 是否在请求新一页的模板列表
    private TemplateMoreController templateMoreController;
    private int fromWhere;
    /**
     * Keyed by the DTO object itself, so lookups from download callbacks depend on the DTO's
     * equals/hashCode; every key here has its task cancelled in onDestroy.
     */
    private Map<IDownLoadExDTO, DownloadState> downloadMap = new HashMap<>();
    private VipNotifyDialog vipNotifyDialog;
    /**
     * Page number handed to the controller before the first load-more request; defaults to 1 when
     * the starter did not supply one.
     */
    private int templatePage;
    /**
     * Same value as ratio_9_16_selected, so portrait is both the preferred match and the fallback.
     */
    private int ratio_defaut = 4;

    /**
     * dto must be an element of newTemplateDTOList, because indexOf returns -1 otherwise and
     * initParams reads that position straight from the list.
     */
    public static void startTemplatePreShowActivity(Context context, NewTemplateDTO dto, ArrayList<NewTemplateDTO> newTemplateDTOList, boolean isAddMore, int fromWhere, int page) {
        LogUtils.i("startTemplatePreShowActivity====isAddMore==" + isAddMore + "==fromWhere==" + fromWhere + "==page==" + page + "==newTemplateDTO==" + dto + "==newTemplateDTOList==" + newTemplateDTOList);
        Intent intent = new Intent(context, TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedtolist", newTemplateDTOList);
        intent.putExtra("position", newTemplateDTOList.indexOf(dto));
        intent.putExtra("isAddMore", isAddMore);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("templatePage", page);
        context.startActivity(intent);
    }

    /**
     * Same as the paged starter but without a page extra, so initParams uses page 1. The list is
     * also dereferenced outside the logging null check.
     */
    public static void startTemplatePreShowActivity(Context context, NewTemplateDTO dto, ArrayList<NewTemplateDTO> newTemplateDTOList, boolean isAddMore, int fromWhere) {
        if (newTemplateDTOList != null) {
            LogUtils.i("startTemplatePreShowActivity====isAddMore==" + isAddMore + "==fromWhere==" + fromWhere + "==newTemplateDTO==" + dto + "==newTemplateDTOList==" + newTemplateDTOList.size());
        }
        Intent intent = new Intent(context, TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedtolist", newTemplateDTOList);
        intent.putExtra("position", newTemplateDTOList.indexOf(dto));
        intent.putExtra("isAddMore", isAddMore);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    /**
     * Opens a single enterprise template: no list and no paging, and fromWhere is fixed at 6.
     */
    public static void startTemplatePreShowActivity(Context context, EnterpriseTemplateDTO dto) {
        LogUtils.i("startTemplatePreShowActivity====newTemplateDTO==" + dto);
        Intent intent = new Intent(context, TemplatePreShowListActivity.class);
        intent.putExtra("newtemplatedto", dto);
        intent.putExtra("fromWhere", 6);
        context.startActivity(intent);
    }

    /**
     * Opens a template known only by id from an activity context. fromWhere 5 is reported as the
     * activity source by clickAnalysys, and the activity id and name are forwarded to the editor.
     */
    public static void startTemplatePreShowActivity(Context context, int templateId, String activityId, String activityName) {
        LogUtils.i("startTemplatePreShowActivity====templateId==" + templateId + "==activityId==" + activityId + "==activityName==" + activityName);
        Intent intent = new Intent(context, TemplatePreShowListActivity.class);
        intent.putExtra("newtemplate_id", templateId);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("fromWhere", 5);
        context.startActivity(intent);
    }

    /**
     * Opens a template known only by id; no activity id or name is attached, so both stay null.
     */
    public static void startTemplatePreShowActivity(Context context, int templateId, int fromWhere) {
        LogUtils.i("startTemplatePreShowActivity====templateId==" + templateId + "==fromWhere==" + fromWhere);
        Intent intent = new Intent(context, TemplatePreShowListActivity.class);
        intent.putExtra("newtemplate_id", templateId);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_template_preshow_list;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        /*其他地方不设置的时候默认是首页的数据*/
        fromWhere = bundle.getInt("fromWhere", 1);
        templatePage = bundle.getInt("templatePage", 1);
        Serializable serializable = bundle.getSerializable("newtemplatedto");
        if (null != serializable) {
            IDownLoadExDTO dto = null;
            if (serializable instanceof EnterpriseTemplateDTO) {
                dto = (EnterpriseTemplateDTO) serializable;
                mSelectedDTO = dto;
                mTemplateLists.add(mSelectedDTO);
            } else {
                dto = (NewTemplateDTO) serializable;
                mSelectedDTO = dto;
                mTemplateLists.add(mSelectedDTO);
            }
            if (null == dto) {
                ToastUtils.showShort("发生错误");
                finish();
            }
        } else {
            // The extra is written as a list of NewTemplateDTO and read back as IDownLoadExDTO;
            // the position must be a valid index of this list.
            ArrayList<IDownLoadExDTO> newTemplateDTOList = (ArrayList<IDownLoadExDTO>) bundle.getSerializable("newtemplatedtolist");
            if (null != newTemplateDTOList && !newTemplateDTOList.isEmpty()) {
                isAddMore = bundle.getBoolean("isAddMore");
                int position = bundle.getInt("position");
                mSelectedDTO = newTemplateDTOList.get(position);
                mTemplateLists.addAll(newTemplateDTOList);
            } else {
                newtemplate_id = bundle.getInt("newtemplate_id");
                activityName = bundle.getString("activityName");
                activityId = bundle.getString("activityId");
                // The placeholder carries only the id, so author, description and ratio all come
                // from DTO defaults until a TempUpdateEvent for it triggers a refresh. A missing
                // id extra gives "0".
                NewTemplateDTO dto = new NewTemplateDTO();
                dto.setId(newtemplate_id + "");
                mSelectedDTO = dto;
                mTemplateLists.add(mSelectedDTO);
            }
        }
    }

    /**
     * Copies an enterprise template into the regular template type, renaming fields such as
     * package_url to zip_url. The ratio and version strings go through Integer.parseInt, which
     * throws NumberFormatException on non-numeric text. Type is forced to 1, so the copy still
     * counts as an enterprise template.
     */
    private NewTemplateDTO changeToNewTemplate(EnterpriseTemplateDTO enterpriseTemplateDTO) {
        NewTemplateDTO newTemplateDTO = new NewTemplateDTO();
        newTemplateDTO.setAuthor(enterpriseTemplateDTO.getAuthor());
        newTemplateDTO.setId(enterpriseTemplateDTO.getId());
        newTemplateDTO.setName(enterpriseTemplateDTO.getName());
        newTemplateDTO.setFile_size(enterpriseTemplateDTO.getPackage_size());
        newTemplateDTO.setZip_url(enterpriseTemplateDTO.getPackage_url());
        newTemplateDTO.setZip_md5(enterpriseTemplateDTO.getPackage_md5());
        newTemplateDTO.setImg_url(enterpriseTemplateDTO.getCover_url());
        newTemplateDTO.setSupported_aspect_ratio(Integer.parseInt(enterpriseTemplateDTO.getSupported_aspect_ratio()));
        newTemplateDTO.setTemplate_describe(enterpriseTemplateDTO.getDesc());
        newTemplateDTO.setTemplate_material_number(enterpriseTemplateDTO.getTemplate_material_number());
        newTemplateDTO.setTemplate_material_type(enterpriseTemplateDTO.getTemplate_material_type());
        newTemplateDTO.setTemplate_video_second(enterpriseTemplateDTO.getTemplate_video_second());
        newTemplateDTO.setVersion(Integer.parseInt(enterpriseTemplateDTO.getVersion()));
        newTemplateDTO.setType(1);
        newTemplateDTO.setMp4_url(enterpriseTemplateDTO.getDemo_video_url());
        newTemplateDTO.setTemplate_img_url(enterpriseTemplateDTO.getDemo_video_thumbnail_url());
        newTemplateDTO.setIsdel(enterpriseTemplateDTO.getIsdel());
        newTemplateDTO.setLocalUrl(enterpriseTemplateDTO.getLocalUrl());
        return newTemplateDTO;
    }


    /**
     * Reverse mapping of changeToNewTemplate: the numeric ratio and version become strings by
     * concatenation, and no type is set on the result.
     */
    private EnterpriseTemplateDTO changeToEnterpriseTemplate(NewTemplateDTO enterpriseTemplateDTO) {
        EnterpriseTemplateDTO newTemplateDTO = new EnterpriseTemplateDTO();
        newTemplateDTO.setAuthor(enterpriseTemplateDTO.getAuthor());
        newTemplateDTO.setId(enterpriseTemplateDTO.getId());
        newTemplateDTO.setName(enterpriseTemplateDTO.getName());
        newTemplateDTO.setPackage_size(enterpriseTemplateDTO.getFile_size());
        newTemplateDTO.setPackage_url(enterpriseTemplateDTO.getZip_url());
        newTemplateDTO.setPackage_md5(enterpriseTemplateDTO.getZip_md5());
        newTemplateDTO.setCover_url(enterpriseTemplateDTO.getImg_url());
        newTemplateDTO.setSupported_aspect_ratio(enterpriseTemplateDTO.getSupported_aspect_ratio() + "");
        newTemplateDTO.setDesc(enterpriseTemplateDTO.getTemplate_describe());
        newTemplateDTO.setTemplate_material_number(enterpriseTemplateDTO.getTemplate_material_number());
        newTemplateDTO.setTemplate_material_type(enterpriseTemplateDTO.getTemplate_material_type());
        newTemplateDTO.setTemplate_video_second(enterpriseTemplateDTO.getTemplate_video_second());
        newTemplateDTO.setVersion(enterpriseTemplateDTO.getVersion() + "");
        newTemplateDTO.setDemo_video_url(enterpriseTemplateDTO.getMp4_url());
        newTemplateDTO.setDemo_video_thumbnail_url(enterpriseTemplateDTO.getTemplate_img_url());
        newTemplateDTO.setIsdel(enterpriseTemplateDTO.getIsdel());
        newTemplateDTO.setLocalUrl(enterpriseTemplateDTO.getLocalUrl());
        return newTemplateDTO;
    }


    @Override
    public void initView() {
        super.initView();
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        template_share_iv = (ImageView) findViewById(R.id.template_share_iv);
        videoCreateTV = (TextView) findViewById(R.id.video_create_tv);
        video_author_name_tv = (TextView) findViewById(R.id.video_author_name_tv);
        video_tips_tv = (TextView) findViewById(R.id.video_tips_tv);
        template_name_tv = (TextView) findViewById(R.id.template_name_tv);
        msvv_video_live_rl = (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        // Forwards touches on the surrounding layout to the pager, so swipes outside the pager's
        // own bounds still turn pages. mViewpager is assigned below, but it is only read when a
        // touch arrives.
        msvv_video_live_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mViewpager.onTouchEvent(motionEvent);
            }
        });

        mViewpager = (TemplateTurnViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side alive; together with setClipChildren(false) and the zoom
        // transformer, this lets neighbouring previews show beside the current one.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setPageTransformer(true, new ZoomOutPageTransformer(this, mViewpager));

        mPagerAdapter = new ProShowListAdapter(this, mViewpager, this);
        mViewpager.setAdapter(mPagerAdapter);
        mViewpager.setClipChildren(false);
        AnalysysConfigUtils.browse_page("智能模板使用页面");
    }

    @Override
    public void initData() {
        super.initData();
        // initParams normally sets mSelectedDTO already; this only covers the case where it is
        // still null, and it needs a non-empty list.
        if (mSelectedDTO == null) {
            mSelectedDTO = mTemplateLists.get(0);
        }
        showView();
    }

    /**
     * Relies on mViewpager from initView and templateMoreController from initController already
     * existing.
     */
    private void showView() {
        updateView();
        // Turning is enabled only with more than two templates and no further pages expected; for
        // example, three templates with paging finished can turn, but two cannot.
        if (mTemplateLists.size() > 2 && !isAddMore) {
            mViewpager.setCanTurn(true);
        } else {
            mViewpager.setCanTurn(false);
        }
        mPagerAdapter.setList(mTemplateLists);
        // Moves the pager to the selected template without animation after the adapter has the new
        // list.
        int indexOf = mTemplateLists.indexOf(mSelectedDTO);
        mViewpager.getAdapter().notifyDataSetChanged();
        mViewpager.setCurrentItem(indexOf, false);
        if (!isLoaddingMore) {
            // Starts loading the next page when the selection is within the last three positions.
            // For example, with 10 templates, an index of 7 or more triggers the request.
            if (isAddMore && indexOf >= (mTemplateLists.size() - 3)) {
                templateMoreController.setPage(templatePage);
                isLoaddingMore = true;
                templateMoreController.getTempList(2);
            }
        }
    }

    @Override
    public BaseController initController() {
        // The controller is kept in a field because the paging code calls setPage and getTempList
        // on it directly.
        templateMoreController = new TemplateMoreController(this);
        return templateMoreController;
    }

    /**
     * Refreshes the author, tips, name, ratio and button label from mSelectedDTO; also called
     * after selection changes, download events and TempUpdateEvent.
     */
    private void updateView() {
        if (TextUtils.isEmpty(mSelectedDTO.getAuthor())) {
            video_author_name_tv.setText("");
        } else {
            String auth = "由\"" + mSelectedDTO.getAuthor() + "\"上传";
            video_author_name_tv.setText(auth);
        }
        String materialNumber = "";
        if (mSelectedDTO != null) {
            // A non-empty description replaces the material hint; for example, a count of 5 with
            // an empty description shows the hint built around 5.
            materialNumber = "推荐添加" + mSelectedDTO.getTemplate_material_number() + "段素材";
        }
        if (!TextUtils.isEmpty(mSelectedDTO.getDesc())) {
            materialNumber = mSelectedDTO.getDesc();
        }
        video_tips_tv.setText(materialNumber);
        template_name_tv.setText(mSelectedDTO.getTemplateName());
        updateRatio();
        // Without a map entry the template has not been downloaded in this screen, so the plain
        // use label is shown.
        DownloadState downloadState = downloadMap.get(mSelectedDTO);
        if (downloadState != null) {
            if (downloadState.getState() == init_state) {
                videoCreateTV.setText(getUseTitle());
            } else if (downloadState.getState() == download_state) {
                videoCreateTV.setText("下载中" + downloadState.getProgress() + "%");
            } else if (downloadState.getState() == retry_state) {
                videoCreateTV.setText("下载失败，再试一下");
            }
        } else {
            videoCreateTV.setText(getUseTitle());
        }
    }

    private String getUseTitle() {
        // Type 3 templates show the VIP-only label instead of the plain use label.
        if (mSelectedDTO.getType() == 3) {
            return "VIP专属制作";
        }
        return "立即使用";
    }

    /*更新分辨率*/
    private void updateRatio() {
        // Picks one ratio from the bitmask with priority 9:16, then 1:1, then 16:9. For example, a
        // mask of 3 (1|2) selects 2. A mask with none of these bits leaves the previous value
        // unchanged.
        int supportedAspectRatio = mSelectedDTO.getSupportedRatio();
        if ((supportedAspectRatio & ratio_9_16_selected) != 0) {
            sletetedRatio = ratio_defaut;
        } else if ((supportedAspectRatio & ratio_1_1_selected) != 0) {
            sletetedRatio = ratio_1_1_selected;
        } else if ((supportedAspectRatio & ratio_16_9_selected) != 0) {
            sletetedRatio = ratio_16_9_selected;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        template_share_iv.setOnClickListener(this);
        videoCreateTV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels each download this screen started and detaches the listener so callbacks don't
        // reach the destroyed activity; the unregister pairs with the register in onCreate.
        super.onDestroy();
        Set<IDownLoadExDTO> iDownLoadExDTOS = downloadMap.keySet();
        if (iDownLoadExDTOS != null) {
            for (IDownLoadExDTO idl : iDownLoadExDTOS) {
                NewDownloadManager.getInstance().cancelDownLoadTask(idl);
                NewDownloadManager.getInstance().removeListener(idl, this);
            }
        }
        if (enterpriseDialog != null && enterpriseDialog.isShowing()) {
            enterpriseDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPagerAdapter != null) {
            mPagerAdapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPagerAdapter != null) {
            mPagerAdapter.onResume();
        }
        // The VIP dialog stays open on return only for a logged-in member; it is dismissed when
        // the user is logged out or logged in without membership.
        if (vipNotifyDialog != null && vipNotifyDialog.isShowing()) {
            if (UserInfo.getUser().isLogin()) {
                if (!UserInfo.getUser().isHasMember()) {
                    vipNotifyDialog.dismiss();
                }
            } else {
                vipNotifyDialog.dismiss();
            }
        }
    }

    /**
     * 判断是否是会员，不是的话弹出开通会员的dialog
     */
    private void checkMember() {
        // Type 2 templates and members go straight to the editor. Everyone else gets the VIP
        // dialog, whose use button opens the editor after logging the trial choice and whose
        // member button opens it without logging.
        if (mSelectedDTO.getType() == 2 || UserInfo.getUser().isHasMember()) {
            clickAnalysys("");
            startEditActivity(mSelectedDTO.getTemplate_material_type());
        } else {
            vipNotifyDialog = new VipNotifyDialog(this);
            vipNotifyDialog.setMemberListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startEditActivity(mSelectedDTO.getTemplate_material_type());
                }
            });
            vipNotifyDialog.setUseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAnalysys("我先试用");
                    startEditActivity(mSelectedDTO.getTemplate_material_type());
                }
            });
            vipNotifyDialog.setAnalysysListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickAnalysys("开通会员");
                }
            });
            vipNotifyDialog.show();
        }
    }

    /**
     * Logs the use-button click with a source derived from fromWhere: 3, 5, 7 and 8 have their own
     * labels, and any other value (such as 1 or 6) keeps the default. For example, fromWhere 5
     * reports the activity page.
     */
    private void clickAnalysys(String pop_up02) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put(AnalysysConfigUtils.btn_name, "立即使用");
        eventMap.put(AnalysysConfigUtils.pop_up02, pop_up02);
        String path_source = "创作页面";
        if (fromWhere == 3) {
            path_source = "智能模板列表页面";
        } else if (fromWhere == 5) {
            path_source = "活动页面";
        } else if (fromWhere == 7) {
            path_source = "剪同款";
        } else if (fromWhere == 8) {
            path_source = "分享";
        }
        eventMap.put(AnalysysConfigUtils.path_source, path_source);
        eventMap.put(AnalysysConfigUtils.page_name, "智能模板使用页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, eventMap);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.template_share_iv) {
            try {
                // The share manager is loaded and called by reflection with the template's name,
                // description (with a fixed fallback), cover and a share link. Any exception from
                // the lookup or the call is caught.
                Class<?> aClass = Class.forName("com.veltatix.share.view.ReflectShareManager");
                Object o = aClass.newInstance();
                Method startShare = aClass.getMethod("startShare", Context.class, Integer.class, String.class, String.class, String.class, String.class);
                String name = TextUtils.isEmpty(mSelectedDTO.getTemplateName()) ? "" : mSelectedDTO.getTemplateName();
                String descrip = TextUtils.isEmpty(mSelectedDTO.getDesc()) ? "云美摄，升级视频体验" : mSelectedDTO.getDesc();
                String img_url = mSelectedDTO.getCover_url();
                // The link points to the test host when the configured base URL starts with the
                // test prefix, and to the production host otherwise.
                String completeUrlPath = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.share.example/activityWeb_test/activity30/index.html?templateId=" + mSelectedDTO.getId() : "https://m.share.example/activityWeb/activity30/index.html?templateId=" + mSelectedDTO.getId();
                startShare.invoke(o, this, 0, name, descrip, completeUrlPath, img_url);
            } catch (Exception e) {
            }
        } else if (id == R.id.video_create_tv) {
            // Enterprise gating runs before the permission request. When permission is granted
            // later, callBackSuccess clicks this button again so the whole check runs once more.
            if (!checkEnterprise()) {
                return;
            }
            isPermission = isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0, this);
            if (isPermission) {
                downLoadTemplate();
            }
        }
    }

    /**
     * 开始下载模板
     */
    private void downLoadTemplate() {
        // Looks up a stored copy of the template by id in the database helper for its type. When
        // found, it copies that copy's local path onto the selected DTO before comparing versions.
        IDownLoadExDTO downLoadExDTO = null;
        if (mSelectedDTO.getType() == 1) {
            EnterpriseTemplateDTO dbTemplateDTO = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID(mSelectedDTO.getId() + "");
            if (dbTemplateDTO != null) {
                mSelectedDTO.setLocalUrl(dbTemplateDTO.getLocalUrl());
                downLoadExDTO = dbTemplateDTO;
            }
        } else {
            NewTemplateDTO dbTemplateDTO = DBTemplatesFileHelper.getInstance().isHaveMaterialByID(mSelectedDTO.getId() + "");
            if (dbTemplateDTO != null) {
                mSelectedDTO.setLocalUrl(dbTemplateDTO.getLocalUrl());
                downLoadExDTO = dbTemplateDTO;
            }
        }
        if (downLoadExDTO != null) {
            // Equal versions reuse the stored package; otherwise the stale record is deleted first
            // and the package is downloaded again. For example, a stored version 2 against a
            // current version 3 triggers a fresh download.
            if (downLoadExDTO.getVersions() == mSelectedDTO.getTemplateVersion()) {
                checkMember();
            } else {
                /*版本号不一致删除原来的素材信息*/
                if (mSelectedDTO.getType() == 1) {
                    DBEnterpriseTemplateFileHelper.getInstance().deleteMaterialByID(mSelectedDTO.getId() + "");
                } else {
                    DBTemplatesFileHelper.getInstance().deleteMaterialByID(mSelectedDTO.getId() + "");
                }
                download();
            }
        } else {
            download();
        }
    }

    /**
     * 跳转到对应的模板页面
     */
    private void startEditActivity(int materialType) {
        NewTemplateDTO newTemplateDTO = null;
        // Enterprise templates are converted to the regular type for the editor; every other
        // selection is cast directly, so it must already be a NewTemplateDTO.
        if (mSelectedDTO.getType() == 1 && mSelectedDTO instanceof EnterpriseTemplateDTO) {
            EnterpriseTemplateDTO enterpriseTemplateDTO = (EnterpriseTemplateDTO) mSelectedDTO;
            newTemplateDTO = changeToNewTemplate(enterpriseTemplateDTO);
        } else {
            newTemplateDTO = (NewTemplateDTO) mSelectedDTO;
        }
        int templateId = newtemplate_id;
        // A template id from the starter takes priority; otherwise the selected DTO's id string is
        // parsed, which throws NumberFormatException if it is not numeric.
        templateId = templateId <= 0 ? Integer.parseInt(mSelectedDTO.getId()) : templateId;
        MediaActivity.staticNewTemplateActivity(this, templateId, activityId, activityName, sletetedRatio == -1 ? ratio_defaut : sletetedRatio, newTemplateDTO, mSelectedDTO.getTemplate_video_second(), false);
    }

    private void download() {
        // Without a network connection, the template is removed from the download manager and the
        // map state is left unchanged.
        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
            ToastUtils.showShort("请检查网络...");
            NewDownloadManager.getInstance().remove(mSelectedDTO);
            return;
        }
        if (TextUtils.isEmpty(mSelectedDTO.getDownLoadUrl())) {
            ToastUtils.showShort("数据异常...");
            return;
        }
        DownloadState downloadState = downloadMap.get(mSelectedDTO);
        // The state entry is created on the first attempt and reused for retries.
        if (downloadState == null) {
            downloadState = new DownloadState();
            downloadMap.put(mSelectedDTO, downloadState);
        }
        // A template already downloading is ignored, so repeated taps never start a second task
        // for it.
        if (downloadState.getState() == download_state) {
            return;
        }
        downloadState.setState(download_state);
        videoCreateTV.setText("下载中");
        // This activity is the listener, so success, fail and progress are reported back here.
        NewDownloadManager.getInstance().startLoadTmeplate(mSelectedDTO, this);
    }

    private boolean checkEnterprise() {
        // Only type 1 templates are gated; every other type passes immediately.
        if (mSelectedDTO.getType() == 1) {
            if (UserInfo.getUser().isLogin()) {
                if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    return true;
                }
                // The dialog is built once and then reused; its right button opens the enterprise
                // membership screen.
                if (enterpriseDialog == null) {
                    //解锁
                    enterpriseDialog = new CommonDialogNew(this, "您不是企业会员，当前素材不能使用，请前去开通", "开通企业会员", true);
                    enterpriseDialog.setLeftMsg("取消");
                    enterpriseDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enterpriseDialog.dismiss();
                        }
                    });
                    enterpriseDialog.setRightMsg("开通");
                    enterpriseDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enterpriseDialog.dismiss();
                            GoMemberUtils.startEpVipActivity(TemplatePreShowListActivity.this, GoMemberUtils.EnterpriseTemplateShowActivity);
                        }
                    });
                }
                enterpriseDialog.show();
            } else {
                try {
                    // A logged-out user is sent to the login screen, which is resolved by class
                    // name; the method still returns false, so the user must tap again after
                    // logging in.
                    Class<?> loginActivityClazz = Class.forName("com.veltatix.user.login.NewLoginActivity");
                    Intent intent = new Intent(this, loginActivityClazz);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy; the two @Subscribe handlers
        // below depend on it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WHCloseEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TempUpdateEvent event) {
        // Only refreshes when the update concerns the template currently shown; others pick up
        // changes when they are selected.
        if (event.getDto().equals(mSelectedDTO)) {
            updateView();
        }
    }

    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
        // Re-runs the create-button flow now that permission is granted.
        videoCreateTV.performClick();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    /**
     * Mutable per-template download record; a new instance starts at state 0, which equals
     * init_state, with progress 0.
     */
    public static class DownloadState {
        int state;
        int progress;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    @Override
    public void success(IDownLoadDTO iDownLoadDTO, FileInfo fileInfo, int taskType) {
        // The state goes back to init_state, so reselecting this template shows the use label.
        DownloadState downloadState = downloadMap.get(iDownLoadDTO);
        if (downloadState != null) {
            downloadState.setState(init_state);
        }
        IDownLoadExDTO idl = (IDownLoadExDTO) iDownLoadDTO;
        // Enterprise templates keep their own local path, while others get their save directory
        // joined with the file name.
        if (iDownLoadDTO instanceof EnterpriseTemplateDTO) {
            iDownLoadDTO.setLocalUrl(((EnterpriseTemplateDTO) iDownLoadDTO).getLocalUrl());
        } else {
            iDownLoadDTO.setLocalUrl(iDownLoadDTO.getSaveLocationPath() + iDownLoadDTO.getFileName());
        }
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put(AnalysysConfigUtils.download_type, "智能模板");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, eventMap);
        PostersController.setPosterStatistical(idl.getId(), 1);
        StatisticalUtils.materialDownload(idl.getId(), 2);
        // Other screens are told by id and type that this template is now downloaded.
        NewTemplateUpdateEvent newTemplateUpdateEvent = new NewTemplateUpdateEvent();
        newTemplateUpdateEvent.setId(idl.getId());
        newTemplateUpdateEvent.setType(idl.getType());
        EventBus.getDefault().post(newTemplateUpdateEvent);
        // Only the template still selected continues into the member check and editor; a download
        // that finishes after the user has moved on only updates its state.
        if (mSelectedDTO.equals(iDownLoadDTO)) {
            videoCreateTV.setText(getUseTitle());
            checkMember();
        }
    }

    @Override
    public void fail(IDownLoadDTO iDownLoadDTO, String responseMsg, int taskType) {
        DownloadState downloadState = downloadMap.get(iDownLoadDTO);
        if (downloadState != null) {
            // Templates that are not selected show the retry label through updateView when they
            // are selected again.
            downloadState.setState(retry_state);
        }
        if (mSelectedDTO.equals(iDownLoadDTO)) {
            videoCreateTV.setText("下载失败，再试一下");
        }
    }

    @Override
    public void progress(IDownLoadDTO iDownLoadDTO, long progress, long total, int taskType) {
        DownloadState downloadState = downloadMap.get(iDownLoadDTO);
        // Multiplying before dividing keeps integer precision in long arithmetic; for example, 512
        // of 2048 bytes gives 25. total is expected to be positive.
        int curprogress = (int) ((progress * 100) / total);
        if (downloadState != null) {
            downloadState.setState(download_state);
            downloadState.setProgress(curprogress);
        }
        if (mSelectedDTO.equals(iDownLoadDTO)) {
            videoCreateTV.setText("下载中" + curprogress + "%");
        }
    }

    @Override
    public void clickResolution(int position) {
        // Called when the pager selects a page; position indexes mTemplateLists, which the adapter
        // shares.
        mSelectedDTO = mTemplateLists.get(position);
        updateView();
        if (!isLoaddingMore) {
            // Uses the same within-last-three threshold as showView, but keeps the controller's
            // current page number.
            if (isAddMore && position >= (mTemplateLists.size() - 3)) {
                int page = templateMoreController.getPage();
                templateMoreController.setPage(page);
                isLoaddingMore = true;
                templateMoreController.getTempList(2);
            }
        }
    }

    public void getTempListFail(String string, int requeseType, int requerstTag) {
        // Clearing the flag lets the next selection near the end retry the request.
        isLoaddingMore = false;
    }

    public void getTempListSuccess(List<NewTemplateDTO> list, int requestTag) {
        isLoaddingMore = false;
        if (list != null && !list.isEmpty()) {
            // A page of fewer than 20 templates is treated as the last one, which stops paging and
            // enables turning; an empty page does the same below.
            if (list.size() < 20) {
                isAddMore = false;
                mViewpager.setCanTurn(true);
            }
            mTemplateLists.addAll(list);
            mPagerAdapter.setList(mTemplateLists);
            mViewpager.getAdapter().notifyDataSetChanged();
            // After appending, the selected template is re-selected by index so the pager stays on
            // it while the dataset changes.
            mViewpager.setCurrentItem(mTemplateLists.indexOf(mSelectedDTO), false);
        } else {
            isAddMore = false;
            mViewpager.setCanTurn(true);
            mViewpager.getAdapter().notifyDataSetChanged();
            mViewpager.setCurrentItem(mTemplateLists.indexOf(mSelectedDTO), false);
        }
    }

}
