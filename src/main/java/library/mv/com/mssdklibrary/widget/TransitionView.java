/*
 * Shows a horizontal strip of available video transitions and reports each pick through the
 * TransitionSelectCallback passed to its adapter. initData rebuilds the list on a worker thread.
 * It merges the asset config and downloaded materials into the local materials list, then keeps
 * only entries that match videoFlag's aspect ratio. setDatas then appends the builtin transitions
 * on the UI thread. Loading runs on each setVideoFlag call and on each TransitionEvent while the
 * view is attached. The select-more button opens VideotransitionActivity with the same flag.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideotransitionActivity;
import library.mv.com.mssdklibrary.adapter.EditTransitionAdapter;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.event.TransitionEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransitionView extends LinearLayout implements View.OnClickListener {

    private View select_more;
    private RecyclerView transition_list;
    private EditTransitionAdapter adapter;
    private int videoFlag;


    /**
     * Stores the flag but loads nothing. The list fills only after setVideoFlag or a
     * TransitionEvent.
     */
    public TransitionView(Context context, int videoFlag) {
        super(context);
        this.videoFlag = videoFlag;
        initView();
    }

    private ThemeInfo themeInfo;

    /**
     * Needed after construction, because initView gave the adapter a callback that was still null
     * at that point.
     */
    public void setSelectCallback(TransitionSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
        adapter.setSelectCallback(selectCallback);
    }

    private TransitionSelectCallback selectCallback;

    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        adapter.setSelectItem(themeInfo);
    }

    /**
     * Shared by the transition strip and the clip list in TransitionAndVideoView. The boolean
     * result is read by the adapter that fires the callback.
     */
    public interface TransitionSelectCallback {
        boolean selectTheme(ThemeInfo themeInfo);
    }


    public TransitionView(Context context) {
        super(context);
        initView();
    }

    public TransitionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransitionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while the view is attached, so events never reach a detached view. Each
        // event triggers a full reload.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransitionEvent stickerEvent) {
        initData();
    }

    private void initView() {
        inflate(getContext(), R.layout.transition_view_layout, this);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        select_more = findViewById(R.id.select_more);
        transition_list = ((RecyclerView) findViewById(R.id.transition_list));
        adapter = new EditTransitionAdapter(getContext());
        transition_list.setAdapter(adapter);
        adapter.setSelectCallback(selectCallback);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transition_list.setLayoutManager(layoutManager);
        select_more.setOnClickListener(this);

    }

    private void initData() {
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getContext().getAssets().open("config/videotransition.json");
                    String json = MSUtils.convertStreamToString(inputStream);
                    // An empty config ends the load and leaves the adapter's current items in
                    // place. An IOException does the same after its stack trace is printed.
                    if(json==null||json.isEmpty()){
                        return;
                    }
                    List<ThemeInfo> themeInfos = MSJsonUtils.getArrayData(json, ThemeInfo.class);

                    // The online list is the base. The asset entries and downloaded entries are
                    // merged into it by StickyPagerController.mergeArray.
                    ArrayList<ThemeInfo> localVideoTransitionInfo = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(5);
                    List<ThemeInfo> onLineThemes = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getVideotransitions());
                    StickyPagerController.mergeArray(onLineThemes, themeInfos);
                    StickyPagerController.mergeArray(onLineThemes, localVideoTransitionInfo);

                    // keep only transitions that support the current aspect ratio (0 means all)
                    List<ThemeInfo> newInfos = new ArrayList<>();
                    for (int i = 0; i < onLineThemes.size(); i++) {
                        ThemeInfo themeInfo = onLineThemes.get(i);
                        // videoFlag is used as a bit mask. A supported ratio of 3 with flag 1
                        // gives 3 & 1 = 1, so the entry is kept. A ratio of 2 with flag 1 gives 0,
                        // so the entry is dropped.
                        if ((themeInfo.getSupportedAspectRatio() & videoFlag) != 0 || themeInfo.getSupportedAspectRatio() == 0)
                            newInfos.add(themeInfo);
                    }
                    // The filtered result is copied back into onLineThemes, which is the list
                    // handed to setDatas.
                    onLineThemes.clear();
                    onLineThemes.addAll(newInfos);
                    newInfos.clear();
                    setDatas(onLineThemes);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setDatas(final List<ThemeInfo> thems) {

        // thems is extended on the UI thread. The builtin names from NvsStreamingContext are
        // turned into items by adapter.setBuiltinTr and appended after the filtered list, without
        // the aspect-ratio filter.
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                List<String> videoTransitionNames = NvsStreamingContext.getInstance().getAllBuiltinVideoTransitionNames();
                List<ThemeInfo> themeInfos = adapter.setBuiltinTr(videoTransitionNames);
                thems.addAll(themeInfos);
                adapter.setItems(thems);

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == select_more) {
            VideotransitionActivity.selectTransition(getContext(), true, true, videoFlag);
        }

    }

    /**
     * Each call reloads the whole list from scratch on the worker thread with the new flag.
     */
    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
        initData();

    }
}
