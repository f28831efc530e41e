/*
 * Shows a tab indicator over a ViewPager whose adapter holds one page, a template fragment, with
 * the tab title taken from an escaped string literal. The starting tab index arrives as the
 * "positon" extra; initParams reads it and initView applies it once the indicator is attached to
 * the pager. The back button finishes the screen, and the download text opens
 * EnterpriseLocalActivity with the pager's current page index.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;

import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseTemplateFragment;
import library.mv.com.flicker.enterprisetemplate.fragment.EnterpriseVideoPosterFragment;
import library.mv.com.flicker.enterprisetemplate.view.EnterpriseTabView;
import library.mv.com.mssdklibrary.R;

public class EnterpriseAreaActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private ImageView btn_top_title_back;
    private EnterpriseTabView indicator;
    private EnterpriseTemplateFragment etFragment;
    private EnterpriseVideoPosterFragment vpFragment;

    private int curPosition;
    private TextView tv_my_download;

    /**
     * Passes the starting tab under the key "positon", the same spelling that initParams reads.
     */
    public static void startActivity(Context mContext, int positon) {
        Intent intent = new Intent(mContext, EnterpriseAreaActivity.class);
        intent.putExtra("positon", positon);
        mContext.startActivity(intent);
    }


    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        // getInt returns 0 when the extra is absent, so the first tab is the default.
        curPosition = bundle.getInt("positon");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_area;
    }

    @Override
    public void initView() {
        super.initView();
        indicator = (EnterpriseTabView) findViewById(R.id.activity_account_indicator);
        btn_top_title_back = (ImageView) findViewById(R.id.btn_top_title_back);
        tv_my_download = (TextView) findViewById(R.id.tv_my_download);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        etFragment = new EnterpriseTemplateFragment();
        vpFragment = new EnterpriseVideoPosterFragment();
        // The adapter is built from a single FragmentData entry, so the pager has exactly one
        // page.
        TabFragmentAdapter adapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{
                new TabFragmentAdapter.FragmentData("\u4f01\u4e1a\u6a21\u677f", etFragment)}, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The indicator is linked to the pager before the current item is set.
        indicator.setViewPaper(viewPager);
        indicator.setCurrentItem(curPosition);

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
                finish();
            }
        });
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page index from the pager is passed to the local screen.
                EnterpriseLocalActivity.startActivity(EnterpriseAreaActivity.this, viewPager.getCurrentItem());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
