/*
 * Bottom-anchored dialog holding three publish toggles whose states the caller reads through the
 * getters. The isApplyHot flag decides whether the label next to the only-own toggle is shown and
 * clickable. Clicking that label shows a toast about public display.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veltatix.util.ToastUtil;

import library.mv.com.mssdklibrary.R;

/**
 * 发布设置dialog
 */

public class PublishSettingDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView cancleButton;
    private RelativeLayout rl_onlyown;
    private RelativeLayout rl_download;
    private RelativeLayout rl_save;
    private ToggleButton setting_onlyown;
    private ToggleButton setting_download;
    private ToggleButton setting_save;
    private TextView setting_onlyown_tv;
    private boolean isApplyHot;

    public PublishSettingDialog(Context context,boolean isApplyHot) {
        this(context, R.style.public_dialog,isApplyHot);
    }

    public PublishSettingDialog(Context context, int theme,boolean isApplyHot) {
        super(context, theme);
        this.setCancelable(true);
        this.isApplyHot = isApplyHot;
        this.setContentView(R.layout.dialog_publish_setting);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancleButton = (TextView) this.findViewById(R.id.cancle);
        setting_onlyown_tv = (TextView) findViewById(R.id.setting_onlyown_tv);
        rl_onlyown = (RelativeLayout) this.findViewById(R.id.rl_onlyown);
        rl_download = (RelativeLayout) this.findViewById(R.id.rl_download);
        rl_save = (RelativeLayout) this.findViewById(R.id.rl_save);
        setting_onlyown = (ToggleButton) this.findViewById(R.id.setting_onlyown);
        setting_download = (ToggleButton) this.findViewById(R.id.setting_download);
        setting_save = (ToggleButton) this.findViewById(R.id.setting_save);
        cancleButton.setOnClickListener(this);
        // Called after setting_onlyown_tv is bound, since setListener touches that view.
        setListener(isApplyHot);
        // Both toggles report changes to onCheckedChanged, which has an empty body; their state is
        // read through the getters.
        setting_download.setOnCheckedChangeListener(this);
        setting_save.setOnCheckedChangeListener(this);

        // Anchors the window to the bottom at full width and strips decor padding.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Can be called again after construction to switch modes: true shows the label and routes its
     * clicks to onClick, and false hides it and removes the listener.
     */
    public void setListener(boolean isApplyHot){
       this.isApplyHot = isApplyHot;
        if(isApplyHot){
            setting_onlyown_tv.setOnClickListener(this);
            setting_onlyown_tv.setVisibility(View.VISIBLE);
        }else{
            setting_onlyown_tv.setOnClickListener(null);
            setting_onlyown_tv.setVisibility(View.GONE);
        }
    }


    /**
     * The getters read each toggle's checked state at call time; nothing is stored in fields.
     */
    public boolean getSetting_onlyown() {
        return setting_onlyown.isChecked();
    }

    public boolean getSetting_download() {
        return setting_download.isChecked();
    }

    public boolean getSetting_save() {
        return setting_save.isChecked();
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, but a view has one id, so at most one branch runs.
        if (v.getId() == R.id.cancle) {
            this.dismiss();
        }
        if(v.getId() == R.id.setting_onlyown_tv){
            // The flag is read at click time, so it reflects the latest setListener call.
            if(isApplyHot){
                ToastUtil.showToast("申请热门的作品需要公开显示");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
