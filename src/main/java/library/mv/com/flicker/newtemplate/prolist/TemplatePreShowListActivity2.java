/*
 * Shows a horizontal, page-snapping carousel of template previews, lets the user pick one, and
 * then either opens the editor with a local copy or downloads the template package first. Launch
 * extras are turned by initParams into mTemplateLists and mSelectedDTO. initData and showView
 * build the adapter and centre the chosen item. Each page change goes to clickResolution, which
 * swaps mSelectedDTO, refreshes the labels and may ask TemplateMoreController2 for the next page.
 * Download callbacks and detail fetches record per-item progress in downloadMap and updateMap.
 * EventBus registration in onCreate is paired with unregistration in onDestroy, which also cancels
 * this screen's downloads.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.IGetRecyclerPosition;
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
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.ISelectCallback;
import library.mv.com.flicker.newtemplate.interfaces.TempUpdateEvent;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.newactivie.newyear.controller.NewDownloadManager;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;
import library.mv.com.statistical.StatisticalUtils;
import ms.com.main.library.mine.main.channel.CenterLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every label, ratio choice and download action reads mSelectedDTO, so it must be non-null before
 * updateView or onClick runs; initParams and initData together make sure it is set.
 */
public class TemplatePreShowListActivity2 extends BaseAcivity implements View.OnClickListener, IMSPermissions, INewDownLoadListener, ISelectCallback, IGetRecyclerPosition, IMSViewPager, IUpdateData {
    private ImageView backBT;
    private TextView template_name_tv;
    private ImageView template_share_iv;
    private TextView video_tips_tv;
    private TextView videoCreateTV;
    private BannerRecyclerView mRecyclerview;
    private ProShowListAdapter2 mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private boolean isPermission;
    private int newtemplate_id;
    private RelativeLayout msvv_video_live_rl;
    private String activityId;
    private String activityName;
    private CommonDialogNew enterpriseDialog;
    private TextView video_author_name_tv;
    private int fromWhere;
    private TemplateMoreController2 templateMoreController;
    /**
     * The template currently centred in the carousel; replaced on each page change and compared
     * with equals in the download callbacks.
     */
    private IDownLoadExDTO mSelectedDTO;
    /**
     * Set while a page request is in flight so showView and clickResolution never start a second
     * one; cleared by both getTempList callbacks.
     */
    private boolean isLoaddingMore;
    /**
     * State codes shared by DownloadState and UpdateState: 0 idle or finished, 2 downloading, 3
     * failed and retryable.
     */
    private final int init_state = 0;
    private final int update_state = 1;
    private final int download_state = 2;
    private final int retry_state = 3;
    /**
     * Bit flags tested with & against the template's supported-ratio mask, so one mask can allow
     * several ratios at once.
     */
    private final int ratio_16_9_selected = 1;
    private final int ratio_9_16_selected = 4;
    private final int ratio_1_1_selected = 2;
    private int state = 0;
    /**
     * -1 means no ratio has been chosen yet; startEditActivity then falls back to ratio_defaut.
     */
    private int sletetedRatio = -1;
    /**
     * Backing list for the adapter; after initParams it always holds at least one element, and
     * getTempListSuccess appends later pages to it.
     */
    private List<IDownLoadExDTO> mTemplateLists = new ArrayList<>();
    private boolean isAddMore = false;
    /**
     * Keyed by the template object itself, so lookups from download callbacks depend on the DTO's
     * equals and hashCode matching the instance stored here.
     */
    private Map<IDownLoadExDTO, DownloadState> downloadMap = new HashMap<>();
    private Map<IDownLoadExDTO, UpdateState> updateMap = new HashMap<>();
    private BannerScaleHelper mBannerScaleHelper = null;
    private int ratio_defaut = ratio_9_16_selected;
    /**
     * Starts at -1 so the first onPageSelected, even for position 0, is never ignored by the
     * equality check in clickResolution.
     */
    private int mPositon = -1;

    /**
     * @param context
     * @param dto
     * @param datas
     * @param isAddMore
     * @param fromWhere 来源
     */
    public static void startTemplatePreShowActivity(Context context, NewTemplateDTO dto, ArrayList<NewTemplateDTO> datas, boolean isAddMore, int fromWhere) {
        // dto must be an element of datas: its index is stored as "position", and initParams reads
        // that index back from the list, so an absent dto gives -1 and the read throws.
        Intent intent = new Intent(context, TemplatePreShowListActivity2.class);
        intent.putExtra("newtemplatedtolist", datas);
        intent.putExtra("position", datas.indexOf(dto));
        intent.putExtra("isAddMore", isAddMore);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    /**
     * 获取企业模板的详情界面
     *
     * @param context
     * @param dto
     */
    public static void startTemplatePreShowActivity(Context context, EnterpriseTemplateDTO dto) {
        Intent intent = new Intent(context, TemplatePreShowListActivity2.class);
        intent.putExtra("newtemplatedto", dto);
        // Enterprise templates arrive as a single DTO under "newtemplatedto" with a fixed
        // fromWhere of 6, which takes the first branch of initParams.
        intent.putExtra("fromWhere", 6);
        context.startActivity(intent);
    }

    /**
     * 通过模板ID和活动信息打开详情界面
     *
     * @param context
     * @param newtemplate_id
     */
    public static void startTemplatePreShowActivity(Context context, int newtemplate_id, String activityId, String activityName) {
        Intent intent = new Intent(context, TemplatePreShowListActivity2.class);
        intent.putExtra("newtemplate_id", newtemplate_id);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        // The activity id and name are kept so startEditActivity can hand them on to the editor.
        intent.putExtra("fromWhere", 5);
        context.startActivity(intent);
    }

    /**
     * 获取其他位置模板信息
     *
     * @param context
     * @param newtemplate_id
     */
    public static void startTemplatePreShowActivity(Context context, int newtemplate_id, int fromWhere) {
        Intent intent = new Intent(context, TemplatePreShowListActivity2.class);
        intent.putExtra("newtemplate_id", newtemplate_id);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_template_preshow_list2;
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Defaults to 1 when the caller did not supply a source.
        fromWhere = bundle.getInt("fromWhere", 1);
        Serializable serializable = bundle.getSerializable("newtemplatedto");
        if (serializable != null) {
            IDownLoadExDTO dto;
            // Any serializable that is not an enterprise template is cast to NewTemplateDTO, so an
            // object of another type would throw ClassCastException here.
            if (serializable instanceof EnterpriseTemplateDTO) {
                dto = (EnterpriseTemplateDTO) serializable;
            } else {
                dto = (NewTemplateDTO) serializable;
            }
            mSelectedDTO = dto;
            mTemplateLists.add(mSelectedDTO);
            if (mSelectedDTO == null) {
                ToastUtils.showShort("发生错误");
                finish();
            }
        } else {
            ArrayList<NewTemplateDTO> serializable2 = (ArrayList<NewTemplateDTO>) bundle.getSerializable("newtemplatedtolist");
            // A null or empty list falls through to the id-only branch instead.
            if (serializable2 != null && !serializable2.isEmpty()) {
                isAddMore = bundle.getBoolean("isAddMore");
                mSelectedDTO = serializable2.get(bundle.getInt("position"));
                mTemplateLists.addAll(serializable2);
            } else {
                // Only the id is known here, so a placeholder DTO carries nothing else; its other
                // fields stay unset until a detail fetch for this object succeeds and
                // updateTemplateData fills them in.
                newtemplate_id = bundle.getInt("newtemplate_id");
                activityName = bundle.getString("activityName");
                activityId = bundle.getString("activityId");
                NewTemplateDTO dto = new NewTemplateDTO();
                dto.setId("" + newtemplate_id);
                mSelectedDTO = dto;
                mTemplateLists.add(mSelectedDTO);
            }
        }
    }

    /**
     * 将具体的数据格式进行转换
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
     * Inverse of changeToNewTemplate; the integer ratio and version become strings by
     * concatenation, and the type field is not copied.
     */
    private EnterpriseTemplateDTO changeToEnterpriseTemplate(NewTemplateDTO newTemplateDTO) {
        EnterpriseTemplateDTO enterpriseTemplateDTO = new EnterpriseTemplateDTO();
        enterpriseTemplateDTO.setAuthor(newTemplateDTO.getAuthor());
        enterpriseTemplateDTO.setId(newTemplateDTO.getId());
        enterpriseTemplateDTO.setName(newTemplateDTO.getName());
        enterpriseTemplateDTO.setPackage_size(newTemplateDTO.getFile_size());
        enterpriseTemplateDTO.setPackage_url(newTemplateDTO.getZip_url());
        enterpriseTemplateDTO.setPackage_md5(newTemplateDTO.getZip_md5());
        enterpriseTemplateDTO.setCover_url(newTemplateDTO.getImg_url());
        enterpriseTemplateDTO.setSupported_aspect_ratio("" + newTemplateDTO.getSupported_aspect_ratio());
        enterpriseTemplateDTO.setDesc(newTemplateDTO.getTemplate_describe());
        enterpriseTemplateDTO.setTemplate_material_number(newTemplateDTO.getTemplate_material_number());
        enterpriseTemplateDTO.setTemplate_material_type(newTemplateDTO.getTemplate_material_type());
        enterpriseTemplateDTO.setTemplate_video_second(newTemplateDTO.getTemplate_video_second());
        enterpriseTemplateDTO.setVersion("" + newTemplateDTO.getVersion());
        enterpriseTemplateDTO.setDemo_video_url(newTemplateDTO.getMp4_url());
        enterpriseTemplateDTO.setDemo_video_thumbnail_url(newTemplateDTO.getTemplate_img_url());
        enterpriseTemplateDTO.setIsdel(newTemplateDTO.getIsdel());
        enterpriseTemplateDTO.setLocalUrl(newTemplateDTO.getLocalUrl());
        return enterpriseTemplateDTO;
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
        mRecyclerview = (BannerRecyclerView) findViewById(R.id.recyclerview);
        mLinearLayoutManager = new CenterLayoutManager(this);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        mBannerScaleHelper = new BannerScaleHelper();
        mBannerScaleHelper.attachToRecyclerView(mRecyclerview);
        // The side padding is half of the space left beside a 220dp card: on a 1080px screen at
        // density 3 the card is 660px, offset is 420 and padding is 210, so the first and last
        // cards can also sit in the centre.
        int offset = DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 220.0F);
        int padding = offset / 2;
        ProTemplateItemDecoration itemDecoration = new ProTemplateItemDecoration(0, padding);
        mRecyclerview.addItemDecoration(itemDecoration);
        // Page snaps are the only path by which the selection changes during scrolling.
        mRecyclerview.addOnPageChangeListener(new BannerRecyclerView.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                clickResolution(i);
            }
        });
        AnalysysConfigUtils.browse_page("智能模板使用页面");
    }

    @Override
    public void initData() {
        super.initData();
        if (null == mSelectedDTO) {
            mSelectedDTO = mTemplateLists.get(0);
        }
        showView();
        AnalysysConfigUtils.browse_page("智能模板使用页面");
    }

    /**
     * Fills the header labels for the selected template, attaches a fresh adapter, scrolls to the
     * selected item and starts loading more items early when that item is near the end of the
     * list.
     */
    private void showView() {
        updateView();
        // The index is taken before the adapter is attached so the scale helper can open directly
        // on the selected card.
        int selectedIndex = mTemplateLists.indexOf(mSelectedDTO);
        mAdapter = new ProShowListAdapter2(this, mTemplateLists, this, this);
        if (mTemplateLists.size() > 2) {
            if (isAddMore) {
                mAdapter.setCanTurn(false);
            } else {
                mAdapter.setCanTurn(false);
            }
        } else {
            mAdapter.setCanTurn(false);
        }

        mRecyclerview.setAdapter(mAdapter);
        mBannerScaleHelper.setFirstItemPos(selectedIndex);
        // Requests the next page when the selected item is one of the last three: with 20 items,
        // index 17 is enough since 17 >= 20 - 3. The id of the last item is sent as the paging
        // cursor, and 2 is the request code.
        if (!isLoaddingMore && isAddMore && selectedIndex >= mTemplateLists.size() - 3) {
            isLoaddingMore = true;
            templateMoreController.setmTempId(mTemplateLists.get(mTemplateLists.size() - 1).getId());
            templateMoreController.getTempList(2);
        }
    }

    @Override
    public BaseController initController() {
        // Kept in a field because showView and clickResolution use it for paging and
        // getTemplateDetail uses it for detail requests.
        templateMoreController = new TemplateMoreController2(this);
        return templateMoreController;
    }

    /**
     * Refreshes author, clip count, name, ratio and the action button label for mSelectedDTO.
     */
    private void updateView() {
        if (TextUtils.isEmpty(mSelectedDTO.getAuthor())) {
            video_author_name_tv.setText("");
        } else {
            video_author_name_tv.setText("由\"" + mSelectedDTO.getAuthor() + "\"上传");
        }

        video_tips_tv.setText(mSelectedDTO.getTemplate_material_number() + "段");
        template_name_tv.setText(mSelectedDTO.getTemplateName());
        updateRatio();

        // A missing entry means no download was ever started for this template, so the button
        // shows its default label; a state with no branch here leaves the text as it was.
        DownloadState downloadState = downloadMap.get(mSelectedDTO);
        if (downloadState != null) {
            if (downloadState.getState() == init_state) {
                videoCreateTV.setText("立即使用");
            } else if (downloadState.getState() == download_state) {
                videoCreateTV.setText("下载中" + downloadState.getProgress() + "%");
            } else if (downloadState.getState() == retry_state) {
                videoCreateTV.setText("下载失败，再试一下");
            }
        } else {
            videoCreateTV.setText("立即使用");
        }
    }

    /**
     * Picks one ratio from the supported mask, preferring 9:16, then 1:1, then 16:9. A mask of 3
     * (16:9 plus 1:1) fails the 4 test, passes the 2 test and selects 1:1. A mask with none of
     * these bits leaves the previous choice in place.
     */
    private void updateRatio() {
        int supported_aspect_ratio = mSelectedDTO.getSupportedRatio();
        if ((supported_aspect_ratio & ratio_9_16_selected) != 0) {
            sletetedRatio = ratio_defaut;
        } else if ((supported_aspect_ratio & ratio_1_1_selected) != 0) {
            sletetedRatio = ratio_1_1_selected;
        } else if ((supported_aspect_ratio & ratio_16_9_selected) != 0) {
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
        super.onDestroy();
        Set<IDownLoadExDTO> keys = downloadMap.keySet();
        if (null != keys) {
            for (IDownLoadExDTO key : keys) {
                NewDownloadManager.getInstance().cancelDownLoadTask(key);
                NewDownloadManager.getInstance().removeListener(key, this);
            }
        }
        if (null != enterpriseDialog && enterpriseDialog.isShowing()) {
            enterpriseDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        int count = mRecyclerview.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mRecyclerview.getChildAt(i);
            if (view instanceof TemplateVideoShowView2) {
                ((TemplateVideoShowView2) view).setViewPalyOut(mPositon, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = mRecyclerview.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mRecyclerview.getChildAt(i);
            if (view instanceof TemplateVideoShowView2) {
                ((TemplateVideoShowView2) view).setViewPalyOut(mPositon, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_top_ms_create_back) {
            if (id == R.id.template_share_iv) {
                try {
                    // The share manager is loaded and invoked by reflection, and any exception is
                    // caught and ignored, so if the class or method cannot be found the tap does
                    // nothing.
                    Class classType = Class.forName("com.veltatix.share.view.ReflectShareManager");
                    Object object = classType.newInstance(); // 实例化
                    Method method = classType.getMethod("startShare", Context.class, Integer.class, String.class, String.class, String.class, String.class);
                    // An empty name becomes an empty title and an empty description is replaced by
                    // a fixed promotional line, so the share call never receives null for those
                    // texts.
                    String title = TextUtils.isEmpty(mSelectedDTO.getTemplateName()) ? "" : mSelectedDTO.getTemplateName();
                    String content = TextUtils.isEmpty(mSelectedDTO.getDesc()) ? "云美摄，升级视频体验" : mSelectedDTO.getDesc();
                    String sharePic = mSelectedDTO.getCover_url();
                    String url;
                    // The configured base URL decides whether the test or the production share
                    // page is used; both append the template id.
                    if (AppConfig.getInstance().getString("baseurl").startsWith("http://test.")) {
                        url = "http://share.example/activityWeb_test/activity30/index.html?templateId=" + mSelectedDTO.getId();
                    } else {
                        url = "https://share.example/activityWeb/activity30/index.html?templateId=" + mSelectedDTO.getId();
                    }
                    method.invoke(object, TemplatePreShowListActivity2.this, 0, title, content, url, sharePic); // 实例化的对象调用方法
                } catch (Exception e) {

                }
            } else if (id == R.id.video_create_tv) {
                if (checkEnterprise()) {
                    // When permission is not yet granted, callBackSuccess later calls
                    // performClick, which runs this handler again and then downloads.
                    isPermission = isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0, this);
                    if (isPermission) {
                        downLoadTemplate();
                    }
                }
                // The analytics event is sent on every tap of the action button, even when the
                // checks stop the download.
                Map<String, Object> map = new HashMap<>();
                map.put(AnalysysConfigUtils.btn_name, "立即使用");
                AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
            }

        } else {
            finish();
        }
    }

    /**
     * Looks up a locally stored copy in the table that matches the template type and copies its
     * local path onto the selection. The same version opens the editor at once; a different
     * version deletes the stored record and downloads again; no record downloads straight away.
     */
    private void downLoadTemplate() {
        IDownLoadExDTO downLoadExDTO = null;
        if (mSelectedDTO.getType() == 1) {
            EnterpriseTemplateDTO dto = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID("" + mSelectedDTO.getId());
            if (dto != null) {
                mSelectedDTO.setLocalUrl(dto.getLocalUrl());
                downLoadExDTO = dto;
            }
        } else {
            NewTemplateDTO dto = DBTemplatesFileHelper.getInstance().isHaveMaterialByID("" + mSelectedDTO.getId());
            if (dto != null) {
                mSelectedDTO.setLocalUrl(dto.getLocalUrl());
                downLoadExDTO = dto;
            }
        }
        if (null != downLoadExDTO) {
            if (downLoadExDTO.getVersions() == mSelectedDTO.getTemplateVersion()) {
                startEditActivity(downLoadExDTO.getTemplate_material_type());
            } else {
                if (mSelectedDTO.getType() == 1) {
                    DBEnterpriseTemplateFileHelper.getInstance().deleteMaterialByID("" + mSelectedDTO.getId());
                } else {
                    DBTemplatesFileHelper.getInstance().deleteMaterialByID("" + mSelectedDTO.getId());
                }
                download();
            }
        } else {
            download();
        }
    }

    /**
     * The editor takes a NewTemplateDTO, so enterprise templates are converted first. An id from
     * an id-only launch wins over the selection's id, which must otherwise parse as an int, and an
     * unset ratio falls back to 9:16.
     */
    private void startEditActivity(int templateMaterialType) {
        NewTemplateDTO newTemplateDTO;
        if (mSelectedDTO.getType() == 1 && mSelectedDTO instanceof EnterpriseTemplateDTO) {
            newTemplateDTO = changeToNewTemplate((EnterpriseTemplateDTO) mSelectedDTO);
        } else {
            newTemplateDTO = (NewTemplateDTO) mSelectedDTO;
        }
        int templateID = newtemplate_id > 0 ? newtemplate_id : Integer.parseInt(mSelectedDTO.getId());
        MediaActivity.staticNewTemplateActivity(this, templateID, activityId, activityName, sletetedRatio == -1 ? ratio_defaut : sletetedRatio,
                newTemplateDTO, mSelectedDTO.getTemplate_video_second(), false);
    }

    /**
     * Guards the start of a download: no network or an empty package URL gives a toast and stops.
     * A template that is already downloading is not queued twice. A second tap while state is 2
     * returns without effect, but a failed download (state 3) can start again.
     */
    private void download() {
        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
            ToastUtils.showShort("请检查网络...");
            // Drops any task the manager may hold for this template, so a later attempt starts
            // afresh.
            NewDownloadManager.getInstance().remove(mSelectedDTO);
            return;
        }
        if (TextUtils.isEmpty(mSelectedDTO.getDownLoadUrl())) {
            ToastUtils.showShort("数据异常...");
            return;
        }

        DownloadState downloadState = downloadMap.get(mSelectedDTO);
        if (downloadState == null) {
            downloadState = new DownloadState();
            downloadMap.put(mSelectedDTO, downloadState);
        }

        if (downloadState.getState() == download_state) {
            return;
        }
        downloadState.setState(download_state);
        videoCreateTV.setText("下载中");
        NewDownloadManager.getInstance().startLoadTmeplate(mSelectedDTO, this);
    }

    /**
     * Returns true only when the template may be used now. Non-enterprise templates always pass.
     * For enterprise templates, a logged-out user is sent to the login screen and a logged-in user
     * who is not a company member gets the membership dialog; both return false.
     */
    private boolean checkEnterprise() {
        int templateType = mSelectedDTO.getType();
        if (templateType == 1) {
            if (UserInfo.getUser().isLogin()) {
                if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    return true;
                }
            } else {
                try {
                    // The login screen is started by class name, so if the class is missing only
                    // the stack trace is printed and the check still returns false.
                    Class aClass = Class.forName("com.veltatix.user.login.NewLoginActivity");
                    Intent intent = new Intent(this, aClass);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
            // The dialog is built once and reused on later taps; its right button opens the
            // membership page.
            if (enterpriseDialog == null) {
                enterpriseDialog = new CommonDialogNew(this, "您不是企业会员，当前素材不能使用，请前去开通", "开通企业会员", true);
                enterpriseDialog.setLeftMsg("取消");
                enterpriseDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterpriseDialog.dismiss();
                    }
                });
                enterpriseDialog.setRightMsg("开通");
                enterpriseDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterpriseDialog.dismiss();
                        GoMemberUtils.startEpVipActivity(TemplatePreShowListActivity2.this, GoMemberUtils.EnterpriseTemplateShowActivity);
                    }
                });
            }
            enterpriseDialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WHCloseEvent whCloseEvent) {
        finish();
    }

    @Override
    public void callBackSuccess(int requstCode) {
        isPermission = true;
        videoCreateTV.performClick();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    @Override
    public void success(IDownLoadDTO downLoadDTO, FileInfo fileInfo, int taskType) {
        DownloadState downloadState = downloadMap.get(downLoadDTO);
        if (downloadState != null) {
            downloadState.setState(init_state);
        }
        IDownLoadExDTO dto = (IDownLoadExDTO) downLoadDTO;
        if (downLoadDTO instanceof EnterpriseTemplateDTO) {
            downLoadDTO.setLocalUrl(((EnterpriseTemplateDTO) downLoadDTO).getLocalUrl());
        } else {
            downLoadDTO.setLocalUrl(downLoadDTO.getSaveLocationPath() + downLoadDTO.getFileName());
        }
        Map<String, Object> map = new HashMap<>();
        map.put(AnalysysConfigUtils.download_type, "智能模板");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.download, map);
        PostersController.setPosterStatistical(dto.getId(), 1);
        StatisticalUtils.materialDownload(dto.getId(), 2);
        NewTemplateUpdateEvent event = new NewTemplateUpdateEvent();
        event.setId(dto.getId());
        event.setType(dto.getType());
        EventBus.getDefault().post(event);
        if (mSelectedDTO.equals(downLoadDTO)) {
            videoCreateTV.setText("立即使用");
            startEditActivity(mSelectedDTO.getTemplate_material_type());
        }
    }

    @Override
    public void fail(IDownLoadDTO downLoadDTO, String responseMsg, int taskType) {
        DownloadState downloadState = downloadMap.get(downLoadDTO);
        if (downloadState != null) {
            downloadState.setState(retry_state);
        }
        if (mSelectedDTO.equals(downLoadDTO)) {
            videoCreateTV.setText("下载失败，再试一下");
        }
    }

    @Override
    public void progress(IDownLoadDTO downLoadDTO, long downloadSize, long countSize, int taskType) {
        DownloadState downloadState = downloadMap.get(downLoadDTO);
        int progress = (int) (downloadSize * 100 / countSize);
        if (downloadState != null) {
            downloadState.setState(download_state);
            downloadState.setProgress(progress);
        }
        if (mSelectedDTO.equals(downLoadDTO)) {
            videoCreateTV.setText("下载中" + progress + "%");
        }
    }

    @Override
    public void clickResolution(int position) {
        if (mPositon == position) {
            return;
        }
        mPositon = position;
        int index = position % mTemplateLists.size();
        mSelectedDTO = mTemplateLists.get(index);
        updateView();
        // Same near-end prefetch rule as showView, using the wrapped index.
        if (!isLoaddingMore && isAddMore && index >= mTemplateLists.size() - 3) {
            isLoaddingMore = true;
            templateMoreController.setmTempId(mTemplateLists.get(mTemplateLists.size() - 1).getId());
            templateMoreController.getTempList(2);
        }
        mRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                int count = mRecyclerview.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mRecyclerview.getChildAt(i);
                    if (view instanceof TemplateVideoShowView2) {
                        ((TemplateVideoShowView2) view).setViewPalyOut(mPositon, true);
                    }
                }
            }
        });
        Log.e("aaaaaaaa", "aaaaaaaaaaaaaa position=" + mPositon);
    }

    @Override
    public void getRecyclerPosition(int position) {

    }

    @Override
    public void setScroll(boolean scroll) {

    }

    /**
     * Clearing the flag lets the next page change try the request again.
     */
    public void getTempListFail(String message, int statuCcode, int requestCode) {
        isLoaddingMore = false;
    }

    /**
     * Clears the in-flight flag. An empty page ends paging and re-centres the current item.
     * Otherwise the page is appended, and a page of fewer than 20 items is treated as the last, so
     * 15 new items stop further requests. The selected index is taken before appending, and since
     * items only go on the end it still points at the same template.
     */
    public void getTempListSuccess(List<NewTemplateDTO> listTemp, int requestCode) {
        isLoaddingMore = false;
        if (listTemp == null || listTemp.isEmpty()) {
            isAddMore = false;
            mAdapter.setCanTurn(false);
            mAdapter.notifyDataSetChanged();
            int selectedIndex = mTemplateLists.indexOf(mSelectedDTO);
            mBannerScaleHelper.setCurrentItem(selectedIndex);
            return;
        }
        int selectedIndex = mTemplateLists.indexOf(mSelectedDTO);
        mTemplateLists.addAll(listTemp);
        if (listTemp.size() < 20) {
            isAddMore = false;
            mAdapter.setCanTurn(false);
        }
        mAdapter.setDatas(mTemplateLists);
        mBannerScaleHelper.setCurrentItem(selectedIndex);
    }

    @Override
    public int getCurrentItem() {
        return mPositon;
    }

    @Override
    public void getTemplateDetail(IDownLoadExDTO downLoadDTO) {
        UpdateState updateState = updateMap.get(downLoadDTO);
        if (updateState == null) {
            updateState = new UpdateState();
            updateMap.put(downLoadDTO, updateState);
        }
        if (updateState.isNeedUpdate()) {
            templateMoreController.getTempDetail(downLoadDTO);
        }
    }

    /**
     * State 3 makes the next getTemplateDetail call request the details again.
     */
    public void getTempDetailFail(IDownLoadExDTO downLoadDTO, String message, int statuCcode, int requestCode) {
        UpdateState updateState = updateMap.get(downLoadDTO);
        if (updateState != null) {
            updateState.setState(retry_state);
        }
    }

    /**
     * A null result counts as a failure. Otherwise the fetched values are copied into the existing
     * object, so the list entry and mSelectedDTO see them without being replaced. The header is
     * refreshed if that object is selected, and a TempUpdateEvent carrying it is posted.
     */
    public void getTempDetailSuccess(IDownLoadExDTO downLoadDTO, NewTemplateDTO listTemp, int requestCode) {
        UpdateState updateState = updateMap.get(downLoadDTO);
        if (listTemp == null) {
            if (updateState != null) {
                updateState.setState(retry_state);
            }
            return;
        }
        if (downLoadDTO instanceof NewTemplateDTO) {
            updateTemplateData((NewTemplateDTO) downLoadDTO, listTemp);
        } else if (downLoadDTO instanceof EnterpriseTemplateDTO) {
            updateTemplateData((EnterpriseTemplateDTO) downLoadDTO, listTemp);
        }
        if (downLoadDTO.equals(mSelectedDTO)) {
            updateView();
        }
        TempUpdateEvent event = new TempUpdateEvent();
        event.setDto(downLoadDTO);
        EventBus.getDefault().post(event);
    }

    /**
     * Copies the fetched fields onto the stored template; type, deletion flag and local path are
     * left as they were.
     */
    private void updateTemplateData(NewTemplateDTO oldDTO, NewTemplateDTO newDTO) {
        oldDTO.setAuthor(newDTO.getAuthor());
        oldDTO.setId(newDTO.getId());
        oldDTO.setName(newDTO.getName());
        oldDTO.setFile_size(newDTO.getFile_size());
        oldDTO.setZip_url(newDTO.getZip_url());
        oldDTO.setZip_md5(newDTO.getZip_md5());
        oldDTO.setImg_url(newDTO.getImg_url());
        oldDTO.setSupported_aspect_ratio(newDTO.getSupported_aspect_ratio());
        oldDTO.setTemplate_describe(newDTO.getTemplate_describe());
        oldDTO.setTemplate_material_number(newDTO.getTemplate_material_number());
        oldDTO.setTemplate_material_type(newDTO.getTemplate_material_type());
        oldDTO.setTemplate_video_second(newDTO.getTemplate_video_second());
        oldDTO.setVersion(newDTO.getVersion());
        oldDTO.setMp4_url(newDTO.getMp4_url());
        oldDTO.setTemplate_img_url(newDTO.getTemplate_img_url());
    }

    /**
     * Same copy for enterprise templates; ratio and version become strings, and the deletion flag
     * and local path are again left unchanged.
     */
    private void updateTemplateData(EnterpriseTemplateDTO oldDTO, NewTemplateDTO newDTO) {
        oldDTO.setAuthor(newDTO.getAuthor());
        oldDTO.setId(newDTO.getId());
        oldDTO.setName(newDTO.getName());
        oldDTO.setPackage_size(newDTO.getFile_size());
        oldDTO.setPackage_url(newDTO.getZip_url());
        oldDTO.setPackage_md5(newDTO.getZip_md5());
        oldDTO.setCover_url(newDTO.getImg_url());
        oldDTO.setSupported_aspect_ratio("" + newDTO.getSupported_aspect_ratio());
        oldDTO.setDesc(newDTO.getTemplate_describe());
        oldDTO.setTemplate_material_number(newDTO.getTemplate_material_number());
        oldDTO.setTemplate_material_type(newDTO.getTemplate_material_type());
        oldDTO.setTemplate_video_second(newDTO.getTemplate_video_second());
        oldDTO.setVersion("" + newDTO.getVersion());
        oldDTO.setDemo_video_url(newDTO.getMp4_url());
        oldDTO.setDemo_video_thumbnail_url(newDTO.getTemplate_img_url());
    }

    /**
     * Per-template download status: state uses the 0/2/3 codes above and progress is a whole
     * percentage from 0 to 100. Both start at 0.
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

    /**
     * Per-template detail-fetch status using the same codes.
     */
    public static class UpdateState {
        int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * True when details were never requested (0) or the last request failed (3).
         */
        public boolean isNeedUpdate() {
            return state == 0 || state == 3;
        }
    }
}
