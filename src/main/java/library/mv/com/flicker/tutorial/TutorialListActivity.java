/*
 * Screen that lists tutorial scenes passed in as a JSON string. startActivity stores the string
 * under the "TutorialList" extra, initParams parses it into TutorialListResp objects, initView
 * wires the title bar and a vertical RecyclerView, and initData attaches a TutorialListAdapter and
 * hands it the parsed list. initData needs tutorial_list from initView and the list from
 * initParams, so both must have run first.
 */
package library.mv.com.flicker.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.List;

import library.mv.com.mssdklibrary.R;

public class TutorialListActivity extends BaseAcivity {

    private CommonTopTitle tutorial_title;
    private RecyclerView tutorial_list;
    private TutorialListAdapter mAdapter;
    private List<TutorialListResp> mTutorialListResp;

    /**
     * data must be a JSON array of TutorialListResp objects; it is read back under the same
     * "TutorialList" key in initParams.
     */
    public static void startActivity(Context context, String data) {
        Intent intent = new Intent(context, TutorialListActivity.class);
        intent.putExtra("TutorialList", data);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        tutorial_title = (CommonTopTitle) findViewById(R.id.tutorial_title);
        tutorial_list = (RecyclerView) findViewById(R.id.tutorial_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        tutorial_list.setLayoutManager(mLayoutManager);

        tutorial_title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tutorial_title.setTitle("\u73a9\u8f6c\u793a\u4f8b\u5e94\u7528\u6559\u7a0b");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_tutorial_list;
    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // A missing or empty extra leaves mTutorialListResp null, and refreshList ignores null, so
        // the screen shows an empty list.
        String listData = extras.getString("TutorialList", "");
        if (!TextUtils.isEmpty(listData)) {
            mTutorialListResp = MSJsonUtils.getArrayData(listData, TutorialListResp.class);
        }

    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new TutorialListAdapter(this);
        tutorial_list.setAdapter(mAdapter);
        // refreshList inserts two spacer entries into this same list object, so mTutorialListResp
        // grows by two after this call.
        mAdapter.refreshList(mTutorialListResp);

    }


}
