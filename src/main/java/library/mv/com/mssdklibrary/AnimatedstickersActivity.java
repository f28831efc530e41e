/*
 * Shows the current user's animated sticker materials in a three-column grid and opens a
 * management screen from the title bar's right button. initView builds the grid and registers with
 * EventBus. initData creates AnimatedstickersControl and sends the first request through getData,
 * and the reply comes back through the IMaterialView success and fail callbacks. An ExitEvent
 * sends the same request again, and finish posts a refresh event before closing.
 */
package library.mv.com.mssdklibrary;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.Interface.IMaterialView;
import library.mv.com.mssdklibrary.adapter.AnimatedstickersAdapter;
import library.mv.com.mssdklibrary.controler.AnimatedstickersControl;
import library.mv.com.mssdklibrary.domain.AnimatedstickersInfo;
import library.mv.com.mssdklibrary.domain.AnimatedstickersResp;
import library.mv.com.mssdklibrary.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimatedstickersActivity extends BaseAcivity implements View.OnClickListener,IMaterialView<AnimatedstickersResp> {
    private View backButton ;
    private TextView rightButton;
    private RecyclerView rv_ms_content;
    private AnimatedstickersControl control;
    private AnimatedstickersAdapter adapter;
    /**
     * Read from the "isFromEidt" intent extra; stays false when the extra or the intent is
     * missing, and is handed to the adapter before the adapter is attached.
     */
    private boolean isFromEidt;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_theme_animatestickers;
    }
    public static final String ISCREATEING = "ISCREATEING";

    @Override
    public void initView() {
        CommonTopTitle tt_theme_top = (CommonTopTitle) findViewById(R.id.tt_theme_top);
        tt_theme_top.setTitle("贴纸");
        Intent intent =  getIntent();
        // getIntent can return null, so the flag keeps its default false in that case.
        if(intent != null){
            isFromEidt = intent.getBooleanExtra("isFromEidt", false);
        }
        backButton = tt_theme_top.getBackButton();
        rightButton = tt_theme_top.getRightButton();
        rightButton.setText(R.string.manage);
        rv_ms_content = (RecyclerView) findViewById(R.id.rv_ms_content);
        adapter = new AnimatedstickersAdapter(this);
        adapter.setFromEidt(isFromEidt);
        rv_ms_content.setLayoutManager(new GridLayoutManager(this, 3));
        rv_ms_content.setAdapter(adapter);
        //给 ItemOffsets 添加装饰边距
        rv_ms_content.addItemDecoration(new CustomItemDecoration(
                DensityUtils.dp2px(this,6.5f) , DensityUtils.dp2px(this,7.5f)));
        // Registration here lets onEvent(ExitEvent) receive events; onDestroy unregisters, so each
        // screen instance registers once and unregisters once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        control = new AnimatedstickersControl(this);
        getData();
    }

    /**
     * Every load sends the same request: material type "4" plus the current user's id, with
     * request code 0, which success and fail receive back as their type argument.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "4");
        params.put("userId",UserInfo.getUser().getUserId());
        control.getNetData(params, AnimatedstickersResp.class,0);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity with the two buttons taken from the title bar in initView; other
        // views are ignored.
        if (v == backButton){
            finish();
        }else if(v == rightButton) {
            Intent intent = new Intent();
            intent.setClass(this, AnimatedManagerActivity.class);
            startActivity(intent);
        }
    }
    /**
     * An errNo of -2 shows the server's errString as a long toast and leaves the grid as it was.
     * An errNo of 0 replaces the adapter's data with the returned list. Any other code, or a null
     * response, changes nothing.
     */
    @Override
    public void success(AnimatedstickersResp t, int type) {
        Log.i("zjd","成功了");
        if(t != null){
            if(t.errNo == -2){
                ToastUtils.showLong(t.errString);
                return;
            }
            if(t.errNo == 0){
                List<AnimatedstickersInfo> datas = t.getList();
                adapter.setData(datas);
            }
        }
    }

    @Override
    public void fail(String msg, int type) {
        // A failed request is only logged; the grid keeps whatever it showed before.
        Log.i("zjd","失败了");
    }
    /**
     * Gives every cell the same horizontal inset on both sides and the same vertical inset above
     * and below. Adjacent cells are therefore separated by twice each value: with mSpace = 10 px
     * there are 20 px between columns.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration{
        int mSpace;
        int topSpace;

        public CustomItemDecoration(int mSpace,int topSpace) {
            this.mSpace = mSpace;
            this.topSpace = topSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call runs first, and all four sides are then overwritten, so none of its
            // values survive.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left=mSpace;
            outRect.right=mSpace;
            outRect.top=topSpace;
            outRect.bottom=topSpace;
        }
    }

    @Override
    public void finish() {
        RefreshEvent.postStickyRefreshEvent();
        super.finish();
    }

    /**
     * MAIN delivery means the reload, and the adapter update that follows it, start on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
