/*
 * Lets the user pick one media item from a three-column grid, checks it against the rules of the
 * current mode (centerType), and sends it on to an editing, reverse-play or preview screen. In
 * ID-card mode it instead returns the picked path as the activity result. Loading runs in several
 * steps: initController creates the MediaControl; initData checks storage permissions and starts
 * an async query; success() stores the raw list; notifyData groups it on a worker thread, then
 * hands it to the adapter on the UI thread. The click handlers and onRestart share selection state
 * through selectMedia and msMediaInfoList.
 */
package library.mv.com.mssdklibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.PosterExtraEditActivity;
import library.mv.com.flicker.PosterExtraEditActivityNew;
import library.mv.com.flicker.taobao.NewVideoEditActivity;
import library.mv.com.flicker.tutorial.TutorialUtils;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.media_adapter.ExtraMediaAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

/**
 * 素材中心类
 */
public class ExtraMediaActivity extends BaseAcivity implements IMaterialView<List<MSMediaInfo>>, ExtraMediaAdapter.MediaClickListener, View.OnClickListener, IMSPermissions {
    /**
     * Created in initController and used for both the media query and the grouping, so
     * initController must run before initData.
     */
    private MediaControl mediaControl;
    private ExtraMediaAdapter mediaAdapter;
    /**
     * Mode read from the "centerType" extra in initData; it decides the title, the query type,
     * which tip animation exists, the click rules and the target screen.
     */
    private int centerType;

    private RecyclerView extra_media_recycler;
    private LinearLayout select_error;
    private TextView tip_view;
    private TextView extra_next_tv;
    private TextView extra_preview_tv;
    private RelativeLayout extra_r_layout;
    /**
     * Last item accepted by a click; the preview and next buttons act on it, and onRestart clears
     * its select flag.
     */
    private MSMediaInfo selectMedia;
    private ImageView iv_tutorial_icon;

    private ImageView iv_media_top_back;
    private TextView tv_title;
    /**
     * Raw list from the most recent success() callback, grouped later by notifyData.
     */
    private List<MSMediaInfo> result;
    private GridLayoutManager manager;
    private TextView tv_get_permissions;
    private LinearLayout rl_no_permissions;

    public static final int CENTER_TYPE_REPLAY = 1;
    public static final int CENTER_TYPE_DIARY = 2;
    public static final int CENTER_TYPE_POSTER = 3;
    public static final int CENTER_TYPE_FAST_CUT = 4;
    public static final int CENTER_TYPE_IDCARD = 5;
    public static final int CENTER_TYPE_TAOBAO_3_4 = 6;
    public static final int CENTER_TYPE_WangHong = 7;
    public static final int CENTER_TYPE_Enterprise = 8;
    private LinearLayout tip_view_ll;
    /**
     * Request code used by startResultExtraMediaActivity when it opens this screen for a result.
     */
    public static final int REQUESTCODE =1797;
    public static final int REQUSTCODE =0;
    public static final String RESULTDATA ="resultData";
    /**
     * Set to false before the tutorial video opens, so that in replay mode the next onRestart
     * keeps the current selection once and then resets this flag.
     */
    private boolean isClearState = true;
    private String activityId;
    private String activityName;

    /**
     * Starts the picker without activity id or name; initParams then falls back to empty strings
     * for both.
     */
    public static void startExtraMediaActivity(Context context, int centerType) {
        Intent intent = new Intent();
        intent.setClass(context, ExtraMediaActivity.class);
        intent.putExtra("centerType", centerType);
        context.startActivity(intent);
    }

    public static void startExtraMediaActivity(Context context, int centerType, String activityId, String activityName) {
        Intent intent = new Intent();
        intent.setClass(context, ExtraMediaActivity.class);
        intent.putExtra("centerType", centerType);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        context.startActivity(intent);
    }

    /**
     * Read in initParams and forwarded unchanged to whichever editor or reverse screen is started.
     */
    private boolean isFromCard;

    /**
     * 跳转返回类的跳转
     * @param activity
     * @param centerType
     */
    public  static  void startResultExtraMediaActivity(Activity  activity, int centerType){
        Intent intent = new Intent();
        intent.setClass(activity, ExtraMediaActivity.class);
        intent.putExtra("centerType", centerType);
        activity.startActivityForResult(intent,REQUESTCODE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        hasPermission();
    }

    /**
     * Returns true only when both storage permissions are granted. It shows either the permission
     * panel, or the grid and tip bar, never both.
     */
    private boolean hasPermission() {
        boolean isShow =false;
        boolean isPermissions = MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (!isPermissions) {
            rl_no_permissions.setVisibility(View.VISIBLE);
            extra_media_recycler.setVisibility(View.GONE);
            tip_view_ll.setVisibility(View.GONE);
            isShow =true;
        } else {
            rl_no_permissions.setVisibility(View.GONE);
            extra_media_recycler.setVisibility(View.VISIBLE);
            tip_view_ll.setVisibility(View.VISIBLE);
        }
        return  !isShow;
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_extra_media;
    }


    /**
     * 动画效果
     */
    AnimationSet animationSet;

    /**
     * animationSet stays null unless initAnim runs for replay, fast-cut, poster, Taobao 3:4 or
     * WangHong mode, so every tip animation below is guarded by a null check.
     */
    @Override
    public void initData() {
        super.initData();
        //获取传值
        centerType = getIntent().getIntExtra("centerType", 1);
        if (centerType == CENTER_TYPE_IDCARD) {
            tv_title.setText("请选择图片");
        }
        msMediaInfoList = new ArrayList<>();
        //获取权限
        boolean hasOk = hasPermission();
        if(hasOk){
            loadData();
        }
        // The adapter is created after loadData starts the async query; the grouped data reaches
        // it only later, through notifyData's UI-thread post.
        mediaAdapter = new ExtraMediaAdapter(this);
        manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item view types 3, -1 and 2 fill a whole row (3 spans), and every other type
                // takes one cell; for example, type 0 gives 1 and type 2 gives 3.
                if (!(mediaAdapter.getItemViewType(position) == 3 || mediaAdapter.getItemViewType(position) == -1) && !(mediaAdapter.getItemViewType(position) == 2)) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        extra_media_recycler.setLayoutManager(manager);
        mediaAdapter.setCenterType(centerType);
        extra_media_recycler.setAdapter(mediaAdapter);
        if (centerType == CENTER_TYPE_REPLAY
                || centerType == CENTER_TYPE_FAST_CUT
                || centerType == CENTER_TYPE_POSTER
                || centerType == CENTER_TYPE_TAOBAO_3_4
                || centerType == CENTER_TYPE_WangHong) {
            initAnim();
        }
        // The preview and next buttons in extra_r_layout are shown only in replay mode, the only
        // mode whose clicks select without leaving the screen.
        extra_r_layout.setVisibility(centerType == CENTER_TYPE_REPLAY ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog is of type 2, the same type that success and fail dismiss, and a touch outside it
     * can close it.
     */
    private void showLoadding() {
        showLoaddingDialog(2,"");
        CommonProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * 加载媒体文件的数据
     */
    private void loadData() {
        showLoadding();
        // On Flyme devices running API 24 or 25, the query is deferred by 2000 ms on the main
        // handler; every other device queries at once. In each path, ID-card mode passes 0 and
        // every other mode passes 1, the same value notifyData later gives getGridSonList.
        if (NvDeviceInfoUtils.isFlyme()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (centerType == CENTER_TYPE_IDCARD) {
                            mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 0);
                        } else {
                            mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 1);
                        }
                    }
                }, 2000);
            }else {
                if (centerType == CENTER_TYPE_IDCARD) {
                    mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 0);
                } else {
                    mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 1);
                }
            }
        }else {
            if (centerType == CENTER_TYPE_IDCARD) {
                mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 0);
            } else {
                mediaControl.getMediaDataByTypeAsync(ExtraMediaActivity.this, 1);
            }
        }
    }

    /**
     * Builds the error-tip motion: slide down 34 dp in 300 ms, hold for 1000 ms, then slide back
     * up 34 dp starting at 1300 ms. The two translations add up to zero, so the tip ends where it
     * started.
     */
    private void initAnim() {
        animationSet = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 34));
        animation.setDuration(300);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);
        // Alpha from 1 to 1 changes nothing visible and only keeps the tip in place between the
        // two slides.
        AlphaAnimation animation1 = new AlphaAnimation(1, 1);
        animation1.setStartOffset(300);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);
        animationSet.addAnimation(animation1);
        // This slide starts from the offset that the first slide leaves in place (fill-after), so
        // -34 dp brings the view back to its start.
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), -DensityUtils.dp2px(this, 34));
        animation2.setStartOffset(1300);
        animation2.setDuration(300);
        animation2.setFillAfter(true);
        animationSet.addAnimation(animation2);
    }

    @Override
    public void initView() {
        super.initView();
        iv_media_top_back = (ImageView) findViewById(R.id.iv_media_top_back);
        extra_media_recycler = (RecyclerView) findViewById(R.id.extra_media_recycler);
        select_error = (LinearLayout) findViewById(R.id.select_error);
        tip_view = (TextView) select_error.findViewById(R.id.tip_view);
        extra_next_tv = (TextView) findViewById(R.id.extra_next_tv);
        extra_preview_tv = (TextView) findViewById(R.id.extra_preview_tv);
        extra_r_layout = (RelativeLayout) findViewById(R.id.extra_r_layout);
        iv_tutorial_icon = (ImageView) findViewById(R.id.iv_tutorial_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_no_permissions = (LinearLayout) findViewById(R.id.rl_no_permissions);
        tv_get_permissions = (TextView) findViewById(R.id.tv_get_permissions);
        tip_view_ll = (LinearLayout) findViewById(R.id.tip_view_ll);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_media_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the controller before finishing so that no query work outlives the screen.
                mediaControl.stop();
                finish();
            }
        });
        // mediaAdapter must exist before this point, so initData must have run before
        // initListener.
        mediaAdapter.setClickListener(this);
        mediaAdapter.setClickListener(this);
        extra_next_tv.setOnClickListener(this);
        iv_tutorial_icon.setOnClickListener(this);
        extra_preview_tv.setOnClickListener(this);
        tv_get_permissions.setOnClickListener(this);
    }




    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
         // The activity id and name default to empty strings when absent, and are passed on to the
         // next screen as they are.
         activityId = bundle.getString("activityId", "");
         activityName = bundle.getString("activityName", "");
        isFromCard = bundle.getBoolean("isFromCard", false);
    }

    @Override
    public BaseController initController() {
        mediaControl = new MediaControl(this);
        return mediaControl;
    }

    @Override
    public void success(List<MSMediaInfo> result, int requestType) {
        this.result = result;
        notifyData();
        dissmissLoaddingDialog(2);
    }

    @Override
    public void fail(String message, int requestType) {
        dissmissLoaddingDialog(2);
    }

    /**
     * Grouping runs on the thread pool, and the result replaces msMediaInfoList from that thread.
     * The click handlers index this list, so its order must match the adapter positions it is
     * given to.
     */
    private void notifyData() {
        //在线程池中整理分组数据
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                final List<MSMediaInfo> msMediaInfos;
                if (centerType == CENTER_TYPE_IDCARD) {
                    msMediaInfos = mediaControl.getGridSonList(result, 0);
                } else {
                    msMediaInfos = mediaControl.getGridSonList(result, 1);
                }
                msMediaInfoList = msMediaInfos;
                notifyData(msMediaInfos);
            }
        });
    }

    /**
     * Adapter updates are posted to the UI thread because RecyclerView must only be changed there.
     */
    private void notifyData(final List<MSMediaInfo> msMediaInfos) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                mediaAdapter.setData(msMediaInfos);
            }
        });
    }

    /**
     * Grouped list shown by the adapter; the replay and poster handlers use its indices as adapter
     * positions.
     */
    List<MSMediaInfo> msMediaInfoList;

    @Override
    public void ShortClickListener(MSMediaInfo info) {
        // Items flagged as not selectable are refused first, in every mode, with the 4K tip.
        if (!info.isCanSelect()) {
            tip_view.setText("暂无法支持4K视频素材~");
            if (animationSet != null) {
                select_error.startAnimation(animationSet);
            }
            return;
        }

        if (centerType == CENTER_TYPE_REPLAY) {
            // Duration is in milliseconds and the division is integer, so 60999 ms gives 60 and
            // passes, while 61000 ms gives 61 and is refused.
            if (info.getDuration() / 1000 <= 60) {
                if (info.getDuration() < 1000) {
                    tip_view.setText("请选择1S以上的视频");
                    if (animationSet != null) {
                        select_error.startAnimation(animationSet);
                    }
                    return;
                } else {
                    // Clears the first other selected item and refreshes only that row; because it
                    // stops at the first one, the loop assumes at most one other item is selected.
                    for (int i = 0; i < msMediaInfoList.size(); i++) {
                        if (!msMediaInfoList.get(i).equals(info)) {
                            if (msMediaInfoList.get(i).isSelect()) {
                                msMediaInfoList.get(i).setSelect(false);
                                mediaAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                    notifyBtn(info);
                }
            } else {
                tip_view.setText("暂只能倒放一分钟以内的视频哦~");
                if (animationSet != null) {
                    select_error.startAnimation(animationSet);
                }
            }
        } else if (centerType == CENTER_TYPE_DIARY) {
            // Integer seconds above 2 means at least 3000 ms; shorter clips are ignored with no
            // tip shown.
            if (info.getDuration() / 1000 > 2) {
                List<MSMediaInfo> mediaInfos = new ArrayList<>();
                info.setPlayInReverse(false);
                info.setSelect(true);
                mediaInfos.add(info);
                startEditActivity(mediaInfos, getVideoType(info));
                if (centerType == CENTER_TYPE_FAST_CUT) {
                    selectMedia = info;
                }
            }
        } else if (centerType == CENTER_TYPE_FAST_CUT) {
            if (centerType == CENTER_TYPE_FAST_CUT) {
                // Fast cut needs at least 1000 ms; accepted clips are remembered in selectMedia so
                // onRestart can clear their flag.
                if (info.getDuration() < 1000) {
                    tip_view.setText("请选择1S以上的视频");
                    if (animationSet != null) {
                        select_error.startAnimation(animationSet);
                    }
                    return;
                } else {
                    selectMedia = info;
                }
            }
            List<MSMediaInfo> mediaInfos = new ArrayList<>();
            info.setPlayInReverse(false);
            info.setSelect(true);
            mediaInfos.add(info);
            startEditActivity(mediaInfos, getVideoType(info));
        } else if (centerType == CENTER_TYPE_POSTER) {
            if (info.getDuration() < 1000) {
                tip_view.setText("请选择1S以上的视频");
                if (animationSet != null) {
                    select_error.startAnimation(animationSet);
                }
                return;
            } else {
                // Unlike replay mode, every other selected item is cleared and the whole grid is
                // redrawn before the editor opens.
                for (int i = 0; i < msMediaInfoList.size(); i++) {
                    if (!msMediaInfoList.get(i).equals(info)) {
                        if (msMediaInfoList.get(i).isSelect()) {
                            msMediaInfoList.get(i).setSelect(false);
                        }
                    }
                }
                info.setSelect(true);
                mediaAdapter.notifyDataSetChanged();
                List<MSMediaInfo> mediaInfos = new ArrayList<>();
                info.setPlayInReverse(false);
                info.setSelect(true);
                mediaInfos.add(info);
                startEditActivity(mediaInfos, getVideoType(info));
            }
        } else if (centerType == CENTER_TYPE_IDCARD) {
            // ID-card mode returns the picked file path under "ImageUrl" with RESULT_OK and closes
            // at once, without any duration check.
            Intent intent = new Intent();
            intent.putExtra("ImageUrl", info.getFilePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (centerType == CENTER_TYPE_TAOBAO_3_4) {    //淘宝3:4，只能选择5秒以上的视频
            if (info.getDuration() < 5 * 1000) {
                tip_view.setText("视频太短啦，不符合淘宝上传规则");
                if (animationSet != null) {
                    select_error.startAnimation(animationSet);
                }
                return;
            } else {
                selectMedia = info;
            }
            List<MSMediaInfo> mediaInfos = new ArrayList<>();
            info.setPlayInReverse(false);
            info.setSelect(true);
            mediaInfos.add(info);
            startEditActivity(mediaInfos, getVideoType(info));
        } else if (centerType == CENTER_TYPE_WangHong) {
            // Same 5000 ms minimum as the Taobao mode, but with a shorter tip and a different
            // editor.
            if (info.getDuration() < 5 * 1000) {
                tip_view.setText("视频太短啦");
                if (animationSet != null) {
                    select_error.startAnimation(animationSet);
                }
                return;
            } else {
                selectMedia = info;
            }
            List<MSMediaInfo> mediaInfos = new ArrayList<>();
            info.setPlayInReverse(false);
            info.setSelect(true);
            mediaInfos.add(info);
            startEditActivity(mediaInfos, getVideoType(info));
        }
    }

    /**
     * Colours and enables the preview and next buttons from the item's current select flag; for
     * example, a deselected item turns both grey and disables them.
     */
    private void notifyBtn(MSMediaInfo info) {
        selectMedia = info;
        extra_preview_tv.setTextColor(info.isSelect() ? 0xffffffff : 0xFF666666);
        extra_next_tv.setTextColor(info.isSelect() ? 0xffffffff : 0xFF999999);
        extra_next_tv.setBackgroundResource(info.isSelect() ? R.drawable.extra_check_finish_bg : R.drawable.extra_uncheck_finish_bg);

        extra_next_tv.setEnabled(info.isSelect());
        extra_preview_tv.setEnabled(info.isSelect());
    }

    @Override
    public void LongClickListener(MSMediaInfo info) {
        // Long press previews only items with file type 1; the same length limits as the short
        // click apply, checked in whole seconds.
        if (info.getFileType() == 1) {
            if (centerType == CENTER_TYPE_REPLAY) {
                if (info.getDuration() / 1000 <= 60) {
                    VideoShowActivity.startAct(this, info);
                }
            } else if (centerType == CENTER_TYPE_DIARY || centerType == CENTER_TYPE_FAST_CUT) {
                // Integer division: 1999 ms gives 1 and is skipped, while 2000 ms gives 2 and is
                // previewed.
                if (info.getDuration() / 1000 < 2) {
                    return;
                }
                VideoShowActivity.startAct(this, info);
            } else if (centerType == CENTER_TYPE_TAOBAO_3_4) {
                if (info.getDuration() / 1000 < 5) {
                    return;
                }
                VideoShowActivity.startAct(this, info);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.extra_preview_tv) {
            if (selectMedia != null) {
                if (selectMedia.getFileType() == 1) {
                    VideoShowActivity.startAct(this, selectMedia);
                }
            }
        } else if (i == R.id.extra_next_tv) {
            // Reached only in replay mode, where the button bar is visible. The selected item is
            // marked for reverse playback before it is handed over.
            if (selectMedia == null) {
                ToastUtil.showToast(this, "请至少选择一个素材");
                return;
            }
            List<MSMediaInfo> mediaInfos = new ArrayList<>();
            selectMedia.setPlayInReverse(true);
            selectMedia.setSelect(true);
            mediaInfos.add(selectMedia);
            startRePlayActivity(mediaInfos, getVideoType(selectMedia));

        } else if (view == tv_get_permissions) {
            // Asks for both storage permissions with this activity as the callback; a grant
            // arrives in callBackSuccess, which loads the data.
            isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        } else if (view == iv_tutorial_icon) {
            // Makes the next onRestart in replay mode keep the selection after the tutorial video
            // closes.
            isClearState = false;
            VideoShowActivity.startAct(this, TutorialUtils.Video_DF_URL, 7,true);
        }
    }

    /**
     * 进入倒放
     */
    private void startRePlayActivity(List<MSMediaInfo> mediaInfos, int videoFlag) {
        Intent intent = new Intent(this, ExtraMSSimpleCreateActivity.class);
        // The selection is written as JSON to a file named "selectData" in the select path, and
        // only that file's absolute path goes into the intent.
        File mediaFile = FileUtil.getFileFromBytes(MSJsonUtils.toJson(mediaInfos), MsCameraUtils.getSelectPath(), "selectData");
        intent.putExtra("extra_media_selected", mediaFile.getAbsolutePath());
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("centerType", centerType);
        intent.putExtra("isFromCard", isFromCard);
        startActivity(intent);
    }

    /**
     * 进入编辑
     */
    private void startEditActivity(List<MSMediaInfo> mediaInfos, int videoFlag) {
        // The target class depends on centerType: diary and fast cut go to ExtraEditActivity,
        // poster to PosterExtraEditActivity, WangHong to PosterExtraEditActivityNew, and Taobao
        // 3:4 to NewVideoEditActivity.
        Intent intent = null;
        if (centerType == ExtraMediaActivity.CENTER_TYPE_DIARY
                || centerType == ExtraMediaActivity.CENTER_TYPE_FAST_CUT) {
            intent = new Intent(this, ExtraEditActivity.class);
        } else if (centerType == ExtraMediaActivity.CENTER_TYPE_POSTER) {
            intent = new Intent(this, PosterExtraEditActivity.class);
        }else if (centerType ==CENTER_TYPE_WangHong){
            intent = new Intent(this, PosterExtraEditActivityNew.class);
        } else if (centerType == CENTER_TYPE_TAOBAO_3_4) {
            intent = new Intent(this, NewVideoEditActivity.class);
            // Taobao 3:4 always sends VideoFlag 16, replacing the aspect-based type from
            // getVideoType.
            videoFlag = 16;
        }

        File mediaFile = FileUtil.getFileFromBytes(MSJsonUtils.toJson(mediaInfos), MsCameraUtils.getSelectPath(), "selectData");
        intent.putExtra("extra_media_selected", mediaFile.getAbsolutePath());
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("centerType", centerType);
        intent.putExtra("isFromCard", isFromCard);
        // Taobao is started for result code 101 so that onActivityResult can close this picker
        // when the editor answers 102.
        if (centerType == CENTER_TYPE_TAOBAO_3_4){  //淘宝接口使用resultCode
            startActivityForResult(intent, 101);
        }else {
            startActivity(intent);
        }
    }


    /**
     * Maps the aspect ratio to a type code: below 2/3 gives 4, from 2/3 to 1.5 gives 2, and above
     * 1.5 up to just under 2 gives 1. A zero height, or a ratio of 2 or more, keeps the default 2.
     * For example, 1920x1080 unrotated gives 1.78, so 1; 1080x1920 gives 0.56, so 4.
     */
    public static int getVideoType(MSMediaInfo mediaInfo) {
        int videoType = 2;
        if (mediaInfo.getHeight() == 0) {
            return videoType;
        }
        double videoScale = mediaInfo.getWidth() * 1.0f / mediaInfo.getHeight();
        int videoRoration = ImageUtils.getVideoRoration(mediaInfo.getFilePath());
        // For 90 or 270 degree rotation the stored width and height may be swapped, so the ratio
        // is inverted. For files under the camera video path this happens when width <= height,
        // and for other files when width >= height. For example, a gallery 1920x1080 clip at 90
        // degrees becomes 0.56, so type 4.
        if (videoRoration == 90 || videoRoration == 270) {
            if (mediaInfo.getFilePath().contains(MsCameraUtils.getVideoPath())) {
                if (mediaInfo.getWidth() <= mediaInfo.getHeight()) {
                    videoScale = 1.0f / videoScale;
                }
            } else {
                if (mediaInfo.getWidth() >= mediaInfo.getHeight()) {
                    videoScale = 1.0f / videoScale;
                }
            }
        }

        if (videoScale > 0 && videoScale < 2.0f / 3.0f) {
            videoType = 4;
        } else if (videoScale >= 2.0f / 3.0f && videoScale <= 1.5f) {
            videoType = 2;
        } else if (videoScale > 1.5f && videoScale < 2.0f) {
            videoType = 1;
        }

        return videoType;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // In replay, fast-cut and Taobao modes, returning to the picker clears the selected item's
        // flag and redraws the grid. The one exception is replay mode right after the tutorial,
        // which only resets isClearState.
        if (centerType == CENTER_TYPE_REPLAY || centerType == CENTER_TYPE_FAST_CUT||centerType == CENTER_TYPE_TAOBAO_3_4) {
            if (centerType ==  CENTER_TYPE_REPLAY && !isClearState){
                isClearState = true;
            }else {
                if (selectMedia != null) {
                    selectMedia.setSelect(false);
                }
                if (mediaAdapter!=null){
                    mediaAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void callBackSuccess(int requestType) {
        rl_no_permissions.setVisibility(View.GONE);
        extra_media_recycler.setVisibility(View.VISIBLE);
        tip_view_ll.setVisibility(View.VISIBLE);
        loadData();
    }

    //淘宝编辑页返回102时结束本页
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 102 from the Taobao editor, opened with request 101, closes the picker as well.
        if(requestCode==101&&resultCode==102){
            finish();
        }
    }
    @Override
    public void callBackFail(int requestType) {
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }


}
