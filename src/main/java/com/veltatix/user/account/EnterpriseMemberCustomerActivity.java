package com.veltatix.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.user.feedback.FeedbackActivity;

/**
 * Service page of enterprise members, shown from the mine page to enterprise and team members:
 * it sends them to the feedback screen, whose messages the service team answers.
 */
public class EnterpriseMemberCustomerActivity extends Activity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, EnterpriseMemberCustomerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("企业会员专属客服");
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        Button contact = new Button(this);
        contact.setText("联系客服");
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.actionStart(EnterpriseMemberCustomerActivity.this);
            }
        });
        root.addView(contact);
        setContentView(root);
    }
}
