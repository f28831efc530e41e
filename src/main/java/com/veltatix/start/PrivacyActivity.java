/*
 * Decides at launch whether to show the consent dialog. If the preference keyed by
 * AgreementTipDialog's simple class name is not true, it shows the dialog and waits for a button;
 * otherwise it goes straight to StartActivityNew. Both buttons dismiss the dialog, start
 * StartActivityNew and finish. Only the right button saves the preference, so after the left one
 * the dialog appears again at the next launch. The left button also sets
 * AnalysysConfigUtils.Disabled.
 */
package com.veltatix.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.app.Nv360App;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.util.SharePreferencesUtil;

/**
 * 隐私协议
 */
public class PrivacyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // AppConfig is given the application when its context is still null, before the preference
        // read below.
        if (AppConfig.getInstance().getContext() == null) {
            AppConfig.getInstance().init(Nv360App.getApplication());
        }
        if (!SharePreferencesUtil.getInstance().getBoolean(AgreementTipDialog.class.getSimpleName(), false)) {
            // false makes the dialog ignore back and outside taps, so a button is the only way
            // forward.
            AgreementTipDialog dialogNew = new AgreementTipDialog(this, false);
            dialogNew.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNew.dismiss();
                    AnalysysConfigUtils.Disabled = true;
                    StartActivityNew.startActiviytNew(PrivacyActivity.this);
                    PrivacyActivity.this.finish();
                }
            });
            dialogNew.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button is the only place that saves consent, so the check above
                    // skips the dialog from then on.
                    SharePreferencesUtil.getInstance().putBoolean(AgreementTipDialog.class.getSimpleName(), true);
                    // 清除权限弹窗时间记录
                    SharePreferencesUtil.getInstance().putString("last_start_request_permission_time", "0");
                    dialogNew.dismiss();
                    StartActivityNew.startActiviytNew(PrivacyActivity.this);
                    PrivacyActivity.this.finish();
                }
            });
            dialogNew.show();
        } else {
            StartActivityNew.startActiviytNew(PrivacyActivity.this);
            PrivacyActivity.this.finish();
        }
    }
}
