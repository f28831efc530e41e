/*
 * Lets the user pick one video or image from device storage and passes it on to
 * EnterpriseVideoPicActivity. When storage permissions are granted, loadData asks MediaControl for
 * the media, and success keeps the full result in list. notifyData(int) builds a grid, linear,
 * video-only or image-only view of that list on a pool thread. It then posts the result to
 * notifyData(List, String), which updates the adapter and header on the UI thread. A titled list
 * coming in through callback is treated as a second level, so back returns to the linear view
 * instead of closing. A short tap validates the item and forwards it as a JSON file path, and a
 * long tap previews it.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.util.MsCameraUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.adapter.media_adapter.ExtraMediaAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

/**
 * 素材选择界面
 */

public class EnterpriseMediaActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<List<MSMediaInfo>>, ExtraMediaAdapter.MediaClickListener, IClassViewHolderClick, IMSPermissions {

    private LinearLayout ll_media_all;
    private LinearLayout ll_media_video;
    private LinearLayout ll_media_phone;
    private LinearLayout select_error;
    private TextView tv_media_all;
    private TextView tv_media_video;
    private TextView tv_media_phone;
    private View v_media_video;
    private View v_media_all;
    private View v_media_phone;
    private LinearLayout ll_media_top;
    private RecyclerView rv_ms_media_content;
    private ImageView iv_pop_icon;
    ExtraMediaAdapter mediaAdapter;
    private GridLayoutManager manager;

    private ImageView iv_media_top_right;
    private ImageView iv_media_top_back;

    /**
     * Holds the full media result from the last success. Every notifyData(int) mode derives its
     * rows from it, and it is null until success first runs.
     */
    private List<MSMediaInfo> list;
    private PopupWindow popupWindow;
    private TextView tv_top_title;
    /**
     * True while the linear view (mode 1) is shown. notifyData(int) hides the top tab row in that
     * state.
     */
    private boolean isLinear;

    private MediaControl controller;
    /**
     * True while a titled list from callback is on screen. Back then rebuilds mode 1 instead of
     * finishing.
     */
    private boolean isTwo;
    //选择了不支持的素材时，给出提示
    AnimationSet animationSet;
    private TextView tip_view;
    private LinearLayout rl_no_permissions;
    private TextView tv_get_permissions;
    /**
     * When non-null, success marks the entry with the same file path as selected, and the header
     * shows one chosen item.
     */
    private MSMediaInfo msMediaInfo;
    /**
     * Passed to the adapter through setCenterType.
     */
    public static final int SELECT_PINP = 8;

    /**
     * videoFlag is not used on this screen. It is forwarded unchanged to
     * EnterpriseVideoPicActivity after a short tap.
     */
    public static void startActivity(Context activity, int videoFlag) {
        Intent intent = new Intent(activity, EnterpriseMediaActivity.class);
        intent.putExtra("VideoFlag", videoFlag);
        activity.startActivity(intent);
    }

    private int videoFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the tip animation once, so ShortClickListener can replay the same set on every
        // rejected pick.
        initAnim();
    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // Defaults to 1 when the extra is missing.
        videoFlag = extras.getInt("VideoFlag", 1);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_pinp_media;
    }

    @Override
    public void initView() {
        super.initView();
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


        mediaAdapter = new ExtraMediaAdapter(this);
        mediaAdapter.setCenterType(SELECT_PINP);
        manager = new GridLayoutManager(this, 3);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these item types take the full row
                if (mediaAdapter.getItemViewType(position) == 3 || mediaAdapter.getItemViewType(position) == -1 || mediaAdapter.getItemViewType(position) == 2) {
                    return 3;

                } else {
                    return 1;
                }
            }
        });

        // Adds 3 dp of spacing between cells.
        rv_ms_media_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(this, 3f), android.R.color.transparent));
        rv_ms_media_content.setLayoutManager(manager);
        rv_ms_media_content.setAdapter(mediaAdapter);


        iv_media_top_right = (ImageView) findViewById(R.id.iv_media_top_right);
        iv_media_top_back = (ImageView) findViewById(R.id.iv_media_top_back);
        tv_top_title = (TextView) findViewById(R.id.iv_media_top_title);

        select_error = (LinearLayout) findViewById(R.id.select_error);
        tip_view = (TextView) findViewById(R.id.tip_view);
        rl_no_permissions = (LinearLayout) findViewById(R.id.rl_no_permissions);
        tv_get_permissions = (TextView) findViewById(R.id.tv_get_permissions);
        // Default tip text. ShortClickListener replaces it with the reason before showing a
        // rejection.
        tip_view.setText("已添加一张图片，请选择视频素材~");
    }

    @Override
    public void initData() {
        super.initData();
        // Data loads only when permission is already present. Otherwise the permission panel stays
        // up and loading waits for callBackSuccess.
        if (hasPermission()) {
            loadData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only refreshes which panel is visible on return. It does not start a load.
        hasPermission();
    }

    private boolean hasPermission() {
        // isHasPermission is the negation of MSUtils.isPermissions. When it is true, the
        // permission panel is shown and the list is hidden. The method returns the opposite value,
        // so a true result means the list is visible and loading may go ahead.
        boolean isHasPermission = !MSUtils.isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        if (isHasPermission) {
            rl_no_permissions.setVisibility(View.VISIBLE);
            rv_ms_media_content.setVisibility(View.GONE);
        } else {
            rl_no_permissions.setVisibility(View.GONE);
            rv_ms_media_content.setVisibility(View.VISIBLE);
        }
        return !isHasPermission;
    }

    private void loadData() {
        // Dialog id 2 must match the dismiss calls in success and fail. The dialog can be
        // cancelled by touching outside it.
        showLoaddingDialog(2);
        CommonProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // controller comes from initController. The answer arrives through success or fail,
        // carrying the typeModelConst that success hands to notifyData(int).
        controller.getMediaData(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        ll_media_all.setOnClickListener(this);
        ll_media_video.setOnClickListener(this);
        ll_media_phone.setOnClickListener(this);
        iv_media_top_right.setOnClickListener(this);
        iv_media_top_back.setOnClickListener(this);
        mediaAdapter.setClickListener(this);
        tv_get_permissions.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_media_top_back) {
            // Inside a titled list, back returns to the linear view (mode 1) rather than closing
            // the screen.
            if (isTwo) {
                notifyData(1);
            } else {
                finish();
            }

        } else if (view == ll_media_all) {
            ll_media_top.setVisibility(View.VISIBLE);
            notifyData(0);
            setTopTitle(0);

        } else if (view == ll_media_phone) {
            notifyData(3);
            setTopTitle(2);

        } else if (view == ll_media_video) {
            notifyData(2);
            setTopTitle(1);

        } else if (view == iv_media_top_right) {
            // Each tap switches between the linear view (mode 1) and the grid (mode 0). The tab
            // highlight resets to "all" either way.
            isLinear = !isLinear;
            int position = isLinear ? 1 : 0;
            notifyData(position);
            setTopTitle(0);
        } else if (view == tv_get_permissions) {
            // Request code 0. The outcome comes back through callBackSuccess or callBackFail,
            // because this activity is passed as the listener.
            isPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0, this);
        }
    }

    @Override
    public BaseController initController() {
        controller = new MediaControl<>(this);
        return controller;
    }

    /**
     * Highlights one of three tabs with the accent colour and its underline view and greys the
     * others. Values other than 0–2 leave the tabs unchanged.
     */
    private void setTopTitle(int position) {
        switch (position) {
            case 0:
                v_media_all.setVisibility(View.VISIBLE);
                tv_media_all.setTextColor(getResources().getColor(R.color.c_19bcfc));
                tv_media_video.setTextColor(getResources().getColor(R.color.white));
                tv_media_phone.setTextColor(getResources().getColor(R.color.white));
                v_media_video.setVisibility(View.GONE);
                v_media_phone.setVisibility(View.GONE);
                break;

            case 1:
                v_media_video.setVisibility(View.VISIBLE);
                tv_media_all.setTextColor(getResources().getColor(R.color.white));
                tv_media_video.setTextColor(getResources().getColor(R.color.c_19bcfc));
                tv_media_phone.setTextColor(getResources().getColor(R.color.white));
                v_media_all.setVisibility(View.GONE);
                v_media_phone.setVisibility(View.GONE);
                break;
            case 2:
                tv_media_all.setTextColor(getResources().getColor(R.color.white));
                tv_media_video.setTextColor(getResources().getColor(R.color.white));
                tv_media_phone.setTextColor(getResources().getColor(R.color.c_19bcfc));
                v_media_phone.setVisibility(View.VISIBLE);
                v_media_video.setVisibility(View.GONE);
                v_media_all.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Mode 0 gives the grid list and mode 1 the linear list. Modes 2 and 3 call getGridSonList
     * with 1 and 0 respectively. Any other mode passes null data. The null title marks the result
     * as a top-level view.
     */
    private void notifyData(int typeModelConst) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                Log.e("getMediaData", "notifyData");
                List<MSMediaInfo> data = null;
                switch (typeModelConst) {
                    case 0:
                        data = controller.getGridList(list);
                        break;
                    case 1:
                        data = controller.getLinearList(list);
                        break;
                    case 2:
                        data = controller.getGridSonList(list, 1);
                        break;
                    case 3:
                        data = controller.getGridSonList(list, 0);
                        break;
                }
                notifyData(data, null);
            }
        });
        // Runs at once on the calling thread, before the pool task finishes, so the tab row
        // visibility follows isLinear without waiting for the data.
        ll_media_top.setVisibility(isLinear ? View.GONE : View.VISIBLE);
    }

    private void notifyData(final List<MSMediaInfo> data, String title) {
        // Posted to the UI thread because notifyData(int) calls this from a pool thread.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null title means a top-level view: the header shows how many items
                // are chosen, isTwo is cleared, and the right icon matches the current view mode.
                // Any other title marks a second-level list.
                if (TextUtils.isEmpty(title)) {
                    tv_top_title.setText(msMediaInfo == null ? "请选择内容" : "已选择1个内容");
                    isTwo = false;
                    iv_media_top_right.setImageResource(isLinear ? R.mipmap.edit_import_pic : R.mipmap.edit_import_folder);
                } else {
                    tv_top_title.setText(title);
                    isTwo = true;
                }
                mediaAdapter.setData(data);
                // The right toggle is hidden on second-level lists, so the grid/linear switch only
                // works at the top level.
                if (isTwo) {
                    iv_media_top_right.setVisibility(View.GONE);
                } else {
                    iv_media_top_right.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void success(List<MSMediaInfo> data, int typeModelConst) {
        // Stores the new list and marks only the first entry whose path matches msMediaInfo. The
        // loop breaks on that first match.
        this.list = data;
        if (msMediaInfo != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFilePath().equals(msMediaInfo
                        .getFilePath())) {
                    list.get(i).setSelect(true);
                    break;
                }
            }
        }
        // The controller's typeModelConst decides which view mode is built first.
        notifyData(typeModelConst);
        dissmissLoaddingDialog(2);
    }

    @Override
    public void fail(String message, int typeModelConst) {
        // On failure only the dialog is dismissed. list keeps its previous contents, which is null
        // on a first load.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void ShortClickListener(MSMediaInfo msMediaInfo) {
        // Items are checked in order: first isCanSelect, then the video length. Each failure sets
        // its own tip text, plays the tip animation and returns without navigating.
        if (!msMediaInfo.isCanSelect()) {
            tip_view.setText("暂无法支持4K视频素材~");
            if (animationSet != null) {
                select_error.startAnimation(animationSet);
            }
            return;

        }

        // fileType 1 is a video. A 1500 ms clip is rejected, while a 2000 ms clip passes.
        if (msMediaInfo.getFileType() == 1 && msMediaInfo.getDuration() < 2000) {
            tip_view.setText("请选择2S以上的视频");
            if (animationSet != null) {
                select_error.startAnimation(animationSet);
            }
            return;
        }


        List<MSMediaInfo> mediaList = new ArrayList<>();
        mediaList.add(msMediaInfo);
        // Only one item is sent on. It is serialized as a one-element JSON list into a file named
        // "selectData" under MsCameraUtils.getSelectPath(), and only that file's absolute path
        // goes into the intent.
        String filePath = FileUtil.getFileFromBytes(MSJsonUtils.toJson(mediaList), MsCameraUtils.getSelectPath(),"selectData").getAbsolutePath();
        Intent intent = new Intent(EnterpriseMediaActivity.this, EnterpriseVideoPicActivity.class);
        intent.putExtra("extra_media_selected", filePath);
        intent.putExtra("VideoFlag", videoFlag);
        startActivity(intent);

        // This screen finishes after launching the next one, so back from
        // EnterpriseVideoPicActivity does not return here.
        finish();

    }

    @Override
    public void LongClickListener(MSMediaInfo msMediaInfo) {
        // long press previews the video or image
        if (msMediaInfo.getFileType() == 1) {
            if (msMediaInfo.getDuration() < 1000) {
                return;
            }
            VideoShowActivity.startAct(EnterpriseMediaActivity.this, msMediaInfo);

        } else if (msMediaInfo.getFileType() == 0) {
            showPopupWindow(rv_ms_media_content, msMediaInfo.getFilePath());
        }


    }

    private void showPopupWindow(View anchor, String filePath) {
        // The popup and its image view are built once and reused. Only the displayed image changes
        // on later long presses.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.pop_media_content, null);
            iv_pop_icon = (ImageView) root.findViewById(R.id.iv_pop_icon);
            iv_pop_icon.setVisibility(View.VISIBLE);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            // -1 for both sizes is MATCH_PARENT, so the popup covers the window, and tapping
            // anywhere on it dismisses it.
            popupWindow = new PopupWindow(root, -1, -1);
        }
        MSImageLoader.displayImage(filePath, iv_pop_icon);
        // Setting a background drawable together with focusable and outside-touchable lets back
        // presses and outside touches dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c_4_1b1b1b));
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void callback(List<MSMediaInfo> list, String title) {
        notifyData(list, title);
    }


    private void initAnim() {
        // AnimationSet(false) lets each child keep its own interpolator. From 0 to 300 ms the tip
        // slides down 34 dp. The alpha step from 1 to 1 only holds it until 1300 ms. From 1300 to
        // 1600 ms it slides up 34 dp, and the two translations sum to zero at the end.
        animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, DensityUtils.dp2px(this,0), DensityUtils.dp2px(this,34));
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, DensityUtils.dp2px(this,0), -DensityUtils.dp2px(this,34));
        translateAnimation1.setStartOffset(1300);
        translateAnimation1.setDuration(300);
        translateAnimation1.setFillAfter(true);
        animationSet.addAnimation(translateAnimation1);
    }

    /**
     * Returns the item as the "MSMediaInfo" parcelable with RESULT_OK and closes the screen.
     */
    private void setResult(MSMediaInfo msMediaInfo) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MSMediaInfo", msMediaInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void callBackSuccess(int requestCode) {
        rl_no_permissions.setVisibility(View.GONE);
        rv_ms_media_content.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void callBackFail(int requestCode) {

    }
}
