/*
 * Hosts a two-tab pager of account screens: the first tab is MyAccountFragment, and the second is
 * an MMFragment that receives the CreditsResp passed in. The static startActivity overloads put
 * CreditsResp, pageType and the BUYMM flag into the launching intent. initParams reads those
 * values back and logs a page-view event when a page type is given, and initView builds the pager.
 * When BUYMM is set, the account tab opens the first MyAccountViewModel item at once, both on
 * first launch and when a new intent arrives, and back then closes the screen instead of returning
 * to the first tab. Activity results and window focus are forwarded to the fragments.
 */
package com.veltatix.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.user.account.viewModel.MyAccountViewModel;
import com.veltatix.user.userinfo.CreditsResp;
import com.veltatix.user.userinfo.VitalityValueResp;
import com.veltatix.widget.AlphaImageView;

import java.util.HashMap;
import java.util.Map;

import ms.refreshlibrary.utils.LogUtils;

public class AccountActivity extends BaseFragmentActivity {
    /**
     * Intent extra key for the flag that makes the account tab open its first item straight away;
     * it also changes how back is handled.
     */
    public static String BUYMM = "BUYMM";
    private AlphaImageView btn_top_title_back;
    private ViewPager mViewPager;
    private MyAccountFragment mMyAccountFragment;
    private MMFragment mmFragment;
    private TextView indicator;
    private CreditsResp creditsResp;
    private int pageType;
    private String pageTypeStr;
    /**
     * True when this launch asked to open the first account item; while it is true, back finishes
     * the activity from any tab.
     */
    private boolean buyMM;

    public static void startActivity(Context context, CreditsResp creditsResp,
                                     VitalityValueResp vitalityValue) {
        Intent intent = new Intent(context, AccountActivity.class);
        // CreditsResp is added only when it is non-null, so otherwise the receiver reads null. No
        // pageType is set here, so initParams sees -1 and logs no page event.
        if (creditsResp != null) {
            intent.putExtra("CreditsResp", creditsResp);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, CreditsResp creditsResp, VitalityValueResp
            vitalityValue, int pageType) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("pageType", pageType);
        if (creditsResp != null) {
            intent.putExtra("CreditsResp", creditsResp);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, CreditsResp creditsResp, VitalityValueResp vitalityValue, boolean buyMM) {
        Intent intent = new Intent(context, AccountActivity.class);
        // Launches through this overload always count as page type 1, so they are logged with the
        // first page-type label.
        intent.putExtra("pageType", 1);
        if (creditsResp != null) {
            intent.putExtra("CreditsResp", creditsResp);
        }
        intent.putExtra(BUYMM, buyMM);
        Log.d("my-account", ">>>>>> startActivity [BUYMM:" + buyMM + "]");
        context.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mMyAccountFragment must already exist here, which initView guarantees. With the flag
        // set, the first item opens again; without it, the account data is refreshed instead.
        buyMM = intent.getBooleanExtra(BUYMM, false);
        Log.d("my-account", ">>>>>> onNewIntent [BUYMM:" + buyMM + "]");
        if (buyMM) {
            mMyAccountFragment.onOpenPage(MyAccountViewModel.ITEMS.get(0));
        } else {
            MyAccountViewModel.updateUserAccount();
        }
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        creditsResp = (CreditsResp) bundle.getSerializable("CreditsResp");
        // pageType defaults to -1 when it is absent, so only a positive value triggers the
        // analytics call below. Values 1 to 3 each pick the source label sent with the event.
        pageType = bundle.getInt("pageType", -1);
        if (pageType > 0) {
            if (pageType == 1) {
                pageTypeStr = "打赏";
            } else if (pageType == 2) {
                pageTypeStr = "我的账户";
            } else if (pageType == 3) {
                pageTypeStr = "去水印";
            }
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put(AnalysysConfigUtils.Source, pageTypeStr);
            AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.pay01, paramMap);
        }
        // initView reads this flag again from getIntent(), and that later read is the value the
        // activity uses.
        buyMM = bundle.getBoolean(BUYMM, false);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_account;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        indicator = findViewById(R.id.activity_account_indicator);
        btn_top_title_back = findViewById(R.id.btn_top_title_back);
        mViewPager = findViewById(R.id.viewpager);
        mMyAccountFragment = MyAccountFragment.newInstance(mViewPager, indicator);
        mmFragment = new MMFragment();

        Bundle arguments = new Bundle();
        // MMFragment receives the CreditsResp as an argument even when it is null, so the fragment
        // has to cope with a missing value.
        arguments.putSerializable("CreditsResp", creditsResp);
        mmFragment.setArguments(arguments);

        Log.i("my-account", ">>>>>> init FragmentAdapter");
        TabFragmentAdapter pagerAdapter = TabFragmentAdapter.creatFromData(
                new TabFragmentAdapter.FragmentData[]{
                        new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.user_account), mMyAccountFragment),
                        new TabFragmentAdapter.FragmentData(AppConfig.getInstance().getResString(R.string.user_meimei), mmFragment),}, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The adapter is attached before onOpenPage is called, so the pager already holds both
        // fragments when the first item is opened.
        buyMM = getIntent().getBooleanExtra(BUYMM, false);
        Log.d("my-account", ">>>>>> initView [BUYMM:" + buyMM + "]");
        if (buyMM) {
            mMyAccountFragment.onOpenPage(MyAccountViewModel.ITEMS.get(0));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mmFragment != null) {
            mmFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        super.initListener();
        btn_top_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, on tab 1 without the flag, back moves to tab 0 and resets the indicator to
        // the account title. On tab 0, or whenever the flag is set, back finishes the activity.
        if (!buyMM && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            indicator.setText(AppConfig.getInstance().getResString(R.string.user_account));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("my-account", ">>>>>> onActivityResult [requestCode: " + requestCode + "],[resultCode: " + resultCode + "]");
        // Every result goes to both fragments; the null checks cover results that arrive before
        // initView has created them.
        if (null != mmFragment) {
            mmFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mMyAccountFragment) {
            mMyAccountFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
