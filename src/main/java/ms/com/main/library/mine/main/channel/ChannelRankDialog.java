/*
 * Shows the ranking rules dialog with one OK button that dismisses it by default. The back key can
 * cancel it, but a touch outside cannot.
 */
package ms.com.main.library.mine.main.channel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ms.com.main.library.R;

public class ChannelRankDialog extends Dialog {

    private TextView mRightButton;
    private Context mContext;

    public ChannelRankDialog(Context context) {
        super(context, R.style.public_dialog);
        setContentView(R.layout.channel_rank_dialog);
        mContext = context.getApplicationContext();
        init(context);
        this.setCancelable(true);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        mRightButton = (TextView) findViewById(R.id.dialog_ok);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the default dismiss listener rather than adding to it, so the new listener must
     * call dismiss itself if the dialog should close.
     */
    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
        mRightButton.setOnClickListener(onClickListener);
    }


}
