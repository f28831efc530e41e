/*
 * A modal, non-cancellable, centred dialog that plays a looping GIF and then closes itself on a
 * fixed timer. Both timers are posted from the constructor, so the sequence starts on creation
 * rather than on show(). At 10,000 ms it swaps the GIF for a static image and fixed completion
 * text; at 10,500 ms it calls the finish callback and dismisses. setFinishCallback must therefore
 * be called within 10.5 seconds of construction, or the callback is skipped.
 */
package com.veltatix.user.phonebind.model;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevio.videoold360.R;
import com.veltatix.user.phonebind.OnFinishCallback;

public class CommonRoundProgessDialog extends Dialog {
    ImageView image_iv;
    ImageView progress_pb;
    TextView content_tv;
    private Context mContext;
    private OnFinishCallback callback;


    public CommonRoundProgessDialog(@NonNull Context context) {
        super(context, R.style.MergeProgressDialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_bind_merge_progress);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Neither the back key nor an outside touch can close it, so the timed dismiss is the only
        // built-in exit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        image_iv = (ImageView) findViewById(R.id.image_iv);
        progress_pb = (ImageView) findViewById(R.id.progress_pb);
        Glide.with(getContext()).load(R.drawable.bind_loadding_progress).asGif().into(progress_pb);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // Runs on the main thread through the text view's handler, 10 seconds after construction.
        content_tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress_pb.setVisibility(View.GONE);
                image_iv.setVisibility(View.VISIBLE);
                content_tv.setText("整合数据完成");
            }
        },10000);
        // The extra 500 ms keeps the completion state on screen briefly before the callback runs
        // and the dialog closes.
        content_tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped, so the dialog still dismisses.
                if (callback != null) {
                    callback.onFinish();
                }
                dismiss();
            }
        },10500);
    }

    public void setFinishCallback(OnFinishCallback callback) {
        this.callback = callback;
    }
}
