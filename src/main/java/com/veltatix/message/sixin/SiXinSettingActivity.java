/*
 * Screen for choosing who may send private messages, with a link to the blacklist. Tapping one of
 * the three rows checks that row's box and clears the other two through setSelected. It then hands
 * the matching AllowanceState value to AllowanceController. The back button finishes the screen,
 * and the blacklist row opens BlackListActivity. initData asks the controller for data, and
 * getAllowanceSuceess shows a status number on the boxes.
 */
package com.veltatix.message.sixin;

import android.view.View;
import android.widget.CheckBox;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.message.sixin.blacklist.BlackListActivity;
import com.veltatix.message.sixin.model.AllowanceState;
import com.veltatix.widget.BaseWithBackActivity;

import ms.refreshlibrary.utils.LogUtils;

public class SiXinSettingActivity extends BaseWithBackActivity implements View.OnClickListener {
    /**
     * Clickable rows that drive the checkboxes below; this class sets no listener on the
     * checkboxes themselves.
     */
    View allbody;
    View favorbody;
    View anybody;

    CheckBox allbody_check;
    CheckBox favorbody_check;
    CheckBox anybody_check;

    View blacklist;
    private CommonTopTitle sixin_title;
    /**
     * Created in initController and kept here so that onClick and initData can reach it.
     */
    AllowanceController controller;


    @Override
    public int initLayoutResouceId() {
        return R.layout.message_sixin_setting_activity;
    }

    @Override
    public BaseController initController() {
        controller = new AllowanceController(this);
        return controller;
    }

    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        sixin_title = (CommonTopTitle) findViewById(R.id.sixin_title);
        allbody = findViewById(R.id.allbody);
        favorbody = findViewById(R.id.favorbody);
        anybody = findViewById(R.id.anybody);

        allbody_check = (CheckBox) findViewById(R.id.allbody_check);
        favorbody_check = (CheckBox) findViewById(R.id.favorbody_check);
        anybody_check = (CheckBox) findViewById(R.id.anybody_check);
        blacklist = findViewById(R.id.blacklist);
    }

    public void initListener() {
        super.initListener();
        allbody.setOnClickListener(this);
        favorbody.setOnClickListener(this);
        anybody.setOnClickListener(this);

        blacklist.setOnClickListener(this);
        sixin_title.getBackButton().setOnClickListener(this);

        // This clicks the checkbox itself, not the allbody row, so this activity's onClick does
        // not run. The box toggles only through the CheckBox's own click handling, and no state is
        // sent to the controller.
        allbody_check.performClick();
    }

    public void initData() {
        super.initData();
        getTitleText().setText(R.string.message_setting);
        controller.initData();
    }

    /**
     * Keeps exactly one of the three boxes both checked and selected. The position matches the
     * AllowanceState numbering: 0 is all, 1 is followed only, 2 is none. Any other value leaves
     * all three boxes as they were.
     */
    private void setSelected(int position) {
        if (position == 0) {
            allbody_check.setChecked(true);
            allbody_check.setSelected(true);

            favorbody_check.setChecked(false);
            favorbody_check.setSelected(false);
            anybody_check.setChecked(false);
            anybody_check.setSelected(false);
        } else if (position == 1) {
            favorbody_check.setChecked(true);
            favorbody_check.setSelected(true);

            allbody_check.setChecked(false);
            allbody_check.setSelected(false);
            anybody_check.setChecked(false);
            anybody_check.setSelected(false);

        } else if (position == 2) {
            anybody_check.setChecked(true);
            anybody_check.setSelected(true);

            favorbody_check.setChecked(false);
            favorbody_check.setSelected(false);
            allbody_check.setChecked(false);
            allbody_check.setSelected(false);

        }
    }


    /**
     * Each row updates the boxes first, then sends the new option. The row order in setSelected
     * must stay aligned with the state constants passed here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.allbody) {
            setSelected(0);
            controller.setStatus(AllowanceState.AllowAll);
        } else if (view.getId() == R.id.favorbody) {
            setSelected(1);
            controller.setStatus(AllowanceState.AllowOnlyFollowed);
        } else if (view.getId() == R.id.anybody) {
            setSelected(2);
            controller.setStatus(AllowanceState.AllowNone);
        } else if (view.getId() == R.id.blacklist) {
            startActivity(BlackListActivity.class);
        } else if (view.getId() == R.id.btn_top_title_back) {
            finish();
        }
    }

    /**
     * Shows a raw status number directly. For example, 1 checks favorbody_check and clears the
     * other two boxes; a number outside 0 to 2 changes nothing.
     */
    public void getAllowanceSuceess(int status) {
        setSelected(status);
    }
}
