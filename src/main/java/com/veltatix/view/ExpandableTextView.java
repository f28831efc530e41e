/*
 * A vertical layout holding a content text and a toggle text, both built in code. setText lays the
 * text out with no limit, then after layout counts its lines to decide whether the toggle shows.
 * apply sets the line limit and the toggle label from the expanded flag, and a tap on the toggle
 * flips the flag.
 */
package com.veltatix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A description that shows its first lines with a "展开" (more) line under it when it is longer;
 * tapping that line shows all of it and turns it into "收起" (less).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private final TextView contentView;
    private final TextView toggleView;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentView);
        toggleView = new TextView(context);
        toggleView.setOnClickListener(this);
        toggleView.setVisibility(GONE);
        addView(toggleView);
    }

    public void setText(String text) {
        expanded = false;
        // Lifts the limit so the line count measured after layout is the full one, not one capped
        // at three.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        // Posted because getLineCount is only known once the text has been laid out.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                boolean longer = contentView.getLineCount() > COLLAPSED_LINES;
                toggleView.setVisibility(longer ? VISIBLE : GONE);
                // Example: five lines give a visible toggle reading 展开 and three shown lines; two
                // lines give a hidden toggle.
                apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        apply();
    }

    private void apply() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
