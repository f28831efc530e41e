/*
 * Lets the user pick images and videos from device storage in a grid, then passes the selection on
 * to an editing, template, upload or music screen, or back to the caller. initParams reads the
 * intent extras into mode fields: template, music, folder upload, import and theme. initView
 * builds the adapter and grid from those fields, and initData checks storage permission before
 * asking MediaControl for media. Loaded data goes through notifyData, which builds a per-tab list
 * on a pool thread and applies it on the UI thread only if that tab is still current. Adapter
 * callbacks keep selectData ordered and numbered, and the create button chooses a next step from
 * the mode, passing the selection as JSON written to a file.
 */
package library.mv.com.mssdklibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.analysysconfig.NvUMStatisticsHelper;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.DialogUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.flicker.newtemplate.activity.TemplateEditActivity;
import library.mv.com.flicker.newtemplate.dto.NewTemplateDTO;
import library.mv.com.fusionmedia.FormatMediaUtils;
import library.mv.com.fusionmedia.FusionMediaNetTransferManager;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.guide.NewGuideManager;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.Interface.IPopMediaCallBack;
import library.mv.com.mssdklibrary.Interface.ITitleViewHolderCallBack;
import library.mv.com.mssdklibrary.adapter.media_adapter.MediaAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.music.videomusic.GetMusicFromVideoActivity;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

/**
 * 媒体页
 */
public class MediaActivity extends BaseAcivity implements IMaterialView<List<MSMediaInfo>>, IClassViewHolderClick, IMediaViewHolderCallBack, View.OnClickListener, ITitleViewHolderCallBack, IPopMediaCallBack, IMSPermissions {
    /**
     * 页面选择内容
     */
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    /**
     * 尺寸比例
     */
    private int supportedAspectRatio = -1;
    /**
     * 最大选择个数
     */
    private int maxSelectNum = Integer.MAX_VALUE;

    /**
     * 已选中的内容
     */
    private ArrayList<MSMediaInfo> selectData;

    /**
     * Create button; its label and click action depend on the mode: import, upload, template or
     * normal edit.
     */
    private Button btn_media_create;

    /**
     * Read from the "bussinesscode" extra; equal to getMusicCode it forces single video selection
     * that feeds music extraction.
     */
    private int bussinessCode;
    /**
     * 是否是添加媒体数据
     */
    public static final String ISADD = "isADD";
    /**
     * Set from the ISADD extra in initData; when true the create button returns the selection to
     * the caller instead of opening an editor.
     */
    private boolean isADD;

    /**
     * Select-all toggle, shown only inside a folder view (isTwo) in place of the right icon.
     */
    private Button btn_media_top_all_select;

    /**
     * 二级页面是否已全选
     */
    private boolean isSonAllSelect;

    /**
     * With maxSelectNum == 1 this makes a single tap finish the page at once in callBack.
     */
    private boolean isSingleSelect;

    private MediaAdapter mediaAdapter;


    /**
     * 模板Id
     */
    private int tempId;
    private ImageView iv_media_top_back;
    private ImageView iv_media_top_right;
    private LinearLayout ll_media_all;
    private LinearLayout ll_media_video;
    private LinearLayout ll_media_phone;
    private TextView tv_media_all;
    private TextView tv_media_video;
    private TextView tv_media_phone;


    /**
     * 素材
     */
    private GridLayoutManager manager;
    private RecyclerView rv_ms_media_content;

    /**
     * True while the adapter shows one folder's contents (notifyData got a non-empty title); back
     * then returns to the folder list instead of closing.
     */
    private boolean isTwo;
    private ImageView iv_pop_icon;
    private LinearLayout ll_media_content;

    /**
     * 是否是通过卡片跳转
     */
    private boolean isFromCard;
    /**
     * 是否是从主页上传
     */
    private boolean isFormHomeUpload;
    /**
     * 是否是从一键制作进入
     */
    private boolean isFromOneKeyMake;

    /**
     * 主题实体
     */
    private ThemeInfo mThemeInfo;
    /**
     * 第一次进入主题的实体
     */
    private FirstThemeInfo mFirstThemeInfo;


    private NewTemplateDTO mNewTemplateDTO;

    private String folderId;
    private String folderName;

    AnimationSet animationSet;

    private TextView tv_top_title;

    private LinearLayout ll_media_top;

    /**
     * Toggled by the right icon; when true the content switches to type 1, the folder list, and
     * when false to defaultType.
     */
    private boolean isLinear;

    private Dialog dialog;
    private View ll_dialog_video_type_16_9;
    private View ll_dialog_video_type_1_1;
    private View ll_dialog_video_type_9_16;

    private ImageView iv_dialog_video_type_16_9;
    private ImageView iv_dialog_video_type_1_1;
    private ImageView iv_dialog_video_type_9_16;

    private TextView tv_dialog_video_type_16_9;
    private TextView tv_dialog_video_type_1_1;
    private TextView tv_dialog_video_type_9_16;

    private LinearLayout select_error;
    private TextView tip_view;
    private View v_media_video;
    private View v_media_all;
    private View v_media_phone;
    /**
     * PAGETYPE_TEMPLATE turns on duration and count limits when selecting; stays -1 outside
     * template mode.
     */
    private int pageType = -1;

    /**
     * Minimum video length in seconds for template selection; replaced only by a positive
     * "minTime" extra.
     */
    private float minTime = -1;

    /**
     * Cached adapter lists for types 0 to 3, reused by notifyData unless empty or a forced refresh
     * is asked for.
     */
    private List gridList1 = null;
    private List gridList2 = null;
    private List gridList3 = null;
    private List gridList4 = null;

    /**
     * Makes sure the guide is started at most once for this activity instance.
     */
    private boolean isFirstShow = true;

    View tipsView = null;
    private TransferNetCheckView chekNetDialog;
    private PopupWindow popupWindow;

    /**
     * 第一次新手引导
     */
    private boolean isNewestComeGuide = false;
    private ImageView guide_2_iv;
    private ImageView guide_3_iv;
    private boolean isGuide2Show = false;
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    public static final int PAGETYPE_TEMPLATE = 1;

    /**
     * The extras set by this and the other starters below are read back in initParams under the
     * same keys.
     */
    public static void startActivity(Context context, ThemeInfo themeInfo) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("ThemeInfo", themeInfo);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, ThemeInfo themeInfo, String media_activityId, String name) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("ThemeInfo", themeInfo);
        intent.putExtra("activityId", media_activityId);
        intent.putExtra("activityName", name);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, FirstThemeInfo mFirstThemeInfo) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("FirstThemeInfo", mFirstThemeInfo);
        context.startActivity(intent);
    }

    /**
     * Launches only when startMaterial is exactly "isFromOneKeyMake"; any other value, or null,
     * does nothing.
     */
    public static void startActivity(Context context, String startMaterial) {
        if (startMaterial != null && startMaterial.equals("isFromOneKeyMake")) {
            Intent intent = new Intent(context, MediaActivity.class);
            intent.putExtra("isFromOneKeyMake", true);
            context.startActivity(intent);
        }
    }


    /**
     * 启动上传素材选择页面
     */
    public static void startActivityFusionUpload(Context context, String rootId, String rootDir) {
        // A non-null rootId becomes folderId, which changes the create button to an upload that
        // targets this folder.
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("rootDir", rootDir);
        intent.putExtra("rootId", rootId);
        context.startActivity(intent);
    }

    /**
     * "videoFlag" becomes supportedAspectRatio only because newTemplateDTO is also passed;
     * initParams reads it only in template mode.
     */
    public static void staticNewTemplateActivity(Context context, int tempId, String activityId, String activityName, int videoFlag, NewTemplateDTO mNewTemplateDTO, float minTime, boolean isSingleSelect) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("videoFlag", videoFlag);
        intent.putExtra("newTemplateDTO", mNewTemplateDTO);
        intent.putExtra("minTime", minTime);
        intent.putExtra("isSingleSelect", isSingleSelect);
        intent.putExtra("tempId", tempId);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    public static void staticNewTemplateActivity(Context context, int supportedAspectRatio, NewTemplateDTO mNewTemplateDTO, float minTime, boolean isSingleSelect) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("videoFlag", supportedAspectRatio);
        intent.putExtra("newTemplateDTO", mNewTemplateDTO);
        intent.putExtra("minTime", minTime);
        intent.putExtra("isSingleSelect", isSingleSelect);
        context.startActivity(intent);
    }

    /**
     * Same extras as the overload above, but started for a result so the caller can receive the
     * 0x66 file-path result from callBack.
     */
    public static void staticNewTemplateActivityForResult(Activity activity, int supportedAspectRatio, NewTemplateDTO mNewTemplateDTO, float minTime, boolean isSingleSelect, int requestCode) {
        Intent intent = new Intent(activity, MediaActivity.class);
        intent.putExtra("videoFlag", supportedAspectRatio);
        intent.putExtra("newTemplateDTO", mNewTemplateDTO);
        intent.putExtra("minTime", minTime);
        intent.putExtra("isSingleSelect", isSingleSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Marker value for the "bussinesscode" extra that selects music-extraction mode.
     */
    private static final int getMusicCode = 100;

    public static void startActivityGetMusic(Context context) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("bussinesscode", getMusicCode);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_media;
    }

    private int defaultType = 0;

    @Override
    public void initView() {
        selectData = new ArrayList<>();
        rv_ms_media_content = (RecyclerView) findViewById(R.id.rv_ms_media_content);
        ll_media_all = (LinearLayout) findViewById(R.id.ll_media_all);
        ll_media_top = (LinearLayout) findViewById(R.id.ll_media_top);
        ll_media_video = (LinearLayout) findViewById(R.id.ll_media_video);
        ll_media_phone = (LinearLayout) findViewById(R.id.ll_media_phone);
        tv_media_all = (TextView) findViewById(R.id.tv_media_all);
        tv_media_phone = (TextView) findViewById(R.id.tv_media_phone);
        tv_media_video = (TextView) findViewById(R.id.tv_media_video);
        v_media_video = findViewById(R.id.v_media_video);
        v_media_all = findViewById(R.id.v_media_all);
        v_media_phone = findViewById(R.id.v_media_phone);
        btn_media_create = (Button) findViewById(R.id.btn_media_create);
        guide_2_iv = (ImageView) findViewById(R.id.guide_2_iv);
        btn_media_top_all_select = (Button) findViewById(R.id.btn_media_top_all_select);

        mediaAdapter = new MediaAdapter(this);
        // The adapter gets the limits that maxSelectNum, minTime and isSingleSelect hold right
        // now, so initParams must already have set them.
        mediaAdapter.setMaxNum(maxSelectNum);
        mediaAdapter.setMinTime(minTime);
        mediaAdapter.setSingleSelect(isSingleSelect);


        manager = new GridLayoutManager(this, 3);
        /**
         * 部分条目类型占满一行
         */
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (mediaAdapter.getItemViewType(i) == 3 ||
                        mediaAdapter.getItemViewType(i) == -1 ||
                        mediaAdapter.getItemViewType(i) == 2) {
                    return 3;
                }
                return 1;
            }
        });

        // Adds 3 dp of transparent spacing between grid cells.
        RecyclerSpace decoration = new RecyclerSpace(DensityUtils.dp2px(this, 3), android.R.color.transparent);

        rv_ms_media_content.addItemDecoration(decoration);

        rv_ms_media_content.setLayoutManager(manager);
        rv_ms_media_content.setAdapter(mediaAdapter);


        iv_media_top_right = (ImageView) findViewById(R.id.iv_media_top_right);
        iv_media_top_back = (ImageView) findViewById(R.id.iv_media_top_back);
        tv_top_title = (TextView) findViewById(R.id.iv_media_top_title);
        rl_no_permissions = (LinearLayout) findViewById(R.id.rl_no_permissions);
        tv_get_permissions = (TextView) findViewById(R.id.tv_get_permissions);


        // A non-zero defaultType (image-only or video-only template, or music mode) locks the page
        // to one type, so the tab bar is hidden.
        if (defaultType != 0) {
            ll_media_top.setVisibility(View.GONE);
        }
        select_error = (LinearLayout) findViewById(R.id.select_error);
        tip_view = (TextView) findViewById(R.id.tip_view);

        setTitleView();
        setCreateBtn();
    }

    @Override
    protected void initState() {
        // On 5.0 and later the status bar colour in effect after base setup is kept in barColor.
        super.initState();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            barColor = getWindow().getStatusBarColor();
        }
    }

    private int barColor;

    @Override
    public void initListener() {
        ll_media_all.setOnClickListener(this);
        ll_media_video.setOnClickListener(this);
        ll_media_phone.setOnClickListener(this);
        iv_media_top_right.setOnClickListener(this);
        btn_media_create.setOnClickListener(this);
        iv_media_top_back.setOnClickListener(this);
        btn_media_top_all_select.setOnClickListener(this);
        tv_get_permissions.setOnClickListener(this);
    }

    private MediaControl controller;

    @Override
    public BaseController initController() {
        // The same MediaControl instance is kept in a field so initData and notifyData can call
        // its loading and list-building methods.
        controller = new MediaControl<>(this);
        return controller;
    }

    @Override
    public void initData() {
        // Without storage permission nothing loads; the placeholder stays up and callBackSuccess
        // calls initData again once access is granted.
        super.initData();
        if (!hasPermission()) {
            NewGuideManager.setSkip();
            return;
        }
        showLoadding();

        /**
         * Flyme 系统的 Android 7.x 上延迟加载媒体数据
         */
        if (NvDeviceInfoUtils.isFlyme() && Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (defaultType == 3) {
                        controller.getMediaDataByTypeAsync(MediaActivity.this, 0);
                    } else if (defaultType == 2) {
                        controller.getMediaDataByTypeAsync(MediaActivity.this, 1);
                    } else {
                        controller.getMediaData((IMaterialView<List<MSMediaInfo>>) MediaActivity.this);
                    }
                }
            }, 2000);
        } else {
            // defaultType 3 (images) loads type 0 and defaultType 2 (videos) loads type 1; in all
            // other cases the full media set is loaded.
            if (defaultType == 3) {
                controller.getMediaDataByTypeAsync(this, 0);
            } else if (defaultType == 2) {
                controller.getMediaDataByTypeAsync(this, 1);
            } else {
                controller.getMediaDataNew(this);
            }
        }


        // Labels are set after loading starts; a folderId check runs second, so "上传" overrides
        // "导入" when both apply.
        isADD = getIntent().getBooleanExtra(ISADD, false);
        if (isADD) {
            btn_media_create.setText("导入");
        }
        if (folderId != null) {
            btn_media_create.setText("上传");
        }
        // In music mode a single tap already finishes the page, so the create button is hidden.
        if (bussinessCode == getMusicCode) {
            btn_media_create.setVisibility(View.GONE);
        }
    }

    private void showLoadding() {
        // Lets the user dismiss the loading dialog by touching outside it.
        showLoaddingDialog(2, "");
        CommonProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }


    @Override
    protected void onDestroy() {
        // Closes any net-check dialog, releases adapter resources and clears the image memory
        // cache.
        super.onDestroy();
        if (chekNetDialog != null) {
            chekNetDialog.dissmiss();
        }
        mediaAdapter.onDestory();
        ImageUtils.getInstance().clearMemonyCahce();

    }


    /**
     * Last full media list from the controller, kept so a tab switch can rebuild lists without
     * reloading.
     */
    private List<MSMediaInfo> result;

    @Override
    public void success(final List<MSMediaInfo> result, int size) {
        Log.e("aaaaFUExampleActivity", "success" + System.currentTimeMillis() + result.size());
        MediaActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaActivity.this.result = result;
                notifyData(curType, true, result);
            }
        });
    }

    @Override
    public void fail(String message, int code) {
        dissmissLoaddingDialog(2);
    }


    /**
     * Volatile because it is written on the UI thread and read on pool threads; only results
     * tagged with this type are applied.
     */
    private volatile int curType = 0;

    /**
     * 分发数据
     *
     * @param type        选中的哪个页面
     * @param isForceData 是否强制刷新数据
     */
    private void notifyData(final int type, final boolean isForceData, final List<MSMediaInfo> result) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                Log.e("getMediaData", "notifyData");
                List list = null;
                switch (type) {
                    case 0:

                        if (gridList1 == null || gridList1.isEmpty() || isForceData) {
                            gridList1 = controller.getGridList(result);
                        }
                        list = gridList1;
                        break;
                    case 1:
                        System.currentTimeMillis();
                        if (gridList2 == null || gridList2.isEmpty() || isForceData) {
                            gridList2 = controller.getLinearList(result);
                        }
                        list = gridList2;
                        break;
                    case 2:
                        if (gridList3 == null || gridList3.isEmpty() || isForceData) {
                            gridList3 = controller.getGridSonList(result, 1);
                        }
                        list = gridList3;
                        break;
                    case 3:
                        if (gridList4 == null || gridList4.isEmpty() || isForceData) {
                            gridList4 = controller.getGridSonList(result, 0);
                        }
                        list = gridList4;
                        break;
                }
                Log.e("getMediaData", "notifyData null");
                // A null title marks the list as top level, so the page leaves folder mode.
                notifyData(list, null, type);
            }
        });
    }


    /**
     * A tab switch reuses cached lists; only success forces a rebuild.
     */
    private void notifyData(int type) {
        notifyData(type, false, result);
    }


    @Override
    public void callback(List<MSMediaInfo> list, String title) {
        notifyData(list, title, curType);
    }

    private void notifyData(final List<MSMediaInfo> list, final String title, final int type) {
        // Posted to the UI thread. If the user switched tabs while the list was being built, the
        // stale list is dropped and the loading dialog is left as is; for example a type 0 list
        // arriving after a tap on the video tab (curType 2) is ignored.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (curType != type) {
                    return;
                }
                dissmissLoaddingDialog(2);
                if (TextUtils.isEmpty(title)) {
                    setTitleView();
                    isTwo = false;

                    // The right icon shows the opposite of the current view: a picture icon in
                    // folder-list mode and a folder icon in grid mode.
                    iv_media_top_right.setImageResource(isLinear ? R.mipmap.edit_import_pic : R.mipmap.edit_import_folder);
                } else {
                    tv_top_title.setText(title);
                    isTwo = true;
                }
                Log.e("getMediaData", "setData " + list.size());
                mediaAdapter.setData(list);

                // Inside a folder the right icon gives way to the select-all button, whose label
                // setRightButton works out.
                if (isTwo) {
                    iv_media_top_right.setVisibility(View.GONE);
                    btn_media_top_all_select.setVisibility(View.VISIBLE);
                    setRightButton();
                } else {
                    iv_media_top_right.setVisibility(View.VISIBLE);
                    btn_media_top_all_select.setVisibility(View.GONE);
                }

                // The guide runs once, only when there is content and the guide manager allows
                // page 2.
                if (list != null && list.size() > 0 && NewGuideManager.isShowGuideByPage(2)) {
                    if (isFirstShow) {
                        isFirstShow = false;
                        showGuideView();
                    }
                }

                setCreateBtn();
            }
        });
    }

    /**
     * Template mode shows count/max, with image wording when defaultType is 3; for example 2 of 5
     * gives "已选择2/5图片". Other modes show only the count.
     */
    private void setTitleView() {
        int size = selectData == null ? 0 : selectData.size();
        if (mNewTemplateDTO != null) {
            if (defaultType == 3) {
                tv_top_title.setText(size == 0 ? "请选择0/" + maxSelectNum + "图片" : "已选择" + size + "/" + maxSelectNum + "图片");
            } else {
                tv_top_title.setText(size == 0 ? "请选择0/" + maxSelectNum + "内容" : "已选择" + size + "/" + maxSelectNum + "内容");
            }
        } else {
            tv_top_title.setText(size == 0 ? "请选择内容" : "已选择" + size + "个内容");
        }
    }

    /**
     * In template mode the label carries progress as size/maxSelectNum, for example "开始制作（2/5）";
     * otherwise it is a plain larger label.
     */
    private void setCreateBtn() {
        int size = selectData == null ? 0 : selectData.size();
        if (mNewTemplateDTO != null) {
            select_error.setBackgroundColor(getResources().getColor(R.color.c_F5574B));
            tip_view.setTextColor(getResources().getColor(R.color.white_text));

            btn_media_create.setBackgroundColor(getResources().getColor(R.color.c_F5574B));
            btn_media_create.setTextColor(getResources().getColor(R.color.white_text));

            btn_media_create.setText("开始制作（" + size + "/" + maxSelectNum + "）");
            btn_media_create.setTextSize(18);
        } else {
            select_error.setBackgroundColor(getResources().getColor(R.color.c_F5574B));
            tip_view.setTextColor(getResources().getColor(R.color.white_text));

            btn_media_create.setBackgroundColor(getResources().getColor(R.color.c_F5574B));
            btn_media_create.setTextColor(getResources().getColor(R.color.white));

            btn_media_create.setText("开始制作");
            btn_media_create.setTextSize(20);
        }
    }

    private boolean isGuide3Show = false;

    /**
     * Marks both guide steps as pending; guide 3 appears the first time showDialog builds the
     * dialog.
     */
    private void showGuideView() {
        isGuide2Show = true;
        isGuide3Show = true;
        guide_2_iv.setVisibility(View.GONE);
    }

    /**
     * 设置状态栏显示的颜色.
     *
     * @param colorId 具体颜色值.
     */
    public void updateWindowColors(int colorId) {
        // Any exception while setting colours is printed and ignored, so a failure leaves the bars
        // unchanged.
        try {
            /*
             * 注意：
             * - android5.0+ 的系统，才有状态栏的Api
             * - 要在setContentView之后，调用该方法，否则将不会生效.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // 允许绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 状态栏颜色
                window.setStatusBarColor(getResources().getColor(colorId));
                // 导航栏颜色
                window.setNavigationBarColor(getResources().getColor(colorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isNewestComeGuide) {
                    return true;
                }
                NewGuideManager.setSkip();

                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBack(MSMediaInfo info) {
        if (pageType == PAGETYPE_TEMPLATE) {
            if (checkSelectTimeAndShow(info)) {
                return;
            }
        }

        if (maxSelectNum == 1 && isSingleSelect) {
            NewTemplateDTO newTemplateDTO = mNewTemplateDTO;
            if (newTemplateDTO != null && newTemplateDTO.getId().equals("-1")) {
                Intent intent = new Intent();
                intent.putExtra("filePath", info.getFilePath());
                setResult(0x66, intent);
                finish();
                return;
            }
            if (bussinessCode == getMusicCode) {
                GetMusicFromVideoActivity.startGetMusicActivity(this, info);
                finish();
                return;
            }
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                editData = new EditData();
                EditDataManager.getInstance().initData(editData);
            }
            editData.setSingleMSMediaInfo(info);
            finish();
            return;
        }

        // The item's select flag decides: set means append and number it by its 1-based position;
        // cleared means remove it and renumber.
        if (info.isSelect()) {
            if (pageType == PAGETYPE_TEMPLATE) {
                // The count is checked before adding; for example with max 3 and 3 already chosen
                // the fourth is rejected and its flag reverted.
                if (checkSelectNum(true)) {
                    dataRestore(info);
                    return;
                }
            }
            selectData.add(info);
            info.setNum(selectData.size());
        } else {
            // Renumbers after removal so numbers stay 1..n with no gaps; for example removing B
            // from A1,B2,C3 gives A1,C2.
            selectData.remove(info);
            for (int i = 0; i < selectData.size(); i++) {
                MSMediaInfo msMediaInfo = selectData.get(i);
                msMediaInfo.setNum(i + 1);
            }
        }

        // Inside a folder the title shows the folder name, so the selection count title is
        // refreshed only at top level.
        if (!isTwo) {
            setTitleView();
        }
        setCreateBtn();
        notifyDataAdapter();
        if (isTwo) {
            iv_media_top_right.setVisibility(View.GONE);
            btn_media_top_all_select.setVisibility(View.VISIBLE);
            setRightButton();
        } else {
            iv_media_top_right.setVisibility(View.VISIBLE);
            btn_media_top_all_select.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to videos (fileType 1). The duration is divided by 1000 and compared with
     * minTime; for example 2500 with minTime 3 is rejected, a tip is shown and the item is
     * unselected.
     */
    private boolean checkSelectTimeAndShow(MSMediaInfo info) {
        if (info.getFileType() == 1) {
            if (info.getDuration() / 1000 < minTime) {
                showCheckTime();
                dataRestore(info);
                return true;
            }
        }
        return false;
    }

    private void showCheckTime() {
        tip_view.setText("请选择" + minTime + "秒以上的视频");
        select_error.setVisibility(View.VISIBLE);
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                select_error.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Same duration test as checkSelectTimeAndShow but with no tip or restore, so batch selection
     * can gather results and show one tip.
     */
    private boolean checkSelectTime(MSMediaInfo info) {
        if (info.getFileType() == 1) {
            if (info.getDuration() / 1000 < minTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once selectData has reached maxSelectNum; for example with max 3, size 3 returns true
     * and size 2 returns false.
     */
    private boolean checkSelectNum(boolean isShowTip) {

        if (maxSelectNum <= selectData.size()) {
            if (isShowTip) {
                showSelectNum();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the limit banner, hidden again after 3000 ms.
     */
    private void showSelectNum() {
        tip_view.setText("选择的内容数量已达上限，无法继续添加");
        select_error.setVisibility(View.VISIBLE);
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                select_error.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Shows any given message in the same banner for 3000 ms.
     */
    private void showSelectTips(String tips) {
        tip_view.setText(tips);
        select_error.setVisibility(View.VISIBLE);
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                select_error.setVisibility(View.GONE);
            }
        }, 3000);
    }


    /**
     * isSonAllSelect is true only if every adapter item is selected; an empty list also counts as
     * all selected, so the label reads "取消全选".
     */
    private void setRightButton() {
        List<MSMediaInfo> data = mediaAdapter.getData();
        isSonAllSelect = true;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSelect()) {
                isSonAllSelect = false;
                break;
            }
        }
        if (isSonAllSelect) {
            btn_media_top_all_select.setText("取消全选");
        } else {
            btn_media_top_all_select.setText("全选");
        }
    }


    @Override
    public void checkBoxBack(MSMediaInfo info, boolean isCheck) {
        List<MSMediaInfo> data = mediaAdapter.getData();
        int num = 0;
        boolean isLimitNum = false;
        boolean isTime = false;
        boolean isChecked = false;
        for (int i = data.indexOf(info) + 1; i < data.size(); i++) {
            MSMediaInfo msMediaInfo = data.get(i);
            if (info.getFileTimeStr().equals(msMediaInfo.getFileTimeStr())) {
                if (isCheck && !msMediaInfo.isSelect() && msMediaInfo.isCanSelect()) {

                    if (pageType == PAGETYPE_TEMPLATE) {
                        if (checkSelectTime(msMediaInfo)) {
                            isTime = true;
                            isLimitNum = true;
                            msMediaInfo.setSelect(false);
                            continue;
                        }

                        if (checkSelectNum(false)) {
                            msMediaInfo.setSelect(false);
                            isLimitNum = true;
                            break;
                        }
                    }

                    msMediaInfo.setSelect(true);
                    selectData.add(msMediaInfo);
                    isChecked = true;
                } else if (!isCheck && msMediaInfo.isSelect()) {
                    msMediaInfo.setSelect(false);
                    selectData.remove(msMediaInfo);
                }
                num++;
            } else {
                break;
            }
        }
        // The duration tip wins over the limit tip, and the limit tip appears only if nothing at
        // all was added in this pass.
        if (isTime) {
            showCheckTime();
        } else if (isLimitNum && !isTime && !isChecked) {
            showSelectNum();
        }
        // num counts group members visited, but skips at a time rejection and stops before the
        // item that hit the limit. A full check with no limit sets 0; no members visited keeps the
        // header's own number; for example a limit hit after 2 of 4 leaves 2.
        if (isCheck && !isLimitNum) {
            num = 0;
        } else if (num == 0) {
            num = info.getNum();
        }

        info.setNum(num);

        // Renumbers every selection 1..n so the numbers match list order after adds and removes.
        for (int i = 0; i < selectData.size(); i++) {
            MSMediaInfo msMediaInfo = selectData.get(i);
            msMediaInfo.setNum(i + 1);
        }
        if (!isTwo) {
            iv_media_top_right.setVisibility(View.VISIBLE);
            btn_media_top_all_select.setVisibility(View.GONE);
            setTitleView();
        } else {
            iv_media_top_right.setVisibility(View.GONE);
            btn_media_top_all_select.setVisibility(View.VISIBLE);
            setRightButton();
        }
        setCreateBtn();
        notifyDataAdapter();
    }

    /**
     * Clears the item's flag and adds one to its parent's number, if it has a parent.
     */
    private void dataRestore(MSMediaInfo info) {
        info.setSelect(false);
        MSMediaInfo parentInfo = info.getParentInfo();
        if (parentInfo != null) {
            parentInfo.setNum(parentInfo.getNum() + 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_media_all) {
            ll_media_top.setVisibility(View.VISIBLE);
            curType = 0;
            notifyData(curType);
            setTopTitle(0);
        } else if (v == ll_media_phone) {
            curType = 3;
            notifyData(curType);
            setTopTitle(2);
        } else if (v == ll_media_video) {
            curType = 2;
            notifyData(curType);
            setTopTitle(1);
        } else if (v == iv_media_top_right) {
            // Flips between folder list (type 1) and defaultType; the tab bar is hidden in folder
            // mode only when defaultType is 0, since otherwise it is already hidden.
            isLinear = !isLinear;
            if (defaultType == 0) {
                ll_media_top.setVisibility(isLinear ? View.GONE : View.VISIBLE);
            }
            showLoadding();
            curType = isLinear ? 1 : defaultType;

            notifyData(curType);
        } else if (v == btn_media_create) {
            if (isADD) {
                if (selectData.size() == 0) {
                    ToastUtil.showToast("请至少选择一个素材后才能导入");
                    return;
                }
                Intent intent = new Intent();
                // The selection is written as JSON to an "addData" file under the select path, and
                // only that path is returned with result code 2.
                intent.putExtra(EXTRA_MEDIA_SELECTED, FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectData), MsCameraUtils.getSelectPath(), "addData").getAbsolutePath());
                setResult(2, intent);
                finish();
                return;
            }
            if (folderId != null) {
                if (selectData.size() > 0) {
                    // The net-check view is created once and reused; its callback flag becomes the
                    // isWifi argument of the upload.
                    if (chekNetDialog == null) {
                        chekNetDialog = new TransferNetCheckView(this);
                    }
                    chekNetDialog.checkNet(new ICheckNetCallback() {
                        @Override
                        public void transferMedia(boolean isTransfer) {
                            uploadSelectMSInfos(isTransfer);
                        }
                    });
                } else {
                    ToastUtil.showToast("请选择素材");
                }
                return;
            }

            // Records a button-click statistics event before checking the selection.
            if (mNewTemplateDTO != null) {
                {
                    Map<String, Object> map = new HashMap<>();
                    map.put(AnalysysConfigUtils.btn_name, "开始制作");
                    map.put(AnalysysConfigUtils.page_name, "智能模板素材选择页面");
                    AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);

                }

                // Template mode needs exactly maxSelectNum items; for example with max 3 and 2
                // chosen the tip is shown and nothing starts.
                if (selectData != null && selectData.size() > 0) {
                    if (selectData.size() == maxSelectNum) {
                        startCreateActivity(supportedAspectRatio);
                    } else {
                        showSelectTips("需选择" + maxSelectNum + "个素材才能开始制作");
                    }
                } else {
                    showSelectTips("需选择" + maxSelectNum + "个素材才能开始制作");
                }
                return;
            }
            if (selectData != null && selectData.size() == 0) {
                showSelectTips("请至少选择一个素材后再开始制作");
                return;
            }
            // With a preset item from the extras, the dialog is skipped and 16:9 (flag 1) is used
            // directly.
            if (msMediaInfo_Make != null) {
                startCreateActivity(1);
                return;
            }
            guide_2_iv.setVisibility(View.GONE);
            isGuide2Show = false;
            showDialog();

            EnterpriseStatisticalController.userActionStatistic(EnterpriseStatisticalController.USER_ACT_TYPE_VIDEO_EDIT, "", "");


        } else if (v.getId() == R.id.ll_dialog_video_type_16_9) {
            NvUMStatisticsHelper.UMStatsCountEvent(this, "Start_Edit");
            startCreateActivity(1);
        } else if (v.getId() == R.id.ll_dialog_video_type_1_1) {
            NvUMStatisticsHelper.UMStatsCountEvent(this, "Start_Edit");
            startCreateActivity(2);
        } else if (v.getId() == R.id.ll_dialog_video_type_9_16) {
            NvUMStatisticsHelper.UMStatsCountEvent(this, "Start_Edit");
            startCreateActivity(4);
        } else if (v == iv_media_top_back) {
            // In folder view back returns to the folder list (type 1) instead of closing the page.
            if (isTwo) {
                curType = 1;
                notifyData(curType);
                return;
            }
            NewGuideManager.setSkip();
            finish();
        } else if (v == btn_media_top_all_select) {
            setSonAllSelect();
        } else if (v == tv_get_permissions) {
            // Asks for both storage permissions; the outcome arrives in callBackSuccess or
            // callBackFail.
            isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        }
    }

    /**
     * 上传选中的素材
     */
    private void uploadSelectMSInfos(boolean isWifi) {

        List<FusionUploadDTO> list = new ArrayList<FusionUploadDTO>();
        for (MSMediaInfo msi : selectData) {
            boolean isImage = msi.getFileType() == 0;
            FusionUploadDTO fusionUploadDTO = FusionUploadDTO.createUploadDTO(msi.getFilePath(), isImage ? 1 : 3, folderName, folderId, UserInfo.getUser().getUserInfo().rmt_team_id);
            fusionUploadDTO.setWidth(msi.getWidth());
            fusionUploadDTO.setHeight(msi.getHeight());
            if (!isImage) {
                fusionUploadDTO.setDuration(msi.getDuration() / 1000);
            }
            fusionUploadDTO.setFormat(FormatMediaUtils.setFileType(msi));
            list.add(fusionUploadDTO);
        }
        FusionMediaNetTransferManager.getmInstance().setSelectedUploadMSInfos(list);
        Intent i_TransferList = new Intent();
        try {
            i_TransferList.setClass(MediaActivity.this, Class.forName("com.ms.app.fusionmedia.activity.FusionMediaTransferListActivity"));
            i_TransferList.putExtra("isUpload", isWifi);
            startActivity(i_TransferList);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * The target is the trancation screen for home uploads, the template editor when a template is
     * set, and the normal create screen otherwise. A preset item is put before the selection, and
     * the JSON is written to a "selectData" file whose path is passed on together with the aspect
     * flag and the context extras. Then the dialog is dismissed and the page finishes.
     */
    private void startCreateActivity(int videoFlag) {
        Intent intent;
        if (isFormHomeUpload) {
            intent = new Intent(this, MSTrancationCreateActivity.class);
        } else {
            if (mNewTemplateDTO != null) {
                intent = new Intent(this, TemplateEditActivity.class);
                intent.putExtra("newTemplateDTO", mNewTemplateDTO);
            } else {
                intent = MSCreateActivity.startGetIntentMSCreate(this);
            }
        }

        String text;
        if (msMediaInfo_Make != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(msMediaInfo_Make);
            arrayList.addAll(selectData);
            text = MSJsonUtils.toJson(arrayList);
        } else {
            text = MSJsonUtils.toJson(selectData);
        }
        String selectPath = MsCameraUtils.getSelectPath();
        File fileFromBytes = FileUtil.getFileFromBytes(text, selectPath, "selectData");
        intent.putExtra(EXTRA_MEDIA_SELECTED, fileFromBytes.getAbsolutePath());
        // 视频尺寸标识
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("activityDesc", activityDesc);
        intent.putExtra("activityThemeId", activityThemeId);
        intent.putExtra("tempId", tempId);
        intent.putExtra("isFromCard", isFromCard);
        intent.putExtra("isFormHomeUpload", isFormHomeUpload);
        intent.putExtra("ThemeInfo", mThemeInfo);
        intent.putExtra("FirstThemeInfo", mFirstThemeInfo);
        intent.putExtra("isFromOneKeyMake", isFromOneKeyMake);
        startActivity(intent);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }


    private void showDialog() {
        // The dialog is built once and reused; guide 3 shows on that first build only when
        // showGuideView has marked it pending.
        if (dialog == null) {
            View dialogView = View.inflate(this, R.layout.dialog_video_type, null);

            ll_dialog_video_type_16_9 = dialogView.findViewById(R.id.ll_dialog_video_type_16_9);
            ll_dialog_video_type_1_1 = dialogView.findViewById(R.id.ll_dialog_video_type_1_1);
            ll_dialog_video_type_9_16 = dialogView.findViewById(R.id.ll_dialog_video_type_9_16);

            iv_dialog_video_type_9_16 = (ImageView) dialogView.findViewById(R.id.iv_dialog_video_type_9_16);
            tv_dialog_video_type_9_16 = (TextView) dialogView.findViewById(R.id.tv_dialog_video_type_9_16);

            iv_dialog_video_type_16_9 = (ImageView) dialogView.findViewById(R.id.iv_dialog_video_type_16_9);
            tv_dialog_video_type_16_9 = (TextView) dialogView.findViewById(R.id.tv_dialog_video_type_16_9);

            iv_dialog_video_type_1_1 = (ImageView) dialogView.findViewById(R.id.iv_dialog_video_type_1_1);
            tv_dialog_video_type_1_1 = (TextView) dialogView.findViewById(R.id.tv_dialog_video_type_1_1);

            dialog = DialogUtils.getDialog(this, dialogView, Gravity.BOTTOM);

            ll_dialog_video_type_16_9.setOnClickListener(this);
            ll_dialog_video_type_1_1.setOnClickListener(this);
            ll_dialog_video_type_9_16.setOnClickListener(this);

            guide_3_iv = (ImageView) dialogView.findViewById(R.id.guide_3_iv);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    guide_3_iv.setVisibility(View.GONE);
                }
            });
            if (isGuide3Show) {
                isGuide3Show = false;
                guide_3_iv.setVisibility(View.VISIBLE);
            }
            // A tap on the dialog's root view, outside the option rows, dismisses it.
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // supportedAspectRatio is a bit mask: 1 is 16:9, 2 is 1:1 and 4 is 9:16. For example 5
        // enables 16:9 and 9:16 and disables 1:1, while -1 leaves the options as they are.
        if (supportedAspectRatio != -1) {
            tv_dialog_video_type_1_1.setEnabled(false);
            iv_dialog_video_type_1_1.setEnabled(false);

            tv_dialog_video_type_16_9.setEnabled(false);
            iv_dialog_video_type_16_9.setEnabled(false);

            tv_dialog_video_type_9_16.setEnabled(false);
            iv_dialog_video_type_9_16.setEnabled(false);

            ll_dialog_video_type_16_9.setEnabled(false);
            ll_dialog_video_type_1_1.setEnabled(false);
            ll_dialog_video_type_9_16.setEnabled(false);

            if ((supportedAspectRatio & 1) != 0) {
                tv_dialog_video_type_16_9.setEnabled(true);
                iv_dialog_video_type_16_9.setEnabled(true);
                ll_dialog_video_type_16_9.setEnabled(true);
            }
            if ((supportedAspectRatio & 2) != 0) {
                tv_dialog_video_type_1_1.setEnabled(true);
                iv_dialog_video_type_1_1.setEnabled(true);
                ll_dialog_video_type_1_1.setEnabled(true);
            }
            if ((supportedAspectRatio & 4) != 0) {
                tv_dialog_video_type_9_16.setEnabled(true);
                iv_dialog_video_type_9_16.setEnabled(true);
                ll_dialog_video_type_9_16.setEnabled(true);
            }
        }


        dialog.show();
    }

    /**
     * 设置子页面是否全选
     */
    private void setSonAllSelect() {
        List<MSMediaInfo> data = mediaAdapter.getData();
        isSonAllSelect = !isSonAllSelect;
        boolean isLimitNum = false;
        boolean isTime = false;
        boolean isChecked = false;
        for (int i = 0; i < data.size(); i++) {
            MSMediaInfo msMediaInfo = data.get(i);
            if (isSonAllSelect && !msMediaInfo.isSelect() && msMediaInfo.isCanSelect()) {

                if (pageType == PAGETYPE_TEMPLATE) {
                    if (checkSelectTime(msMediaInfo)) {
                        isLimitNum = true;
                        isTime = true;
                        dataRestore(msMediaInfo);
                        continue;
                    }

                    if (checkSelectNum(false)) {
                        isLimitNum = true;
                        dataRestore(msMediaInfo);
                        break;
                    }
                }

                if (msMediaInfo.getFileType() == 1 || msMediaInfo.getFileType() == 0) {
                    msMediaInfo.setSelect(true);
                    selectData.add(msMediaInfo);
                    isChecked = true;
                }
            } else if (!isSonAllSelect && msMediaInfo.isSelect()) {
                msMediaInfo.setSelect(false);
                selectData.remove(msMediaInfo);
            }
        }

        if (isTime) {
            showCheckTime();
        } else if (isLimitNum && !isTime && !isChecked) {
            showSelectNum();
        }

        if (isSonAllSelect && !isLimitNum) {
            isSonAllSelect = true;
            btn_media_top_all_select.setText("取消全选");
        } else {
            isSonAllSelect = false;
            btn_media_top_all_select.setText("全选");
        }


        // Renumbers the whole selection 1..n after the batch change.
        for (int i = 0; i < selectData.size(); i++) {
            MSMediaInfo msMediaInfo = selectData.get(i);
            msMediaInfo.setNum(i + 1);
        }
        notifyDataAdapter();
    }


    private void notifyDataAdapter() {
        // Refreshes every cell so the changed numbers and flags appear.
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Like the back icon, the system back key leaves folder view by showing the folder list
        // (type 1).
        if (isTwo) {
            curType = 1;
            notifyData(curType);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Index 0 is all, 1 is video and 2 is photo; the chosen tab's underline is shown and its text
     * turns accent-coloured.
     */
    private void setTopTitle(int whichViewSelect) {
        switch (whichViewSelect) {
            case 0:
                v_media_all.setVisibility(View.VISIBLE);
                tv_media_all.setTextColor(getResources().getColor(R.color.c_F5574B));
                tv_media_video.setTextColor(getResources().getColor(R.color.white));
                tv_media_phone.setTextColor(getResources().getColor(R.color.white));

                v_media_video.setVisibility(View.GONE);
                v_media_phone.setVisibility(View.GONE);
                break;
            case 1:
                v_media_video.setVisibility(View.VISIBLE);
                tv_media_all.setTextColor(getResources().getColor(R.color.white));
                tv_media_video.setTextColor(getResources().getColor(R.color.c_F5574B));
                tv_media_phone.setTextColor(getResources().getColor(R.color.white));

                v_media_all.setVisibility(View.GONE);
                v_media_phone.setVisibility(View.GONE);
                break;
            case 2:
                tv_media_all.setTextColor(getResources().getColor(R.color.white));
                tv_media_video.setTextColor(getResources().getColor(R.color.white));
                tv_media_phone.setTextColor(getResources().getColor(R.color.c_F5574B));

                v_media_phone.setVisibility(View.VISIBLE);
                v_media_video.setVisibility(View.GONE);
                v_media_all.setVisibility(View.GONE);
                break;
        }
    }


    @SuppressLint("NewApi")
    private void showPopupWindow(View view, String path) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService
                    (LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.pop_media_content, null);
            ll_media_content = (LinearLayout) rootView.findViewById(R.id.ll_media_content);
            iv_pop_icon = (ImageView) rootView.findViewById(R.id.iv_pop_icon);
            iv_pop_icon.setVisibility(View.VISIBLE);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPop();
                }
            });
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        MSImageLoader.displayImage(path, iv_pop_icon);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c_4_1b1b1b));
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Override
    public void dismissPop() {
        popupWindow.dismiss();
    }

    @Override
    public void longClick(MSMediaInfo info) {
        if (info.getFileType() == 1) {
            VideoShowActivity.startAct(this, info);
        } else if (info.getFileType() == 0) {
            showPopupWindow(rv_ms_media_content, info.getFilePath());
        }
    }

    /**
     * Context values from the extras, forwarded unchanged by startCreateActivity.
     */
    private String activityId, activityName, activityDesc, activityThemeId;
    /**
     * Preset item from the "msMediaInfo" extra; when set it comes first in the created list and
     * skips the aspect dialog.
     */
    private MSMediaInfo msMediaInfo_Make;

    @SuppressLint("NewApi")
    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        activityThemeId = bundle.getString("activityThemeId", "");
        tempId = bundle.getInt("tempId", 0);
        isFromCard = bundle.getBoolean("isFromCard", false);
        isFormHomeUpload = bundle.getBoolean("isFormHomeUpload", false);
        isFromOneKeyMake = bundle.getBoolean("isFromOneKeyMake", false);
        mThemeInfo = (ThemeInfo) bundle.getSerializable("ThemeInfo");
        mFirstThemeInfo = (FirstThemeInfo) bundle.getSerializable("FirstThemeInfo");
        msMediaInfo_Make = bundle.getParcelable("msMediaInfo");
        activityDesc = bundle.getString("activityDesc", "");
        folderName = bundle.getString("rootDir", null);
        folderId = bundle.getString("rootId", null);
        supportedAspectRatio = bundle.getInt("supportedAspectRatio", -1);
        if (mThemeInfo != null) {
            supportedAspectRatio = mThemeInfo.getSupportedAspectRatio();
        }
        mNewTemplateDTO = (NewTemplateDTO) bundle.getSerializable("newTemplateDTO");
        if (mNewTemplateDTO != null) {
            AnalysysConfigUtils.browse_page("智能模板素材选择页面");

            pageType = PAGETYPE_TEMPLATE;
            int template_material_type = mNewTemplateDTO.getTemplate_material_type();
            if (template_material_type == 1) {
                defaultType = 3;
            } else if (template_material_type == 2) {
                defaultType = 2;
            }
            curType = defaultType;

            maxSelectNum = mNewTemplateDTO.getTemplate_material_number();
            supportedAspectRatio = bundle.getInt("videoFlag");

            isSingleSelect = bundle.getBoolean("isSingleSelect");
            if (isSingleSelect) {
                maxSelectNum = 1;
            }

            float min_time = bundle.getFloat("minTime");
            if (min_time > 0) {
                this.minTime = min_time;
            }
        }
        bussinessCode = bundle.getInt("bussinesscode");
        if (bussinessCode == getMusicCode) {
            maxSelectNum = 1;
            isSingleSelect = true;
            defaultType = 2;
            curType = defaultType;
        }

    }

    /**
     * Builds a 3400 ms fade: 200 ms in, 3000 ms held at full opacity, then 200 ms out starting at
     * 3200 ms.
     */
    private void initAnim() {
        animationSet = new AnimationSet(false);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        animation = new AlphaAnimation(1, 1);
        animation.setStartOffset(200);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        animation = new AlphaAnimation(1, 0);
        animation.setStartOffset(3200);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);
    }


    /**
     * Placeholder shown instead of the grid while storage permission is missing.
     */
    private LinearLayout rl_no_permissions;
    private TextView tv_get_permissions;

    @Override
    protected void onResume() {
        // Re-checks permission on each resume to switch between placeholder and grid; the result
        // is not used to start loading.
        super.onResume();
        hasPermission();

        JGStatistical.onPageStart(this, this.getClass().getCanonicalName());
    }

    /**
     * Returns true only when both storage permissions are held, and toggles the placeholder and
     * the grid to match.
     */
    private boolean hasPermission() {
        boolean flag = false;
        if(!MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            rl_no_permissions.setVisibility(View.VISIBLE);
            rv_ms_media_content.setVisibility(View.GONE);
            flag = true;
        } else {
            rl_no_permissions.setVisibility(View.GONE);
            rv_ms_media_content.setVisibility(View.VISIBLE);
        }
        return !flag;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Page-end statistics, paired with the page-start call in onResume.
        JGStatistical.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    public void callBackSuccess(int requestType) {
        // After a grant the grid is shown and initData runs again, this time loading media.
        rl_no_permissions.setVisibility(View.GONE);
        rv_ms_media_content.setVisibility(View.VISIBLE);
        initData();
    }

    @Override
    public void callBackFail(int requestType) {
    }

}
