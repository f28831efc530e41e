/*
 * Builds a full-screen subsidy panel from a RedPaperTipsResp. The content string is shown as it
 * is, and the title is split on "###" into a label and a title. Cancel finishes the activity and
 * reports a login close with flag 0. Tapping the panel area finishes the activity, asks
 * RedPaperManager.getRedPaper for the red paper with that activity, then reports the same close.
 */
package com.veltatix.home.redpaper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;

public class RedPaperMemberSubsidyView extends RelativeLayout {
    private RedPaperTipsResp result;
    private Activity activity;

    public RedPaperMemberSubsidyView(Context context, RedPaperTipsResp result) {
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
        View view  = View.inflate(getContext(), R.layout.view_redpaper_subsidy, this);
        LayoutParams params = new LayoutParams(-1,-1);
        setLayoutParams(params);

        TextView content = view.findViewById(R.id.content);
        // With a null result, every text keeps what the layout gives it, though the click handlers
        // are still attached.
        if(result != null){
            content.setText(result.getContent());
            TextView label = view.findViewById(R.id.redpaperlabel);
            TextView title = view.findViewById(R.id.title);
            String string = result.getTitle();
            if(string != null){
                String[] split = string.split("###");
                // Example: "New###Bonus" sets the label to "New" and the title to "Bonus". "Bonus"
                // alone or "A###B###C" changes neither.
                if (split.length == 2) {
                    label.setText(split[0]);
                    title.setText(split[1]);
                }
            }
        }
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish with no null check, so this view must be built with an Activity
                // context.
                activity.finish();
                RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_Login, 0);
            }
        });
        view.findViewById(R.id.redpaper_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                // The activity passed in has already had finish called on it; the close is
                // reported last.
                RedPaperManager.getRedPaper(activity);
                RedPaperManager.closeDialog(RedPaperManager.RedPaper_Close_Login, 0);
            }
        });

    }
}
