/*
 * Single-button notice dialog whose only control, tv_ok_1, closes it. Touches outside never close
 * it, while the back key follows the cancelable flag.
 */
package library.mv.com.mssdklibrary.publish;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import library.mv.com.mssdklibrary.R;

/**
 * 热门申请次数用完弹窗
 * */
public class HotCountLimitDialog extends Dialog {

    private Context mContext;
    private TextView mLeftButton;

    public HotCountLimitDialog(Context context) {
        this(context,0, true);
    }

    public HotCountLimitDialog(Context context, boolean cancelable) {
        this(context,0, cancelable);
    }

    public HotCountLimitDialog(Context context, int style, boolean cancelable) {
        super(context, R.style.public_dialog);
        // The style argument picks only the layout: 1 selects the blue variant and any other value
        // the default one. The window theme is public_dialog in both cases, and both layouts must
        // contain tv_ok_1 for init to work.
        if (style == 1) {
            setContentView(R.layout.hot_count_limit_dialog_blue);
        } else {
            setContentView(R.layout.hot_count_limit_dialog);
        }
        mContext = context.getApplicationContext();
        init(context);
        setCancelable(cancelable);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mLeftButton = (TextView) findViewById(R.id.tv_ok_1);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
