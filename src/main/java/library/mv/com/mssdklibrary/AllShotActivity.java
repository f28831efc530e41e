/*
 * Shows a list of media items in a 16-column grid and attaches an ItemTouchHelper using
 * MyItemTouchHelperCallBack to it. The list reaches the screen through the static field rather
 * than the Intent. startAllShotActivity stores the list, starts the activity and applies the enter
 * animation. initView builds the grid and passes the stored list to the adapter. onDestroy drops
 * the list only when the screen is really closing, then plays the exit animation.
 */
package library.mv.com.mssdklibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.util.List;

import library.mv.com.mssdklibrary.ItemTouchHelper.MyItemTouchHelperCallBack;
import library.mv.com.mssdklibrary.adapter.AllSelectMaterialAdapter;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class AllShotActivity extends BaseAcivity {
    private RecyclerView rv_all_content;
    private LinearLayout ll_all_all;
    private AllSelectMaterialAdapter adapter;
    /**
     * Set by startAllShotActivity before the activity starts, read once in initView and cleared
     * when the screen finishes, so that a screen made again (a turn of the phone) reads it too.
     * Being static, it holds only one list at a time, shared by every instance.
     */
    private static List<MSMediaInfo> list;
    private TextView iv_all_scene_copy;
    private TextView iv_all_scene_delete;

    @Override
    public void initView() {
        super.initView();
        iv_all_scene_copy = (TextView) findViewById(R.id.iv_all_scene_copy);
        iv_all_scene_delete = (TextView) findViewById(R.id.iv_all_scene_delete);
        ll_all_all = (LinearLayout) findViewById(R.id.ll_all_all);
        rv_all_content = (RecyclerView) findViewById(R.id.rv_all_content);
        adapter = new AllSelectMaterialAdapter(this);
        GridLayoutManager layoutManager  = new GridLayoutManager(this,16);

        // Items whose view type is 0 take one of the 16 columns and every other type takes three.
        // A row therefore holds sixteen type-0 items, or five of the others using 15 columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                if(adapter.getItemViewType(i) == 0){
                    return 1;
                }
                return 3;
            }
        });
        rv_all_content.setLayoutManager(layoutManager);

        rv_all_content.setAdapter(adapter);

        // This is the list that startAllShotActivity stored. It is null if the screen was opened
        // any other way.
        adapter.setData(list);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack());

        // Binding to the grid routes drag and swipe gestures on its rows to
        // MyItemTouchHelperCallBack.
        itemTouchHelper.attachToRecyclerView(rv_all_content);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_all_shot;
    }
    public static void startAllShotActivity(Context context, int position, List<MSMediaInfo> data){
        // The list has to be stored before startActivity, because the new screen reads it in
        // initView.
        list = data;
        context.startActivity(new Intent(context,AllShotActivity.class));
        // The animation goes to whatever activity PublicActivityLifeCycleCallback reports as
        // running, since context need not be an Activity. If none is reported, the default
        // transition stays.
        Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();
        if(activity != null){
            activity.overridePendingTransition(R.anim.act_in,0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            list = null;
        }
        // The exit animation is applied on every destroy, whether or not the list was kept.
        overridePendingTransition(0,R.anim.act_out);

    }
}
