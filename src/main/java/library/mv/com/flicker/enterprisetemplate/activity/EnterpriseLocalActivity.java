/*
 * Shows a two-tab screen whose pages are an enterprise template fragment and an enterprise
 * video-poster fragment, both created in edit mode and driven by an EnterpriseTabView bound to a
 * ViewPager. The tab to open arrives as the "positon" extra. initParams must store it before
 * initView selects that tab. A header text button flips one editing flag and pushes it into the
 * fragments, and the back image closes the screen.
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

public class EnterpriseLocalActivity extends BaseFragmentActivity {

      private EnterpriseTabView indicator;

    private ImageView btn_top_title_back;
    private TextView tv_my_download;

    private EnterpriseVideoPosterFragment vpFragment;

    private EnterpriseTemplateFragment etFragment;

    private int curPosition;

    private boolean isEditing;

    /**
     * positon is the tab index to open. It is stored under the "positon" key that initParams reads
     * back: 0 is the template tab and 1 is the video-poster tab.
     */
    public static void startActivity(Context context, int positon) {
        Intent intent = new Intent(context, EnterpriseLocalActivity.class);
        intent.putExtra("positon", positon);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // Bundle.getInt returns 0 for a missing key, so a launch without the extra opens the first
        // tab.
        curPosition = extras.getInt("positon");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_local;

    }

    @Override
    public void initView() {
        super.initView();

        indicator = (EnterpriseTabView) findViewById(R.id.activity_account_indicator);
        btn_top_title_back = (ImageView) findViewById(R.id.btn_top_title_back);
        tv_my_download = (TextView) findViewById(R.id.tv_my_download);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);

        // Each fragment gets an "isEdit" argument of true before it is attached. The runtime
        // toggle below goes through setEdit instead.
        etFragment = new EnterpriseTemplateFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("isEdit", true);
        etFragment.setArguments(bundle1);
        vpFragment = new EnterpriseVideoPosterFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isEdit", true);
        vpFragment.setArguments(bundle2);

        // The array order fixes the page indices: index 0 is the template fragment and index 1 is
        // the video-poster fragment, matching the positon values callers pass.
        viewpager.setAdapter(TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]
                {
                        new TabFragmentAdapter.FragmentData("企业模板", etFragment),
                        new TabFragmentAdapter.FragmentData("企业视频海报", vpFragment)
                },
                getSupportFragmentManager()));
        indicator.setViewPaper(viewpager);
        // The pager must already be attached to the indicator here, or selecting curPosition would
        // have no pages to switch to.
        indicator.setCurrentItem(curPosition);
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initListener() {
        super.initListener();
        tv_my_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap inverts the flag, and the label and the fragments then follow the new
                // value. Two taps return everything to the non-editing state.
                isEditing = !isEditing;
                if (isEditing){
                    tv_my_download.setText("取消");
                }else {
                    tv_my_download.setText("管理");
                }
                if (etFragment!=null){
                    etFragment.setEdit(isEditing);
                }
                if (etFragment!=null){
                    vpFragment.setEdit(isEditing);
                }

            }
        });

        btn_top_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



}
