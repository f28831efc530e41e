/*
 * Acts as an invisible step that turns a list of selected media into edit data and then hands off
 * to PublishVideoActivity. initParams reads a file path from the intent, parses the JSON in that
 * file into MSMediaInfo items and drops null items. It stores the result, with the video flag, in
 * the EditDataManager singleton. initData reads that back, copies any theme into msMaterilControl
 * and initialises the player on a worker thread; then, on the main thread, it opens the publish
 * screen and finishes. setContentView does nothing, so no layout is ever shown.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.AMSCreateActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;

public class MSTrancationCreateActivity extends AMSCreateActivity {

    /**
     * Bound to the main looper, so the publish launch and finish posted from the worker run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String activityId;
    private String activityName;
    private boolean isFormHomeUpload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * This intent extra holds the path of a file containing the selected media as JSON, not the
     * JSON itself.
     */
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_transcationcreate;
    }

    @Override
    public void initView() {
        initVideoView();
    }

    @Override
    public void initParams(Bundle bundle) {
        Intent intent = getIntent();
        List<MSMediaInfo> selectedMedia = null;
        String selectedPath = intent.getStringExtra(EXTRA_MEDIA_SELECTED);
        // Without a path, EditDataManager is left as it was and activityId and activityName stay
        // null; initData then works from whatever EditData the singleton already holds.
        if (TextUtils.isEmpty(selectedPath)) {
            return;
        }
        String selectedjson = FileUtil.readFileContent(selectedPath);

        if (!TextUtils.isEmpty(selectedjson)) {
            selectedMedia = MSJsonUtils.getArrayData(selectedjson, MSMediaInfo.class);
        }
        selectedMedia = MSMaterilControl.clearNullItem((ArrayList<MSMediaInfo>) selectedMedia);
        // Defaults to 1 when the extra is missing.
        videoFlag = intent.getIntExtra("VideoFlag", 1);
        EditData editData = new EditData();
        editData.setMsMediaInfoList(selectedMedia);
        editData.setVideoFlag(videoFlag);

        EditDataManager.getInstance().initData(editData);


        // Missing keys fall back to an empty string, or to false for the upload flag.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");

        isFormHomeUpload = bundle.getBoolean("isFormHomeUpload", false);
    }


    @Override
    protected void onPreCreate() {
        super.onPreCreate();
    }


    @Override
    public void initData() {
        EditData editData = EditDataManager.getInstance().getEditData();
        // A missing EditData or media list shows an error toast and returns, so this activity
        // stays open with no layout.
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo() != null) {
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        final ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        if (msMediaInfoList == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        // initPlayer runs off the UI thread, and the publish screen opens only after it returns.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                msMaterilControl.initPlayer(msMediaInfoList, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PublishVideoActivity.startActivity(MSTrancationCreateActivity.this, activityId, activityName);
                        // Finishing right after the launch removes this blank step from the back
                        // stack.
                        finish();
                    }
                });
            }
        });


    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    // 不加载界面
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
    }

}
