/*
 * Hosts two tabs of VideoStatusFragment: one for videos about to expire and one for expired
 * videos, each told its list through a "type" argument. initView builds both fragments and wires
 * them to the pager and tab indicator, and initData then moves to the requested tab.
 * getUserFilmCount rewrites the two tab titles with counts. finish opens the start screen first
 * when this activity is the only one left.
 */
package com.veltatix.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.ui.TabPageView.MSTabPageView;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;
import com.veltatix.baselibrary.core.view.TabFragmentAdapter;
import com.veltatix.user.userinfo.GetUserInfoModel;
import com.veltatix.widget.AlphaImageView;

public class MineVideoExprieActivity extends BaseFragmentActivity {

    private MSTabPageView indicator;
    private AlphaImageView btn_top_title_back;
    private TabFragmentAdapter.FragmentData imminentExpireFragmentData;
    private TabFragmentAdapter.FragmentData expireFragmentData;
    private ViewPager viewPager;
    /**
     * Tab index: 0 is the about-to-expire tab and 1 the expired tab, matching the array order in
     * initView.
     */
    private int selectPosition = 0;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MineVideoExprieActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing 1 opens the expired tab.
     */
    public static void startActivity(Context context, int selectPosition) {
        Intent intent = new Intent(context, MineVideoExprieActivity.class);
        intent.putExtra("position", selectPosition);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
        // getInt yields 0 when the extra is missing, so the no-argument launcher lands on the
        // first tab.
        selectPosition = parms.getInt("position");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_mine_video_expire;

    }

    @Override
    public void initView() {
        super.initView();
        indicator = (MSTabPageView) findViewById(R.id.activity_account_indicator);
        btn_top_title_back = (AlphaImageView) findViewById(R.id.btn_top_title_back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        VideoStatusFragment imminentExpireFragment = new VideoStatusFragment();
        Bundle imminentExpireFragmentBundle = new Bundle();
        // The type argument decides which list each fragment loads.
        imminentExpireFragmentBundle.putInt("type", GetUserInfoModel.User_Film_Type_ImminentTimeOut);
        imminentExpireFragment.setArguments(imminentExpireFragmentBundle);

        VideoStatusFragment expireFragment = new VideoStatusFragment();
        Bundle expireFragmentBundle = new Bundle();
        expireFragmentBundle.putInt("type", GetUserInfoModel.User_Film_Type_TimeOut);
        expireFragment.setArguments(expireFragmentBundle);

        // The tab data is kept in fields so that getUserFilmCount can retitle the tabs later.
        imminentExpireFragmentData = new TabFragmentAdapter.FragmentData("即将失效", imminentExpireFragment);
        expireFragmentData = new TabFragmentAdapter.FragmentData("已失效", expireFragment);


        TabFragmentAdapter adapter = TabFragmentAdapter.creatFromData(new TabFragmentAdapter.FragmentData[]{imminentExpireFragmentData, expireFragmentData}, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With a limit of 2 and only two pages, both fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        // The indicator starts on tab 0; initData moves it afterwards if another tab was
        // requested.
        indicator.setViewPager(viewPager, 0);
    }

    @Override
    public void initData() {
        super.initData();
        // Only a positive index needs a move, because the pager already shows page 0; negative
        // values are ignored.
        if (selectPosition > 0) {
            viewPager.setCurrentItem(selectPosition);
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
                finish();
            }
        });

    }

    @Override
    public void finish() {
        // Fires when no activity is reported running, or when the only created activity is of this
        // class. In either case the start screen is launched in a new task with "openApp" set,
        // before this activity finishes.
        if (PublicActivityLifeCycleCallback.isRunningActivity() == null || (PublicActivityLifeCycleCallback.getCreateActivitys().size() == 1 && PublicActivityLifeCycleCallback.getCreateActivitys().get(0).getClass().getName().equals(this.getClass().getName()))) {
            Intent intent = new Intent();
            try {
                // The class is looked up by name; if it cannot be found, the error is only logged
                // and finish still runs.
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    /**
     * Only the expired and soon-to-expire counts are used; total is ignored. A count of 0 or less
     * shows the bare title, and for example expred 3 gives "已失效3". notifyDataSetChanged makes the
     * indicator redraw the new titles.
     */
    public void getUserFilmCount(int total, int expred, int overFlush) {
        if (expred > 0) {
            expireFragmentData.setTitle("已失效" + expred);
        } else {
            expireFragmentData.setTitle("已失效");
        }

        if (overFlush > 0) {
            imminentExpireFragmentData.setTitle("即将失效" + overFlush);
        } else {
            imminentExpireFragmentData.setTitle("即将失效");
        }

        indicator.notifyDataSetChanged();
    }
}
