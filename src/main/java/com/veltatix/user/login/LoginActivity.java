/*
 * Hosts the personal and enterprise login tabs and switches between them with hide/show fragment
 * transactions driven by the NestRadioGroup. Each tab's fragment is built once by
 * FragmentFactory.getLoginFRByIndex from the checked radio id, tagged with its class name and
 * cached in map. Later switches only show it again, so its typed input stays. The gift-package
 * flag read from the intent reaches newly created fragments as arguments, and the close button
 * only finishes the activity.
 */
package com.veltatix.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.soltevio.videoold360.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.main.FragmentFactory;
import com.veltatix.view.NestRadioGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Cache of tab fragments keyed by radio button id, filled lazily by the check listener.
     */
    private Map<Integer,Fragment> map = new HashMap<>();
    /**
     * Fragment now on screen; the next tab change hides it before showing another.
     */
    private Fragment currentFragment;
    private NestRadioGroup radioGroup;
    private ImageView sign_close,sign_bg;
    private FragmentManager fragmentManager;
    private boolean isFromGiftPackage = false;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /*
    * @param pIsFromGiftPackage 是否从礼包猜飞来，默认否
    * */
    public static void startActivity(Context context, boolean pIsFromGiftPackage) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("isFromGiftPackage",pIsFromGiftPackage);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        super.initView();
        sign_close = (ImageView) findViewById(R.id.sign_close);
        sign_bg = (ImageView) findViewById(R.id.sign_bg);
        radioGroup = (NestRadioGroup) findViewById(R.id.rg_tab_login);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        sign_bg.startAnimation(shake);

        fragmentManager = getSupportFragmentManager();
        // False when started through startActivity(Context), which adds no extra.
        isFromGiftPackage = getIntent().getBooleanExtra("isFromGiftPackage", false);
    }

    @Override
    public void initListener() {
        super.initListener();
        sign_close.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A hit in map means this tab was already shown in this activity instance, so it
                // only needs to be shown again.
                Fragment f = map.get(checkedId);
                //先隐藏之前显示的
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                if (f != null) {
                    transaction.show(f);
                    transaction.commitAllowingStateLoss();
                    currentFragment = f;
                }else{
                    //重新显示
                    f = FragmentFactory.getLoginFRByIndex(checkedId);
                    Fragment fInstance = fragmentManager.findFragmentByTag(f.getClass().getName());
                    if (fInstance != null) {
                        transaction.show(fInstance);
                        f=fInstance;
                    } else {
                        transaction.add(R.id.content, f, f.getClass().getName()).show(f);//第一个参数是container的id
                    }
                    // Whichever instance ends up shown, found or new, is cached so the factory is
                    // not asked again for this id.
                    map.put(checkedId, f);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("isFromGiftPackage",isFromGiftPackage);
                    // Arguments are set only on a fragment that was just created, so a fragment
                    // the manager already held keeps the arguments it came with.
                    if (fInstance == null) {
                        f.setArguments(bundle);
                    }

                    currentFragment = f;
                    // commitAllowingStateLoss lets the switch go through even after state has been
                    // saved, at the cost that such a change may not survive a restore.
                    transaction.commitAllowingStateLoss();
                }
            }
        });
        // Personal is the default tab; this call comes after the listener is installed, because a
        // change reported earlier would add no fragment.
        radioGroup.check(R.id.personal_login_btn);

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        if (i == R.id.sign_close) {
            finish();
        }
    }
}
