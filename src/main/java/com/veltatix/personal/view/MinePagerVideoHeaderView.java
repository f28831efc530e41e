/*
 * A header with one text line and one button whose action depends on type: 0 and 1 open
 * MineVideoExprieActivity with that value, 2 opens the VIP screen. Setting type 2 also relabels
 * the button. updateText bolds the first run of digits followed by the fixed suffix in the given
 * text.
 */
package com.veltatix.personal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.personal.MineVideoExprieActivity;
import com.veltatix.user.account.MemberUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MinePagerVideoHeaderView extends LinearLayout implements View.OnClickListener {
    private View mRootView;
    private Button videoDetailsBT;
    private TextView contentTV;
    /**
     * Defaults to 0, so without setType the button opens MineVideoExprieActivity with 0.
     */
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Only type 2 changes the label; setting another type afterwards does not restore the original
     * text.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 2) {
            videoDetailsBT.setText("开通");
        }
    }

    public MinePagerVideoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public MinePagerVideoHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MinePagerVideoHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_header_minepager, this, true);
        videoDetailsBT = findViewById(R.id.video_details_bt);
        contentTV = mRootView.findViewById(R.id.video_content_tv);
        videoDetailsBT.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Any type other than 0, 1 or 2 makes the button do nothing.
        if (view.getId() == R.id.video_details_bt) {
            if (type == 0) {
                MineVideoExprieActivity.startActivity(getContext(), 0);
            } else if (type == 1) {
                MineVideoExprieActivity.startActivity(getContext(), 1);
            } else if (type == 2) {
                MemberUtils.startVipActivity(getContext(), MemberUtils.MinePagerVideoHeaderView);
            }
        }

    }

    /**
     * content must not be null, since it goes straight into the matcher.
     */
    public void updateText(String content) {
        String regEx = "\\d+" + "个作品"; // 正则表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        // Only the first match is bolded, e.g. "共12个作品" matches from index 1 to 6 and that range
        // becomes bold; text without a match is set unstyled.
        if (m.find()) {
            int start = m.start();
            int end = m.end();
            SpannableString content1 = new SpannableString(content);
            content1.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTV.setText(content1);
        } else {
            contentTV.setText(content);
        }
    }
}
