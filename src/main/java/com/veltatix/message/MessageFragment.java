/*
 * Builds the message center screen in code as a vertical column of tappable text rows, one per
 * label. Each row carries its index as a tag and shares one click handler, which turns the index
 * into the activity to open. The label order and the switch cases must stay in step.
 */
package com.veltatix.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.message.comment.CommentActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.msnotify.MSNotifyActivity;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.message.sixin.SiXinConversationActivity;

/**
 * 消息中心：私信、评论、赞、粉丝、系统通知五个入口，各打开对应的消息列表。
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    private static final String[] ENTRIES = {"私信", "评论", "赞", "粉丝", "系统通知"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 16 dp to pixels; for example, a screen with density 2 gives 32.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < ENTRIES.length; i++) {
            TextView entry = new TextView(context);
            entry.setText(ENTRIES[i]);
            entry.setTextSize(16);
            entry.setGravity(Gravity.CENTER_VERTICAL);
            entry.setPadding(padding, padding, padding, padding);
            // The index is boxed as an Integer, and onClick unboxes it to choose the target.
            entry.setTag(i);
            entry.setOnClickListener(this);
            root.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        Context context = getActivity();
        switch ((Integer) v.getTag()) {
            case 0:
                startActivity(new Intent(context, SiXinConversationActivity.class));
                break;
            case 1:
                startActivity(new Intent(context, CommentActivity.class));
                break;
            case 2:
                // Praise and followers open through their own start helpers with an argument of 0,
                // while the other entries use plain intents.
                PraiseActivityRefresh.startActivity(context, 0);
                break;
            case 3:
                FollowActivity.startActivity(context, 0);
                break;
            // Index 4, system notices, is handled by default, so any unexpected tag also lands
            // there.
            default:
                startActivity(new Intent(context, MSNotifyActivity.class));
                break;
        }
    }
}
