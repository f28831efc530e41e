/*
 * Lets the user pick one photo or video from device media for a picture-in-picture edit and hands
 * it back to the caller as an activity result. After the storage permission check, MediaControl
 * loads the full media list. success stores that list and marks any item the caller passed in.
 * notifyData then filters the list on a pool thread by tab or layout and posts the result to the
 * UI thread for the adapter. Adapter callbacks drive folder drill-down, previews and selection,
 * and a valid short click ends the screen through setResult. isTwo and isLinear record which level
 * and layout are shown, and they decide what back and the top-right button do.
 */
package library.mv.com.mssdklibrary;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;

import java.util.List;

import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.media_adapter.ExtraMediaAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class PinPMediaActivity extends BaseAcivity implements View.OnClickListener, IMaterialView<List<MSMediaInfo>>, ExtraMediaAdapter.MediaClickListener, IClassViewHolderClick, IMSPermissions {
    /**
     * Passed to the adapter as its center type in initView.
     */
    public static final int SELECT_PINP = 4;
    /**
     * 是否是二级目录
     */
    private boolean isTwo;
    /**
     * true是布局线性
     */
    private boolean isLinear;
    private TextView tv_top_title;
    private RecyclerView rv_ms_media_content;
    private ImageView iv_media_top_back;
    private ImageView iv_media_top_right;
    private LinearLayout rl_no_permissions;
    private TextView tv_get_permissions;
    private TextView tv_media_all;
    private TextView tv_media_phone;
    private TextView tip_view;
    private LinearLayout select_error;
    AnimationSet animationSet;
    private TextView tv_media_video;
    private LinearLayout ll_media_phone;
    private LinearLayout ll_media_video;
    private LinearLayout ll_media_all;
    private View v_media_all;
    private View v_media_phone;
    private View v_media_video;
    ExtraMediaAdapter mediaAdapter;
    private GridLayoutManager manager;
    /**
     * 全部媒体数据
     */
    private List<MSMediaInfo> list;
    private PopupWindow popupWindow;
    private ImageView iv_pop_icon;
    /**
     * 控制器
     */
    private MediaControl controller;
    /**
     * The item the caller already chose, read from the launch extras; null means nothing is chosen
     * yet. A type-0 value switches the adapter to PinP mode and limits selection to videos.
     */
    private MSMediaInfo msMediaInfo;
    private LinearLayout ll_media_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching Intent must carry extras. The key
        // is the same one setResult writes back.
        msMediaInfo = getIntent().getExtras().getParcelable("MSMediaInfo");
        if (msMediaInfo != null && msMediaInfo.getFileType() == 0) {
            // mediaAdapter is created in initView, so it has to exist by the time super.onCreate
            // returns.
            mediaAdapter.setPinP(true);
        }
        // Builds the one tip animation that every rejected selection replays on select_error.
        initAnim();
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_pinp_media;
    }

    /**
     * 初始化控件
     */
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
        // With 3 spans per row, view types 3, -1 and 2 fill a whole row and any other type takes
        // one cell, so media items sit three to a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //设置头布局……,单独一行
                if (mediaAdapter.getItemViewType(position) == 3 ||
                        mediaAdapter.getItemViewType(position) == -1 ||
                        mediaAdapter.getItemViewType(position) == 2) {
                    return 3;
                } else {//设置默认布局占一格
                    return 1;
                }
            }
        });
        rv_ms_media_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(this, 3), android.R.color.transparent));
        rv_ms_media_content.setLayoutManager(manager);
        rv_ms_media_content.setAdapter(mediaAdapter);
        iv_media_top_right = (ImageView) findViewById(R.id.iv_media_top_right);
        iv_media_top_back = (ImageView) findViewById(R.id.iv_media_top_back);
        tv_top_title = (TextView) findViewById(R.id.iv_media_top_title);
        select_error = (LinearLayout) findViewById(R.id.select_error);
        tip_view = (TextView) findViewById(R.id.tip_view);
        rl_no_permissions = (LinearLayout) findViewById(R.id.rl_no_permissions);
        tv_get_permissions = (TextView) findViewById(R.id.tv_get_permissions);
        // Default tip: an image is already added, pick a video. ShortClickListener overwrites it
        // before each rejection animation.
        tip_view.setText("已添加一张图片，请选择视频素材~");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only refreshes whether the no-permission layout or the list is visible. The return value
        // is ignored, so coming back to this screen never reloads data here.
        hasPermission();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // Loads only when storage access is already granted; otherwise callBackSuccess loads after
        // the user grants it.
        if (hasPermission()) {
            loadData();
        }
    }

    /**
     * Returns true when both storage permissions are granted. As a side effect it shows either the
     * list or the no-permission layout, never both.
     */
    private boolean hasPermission() {
        boolean permissions = MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        boolean isEAccredit = false;
        if (!permissions) {
            rl_no_permissions.setVisibility(View.VISIBLE);
            rv_ms_media_content.setVisibility(View.GONE);
            isEAccredit = true;
        } else {
            rl_no_permissions.setVisibility(View.GONE);
            rv_ms_media_content.setVisibility(View.VISIBLE);
            isEAccredit = false;
        }
        return !isEAccredit;
    }

    private void loadData() {
        showLoaddingDialog(2);
        CommonProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(true);//点击空白处可取消dialog
        }
        // Results arrive in success or fail, and both close dialog 2 opened above.
        controller.getMediaData(this);
    }

    /**
     * 初始化监听
     */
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
        // Back leaves a folder view (isTwo) for the linear list rather than closing the screen.
        if (view == iv_media_top_back) {
            if (isTwo) {
                notifyData(1);//线性布局
            } else {
                finish();
            }
        } else if (view == ll_media_all) {
            // Tab clicks pair a notifyData type with a setTopTitle index: all → 0/0, phone → 3/2,
            // video → 2/1. The two numberings differ, so keep each pair together when editing.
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
            // Toggles between grid (0) and linear (1) lists and resets the tab highlight to all.
            isLinear = !isLinear;
            notifyData(isLinear ? 1 : 0);
            setTopTitle(0);
        } else if (view == tv_get_permissions) {
            // Request code 0; the outcome arrives in callBackSuccess or callBackFail.
            isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        }
    }

    @Override
    public BaseController initController() {
        // loadData and notifyData both use this field, so it must be set before either runs.
        controller = new MediaControl<>(this);
        return controller;
    }

    /**
     * Highlights one tab: 0 all, 1 video, 2 phone. The chosen tab gets the accent color and its
     * underline view; the others get white text and a hidden underline. Any other value changes
     * nothing.
     */
    private void setTopTitle(int data) {
        switch (data) {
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

    //按类型筛选数据并刷新UI
    private void notifyData(final int type) {
        // Filtering runs off the UI thread, and the result goes to the two-argument notifyData,
        // which posts to the UI thread. The null title passed there marks the top level.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                Log.e("getMediaData", "notifyData");
                List<MSMediaInfo> infos = null;
                switch (type) {
                    case 0://网格布局
                        infos = controller.getGridList(list);
                        break;
                    case 1://线性布局
                        infos = controller.getLinearList(list);
                        break;
                    case 2://视频
                        infos = controller.getGridSonList(list, 1);
                        break;
                    case 3://相册照片
                        infos = controller.getGridSonList(list, 0);
                        break;
                }
                // A type outside 0–3 leaves infos null, and that null is sent to the adapter.
                notifyData(infos, null);
            }
        });
        // Runs at once on the calling thread, before the filtered data appears: the tab bar is
        // hidden in linear layout and shown in grid.
        ll_media_top.setVisibility(isLinear?View.GONE:View.VISIBLE);
    }

    //在UI线程刷新列表和标题
    private void notifyData(final List<MSMediaInfo> list, final String title) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null title means the top level. The title then shows whether an item
                // is already chosen, and the top-right icon follows isLinear.
                if (TextUtils.isEmpty(title)) {
                    tv_top_title.setText(msMediaInfo==null?"请选择内容":"已选择1个内容");
                    isTwo = false;
                    iv_media_top_right.setImageResource(isLinear ? R.mipmap.edit_import_pic : R.mipmap.edit_import_folder);
                } else {
                    tv_top_title.setText(title);
                    isTwo = true;
                }
                mediaAdapter.setData(list);
                // The layout toggle is hidden inside a folder, so back is the only way out of it.
                if (isTwo) {
                    iv_media_top_right.setVisibility(View.GONE);
                } else {
                    iv_media_top_right.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void success(List<MSMediaInfo> data, int type) {
        // Stores the full list and marks the first item whose file path equals the caller's item,
        // so it shows as selected again; later duplicates stay unmarked.
        list = data;
        if (msMediaInfo != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getFilePath().equals(msMediaInfo.getFilePath())) {
                    list.get(i).setSelect(true);
                    break;
                }
            }
        }
        // The controller's type picks the same filter a click would: 0 grid, 1 linear, 2 video, 3
        // photo.
        notifyData(type);
        dissmissLoaddingDialog(2);
    }

    @Override
    public void fail(String msg, int code) {

        // Only the loading dialog is closed; the message and code are not shown and list is left
        // unchanged.
        dissmissLoaddingDialog(2);
    }

    @Override
    public void ShortClickListener(MSMediaInfo info) {
        // Checks run in this order. An item that cannot be selected shows the 4K tip. If the
        // caller's item is an image (type 0), another image is refused and only a video of at
        // least 1000 ms is returned. Otherwise any image, or a video of at least 1000 ms, is
        // returned. Example: a 999 ms video shows the one-second tip and stays; a 1500 ms video is
        // marked selected and returned.
        if(!info.isCanSelect()){
            tip_view.setText("暂无法支持4K视频素材~");
            if (animationSet != null) {
                select_error.startAnimation(animationSet);
            }
            return;
        }
        if (msMediaInfo != null) {
            if (msMediaInfo.getFileType() == 0) {
                if (info.getFileType() == 0) {
                    tip_view.setText("已添加一张图片，请选择视频素材~");
                    if (animationSet != null) {
                        select_error.startAnimation(animationSet);
                    }
                } else if (info.getFileType() == 1) {
                    if (info.getDuration() < 1000) {
                        tip_view.setText("请选择1S以上的视频");
                        if (animationSet != null) {
                            select_error.startAnimation(animationSet);
                        }
                        return;
                    }
                    info.setSelect(true);
                    // setResult finishes the activity, so this selection closes the screen.
                    setResult(info);
                }
            } else {
                if (info.getFileType() == 1) {
                    if (info.getDuration() < 1000) {
                        tip_view.setText("请选择1S以上的视频");
                        if (animationSet != null) {
                            select_error.startAnimation(animationSet);
                        }
                        return;
                    }
                }
                info.setSelect(true);
                setResult(info);
            }
        } else {
            if (info.getFileType() == 1) {
                if (info.getDuration() < 1000) {
                    tip_view.setText("请选择1S以上的视频");
                    if (animationSet != null) {
                        select_error.startAnimation(animationSet);
                    }
                    return;
                }
            }
            info.setSelect(true);
            setResult(info);
        }
    }

    @Override
    public void LongClickListener(MSMediaInfo info) {
        // A long press previews without selecting. Videos under 1000 ms are ignored, other videos
        // open in VideoShowActivity, images open full screen in the popup, and other types do
        // nothing.
        if (info.getFileType() == 1) {
            if (info.getDuration() < 1000) {
                return;
            }
            VideoShowActivity.startAct(PinPMediaActivity.this, info);
        } else if (info.getFileType() == 0) {
            showPopupWindow(rv_ms_media_content, info.getFilePath());
        }
    }

    private void showPopupWindow(View v, String filePath) {
        // Built once and reused; later calls only load the new image into the same iv_pop_icon.
        if (popupWindow == null) {
            View popup = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_media_content, null);
            iv_pop_icon = (ImageView) popup.findViewById(R.id.iv_pop_icon);
            iv_pop_icon.setVisibility(View.VISIBLE);
            // Tapping anywhere on the popup content closes it.
            popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        MSImageLoader.displayImage(filePath, iv_pop_icon);
        // These settings are reapplied on every show, before showAtLocation centers the popup over
        // the list.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c_4_1b1b1b));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public void callback(List<MSMediaInfo> date, String title) {
        notifyData(date, title);
    }

    private void initAnim() {
        // Plays one 1600 ms sequence: over 0–300 ms it slides down 34 dp; over 300–1300 ms it
        // holds (alpha stays at 1.0 and only fills time); over 1300–1600 ms it slides up 34 dp.
        // The combined offset ends back at 0. Passing false lets each child keep its own
        // interpolator.
        animationSet = new AnimationSet(false);
        TranslateAnimation translateDown = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 34));
        translateDown.setDuration(300);
        translateDown.setFillAfter(true);
        animationSet.addAnimation(translateDown);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation translateTop = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), -DensityUtils.dp2px(this, 34));
        translateTop.setStartOffset(300 + 1000);
        translateTop.setDuration(300);
        translateTop.setFillAfter(true);
        animationSet.addAnimation(translateTop);
    }

    private void setResult(MSMediaInfo info) {
        // Returns the picked item under the same "MSMediaInfo" key that onCreate reads, then
        // closes the screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("MSMediaInfo", info);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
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

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
