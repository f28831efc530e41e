/*
 * Lets the user pick an animated sticker template for an image, previews it on the shared
 * timeline, and saves the chosen template id with the image path as a custom sticker. The static
 * launcher posts SaveStickyEvent and opens the screen with the image path. The template list is
 * built on a worker thread and handed to the main thread. A tapped template is installed through
 * MSMaterilControl, which calls complete(id). createSticky then plays a 4 s preview before the
 * screen reverts to the still image. The create button writes the database row and posts refresh
 * and close events, and a RefreshEvent from CustomStickyActivity rebuilds the list.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.adapter.StickyCreateAdapter;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.event.ActivityCloseEvent;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.event.SaveStickyEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.LiveWindow;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateStickyActivity extends BaseAcivity implements View.OnClickListener, MSMaterilControl.InstallCompleteLisenter {

    private ImageView iv_sticky_back;
    private ImageView iv_sticky_img;
    /**
     * Path taken from the "imagePath" extra; it is shown as the still image, used as the custom
     * sticker's image and stored with the template id.
     */
    private String imagePath;
    private LiveWindow lw_ms_sticker_play;
    private TextView tv_sticky_create;
    private RecyclerView rlv_sticky_content;
    private LinearLayoutManager layoutManager;
    private StickyCreateAdapter adapter;
    /**
     * Main-thread handler used to hand the lists parsed on the worker thread back to the UI.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Backs the adapter without its header row, so adapter position p maps to data index p - 1.
     */
    private List<ThemeInfo> data;
    /**
     * Last preview sticker added, kept so it can be removed before the next one and only one
     * preview sits on the timeline.
     */
    private NvsTimelineAnimatedSticker animatedSticker;
    /**
     * Template id from the latest createSticky call; the create button refuses while it is empty.
     */
    private String selectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and removed again in both finish and onDestroy.
        NvsContextManager.getInstance().addActivity(this);
        NvsContextManager.getInstance().getM_streamingContext();
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_create_sticky;
    }
    /**
     * Posts SaveStickyEvent before launching; FLAG_ACTIVITY_NEW_TASK is required because the
     * intent is started from the application context, not an activity.
     */
    public static void startCreateStickyActivity(String path){
        SaveStickyEvent event = new SaveStickyEvent();
        EventBus.getDefault().post(event);
        Intent intent = new Intent(AppConfig.getInstance().getContext(), CreateStickyActivity.class);
        intent.putExtra("imagePath", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.getInstance().getContext().startActivity(intent);
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        imagePath = getIntent().getStringExtra("imagePath");
    }

    @Override
    public void initView() {
        iv_sticky_back = findViewById(R.id.iv_sticky_back);
        iv_sticky_img = findViewById(R.id.iv_sticky_img);
        lw_ms_sticker_play = findViewById(R.id.lw_ms_sticker_play);
        tv_sticky_create = findViewById(R.id.tv_sticky_create);
        rlv_sticky_content = findViewById(R.id.rlv_sticky_content);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rlv_sticky_content.setLayoutManager(layoutManager);

        adapter = new StickyCreateAdapter(this);
        // Header view takes adapter position 0 and opens CustomStickyActivity when tapped.
        View view = View.inflate(this, R.layout.item_create_more, null);
        MSImageLoader.displayImage(imagePath, iv_sticky_img);
        adapter.addHeader(view);
        rlv_sticky_content.setAdapter(adapter);
        // Reads an asset file and the database, so it runs on the pool rather than the UI thread.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                parseLocalTheme();
            }
        });
        // The live window gets the video flag only when edit data exists.
        if (EditDataManager.getInstance().getEditData() != null){
            lw_ms_sticker_play.setVideoFlag(EditDataManager.getInstance().getEditData().getVideoFlag());
        }
        initPlayer();
    }

    private void initPlayer() {
        NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        NvsContextManager.getInstance().getM_streamingContext().connectTimelineWithLiveWindow(timeline, lw_ms_sticker_play);
        MSMaterilControl.getInstance().setChangeLive(1);
        MSMaterilControl.getInstance().initCustomStickyPlayer();
    }

    /**
     * Builds the list in three parts: local custom stickers, then themes from the asset JSON, then
     * downloaded materials of kind 8 whose id appears in neither. Example: if data holds ids [a,
     * b] and downloads hold [b, c], listDowns becomes [b], downloads shrink to [c] and data ends
     * as [a, b, c].
     */
    private void parseLocalTheme() {
        try {
            String jsonData = MSUtils.convertStreamToString(getAssets().open("config/custom_sticker.json"));
            // An empty or missing asset file leaves the adapter untouched.
            if (jsonData == null || jsonData.isEmpty()) {
                return;
            }
            data = StickyPagerController.changeLocalToSticker(MSLocalMaterilManager.getInstance().getData().getCustomanimatedstickers());
            List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(jsonData, ThemeInfo.class);
            ArrayList<ThemeInfo> downLoadDatas = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(8);
            // All changes to data and to the adapter happen on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<ThemeInfo> listDowns = new ArrayList<>();
                    data.addAll(themeInfos);
                    for (ThemeInfo local : data) {
                        for (ThemeInfo down : downLoadDatas) {
                            if (local.getId().equals(down.getId())) {
                                listDowns.add(down);
                                break;
                            }
                        }
                    }
                    // listDowns holds the same objects taken from downLoadDatas, so removeAll
                    // drops exactly the matched entries.
                    downLoadDatas.removeAll(listDowns);
                    data.addAll(downLoadDatas);

                    List<ThemeInfo> tempData = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        tempData.add(data.get(i));
                    }
                    data.clear();
                    data.addAll(tempData);
                    tempData.clear();
                    adapter.setData(data);
                }
            });
        } catch (IOException e) {
            // If the asset cannot be read, only the downloaded materials are listed.
            ArrayList<ThemeInfo> downLoadDatas = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(8);
            adapter.setData(downLoadDatas);
            data = downLoadDatas;
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        iv_sticky_back.setOnClickListener(this);
        tv_sticky_create.setOnClickListener(this);
        adapter.setOnItemClickListener(new StickyCreateAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                if (position == 0) {
                    Intent intent = new Intent(CreateStickyActivity.this, CustomStickyActivity.class);
                    startActivity(intent);
                } else {
                    // Subtracts one for the header row.
                    installCustomSticky(data.get(position - 1));
                }
            }
        });
    }

    /**
     * Removes the previous preview first. A null template goes straight to createSticky with an
     * empty id, which clears selectId so the create button refuses.
     */
    private void installCustomSticky(ThemeInfo themeInfo) {
        if (animatedSticker != null) {
            MSMaterilControl.getInstance().getM_timeline().removeAnimatedSticker(animatedSticker);
        }
        if (themeInfo == null) {
            createSticky("");
        } else {
            // Passes this as the install listener, so a finished install comes back through
            // complete(id).
            MSMaterilControl.getInstance().addSticky(themeInfo.getFilePath(), themeInfo.getLicenseFilePath(), this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        NvsContextManager.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_sticky_back) {
            finish();
        } else if (v == tv_sticky_create) {
            if (TextUtils.isEmpty(selectId)) {
                ToastUtils.showShort("请选择贴纸模板");
                return;
            }
            // A result above zero counts as a stored row.
            long result = DBStickyHelper.getInstance().insertCustomSticky(selectId, imagePath);
            if (result > 0) {
                ToastUtils.showShort("生成成功");
                // Tells other screens to reload their sticker lists and to close, then closes this
                // one.
                RefreshEvent.postStickyRefreshEvent();
                ActivityCloseEvent event = new ActivityCloseEvent();
                EventBus.getDefault().post(event);
                finish();
            } else {
                ToastUtils.showShort("生成失败");
            }
        }
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        NvsContextManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void complete(final String id) {
        // Posting to the view makes createSticky run on the main thread, whatever thread complete
        // is called on.
        lw_ms_sticker_play.post(new Runnable() {
            @Override
            public void run() {
                createSticky(id);
            }
        });

    }
    private void createSticky(String id) {
        selectId = id;
        NvsTimeline timeline = MSMaterilControl.getInstance().getM_timeline();
        if (timeline == null) {
            return;
        }
        // The sticker covers timeline time 0 to 4,000,000 microseconds (4 s), in step with the
        // 4000 ms revert message below.
        animatedSticker = timeline.addCustomAnimatedSticker(0, 4000000, id, imagePath);
        iv_sticky_img.setVisibility(View.GONE);
        lw_ms_sticker_play.setVisibility(View.VISIBLE);
        // Clearing the pending message restarts the 4 s timer on each new pick, so a new preview
        // is not hidden early by an earlier one.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 4000);
        MSMaterilControl.getInstance().playView();
    }

    /**
     * Any message shows the still image again and hides the player; dispatchMessage is overridden,
     * so the message code is not checked.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            lw_ms_sticker_play.setVisibility(View.INVISIBLE);
            iv_sticky_img.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 接收刷新事件，自定义贴纸页关闭后在后台重新加载贴纸模板
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent o) {
        LogUtils.i("onEvent==RefreshEvent==" + o);
        // Only events tagged by CustomStickyActivity on closing rebuild the list.
        if (o.type == CustomStickyActivity.CUSTOMSTICKY){
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme();
                }
            });
        }
    }
}
