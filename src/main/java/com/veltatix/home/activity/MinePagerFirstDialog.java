/*
 * Centred dialog that wraps its dialog_minepager_firstcome layout and closes from its close image
 * or the back key, but not from a touch outside.
 */
package com.veltatix.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltevio.videoold360.R;

public class MinePagerFirstDialog extends Dialog {

    private ImageView newyear_close_bt;

    public MinePagerFirstDialog(Context context) {
        super(context, R.style.public_dialog);
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.gravity = Gravity.CENTER;
        setCancelable(true);
        // The back key cancels the dialog while outside touches are ignored, so the close image is
        // the only way out on screen.
        setCanceledOnTouchOutside(false);
        mLayoutParams = getWindow().getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor view's padding lets the wrap-content window fit the layout exactly.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(mLayoutParams);
        setContentView(R.layout.dialog_minepager_firstcome);
        newyear_close_bt = (ImageView) findViewById(R.id.newyear_close_bt);
        newyear_close_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
