package com.veltatix.user.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.util.Calendar;

import ms.refreshlibrary.utils.LogUtils;

public class MSAboutActivity extends BaseAcivity implements View.OnClickListener {
    private RelativeLayout webo_logo_rl;
    private RelativeLayout wechat_logo_rl;
    private TextView copy_tv;
    private TextView copy_tv_official;
    private TextView copy_tv_business;
    private TextView banquan;
    private CommonTopTitle topTitle;

    private NvDeviceInfoUtils nvDeviceInfoUtils;

    private TextView copy_tv_phone;
    private TextView copy_tv_qq;
    private TextView terms_service;
    private TextView terms_service2;
    private TextView version_tv;
    private ImageView logo_iv;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        LogUtils.i("MSAboutActivity==onCreate");
        super.initView();
        topTitle=findViewById(R.id.topTitle);
        webo_logo_rl = (RelativeLayout) findViewById(R.id.webo_logo_rl);
        wechat_logo_rl = (RelativeLayout) findViewById(R.id.wechat_logo_rl);
        copy_tv = (TextView) findViewById(R.id.copy_tv);
        copy_tv_official = (TextView) findViewById(R.id.copy_tv_official);
        copy_tv_business = (TextView) findViewById(R.id.copy_tv_business);
        banquan = (TextView) findViewById(R.id.banquan);
        copy_tv_phone = (TextView) findViewById(R.id.copy_tv_phone);
        copy_tv_qq = (TextView) findViewById(R.id.copy_tv_qq);
        terms_service = (TextView) findViewById(R.id.terms_service);
        terms_service2 = (TextView) findViewById(R.id.terms_service2);
        version_tv=(TextView)findViewById(R.id.version_tv);
        logo_iv =(ImageView)findViewById(R.id.logo_iv);
    }

    @Override
    public void initListener() {
        super.initListener();
        webo_logo_rl.setOnClickListener(this);
        wechat_logo_rl.setOnClickListener(this);
        copy_tv.setOnClickListener(this);
        copy_tv_official.setOnClickListener(this);
        copy_tv_business.setOnClickListener(this);
        copy_tv_phone.setOnClickListener(this);
        copy_tv_qq.setOnClickListener(this);
        terms_service.setOnClickListener(this);
        terms_service2.setOnClickListener(this);
        topTitle.getBackButton().setOnClickListener(this);
        logo_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // LastUserID is read with an empty-string default, so with no stored id the toast
                // is blank. Returning true consumes the long press.
                String userid=SharePreferencesUtil.getInstance().getString("LastUserID","");
                Toast.makeText(AppConfig.getInstance().getContext(), userid,Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        topTitle.setTitle(getString(R.string.about));

        nvDeviceInfoUtils = new NvDeviceInfoUtils();
        // The version text is a fixed prefix followed by the package version name.
        version_tv.setText("云美摄"+NvDeviceInfoUtils.getPackageVersionName());

        SpannableString tv =   new SpannableString(terms_service.getText().toString());
        // The span runs from 0 to the full length, underlining the whole label.
        // EXCLUSIVE_EXCLUSIVE keeps it from growing when text is inserted at either end.
        tv.setSpan(new UnderlineSpan(), 0, tv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线文字
        terms_service.setText(tv);

        SpannableString tv2 =   new SpannableString(terms_service2.getText().toString());
        tv2.setSpan(new UnderlineSpan(), 0, tv2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置下划线文字
        terms_service2.setText(tv2);

        //banquan
        Calendar calendar=Calendar.getInstance();
        // The end year comes from the device clock each time the screen loads; a clock reading
        // year N gives the text 2014-N.
        int year=calendar.get(Calendar.YEAR);
        banquan.setText("版权所有 2014-"+year);
    }

    @Override
    public void onClick(View view) {
        // Branches compare view ids. A view registered in initListener that matches no branch does
        // nothing when tapped.
        if (R.id.copy_tv == view.getId()) {
            onClickCopy(getString(R.string.veltatix_app));
            ToastUtil.showToast(this,"复制成功");
        }else if (R.id.copy_tv_official==view.getId()){
            onClickCopy("official_account_id");
            ToastUtil.showToast(this,"复制成功");
        }else if (R.id.copy_tv_business==view.getId()){
            onClickCopy("business_contact_id");
            ToastUtil.showToast(this,"复制成功");
        } else if (R.id.copy_tv_phone == view.getId()) {
            onClickCopy("10000000000");
            ToastUtil.showToast(this,"复制成功");
        } else if (R.id.copy_tv_qq == view.getId()) {
            onClickCopy(getString(R.string.veltatix_app_qq));
            ToastUtil.showToast(this,"复制成功");
        } else if (R.id.webo_logo_rl == view.getId()) {
            // Checks for the installed Weibo package. If present, the app is opened by URI;
            // otherwise the profile opens in the in-app browser.
            boolean isSinaInstall = NvDeviceInfoUtils.isInstall(this, "com.sina.weibo");
            if (isSinaInstall) {
                openSinaClientByUID(this);
            } else {
                MSWebPageActivity.actionStart(this, "https://weibo.com/u/1000000000");
            }
        } else if (R.id.terms_service == view.getId()) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/agreement/userAgreement.html");
        }else if (R.id.terms_service2 == view.getId()) {
            MSWebPageActivity.actionStart(this, "https://m.app.example/agreement/privacyPolicy.html");
        }
        else if (R.id.btn_top_title_back == view.getId()) {
            // Finishes when the tapped view carries the title back-button id.
            finish();
        }
    }

    /**
     * openSinaClientByUID
     * 打开微博进入客户的微博首页
     *
     * @param context Context
     */
    public void openSinaClientByUID(Context context) {
        // Any exception, such as no activity handling the URI scheme, is caught and printed, so
        // the tap then has no visible effect.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("sinaweibo://userinfo?uid=1000000000");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the clipboard with plain text. Callers show their own confirmation toast.
     */
    public void onClickCopy(String content) {
        //获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(content);
    }

}
