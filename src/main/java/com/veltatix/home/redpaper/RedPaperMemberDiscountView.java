/*
 * Builds a full-screen discount panel from a RedPaperTipsResp. It sets the title and splits the
 * content string into three text fields. The cancel and confirm buttons both finish the host
 * activity when there is one, and confirm also opens the user info screen through MemberUtils.
 * Both then call closeDialog, which reports the close to RedPaperManager with a flag taken from
 * the checkbox.
 */
package com.veltatix.home.redpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.user.account.MemberUtils;

public class RedPaperMemberDiscountView extends RelativeLayout {

    private RedPaperTipsResp result;
    private Activity activity;
    private RelativeLayout redpaper_rl;
    private AnimationDrawable redpaerAnim;
    private CheckBox redpaper_cb;

    /**
     * activity stays null when the context is not an Activity, and the click handlers then skip
     * finish. result must be non-null, because initView calls getTitle on it without a check.
     */
    public RedPaperMemberDiscountView(Context context, RedPaperTipsResp result) {
        super(context);
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        this.result = result;
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initView(){
        View view  = View.inflate(getContext(), R.layout.view_redpaper_member_discount, this);
        // -1 is MATCH_PARENT, so the view fills its parent in both directions.
        LayoutParams params = new LayoutParams(-1,-1);
        setLayoutParams(params);
        TextView redpaper_title_tv = view.findViewById(R.id.redpaper_title_tv);
        TextView discount_count_tv = view.findViewById(R.id.discount_count_tv);
        TextView discount_tips_tv = view.findViewById(R.id.discount_tips_tv);
        TextView redpaper_content_tv = view.findViewById(R.id.redpaper_content_tv);
        redpaper_cb = view.findViewById(R.id.redpaper_cb);
        // Looked up on this rather than on view; inflate attached the layout to this, so both
        // search the same tree.
        View redpaper_cancel_iv = findViewById(R.id.dialog_cancel);
        redpaper_cancel_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    activity.finish();
                }
                closeDialog();
            }
        });

        View redpaper_confirm_bt = findViewById(R.id.redpaper_confirm_bt);

        redpaper_confirm_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity != null){
                    activity.finish();
                }
                MemberUtils.startActivityForUserInfo(view.getContext(), MemberUtils.RedPaperMemberDiscountView);
                closeDialog();
            }
        });
        redpaper_title_tv.setText(result.getTitle());

        // content is "text###count###tips"; missing parts are ignored
        try {
            // Example: "A###5###B" fills all three fields. "A###5" sets the first two, then
            // split[2] throws and the tips text stays as inflated. A null content throws before
            // anything is set.
            String[] split = result.getContent().split("###");
            redpaper_content_tv.setText(split[0]);
            discount_count_tv.setText(split[1]);
            discount_tips_tv.setText(split[2]);
        } catch (Exception e) {

        }

    }

    /**
     * Maps the checkbox to the close flag: checked gives -1, unchecked gives 0. Each handler calls
     * this after finishing the activity.
     */
    private void closeDialog() {
        int autoClose = 0;
        if (redpaper_cb.isChecked()) {
            autoClose = -1;
        }
        RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_Login, autoClose);
    }
}
