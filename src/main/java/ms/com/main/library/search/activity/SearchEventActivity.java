/*
 * Shows ActivityFragmentN under a title bar in the same layout and flow as SearchEditorActivity.
 * The title is found in initView, and both initData and initListener then use it.
 */
package ms.com.main.library.search.activity;

import android.view.View;

import com.ms.app.fragment.ActivityFragmentN;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import ms.com.main.library.R;

/**
 * 搜索页“活动”入口：标题栏下放活动列表。
 */
public class SearchEventActivity extends BaseFragmentActivity {
    private CommonTopTitle title;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_search_more;
    }

    @Override
    public void initView() {
        super.initView();
        title = findViewById(R.id.title);
    }

    @Override
    public void initData() {
        super.initData();
        title.setTitle("活动");
        // commitAllowingStateLoss lets the add go ahead after the state has been saved, at the
        // cost that it may not survive a restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new ActivityFragmentN())
                .commitAllowingStateLoss();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The title bar's back button only closes this page.
        title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
