/*
 * Bottom-anchored dialog offering to change or close the current music, reporting the choice
 * through an IMusicChangeCallBack set by the caller. Any of its three buttons dismisses it after
 * the optional callback.
 */
package com.faceunity.fulivedemo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.faceunity.fulivedemo.callback.IMusicChangeCallBack;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import library.mv.com.mssdklibrary.R;

public class MusicChageDialog extends Dialog implements View.OnClickListener {
    private TextView cancleButton;
    private TextView tv_music_change;
    private TextView tv_music_close;
    private TextView tv_music_name;
    private Context mContext;
    private IMusicChangeCallBack mIMusicChangeCallBack;

    public void setmIMusicChangeCallBack(IMusicChangeCallBack mIMusicChangeCallBack) {
        this.mIMusicChangeCallBack = mIMusicChangeCallBack;
    }

    /**
     * Needs the constructor to have run so tv_music_name exists; a null or empty name leaves the
     * previous label unchanged, otherwise e.g. "song" is shown with the prefix and a .mp3 suffix.
     */
    public void setmMusicName(String name) {
        if (!TextUtils.isEmpty(name)) {
            tv_music_name.setText("音乐:" + name + ".mp3");
        }
    }

    public MusicChageDialog(Context context) {
        this(context, R.style.public_dialog);
        mContext = context;
    }

    public MusicChageDialog(final Context context, int theme) {
        super(context, theme);
        setCancelable(true);
        mContext = context;
        setContentView(R.layout.dialog_music_kp_operate);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height of the content.
        getWindow().setLayout(-1, -2);
        cancleButton = (TextView) findViewById(R.id.cancle);
        tv_music_close = findViewById(R.id.tv_music_close);
        tv_music_change = findViewById(R.id.tv_music_change);
        tv_music_name = findViewById(R.id.tv_music_name);


        cancleButton.setOnClickListener(this);
        tv_music_change.setOnClickListener(this);
        tv_music_close.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = -1;
        lp.height = -2;
        // Clearing the decor view padding lets the content reach the screen edges; the attributes
        // are then re-applied with bottom gravity.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The cancel button matches neither branch and only dismisses; a missing callback is
        // skipped, so the dialog still closes.
        if (v.getId() == R.id.tv_music_change) {
            if (mIMusicChangeCallBack != null) {
                mIMusicChangeCallBack.changeMusic();
            }

        } else if (v.getId() == R.id.tv_music_close) {
            if (mIMusicChangeCallBack != null) {
                mIMusicChangeCallBack.closeMusic();
            }
        }
        dismiss();

    }
}
