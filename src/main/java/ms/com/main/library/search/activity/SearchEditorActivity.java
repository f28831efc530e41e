/*
 * Shows EditorListFragment under a title bar in the shared search-more layout. The title field is
 * set in initView and used by both initData and initListener, so initView has to run before them.
 */
package ms.com.main.library.search.activity;

import android.view.View;

import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseFragmentActivity;

import ms.com.main.library.mine.editor.EditorListFragment;
import ms.com.main.library.R;

/**
 * 搜索页“剪辑师”入口：标题栏下放剪辑师列表。
 */
public class SearchEditorActivity extends BaseFragmentActivity {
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
        title.setTitle("剪辑师");
        // Adds the list only while the container is empty, so when a recreated activity gets its
        // old fragment back from the fragment manager, a second list is not stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // commitAllowingStateLoss does not throw if the state has already been saved, but the
            // add may then be lost on restore.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new EditorListFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
