/*
 * Shows a toolbox screen of tool tiles, each opening a different editing or web feature, plus a
 * back button. initView looks up every tile, initListener makes this activity their click
 * listener, and onClick launches the chosen feature and then reports the tap to analytics under
 * that tool's label.
 */
package com.ms.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltevio.video360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;
import java.util.Map;

import library.mv.com.flicker.videocut.VideoFastCutActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.PinPSelectModuleActivity;
import library.mv.com.mssdklibrary.photoalbum.PhotoAlbumSelectActivity;

public class ToolsActivity extends BaseAcivity implements View.OnClickListener {

    private LinearLayout pip_ll;
    private LinearLayout replay_ll;
    private LinearLayout imgs_ll;
    private LinearLayout taobao_ll;
    private LinearLayout fastcut_ll;
    private LinearLayout sign_ll;
    private LinearLayout store_ll;
    private ImageView btn_material_back;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_tool_box;
    }

    @Override
    public void onClick(View view) {
        // Only the tile branches set name, so the back button and any other view send no analytics
        // event.
        String name = "";
        if (view == pip_ll) {
            startActivity(new Intent(this, PinPSelectModuleActivity.class));
            name = "分屏";
        } else if (view == replay_ll) {
            // ExtraMediaActivity serves two tiles, which differ only in the integer passed here
            // and in the taobao branch.
            ExtraMediaActivity.startExtraMediaActivity(this, 1, null, null);
            name = "倒放";
        } else if (view == imgs_ll) {
            startActivity(new Intent(this, PhotoAlbumSelectActivity.class));
            name = "影集";
        } else if (view == taobao_ll) {
            ExtraMediaActivity.startExtraMediaActivity(this, 6, null, null);
            name = "淘宝主图";
        } else if (view == fastcut_ll) {
            startActivity(new Intent(this, VideoFastCutActivity.class));
            name = "闪做";
        } else if (view == sign_ll) {
            TaskListManager.goToTaskWebActivity(this);
            name = "签到";
        } else if (view == store_ll) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/taskForAppNew/v7/storeIndex.html?loginInfo&needlogin=2");
            name = "积分商城";
        } else if (view == btn_material_back) {
            finish();
        }
        // The event is sent after the launch call, one per tile tap, carrying the tool label under
        // btn_name in a tool_click event.
        if (!TextUtils.isEmpty(name)) {
            Map<String, Object> param = new HashMap<>();
            param.put(AnalysysConfigUtils.btn_name, name);
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.tool_click, param);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Every id must exist in activity_tool_box with the cast type; a missing view gives null
        // here and fails when initListener sets its listener.
        pip_ll = (LinearLayout) findViewById(R.id.pip_ll);
        replay_ll = (LinearLayout) findViewById(R.id.replay_ll);
        imgs_ll = (LinearLayout) findViewById(R.id.imgs_ll);
        taobao_ll = (LinearLayout) findViewById(R.id.taobao_ll);
        fastcut_ll = (LinearLayout) findViewById(R.id.fastcut_ll);
        sign_ll = (LinearLayout) findViewById(R.id.sign_ll);
        store_ll = (LinearLayout) findViewById(R.id.store_ll);
        btn_material_back = (ImageView) findViewById(R.id.btn_material_back);

    }

    @Override
    public void initListener() {
        super.initListener();
        pip_ll.setOnClickListener(this);
        replay_ll.setOnClickListener(this);
        imgs_ll.setOnClickListener(this);
        taobao_ll.setOnClickListener(this);
        fastcut_ll.setOnClickListener(this);
        sign_ll.setOnClickListener(this);
        store_ll.setOnClickListener(this);
        btn_material_back.setOnClickListener(this);
    }
}
