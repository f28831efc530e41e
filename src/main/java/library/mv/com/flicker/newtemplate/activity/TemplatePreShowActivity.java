/*
 * Shows a template's demo video and lets the user pick an aspect ratio, then downloads the
 * template package if needed and opens the editor with it. A template arrives by one of three
 * launch routes: a regular template DTO, an enterprise DTO converted into a regular one, or a bare
 * id that is filled in later by the detail request through TemplateController. The regular DTO
 * (newTemplateDTO) drives the screen, and mIDownLoadExDTO is the object handed to
 * NewDownloadManager. The download callbacks (success, fail, progress) update the button text and
 * a small state field. Once a download finishes, the editor is launched through MediaActivity.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NetStateUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.interestingvideo.WHCloseEvent;
import library.mv.com.flicker.newtemplate.controller.TemplateController;
import library.mv.com.flicker.newtemplate.db.DBTemplatesFileHelper;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.flicker.newtemplate.dto.NewTemplateUpdateEvent;
import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateDetail;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.MediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.Interface.PreparedPlayerStateListener;
import library.mv.com.newactivie.newyear.controller.NewDownloadManager;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;
import library.mv.com.statistical.StatisticalUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *功能描述：新直接套用模板页面
 */

public class TemplatePreShowActivity extends BaseAcivity implements ITemplateDetail, View.OnClickListener, PlayerManager.PlayerStateListener, PreparedPlayerStateListener, IMSPermissions, INewDownLoadListener {
    /**
     * Lets onResume skip its playback-resume step on the first resume, because showView already
     * starts playback after the first layout pass.
     */
    private boolean isFirst = true;
    private TemplateController mTemplateController;

    private ImageView backBT;
    private TextView videoCreateTV;
    private MSVideoView msvv_video_live;
    private ImageView video_live_play_iv;
    private PlayerManager playMananger;
    private CommonDialogNew commonDialog;
    View msvv_video_live_v;

    ImageView background_iv;

    /**
     * Set in onPause and cleared in onResume, so that onPlay can pause a video that only starts
     * after the user has left the screen.
     */
    private boolean isPause;
    private RelativeLayout msvv_video_live_rl;

    /**
     * Demo video address handed to the player. On the id launch route it stays null until
     * getTempDetailSuccess supplies it.
     */
    String url;

    private NewTemplateDTO newTemplateDTO;

    /**
     * Non-null only when the template is an enterprise one. downLoadTemplate uses this, together
     * with type 1, to choose between the enterprise and the regular download tables.
     */
    private EnterpriseTemplateDTO enterpriseTemplateDTO;

    private RelativeLayout ratio_9_16_rl;
    private RelativeLayout ratio_16_9_rl;
    private RelativeLayout ratio_1_1_rl;

    private TextView template_name_tv;
    private TextView video_author_name_tv;
    private TextView video_tips_tv;

    private int newtemplate_id;
    private String activityName;
    private String activityId;
    private boolean isPermission;

    /**
     * Source screen code reported in the click analytics. It defaults to 1 and is forced to 5 on
     * the id route and to 6 for enterprise templates.
     */
    private int fromWhere;
    /**
     * Download state machine: init after success, download while a task runs, retry after a
     * failure. update_state is never assigned anywhere in this class.
     */
    private final int init_state = 0;
    private final int update_state = 1;
    private final int download_state = 2;
    private final int retry_state = 3;
    private int state = init_state;

    /**
     * Ratio codes are single bits of supported_aspect_ratio: 16:9 is 1, 1:1 is 2 and 9:16 is 4.
     * For example, 5 means 9:16 and 16:9 are supported and 1:1 is not.
     */
    private final int ratio_16_9_selected = 1;
    private final int ratio_9_16_selected = 4;
    private final int ratio_1_1_selected = 2;

    /**
     * The ratio the user picked, or -1 for none. ratio_defaut is the first supported ratio found
     * by updateView, checked in the order 9:16, 16:9, 1:1.
     */
    private int sletetedRatio = -1;
    private int ratio_defaut = -1;
    /**
     * The object passed to NewDownloadManager. It is either the launched DTO itself or, for
     * enterprise templates reached by id, a converted EnterpriseTemplateDTO.
     */
    private IDownLoadExDTO mIDownLoadExDTO;


    /**
     * Launch route for a regular template. fromWhere only affects the analytics label sent when
     * the create button is clicked.
     */
    public static void startTemplatePreShowActivity(Context context, NewTemplateDTO NewTemplateDTO, int fromWhere) {
        Intent intent = new Intent(context, TemplatePreShowActivity.class);
        intent.putExtra("newtemplatedto", NewTemplateDTO);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    /**
     * Launch route for an enterprise template. Its DTO goes under the same extra key, and
     * initParams tells the two kinds apart with instanceof.
     */
    public static void startTemplatePreShowActivity(Context context, EnterpriseTemplateDTO dto) {
        Intent intent = new Intent(context, TemplatePreShowActivity.class);
        intent.putExtra("newtemplatedto", dto);
        context.startActivity(intent);
    }

    /**
     * Launch route used when only a template id is known, together with the activity it belongs
     * to. The full details are fetched in initData.
     */
    public static void startTemplatePreShowActivity(Context context, int newtemplate_id, String activityID, String activityName) {
        Intent intent = new Intent(context, TemplatePreShowActivity.class);
        intent.putExtra("newtemplate_id", newtemplate_id);
        intent.putExtra("activityId", activityID);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_template_new_preshow;
    }


    @Override
    public void initParams(Bundle params) {
        super.initParams(params);
        fromWhere = params.getInt("fromWhere", 1);

        Serializable obj = params.getSerializable("newtemplatedto");
        if (obj != null) {
            enterpriseTemplateDTO = null;
            if (obj instanceof EnterpriseTemplateDTO) {
                enterpriseTemplateDTO = (EnterpriseTemplateDTO) obj;
                // The enterprise DTO is kept as the download descriptor, while a converted regular
                // copy feeds the views.
                newTemplateDTO = changeToNewTemplate((EnterpriseTemplateDTO) obj);
                mIDownLoadExDTO = (IDownLoadExDTO) obj;
                fromWhere = 6;
            } else {
                newTemplateDTO = (NewTemplateDTO) obj;
                mIDownLoadExDTO = (IDownLoadExDTO) obj;
            }
            if (newTemplateDTO == null) {
                ToastUtils.showShort("发生错误");
                finish();
            }
            url = newTemplateDTO.getMp4_url();
        } else {
            // On the id route, getInt returns 0 when the extra is missing. initData and
            // startEditActivity treat an id of 0 or below as meaning the id route was not used.
            newtemplate_id = params.getInt("newtemplate_id");
            activityName = params.getString("activityName");
            activityId = params.getString("activityId");

            newTemplateDTO = new NewTemplateDTO();
            newTemplateDTO.setId("" + newtemplate_id);
            mIDownLoadExDTO = newTemplateDTO;
            fromWhere = 5;
        }
    }

    /**
     * Maps the enterprise field names onto the regular ones and marks the copy as type 1, which
     * the rest of the screen reads as "enterprise". Version and supported ratio are parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    private NewTemplateDTO changeToNewTemplate(EnterpriseTemplateDTO enterpriseTemplateDTO) {
        NewTemplateDTO dto = new NewTemplateDTO();
        dto.setAuthor(enterpriseTemplateDTO.getAuthor());
        dto.setId(enterpriseTemplateDTO.getId());
        dto.setName(enterpriseTemplateDTO.getName());
        dto.setFile_size(enterpriseTemplateDTO.getPackage_size());
        dto.setZip_url(enterpriseTemplateDTO.getPackage_url());
        dto.setZip_md5(enterpriseTemplateDTO.getPackage_md5());
        dto.setImg_url(enterpriseTemplateDTO.getCover_url());
        dto.setSupported_aspect_ratio(Integer.parseInt(enterpriseTemplateDTO.getSupported_aspect_ratio()));
        dto.setTemplate_describe(enterpriseTemplateDTO.getDesc());
        dto.setTemplate_material_number(enterpriseTemplateDTO.getTemplate_material_number());
        dto.setTemplate_material_type(enterpriseTemplateDTO.getTemplate_material_type());
        dto.setTemplate_video_second(enterpriseTemplateDTO.getTemplate_video_second());
        dto.setVersion(Integer.parseInt(enterpriseTemplateDTO.getVersion()));
        dto.setType(1);
        dto.setMp4_url(enterpriseTemplateDTO.getDemo_video_url());
        dto.setTemplate_img_url(enterpriseTemplateDTO.getDemo_video_thumbnail_url());
        dto.setIsdel(enterpriseTemplateDTO.getIsdel());
        dto.setLocalUrl(enterpriseTemplateDTO.getLocalUrl());
        return dto;
    }

    /**
     * Reverses changeToNewTemplate for templates that turn out to be enterprise ones on the id
     * route. Numeric version and ratio values are turned back into strings by concatenating them
     * with an empty string.
     */
    private EnterpriseTemplateDTO changeToEnterpriseTemplate(NewTemplateDTO dto) {
        EnterpriseTemplateDTO enterpriseTemplateDTO = new EnterpriseTemplateDTO();
        enterpriseTemplateDTO.setAuthor(dto.getAuthor());
        enterpriseTemplateDTO.setId(dto.getId());
        enterpriseTemplateDTO.setName(dto.getName());
        enterpriseTemplateDTO.setPackage_size(dto.getFile_size());
        enterpriseTemplateDTO.setPackage_url(dto.getZip_url());
        enterpriseTemplateDTO.setPackage_md5(dto.getZip_md5());
        enterpriseTemplateDTO.setCover_url(dto.getImg_url());
        enterpriseTemplateDTO.setSupported_aspect_ratio(dto.getSupported_aspect_ratio() + "");
        enterpriseTemplateDTO.setDesc(dto.getTemplate_describe());
        enterpriseTemplateDTO.setTemplate_material_number(dto.getTemplate_material_number());
        enterpriseTemplateDTO.setTemplate_material_type(dto.getTemplate_material_type());
        enterpriseTemplateDTO.setTemplate_video_second(dto.getTemplate_video_second());
        enterpriseTemplateDTO.setVersion(dto.getVersion() + "");
        enterpriseTemplateDTO.setDemo_video_url(dto.getMp4_url());
        enterpriseTemplateDTO.setDemo_video_thumbnail_url(dto.getTemplate_img_url());
        enterpriseTemplateDTO.setIsdel(dto.getIsdel());
        enterpriseTemplateDTO.setLocalUrl(dto.getLocalUrl());
        return enterpriseTemplateDTO;
    }

    @Override
    public void initView() {
        super.initView();
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        template_name_tv = (TextView) findViewById(R.id.template_name_tv);
        videoCreateTV = (TextView) findViewById(R.id.video_create_tv);
        ratio_9_16_rl = (RelativeLayout) findViewById(R.id.ratio_9_16_rl);
        ratio_16_9_rl = (RelativeLayout) findViewById(R.id.ratio_16_9_rl);
        ratio_1_1_rl = (RelativeLayout) findViewById(R.id.ratio_1_1_rl);
        video_author_name_tv = (TextView) findViewById(R.id.video_author_name_tv);
        video_tips_tv = (TextView) findViewById(R.id.video_tips_tv);
        msvv_video_live_rl = (RelativeLayout) findViewById(R.id.msvv_video_live_rl);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        video_live_play_iv = (ImageView) findViewById(R.id.video_live_play_iv);
        // The render mode and the "fitParent" scale type are set before any URL is given to the
        // player. The player manager reports back through both of the listener interfaces this
        // activity implements.
        msvv_video_live.setRender(2);
        playMananger = new PlayerManager(this, msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setPreparedPlayerStateListener(this);
        playMananger.setScaleType("fitParent");

        background_iv = (ImageView) findViewById(R.id.background_iv);
        msvv_video_live_v = findViewById(R.id.msvv_video_live_v);
    }

    @Override
    public BaseController initController() {
        mTemplateController = new TemplateController(this);
        return mTemplateController;
    }

    @Override
    public void initData() {
        super.initData();
        if (newtemplate_id > 0) {
            showLoaddingDialog(2);
        }
        mTemplateController.getTemplateDetail(newTemplateDTO.getId());
        showView();
        AnalysysConfigUtils.browse_page("智能模板使用页面");
    }

    /**
     * Refreshes the labels and ratio buttons and selects the default ratio. It then waits for
     * layout before sizing the cover and starting playback. Both initData and the id-route detail
     * callback call it.
     */
    private void showView() {
        updateView();
        // On a second call, the default from the first updateView is kept, because updateView only
        // sets ratio_defaut while it is still -1.
        if (ratio_defaut != -1) {
            sletetedRatio = ratio_defaut;
        }
        setSelectedTrue(ratio_defaut);

        // Posting to a view delays the work until after layout, so the container's width and
        // height are no longer zero.
        backBT.post(new Runnable() {
            @Override
            public void run() {
                int width = msvv_video_live_rl.getWidth();
                int height = msvv_video_live_rl.getHeight();
                RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) background_iv.getLayoutParams();
                // Fits a 9:16 cover inside the container. For a 1080x1500 container, 17280 is
                // greater than 13500, so the height wins: 1500 high and 1500*9/16 = 843 wide. For
                // a 1080x2400 container, the width wins: 1080 wide and 1920 high.
                if (width * 16 > height * 9) {//则以高度为基准
                    fl.height = height;
                    fl.width = height * 9 / 16;
                } else {//则以宽度为基准
                    fl.width = width;
                    fl.height = width * 16 / 9;
                }

                background_iv.setLayoutParams(fl);
                MSImageLoader.displayImage(newTemplateDTO.getImg_url(), background_iv, R.color.c_313136, R.color.c_313136);
                playMananger.setURL(url);
                // Passing false means that on mobile data the traffic warning dialog appears
                // instead of silent autoplay.
                playView(false);
            }

        });
    }

    private void updateView() {
        // Fills the name, author and segment count, then enables or disables each ratio button
        // from its bit in supported_aspect_ratio, recording the first supported ratio as the
        // default.
        template_name_tv.setText(newTemplateDTO.getName());
        video_author_name_tv.setText("由\"" + newTemplateDTO.getAuthor() + "\"上传");
        video_tips_tv.setText(newTemplateDTO.getTemplate_material_number() + "段");

        int ratio = newTemplateDTO.getSupported_aspect_ratio();
        // 按位判断支持的比例，不支持的比例置灰并显示不支持标记
        if ((ratio & ratio_9_16_selected) == 0) {
            ratio_9_16_rl.setEnabled(false);
            findViewById(R.id.ratio_9_16_tv).setEnabled(false);
            findViewById(R.id.ratio_9_16_v).setEnabled(false);
            findViewById(R.id.template_no_9_16).setVisibility(View.VISIBLE);
        } else {
            if (ratio_defaut == -1) {
                ratio_defaut = ratio_9_16_selected;
            }
            ratio_9_16_rl.setEnabled(true);
            findViewById(R.id.ratio_9_16_tv).setEnabled(true);
            findViewById(R.id.ratio_9_16_v).setEnabled(true);
            findViewById(R.id.template_no_9_16).setVisibility(View.VISIBLE);
            findViewById(R.id.template_no_9_16).setVisibility(View.GONE);
        }

        if ((ratio & ratio_16_9_selected) == 0) {
            ratio_16_9_rl.setEnabled(false);
            findViewById(R.id.ratio_16_9_tv).setEnabled(false);
            findViewById(R.id.ratio_16_9_v).setEnabled(false);
            findViewById(R.id.template_no_16_9).setVisibility(View.VISIBLE);
        } else {
            if (ratio_defaut == -1) {
                ratio_defaut = ratio_16_9_selected;
            }
            ratio_16_9_rl.setEnabled(true);
            findViewById(R.id.ratio_16_9_tv).setEnabled(true);
            findViewById(R.id.ratio_16_9_v).setEnabled(true);
            findViewById(R.id.template_no_16_9).setVisibility(View.GONE);
        }
        if ((ratio & ratio_1_1_selected) == 0) {
            ratio_1_1_rl.setEnabled(false);
            findViewById(R.id.ratio_1_1_tv).setEnabled(false);
            findViewById(R.id.ratio_1_1_v).setEnabled(false);
            findViewById(R.id.template_no_1_1).setVisibility(View.VISIBLE);
        } else {
            if (ratio_defaut == -1) {
                ratio_defaut = ratio_1_1_selected;
            }
            ratio_1_1_rl.setEnabled(true);
            findViewById(R.id.ratio_1_1_tv).setEnabled(true);
            findViewById(R.id.ratio_1_1_v).setEnabled(true);
            findViewById(R.id.template_no_1_1).setVisibility(View.GONE);
        }
    }


    /**
     * With Wi-Fi or any other non-mobile connection, playback starts at once. On mobile data, true
     * only shows the play button and false asks for confirmation. With no connection, a toast
     * appears. The dialog is not stacked while one is already showing.
     */
    private void playView(boolean type) {//判断网络情况，非WIFI时 true:只显示播放按钮 false:弹出流量提示框
        if (NetStateUtil.hasNetWorkConnection(this)) {
            if (!NetStateUtil.hasWifiConnection(this)) {
                if (!type) {
                    if (commonDialog == null || !commonDialog.isShowing()) {
                        commonDialog = new CommonDialogNew(this, "视频播放需要耗费流量，建议在WIFI环境观看哦", "温馨提示", true);
                        commonDialog.setLeftMsg("取消");
                        commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        });
                        commonDialog.setRightMsg("继续");
                        commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                                // When the player reports state -1, the URL is set again before
                                // start. The same guard appears in onClick and in the Wi-Fi branch
                                // below.
                                if (playMananger.getCurrentState() == -1) {
                                    playMananger.setURL(url);
                                }
                                playMananger.start();
                                video_live_play_iv.setVisibility(View.GONE);
                            }
                        });
                        commonDialog.show();
                    }
                } else {
                    video_live_play_iv.setVisibility(View.VISIBLE);
                }
            } else {
                //有网络：如果播放器处于空闲状态，则重新设置播放URL
                if (playMananger.getCurrentState() == -1) {
                    playMananger.setURL(url);
                }
                playMananger.start();
                video_live_play_iv.setVisibility(View.GONE);
            }
        } else {
            //没网络：显示播放按钮，提示检查网络
            video_live_play_iv.setVisibility(View.VISIBLE);
            ToastUtil.showToast("请检查网络...");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        videoCreateTV.setOnClickListener(this);
        msvv_video_live_rl.setOnClickListener(this);
        video_live_play_iv.setOnClickListener(this);
        msvv_video_live_v.setOnClickListener(this);
        ratio_9_16_rl.setOnClickListener(this);
        ratio_16_9_rl.setOnClickListener(this);
        ratio_1_1_rl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        if (newTemplateDTO != null) {
            NewDownloadManager.getInstance().cancelDownLoadTask(newTemplateDTO);
            NewDownloadManager.getInstance().removeListener(newTemplateDTO, this);
        }
        playMananger.onDestroy();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        if (enterpriseDialog != null && enterpriseDialog.isShowing()) {
            enterpriseDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        if (!isFirst) {//不是第一次进入界面
            if (!playMananger.isPlaying()) {//非播放状态：根据网络情况恢复播放或显示播放按钮
                playView(true);
            }
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.video_create_tv) {
            //下载视频,并跳转视频编辑界面
            if (checkEnterprise()) {
                // If permission has to be requested, callBackSuccess later clicks this button
                // again, which repeats the enterprise check, the download and the analytics event
                // below.
                isPermission = isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0, this);
                if (isPermission) {
                    downLoadTemplate();
                }
            }

            // The analytics event is sent on every click of the create button, even when the
            // enterprise check or the permission request stopped the download.
            Map<String, Object> param = new HashMap<>();
            param.put(AnalysysConfigUtils.btn_name, "立即使用");
            param.put(AnalysysConfigUtils.page_name, "智能模板使用页面");

            String path_source;
            // Maps the launch source to a page label. Any code other than 2 to 6, including the
            // default 1, is reported as the creation page.
            if (fromWhere == 2) {
                path_source = "智能模板下载列表页面";
            } else if (fromWhere == 3) {
                path_source = "智能模板列表页面";
            } else if (fromWhere == 4) {
                path_source = "素材页面";
            } else if (fromWhere == 5) {
                path_source = "活动页面";
            } else if (fromWhere == 6) {
                path_source = "企业模板列表";
            } else {
                path_source = "创作页面";
            }
            param.put(AnalysysConfigUtils.path_source, path_source);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, param);
        } else if (id == R.id.video_live_play_iv) {
            if (NetStateUtil.hasNetWorkConnection(this)) {
                //有网络：如果播放器处于空闲状态，则重新设置播放URL
                if (playMananger.getCurrentState() == -1) {
                    playMananger.setURL(url);
                }
                if (!playMananger.isPlaying()) {
                    playMananger.start();
                    video_live_play_iv.setVisibility(View.GONE);
                }
            } else {
                //没网络：显示播放按钮，提示检查网络
                video_live_play_iv.setVisibility(View.VISIBLE);
                ToastUtil.showToast("请检查网络...");
            }
        } else if (id == R.id.msvv_video_live_rl || id == R.id.msvv_video_live_v) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_live_play_iv.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ratio_16_9_rl) {
            if (sletetedRatio == ratio_16_9_selected) {
                return;
            }
            // setSelectedFalse ignores -1, so the first pick works even when no ratio was selected
            // before.
            setSelectedFalse(sletetedRatio);
            sletetedRatio = ratio_16_9_selected;
            setSelectedTrue(sletetedRatio);
        } else if (id == R.id.ratio_9_16_rl) {
            if (sletetedRatio == ratio_9_16_selected) {
                return;
            }
            setSelectedFalse(sletetedRatio);
            sletetedRatio = ratio_9_16_selected;
            setSelectedTrue(sletetedRatio);
        } else if (id == R.id.ratio_1_1_rl) {
            if (sletetedRatio == ratio_1_1_selected) {
                return;
            }
            setSelectedFalse(sletetedRatio);
            sletetedRatio = ratio_1_1_selected;
            setSelectedTrue(sletetedRatio);

            Map<String, Object> param = new HashMap<>();
        }
    }

    /**
     * Looks up a saved copy in the regular or the enterprise table. If the saved version equals
     * the template's version, the editor opens directly with the saved material type. Otherwise
     * the stale row is deleted and the package is downloaded again.
     */
    private void downLoadTemplate() {

        IDownLoadExDTO dto = null;
        // The regular table is used only when no enterprise DTO is held and the type is not 1.
        // Every other case goes to the enterprise table, including enterprise templates reached by
        // id.
        if (enterpriseTemplateDTO == null && newTemplateDTO.getType() != 1) {
            //查询本地是否已下载该模板
            dto = DBTemplatesFileHelper.getInstance().isHaveMaterialByID(newTemplateDTO.getId() + "");
            if (dto != null) {
                newTemplateDTO.setLocalUrl(((NewTemplateDTO) dto).getLocalUrl());
            }
        } else {
            //查询本地是否已下载该企业模板
            dto = DBEnterpriseTemplateFileHelper.getInstance().isHaveMaterialByID(newTemplateDTO.getId() + "");
            if (dto != null) {
                newTemplateDTO.setLocalUrl(((EnterpriseTemplateDTO) dto).getLocalUrl());
            }
        }

        if (dto != null) {//下载过
            if (dto.getVersions() == newTemplateDTO.getVersion()) {//已经是最新的
                startEditActivity(dto.getTemplate_material_type());
            } else {//有更新版本
                if (enterpriseTemplateDTO == null && newTemplateDTO.getType() != 1) {
                    DBTemplatesFileHelper.getInstance().deleteMaterialByID(newTemplateDTO.getId() + "");
                } else {
                    DBEnterpriseTemplateFileHelper.getInstance().deleteMaterialByID(newTemplateDTO.getId() + "");
                }
                //下载模板
                download();
            }
        } else {//没下载过
            //下载模板
            download();
        }
    }


    /**
     * Opens the editor with the template id, the activity info and the chosen ratio. On non-id
     * routes the id comes from parsing newTemplateDTO's string id, which must therefore be
     * numeric. With no user choice, the default ratio is sent, which may still be -1 if no ratio
     * bit was set.
     */
    private void startEditActivity(int type) {
        int template_type = type;
        newTemplateDTO.setTemplate_material_type(template_type);
        int templateId = newtemplate_id;
        if (templateId <= 0) {
            templateId = Integer.parseInt(newTemplateDTO.getId());
        }
        String activity_Id = activityId;
        String activity_name = activityName;

        int selItemId = sletetedRatio;
        if (sletetedRatio == -1) {
            selItemId = ratio_defaut;
        }
        MediaActivity.staticNewTemplateActivity(this, templateId, activity_Id, activity_name, selItemId, newTemplateDTO, newTemplateDTO.getTemplate_video_second(), false);
    }


    /**
     * Starts the package download through NewDownloadManager, with this activity receiving the
     * callbacks. Without a network connection it shows a toast and removes the descriptor from the
     * manager instead.
     */
    private void download() {

        if (!NetStateUtil.hasNetWorkConnection(AppConfig.getInstance().getContext())) {
            ToastUtils.showShort("请检查网络...");
            NewDownloadManager.getInstance().remove(mIDownLoadExDTO);
            return;
        }
        // Makes repeated taps while a download is in progress no-ops, so only one task is started
        // per template at a time.
        if (state == download_state) {//正在下载时不重复下载
            return;
        }

        state = download_state;
        // If the descriptor has no download address, the method returns without starting a task or
        // changing the button text.
        if (TextUtils.isEmpty(mIDownLoadExDTO.getDownLoadUrl())) {
            return;
        }

        //设置状态为正在下载
        videoCreateTV.setText("下载中");
        //调用下载的方法
        NewDownloadManager.getInstance().startLoadTmeplate(mIDownLoadExDTO, this);
    }

    private CommonDialogNew enterpriseDialog;

    /**
     * Only type 1 templates are gated. A logged-out user is sent to the login screen, which is
     * loaded by class name so this module needs no compile-time dependency on it. A logged-in user
     * who is not a company member gets a dialog offering membership. Both cases return false so no
     * download starts.
     */
    private boolean checkEnterprise() {
        if (newTemplateDTO.getType() == 1) {
            if (UserInfo.getUser().isLogin()) {
                if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    return true;
                } else {
                    // The dialog is built once and reused on later clicks. onDestroy dismisses it
                    // if it is still showing.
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
                                GoMemberUtils.startEpVipActivity(TemplatePreShowActivity.this, GoMemberUtils.EnterpriseTemplateShowActivity);
                            }
                        });
                    }
                    enterpriseDialog.show();
                    return false;
                }
            } else {
                Class classActivity = null;
                try {
                    classActivity = Class.forName("com.veltatix.user.login.NewLoginActivity");
                    Intent intent = new Intent(this, classActivity);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the ratio button for a code as selected. Any code outside the three ratio codes, such
     * as -1, is ignored.
     */
    private void setSelectedTrue(int selItemIndex) {
        switch (selItemIndex) {
            case ratio_16_9_selected:
                ratio_16_9_rl.setSelected(true);
                break;
            case ratio_9_16_selected:
                ratio_9_16_rl.setSelected(true);
                break;
            case ratio_1_1_selected:
                ratio_1_1_rl.setSelected(true);
                break;
            default:
        }
    }

    /**
     * Reverses setSelectedTrue for the given code. Unknown codes are ignored in the same way.
     */
    private void setSelectedFalse(int selItemIndex) {
        switch (selItemIndex) {
            case ratio_16_9_selected:
                ratio_16_9_rl.setSelected(false);
                break;
            case ratio_9_16_selected:
                ratio_9_16_rl.setSelected(false);
                break;
            case ratio_1_1_selected:
                ratio_1_1_rl.setSelected(false);
                break;
            default:
        }
    }

    @Override
    public void onComplete() {
        if (!playMananger.isPlaying()) {
            playMananger.start();
        }
    }

    @Override
    public void onError() {
        ToastUtils.showShort("无法获取，请稍后再试");
        video_live_play_iv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the play button and the cover once frames play. If the activity was paused before
     * playback began, it pauses again at once so the video does not play in the background.
     */
    @Override
    public void onPlay() {
        video_live_play_iv.setVisibility(View.GONE);
        background_iv.setVisibility(View.GONE);

        if (isPause && playMananger.isPlaying()) {
            playMananger.pause();
            video_live_play_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WHCloseEvent event) {
        finish();
    }


    @Override
    public void onPrepared() {
        if (isFrist) {
            int videoWidth = msvv_video_live.getmVideoWidth();
            int videoHight = msvv_video_live.getmVideoHeight();
            if (videoWidth == 0 || videoHight == 0) {
                return;
            }
            isFrist = false;
            int width = msvv_video_live_rl.getWidth();
            int height = msvv_video_live_rl.getHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msvv_video_live.getLayoutParams();

            // Compares the ratios by cross-multiplying so no fractions are needed. For a 1920x1080
            // video in a 1080x1500 container, 1166400 is not greater than 2880000, so the width
            // wins: 1080 wide and 1080*1080/1920 = 607 high.
            if (width * videoHight > height * videoWidth) {//则以高度为基准
                layoutParams.height = height;
                layoutParams.width = height * videoWidth / videoHight;
            } else {//则以宽度为基准
                layoutParams.width = width;
                layoutParams.height = width * videoHight / videoWidth;
            }
            msvv_video_live.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void callBackSuccess(int requestCode) {
        isPermission = true;
        videoCreateTV.performClick();
    }

    @Override
    public void callBackFail(int requestCode) {
        isPermission = false;
    }

    /**
     * Separate from isFirst. This flag guards only the one-time sizing of the video view in
     * onPrepared.
     */
    private boolean isFrist = true;

    @Override
    public void success(IDownLoadDTO dto, FileInfo info, int threadid) {
        state = init_state;
        if (enterpriseTemplateDTO != null && dto instanceof EnterpriseTemplateDTO) {
            newTemplateDTO.setLocalUrl(((EnterpriseTemplateDTO) dto).getLocalUrl());
        } else {
            newTemplateDTO.setLocalUrl(dto.getSaveLocationPath() + dto.getFileName());
        }

        PostersController.setPosterStatistical(newTemplateDTO.getId(), 1);
        StatisticalUtils.materialDownload(newTemplateDTO.getId(), 2);
        //下载完成
        videoCreateTV.setText("立即使用");
        NewTemplateUpdateEvent newTemplateUpdateEvent = new NewTemplateUpdateEvent();
        newTemplateUpdateEvent.setId(newTemplateDTO.getId());
        newTemplateUpdateEvent.setType(newTemplateDTO.getType());
        EventBus.getDefault().post(newTemplateUpdateEvent);
        startEditActivity(newTemplateDTO.getTemplate_material_type());
    }

    @Override
    public void fail(IDownLoadDTO dto, String msg, int threadid) {
        // Sets the retry state so that the download guard lets the next tap start a new task.
        state = retry_state;
        videoCreateTV.setText("下载失败，再试一下");
    }

    @Override
    public void progress(IDownLoadDTO dto, long progress, long max, int threadid) {
        state = download_state;
        // Converts the byte counts to a whole percentage. For example, 512 of 2048 gives 51200 /
        // 2048 = 25, so the button reads 25%.
        int plan = (int) ((progress * 100) / max);
        videoCreateTV.setText("下载中" + plan + "%");
    }

    @Override
    public void getTempDetailSuccess(NewTemplateDTO newTemplateDTO, int type) {
        /**
         * 1.关闭加载动画
         * 2.设置界面中各个view类型
         * 3.将比例设置为默认
         * 4.比例控件可点击
         * 5.播放框
         */
        dissmissLoaddingDialog(2);
        if (newTemplateDTO == null) {
            return;
        }
        if (this.newTemplateDTO == null || !this.newTemplateDTO.getId().equals(newTemplateDTO.getId())) {
            return;
        }
        int isdel = this.newTemplateDTO.getIsdel();
        this.newTemplateDTO = newTemplateDTO;
        this.newTemplateDTO.setIsdel(isdel);
        url = this.newTemplateDTO.getMp4_url();

        // The button label is chosen by comparing the detail's getVersions with its getVersion:
        // equal gives "use now", different gives "update".
        if (newTemplateDTO.getVersions() == this.newTemplateDTO.getVersion()) {
            videoCreateTV.setText("立即使用");
        } else {
            videoCreateTV.setText("立即更新");
        }
        // On the id route, the download descriptor and the full layout are set up only now that
        // the type and URL are known. Type 1 is converted to an enterprise DTO. Other routes only
        // refresh the labels and ratio buttons.
        if (newtemplate_id > 0) {
            if (newTemplateDTO.getType() == 1) {
                enterpriseTemplateDTO = changeToEnterpriseTemplate(this.newTemplateDTO);
                mIDownLoadExDTO = enterpriseTemplateDTO;
            } else {
                mIDownLoadExDTO = this.newTemplateDTO;
            }
            showView();
        } else {
            updateView();
        }
    }

    @Override
    public void getTempDetailFail(String msg, int code, int type) {
        dissmissLoaddingDialog(2);
    }
}
