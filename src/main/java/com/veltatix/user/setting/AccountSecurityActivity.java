/*
 * Account-security settings screen with a back arrow and one row that leads into the
 * account-cancellation flow. Views are found in initView and their listeners are attached in
 * initListener. onClick tells them apart by reference.
 */
package com.veltatix.user.setting;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.widget.AlphaImageView;

public class AccountSecurityActivity extends BaseAcivity implements View.OnClickListener {
    private AlphaImageView iv_title_back;
    private RelativeLayout account_logout_rl;
    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_account_security;
    }

    @Override
    public void initView() {
        super.initView();
        iv_title_back =findViewById(R.id.iv_title_back);
        account_logout_rl=findViewById(R.id.account_logout_rl);
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_title_back.setOnClickListener(this);
        account_logout_rl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        if (v==iv_title_back){
            this.finish();
        }else if (v==account_logout_rl){
            // Opens PreAccountLogoutActivity on top, and this screen stays in the back stack
            // beneath it.
            startActivity(new Intent(AccountSecurityActivity.this,PreAccountLogoutActivity.class));
        }
    }
}
