/*
 * Lets the user pick photos and videos from device storage and hands the ordered selection to
 * MSSimpleCreateActivity. Once storage permission is granted, MediaControl loads the media and
 * reports back through success. A worker thread then turns that list into grid rows, which are
 * posted to MediaAdapter on the UI thread. Taps in the grid update selectData, whose order sets
 * each item's number. Every change goes through notifyDataAdapter, which refreshes the grid and
 * the five-column strip in the sliding bottom panel and shows or hides that panel. The preview
 * button writes the selection to a JSON file and starts the next screen with that file's path.
 */
package library.mv.com.mssdklibrary.photoalbum;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.JGStatistical;
import com.veltatix.util.MsCameraUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.tutorial.TutorialUtils;
import library.mv.com.mssdklibrary.FinishActicityEvent;
import library.mv.com.mssdklibrary.Interface.IClassViewHolderClick;
import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.Interface.IMediaViewHolderCallBack;
import library.mv.com.mssdklibrary.Interface.IPopMediaCallBack;
import library.mv.com.mssdklibrary.Interface.ITitleViewHolderCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.adapter.media_adapter.MediaAdapter;
import library.mv.com.mssdklibrary.controler.MediaControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.photoalbum.slidinguppanel.SlidingUpPanelLayout;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the callback for the controller, both adapters, the popups, the drag helper
 * and the permission request, so nearly all flow in the class returns here through overridden
 * interface methods.
 */
public class PhotoAlbumSelectActivity extends BaseAcivity implements IMaterialView<List<MSMediaInfo>>, IClassViewHolderClick, IMediaViewHolderCallBack, View.OnClickListener, ITitleViewHolderCallBack, IPopMediaCallBack, IImageMoveCallBack, IMSPermissions {

    /**
     * Created in initController; it loads the media and builds the row lists from result.
     */
    private MediaControl controller;


    private RecyclerView rv_ms_media_content;
    /**
     * The list as MediaControl returned it, kept so notifyData can rebuild grid rows from it.
     */
    private List<MSMediaInfo> result;
    private MediaAdapter mediaAdapter;
    private ImageView iv_media_top_right;
    private ImageView iv_media_top_back;
    private ImageView photo_arrow;
    private PopupWindow popupWindow;
    private PopupWindow popupTime;
    private LinearLayout ll_media_content;
    private ImageView iv_pop_icon;
    private TextView tv_time_1;
    private TextView tv_time_1_5;
    private TextView tv_time_2;
    private ImageView iv_tutorial_icon;

    /**
     * Set to 1, 1.5 or 2 by the time popup and written to each item as it is selected.
     */
    private float imageTime = 1;
    private SlidingUpPanelLayout sliding_layout;
    private LinearLayout dragView;
    /**
     * True while the bottom panel is expanded. The arrow click and the panel state listener both
     * write it.
     */
    private boolean isExtend = false;
    private RecyclerView list;
    private MediaSelectAdapter mediaSelectAdapter;
    private TextView select_num;
    private TextView goto_preview;
    /**
     * The ordered selection. Position i holds the item numbered i + 1, and this list is what gets
     * sent on.
     */
    private ArrayList<MSMediaInfo> selectData;
    private String activityId;
    private String activityName;
    private long time = 0;
    private boolean isFromCard;

    private LinearLayout rl_no_permissions;
    private TextView tv_get_permissions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy so that a FinishActicityEvent can close this
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_photoalbum;
    }

    @Override
    public void initView() {
        // The main grid has three columns with 3dp spacing. The bottom strip has five columns with
        // 1dp spacing.
        rv_ms_media_content = findViewById(R.id.rv_ms_media_content);
        list = findViewById(R.id.list);
        iv_tutorial_icon = findViewById(R.id.iv_tutorial_icon);
        mediaAdapter = new MediaAdapter(this);
        // Assigned to the field declared further down. Each row's width is looked up from the
        // adapter's view type.
        manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header-like rows span the whole grid width
                if (mediaAdapter.getItemViewType(position) == 3 || mediaAdapter.getItemViewType(position) == -1 || mediaAdapter.getItemViewType(position) == 2) {
                    // The three view types listed fill all 3 columns; any other type takes a
                    // single cell.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        rv_ms_media_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(this, 3), android.R.color.transparent));
        rv_ms_media_content.setLayoutManager(manager);
        rv_ms_media_content.setAdapter(mediaAdapter);
        mediaSelectAdapter = new MediaSelectAdapter(this);
        list.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(this, 1), android.R.color.transparent));
        list.setLayoutManager(new GridLayoutManager(this, 5));
        list.setAdapter(mediaSelectAdapter);
        iv_media_top_right = findViewById(R.id.iv_media_top_right);
        iv_media_top_back = findViewById(R.id.iv_media_top_back);
        photo_arrow = (ImageView) findViewById(R.id.photo_arrow);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        select_num = (TextView) findViewById(R.id.select_num);
        goto_preview = (TextView) findViewById(R.id.goto_preview);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        rl_no_permissions = findViewById(R.id.rl_no_permissions);
        tv_get_permissions = findViewById(R.id.tv_get_permissions);
    }

    /**
     * Countdown read by the handler's message 0. imageMove resets it to 2000.
     */
    private int waittingTime = 100;

    @Override
    public void initListener() {
        iv_tutorial_icon.setOnClickListener(this);
        iv_media_top_right.setOnClickListener(this);
        iv_media_top_back.setOnClickListener(this);
        photo_arrow.setOnClickListener(this);
        goto_preview.setOnClickListener(this);
        tv_get_permissions.setOnClickListener(this);
        // Keeps the arrow icon and isExtend in step with the panel however it reaches EXPANDED or
        // COLLAPSED; other states leave both unchanged.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    photo_arrow.setImageResource(R.mipmap.btn_down);
                    isExtend = true;
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    photo_arrow.setImageResource(R.mipmap.btn_up);
                    isExtend = false;
                }
            }
        });
        // With drag disabled, the panel only changes state from code, such as the arrow click or
        // notifyDataAdapter.
        sliding_layout.setTouchEnabled(false);
        mediaSelectAdapter.setCallBack(this);
        // Lets the user reorder items in the bottom strip by dragging. The reorder is reported
        // back through imageMove.
        ItemTouchHelper.Callback callback = new ImageTouchHelperCallBack();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(list);
        mediaSelectAdapter.setImageMove(this);
    }

    /**
     * Bound to the main looper, so both messages run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 1 renumbers the selection from 1 in list order and then refreshes both
            // views.
            if (msg.what == 1) {
                for (int i = 0; i < selectData.size(); i++) {
                    MSMediaInfo msMediaInfo = selectData.get(i);
                    msMediaInfo.setNum(i + 1);
                }
                notifyDataAdapter();
            } else if (msg.what == 0) {
                // Message 0 posts itself again, lowering waittingTime by one each pass, and posts
                // message 1 once it reaches zero. A start value of 100 takes 101 passes.
                if (waittingTime == 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    waittingTime--;
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    private GridLayoutManager manager;

    @Override
    public BaseController initController() {
        controller = new MediaControl(this);
        return controller;
    }

    @Override
    public void initData() {
        super.initData();
        // Created before any load, so selection callbacks always have a list to add to. Without
        // permission nothing loads here; callBackSuccess does the loading later.
        selectData = new ArrayList<>();
        if (hasPermission()) {
            loadData();
        }
    }

    /**
     * Shows the permission prompt when storage access is missing.
     *
     * @return whether storage access is granted
     */
    private boolean hasPermission() {
        boolean isOk = false;
        if (!MSUtils.isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            rl_no_permissions.setVisibility(View.VISIBLE);
            sliding_layout.setVisibility(View.GONE);
            isOk = true;
        } else {
            rl_no_permissions.setVisibility(View.GONE);
            sliding_layout.setVisibility(View.VISIBLE);
        }
        // isOk is true only when permission is missing, so the method returns true when both
        // storage permissions are held.
        return !isOk;
    }

    private void showLoadding() {
        // Dialog id 2 is the same id that success and fail pass when they dismiss it.
        showLoaddingDialog(2, "");
        CommonProgressDialog progressDialog = getProgressDialog();
        if (progressDialog != null) {
            // Lets the user tap outside to close the dialog while the load continues.
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void loadData() {
        showLoadding();
        controller.getMediaData(PhotoAlbumSelectActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the grid adapter and clears the shared image memory cache before the EventBus
        // registration is dropped.
        mediaAdapter.onDestory();
        ImageUtils.getInstance().clearMemonyCahce();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void success(List<MSMediaInfo> list, int type) {
        result = list;
        // Builds the row list with mode 3 on a worker thread. The dialog is dismissed right away,
        // not after the rows are posted.
        notifyData(3);
        dissmissLoaddingDialog(2);
    }

    @Override
    public void fail(String msg, int type) {
        dissmissLoaddingDialog(2);
    }


    /**
     * Runs the row building on the pool thread. Modes 0 to 3 pick a controller layout, and modes 2
     * and 3 call getGridSonList with 1 and 0. Any other mode leaves lists null, and null is passed
     * on.
     */
    private void notifyData(final int Type) {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                List<MSMediaInfo> lists = null;
                Log.e("getMediaData", "notifyData");
                switch (Type) {
                    case 0:
                        lists = controller.getGridList(result);
                        break;
                    case 1:
                        lists = controller.getLinearList(result);
                        break;
                    case 2:
                        lists = controller.getGridSonList(result, 1);
                        break;
                    case 3:
                        lists = controller.getGridSonList(result, 0);
                        break;
                }
                Log.e("getMediaData", "notifyData null");
                notifyData(lists, null);
            }
        });
    }

    /**
     * Lists that the controller builds on its own arrive here and go through the same UI-thread
     * path.
     */
    @Override
    public void callback(List<MSMediaInfo> data, String Type) {
        notifyData(data, Type);
    }

    /**
     * Posted to the UI thread because the row lists come from worker threads and adapters must be
     * touched on the UI thread.
     */
    private void notifyData(final List<MSMediaInfo> list, final String type) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                mediaAdapter.setData(list);
            }
        });

    }

    /**
     * Called after the adapter has already flipped the item's isSelect. A new item goes to the end
     * of the list with number size. A removed item makes the rest close up; for example, A, B, C
     * numbered 1, 2, 3 become A = 1, C = 2 once B is removed.
     */
    @Override
    public void callBack(MSMediaInfo data) {
        if (data.isSelect()) {
            data.setImageTime(imageTime);
            selectData.add(data);
            data.setNum(selectData.size());
        } else {
            selectData.remove(data);
            for (int i = 0; i < selectData.size(); i++) {
                MSMediaInfo msMediaInfo = selectData.get(i);
                msMediaInfo.setNum(i + 1);
            }
        }
        notifyDataAdapter();
    }

    /**
     * Selects or clears one group. It walks forward from data's index while getFileTimeStr matches
     * and stops at the first item that differs. Each item is added only if it was unselected, or
     * removed only if it was selected, so nothing is listed twice. For example, data at index 4
     * with items 5 to 7 matching and item 8 different gives size 3.
     */
    @Override
    public void checkBoxBack(MSMediaInfo data, boolean isSelect) {
        List<MSMediaInfo> datas = mediaAdapter.getData();
        int indexOf = datas.indexOf(data);
        int size = 0;
        for (int i = indexOf + 1; i < datas.size(); i++) {
            MSMediaInfo msMediaInfo = datas.get(i);
            // Set before the comparison, so the first item that does not match also gets
            // imageTime.
            msMediaInfo.setImageTime(imageTime);
            if (data.getFileTimeStr().equals(msMediaInfo.getFileTimeStr())) {
                size += 1;
                if (isSelect && !msMediaInfo.isSelect()) {
                    msMediaInfo.setSelect(isSelect);
                    selectData.add(msMediaInfo);
                } else if (!isSelect && msMediaInfo.isSelect()) {
                    msMediaInfo.setSelect(isSelect);
                    selectData.remove(msMediaInfo);
                }
            } else {
                break;
            }
        }
        // data then holds 0 after selecting and the group size after clearing. The loop below then
        // renumbers the whole selection.
        if (isSelect) {
            data.setNum(0);
        } else {
            data.setNum(size);
        }
        for (int i = 0; i < selectData.size(); i++) {
            MSMediaInfo msMediaInfo = selectData.get(i);
            msMediaInfo.setNum(i + 1);
        }
        notifyDataAdapter();
    }

    @Override
    public void onClick(View v) {
        // Centres the 320dp popup under the top bar. For example, on a 1080px screen at density 3:
        // (1080 - 960 - 45) / 2 = 37px across, and status bar + 30px + icon height down.
        if (v == iv_media_top_right) {
            initTimePopWindow();
            int width = DensityUtils.dp2px(this, 320);
            int padding = DensityUtils.dp2px(this, 15);
            int i = DensityUtils.dp2px(this, 10);
            int TopIconWeidth = iv_media_top_right.getHeight();
            int status = MSGetBarUtils.getStatusHeight();
            int screanWeidth = DisplayMetricsUtils.getScreenWidth(this);
            int pWidth = (screanWeidth - width - padding) / 2;
            int pHeight = status + i + TopIconWeidth;
            popupTime.showAtLocation(iv_media_top_right, Gravity.TOP, pWidth, pHeight);
        } else if (v.getId() == R.id.tv_time_1) {
            imageTime = 1;
            tv_time_1.setSelected(true);
            tv_time_1_5.setSelected(false);
            tv_time_2.setSelected(false);
            dataSetImageTime();
            if (popupTime != null && popupTime.isShowing()) {
                popupTime.dismiss();
            }
        } else if (v.getId() == R.id.tv_time_1_5) {
            imageTime = 1.5f;
            tv_time_1.setSelected(false);
            tv_time_1_5.setSelected(true);
            tv_time_2.setSelected(false);
            dataSetImageTime();
            if (popupTime != null && popupTime.isShowing()) {
                popupTime.dismiss();
            }
        } else if (v.getId() == R.id.tv_time_2) {
            imageTime = 2;
            tv_time_1.setSelected(false);
            tv_time_1_5.setSelected(false);
            tv_time_2.setSelected(true);
            dataSetImageTime();
            if (popupTime != null && popupTime.isShowing()) {
                popupTime.dismiss();
            }
        } else if (v == iv_media_top_back) {
            finish();
        } else if (v == goto_preview) {
            // Flag 4 is passed on as VideoFlag.
            startCreateActivity(4);
        } else if (v == photo_arrow) {
            // Expanding sets the strip to 298dp after 50ms, once the panel has begun to change.
            // Collapsing goes through sdetViewCollapsed, which uses 100dp.
            if (isExtend) {
                Log.e("notify isExtend", dragView.getLayoutParams().height + "");
                sdetViewCollapsed();
            } else {
                Log.e("notify !isExtend", dragView.getLayoutParams().height + "");
                sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                photo_arrow.setImageResource(R.mipmap.btn_down);
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 298));
                        layoutParams.setMargins(DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 15), 0, DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 15), 0);
                        list.setLayoutParams(layoutParams);
                    }
                }, 50);
            }
            // Flipped here as well as in the panel listener, so the flag follows this click even
            // before the panel reports its new state.
            isExtend = !isExtend;
        } else if (v == tv_get_permissions) {
            // Request code 0. The result arrives in callBackSuccess or callBackFail.
            isPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0, this);
        } else if (v == iv_tutorial_icon) {
            VideoShowActivity.startAct(this, TutorialUtils.Video_YJ_URL, 7, true);
        }


    }

    /**
     * Only items already selected get the new duration. Items selected later take it in callBack
     * or checkBoxBack.
     */
    private void dataSetImageTime() {
        for (int i = 0; i < selectData.size(); i++) {
            MSMediaInfo msMediaInfo = selectData.get(i);
            msMediaInfo.setImageTime(imageTime);
        }
    }

    private void startCreateActivity(int videoFlag) {
        Intent intent = new Intent(this, MSSimpleCreateActivity.class);
        // The selection is written as JSON to a file named selectData under the camera select
        // path. Only the file's absolute path goes in the intent, not the list itself.
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectData), MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath());
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("isFromCard", isFromCard);
        PhotoAlbumSelectActivity.this.startActivity(intent);
    }

    /**
     * Shows the panel collapsed only when it was HIDDEN and there is a selection. An empty
     * selection always hides it. An expanded panel stays as it is.
     */
    private void notifyDataAdapter() {
        mediaAdapter.notifyDataSetChanged();
        if (selectData.size() > 0) {
            if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                Log.e("notify select", dragView.getLayoutParams().height + "");
                sdetViewCollapsed();
            }
        } else {
            Log.e("notifyDataAdapter", dragView.getLayoutParams().height + "");
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        mediaSelectAdapter.setData(selectData);
        // The count label always shows the current selection size.
        select_num.setText("共" + selectData.size() + "个");
    }

    /**
     * Changes the strip height after the panel state change, with a 100ms delay, setting it to
     * 100dp with 15dp side margins.
     */
    private void sdetViewCollapsed() {
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        photo_arrow.setImageResource(R.mipmap.btn_up);
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 100));
                layoutParams.setMargins(DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 15), 0, DensityUtils.dp2px(PhotoAlbumSelectActivity.this, 15), 0);
                list.setLayoutParams(layoutParams);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * init popupTime window
     */
    private void initTimePopWindow() {
        // Built only on the first call, with the first option preselected to match the starting
        // imageTime of 1. Later calls reuse the window, so the highlighted option matches the last
        // choice.
        if (popupTime == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_time_select, null, false);
            tv_time_1 = contentView.findViewById(R.id.tv_time_1);
            tv_time_1_5 = contentView.findViewById(R.id.tv_time_1_5);
            tv_time_2 = contentView.findViewById(R.id.tv_time_2);
            tv_time_1.setOnClickListener(this);
            tv_time_1_5.setOnClickListener(this);
            tv_time_2.setOnClickListener(this);
            tv_time_1.setSelected(true);
            tv_time_1_5.setSelected(false);
            tv_time_2.setSelected(false);
            int width = DensityUtils.dp2px(this, 320);
            int height = DensityUtils.dp2px(this, 64);
            // The last argument makes the window focusable. Together with the transparent
            // background and outside touch, a tap outside closes it.
            popupTime = new PopupWindow(contentView, width, height, true);
            popupTime.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupTime.setOutsideTouchable(true);
            popupTime.setTouchable(true);
        }
    }

    private void showPopupWindow(View view, String path) {

        // The full-screen preview is built once. A tap anywhere on it dismisses it, and the image
        // is loaded again on every call.
        if (popupWindow == null) {
            // 利用layoutInflater获得View
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View pop = layoutInflater.inflate(R.layout.pop_media_content, null);
            ll_media_content = pop.findViewById(R.id.ll_media_content);
            iv_pop_icon = pop.findViewById(R.id.iv_pop_icon);
            iv_pop_icon.setVisibility(View.VISIBLE);

            pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPop();
                }
            });
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        MSImageLoader.displayImage(path, iv_pop_icon);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c_4_1b1b1b));
        // 设置好参数之后再show
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismissPop() {
        // Depends on showPopupWindow having created popupWindow first.
        popupWindow.dismiss();

    }

    @Override
    public void longClick(MSMediaInfo data) {

        // Type 1 opens the video player and type 0 shows the full-screen image preview. Other
        // types do nothing.
        if (data.getFileType() == 1) {
            VideoShowActivity.startAct(this, data);
        } else if (data.getFileType() == 0) {
            showPopupWindow(rv_ms_media_content, data.getFilePath());
        }
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // Missing extras default to an empty string or false. They are passed on unchanged in
        // startCreateActivity.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isFromCard = bundle.getBoolean("isFromCard", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume so the prompt and album switch over if permission changed
        // outside the app. Data is loaded only in initData or callBackSuccess, though.
        hasPermission();
        // The canonical class name is the page key, matched by the onPageEnd call in onPause.
        JGStatistical.onPageStart(PhotoAlbumSelectActivity.this, PhotoAlbumSelectActivity.this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JGStatistical.onPageEnd(PhotoAlbumSelectActivity.this, PhotoAlbumSelectActivity.this.getClass().getCanonicalName());
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void imageMove(List<MSMediaInfo> list) {
        waittingTime = 2 * 1000;
        for (int i = 0; i < selectData.size(); i++) {
            MSMediaInfo msMediaInfo = selectData.get(i);
            msMediaInfo.setSelect(true);
            msMediaInfo.setNum(i + 1);
        }
        notifyDataAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent finishEvent) {
        finish();
    }

    @Override
    public void callBackSuccess(int requestCode) {
        // After the request started from tv_get_permissions succeeds, it shows the album and
        // starts the first load.
        rl_no_permissions.setVisibility(View.GONE);
        sliding_layout.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void callBackFail(int requestCode) {

    }

}
