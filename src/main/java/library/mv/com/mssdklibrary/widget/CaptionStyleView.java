/*
 * Horizontal caption style picker. Two fixed headers come before the styles: position 0 opens
 * CaptionstyleNewActivity, position 1 means no style and sends null to ICaptionStyle, and any
 * position n of 2 or more maps to data[n - 2]. parseLocalTheme builds the style list on a pool
 * thread from bundled local styles, the asset JSON and downloaded materials, then posts the merge
 * to the main looper. Loading runs once after setup, and again for each type-2 RefreshEvent while
 * the view is attached. A style id requested before the data arrives is kept in selectStyleId and
 * applied once loading finishes.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.user.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.CaptionstyleNewActivity;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.CaptionStyleCreateAdapter;
import library.mv.com.mssdklibrary.controler.StickyPagerController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.event.RefreshEvent;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.widget.Interface.ICaptionAll;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 样式
 *
 */
public class CaptionStyleView extends LinearLayout implements ICaptionAll {
    private RecyclerView rv;
    private CheckBox cb_caption_style_all;
    private CaptionStyleCreateAdapter adapter;
    private Handler mHandler;
    private List<ThemeInfo> data;

    public CaptionStyleView(Context context) {
        this(context, null);
    }

    public CaptionStyleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptionStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the main looper so that work started on pool threads in parseLocalTheme can
        // touch data and the adapter on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the two calls paired, so refresh
        // events reach only a view that is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private ThemeInfo info;

    public void setSelect(ThemeInfo info) {
        if (info != null) {
            // Maps the id to an adapter position by skipping the two headers; for example, a match
            // at data index 0 selects position 2. If nothing matches, selectId keeps its previous
            // value.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId().equals(info.getId())) {
                    selectId = i + 2;
                    break;
                }
            }
        } else {
            // Null selects the no-style header at position 1.
            selectId = 1;
        }
        adapter.setSelectId(selectId);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(selectId);
    }

    private LinearLayoutManager layoutManager;

    private void initView() {
        inflate(getContext(), R.layout.view_caption_style, this);
        rv = findViewById(R.id.rv_caption_style_content);
        cb_caption_style_all = findViewById(R.id.cb_caption_style_all);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        // Added in this order so the create-more header is position 0 and the no-caption header is
        // position 1, which the click listener and every + 2 / - 2 offset depend on.
        View headerView = View.inflate(getContext(), R.layout.item_caption_create_more, null);
        View headerView1 = View.inflate(getContext(), R.layout.item_create_no_caption, null);
        adapter = new CaptionStyleCreateAdapter(getContext());
        rv.setAdapter(adapter);
        adapter.addHeader(headerView);
        adapter.addHeader(headerView1);
        initListener();
        // Posting defers the load to the UI thread's queue, and the parse itself then moves to the
        // thread pool so the asset and database reads stay off the main thread.
        rv.post(new Runnable() {
            @Override
            public void run() {
                ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                    @Override
                    public void run() {
                        parseLocalTheme();
                    }
                });
            }
        });
    }


    private void initListener() {
        adapter.setOnItemClickListener(new CaptionStyleCreateAdapter.OnItemClickListener() {

            @Override
            public void onItemClickListener(View view, int position) {
                if (position == 0) {
                    Intent intent = new Intent(getContext(), CaptionstyleNewActivity.class);
                    intent.putExtra("isFromEidt", true);
                    getContext().startActivity(intent);
                } else if (position == 1) {
                    if (mICaptionStyle != null) {
                        mICaptionStyle.onCaptionStyle(null);
                    }
                    if (adapter != null) {
                        adapter.setSelect(position);
                    }
                } else {
                    final ThemeInfo info = data.get(position - 2);
                    // The VIP dialog appears only for a VIP style while the static
                    // MSCreateActivity.hasVipShowNotify flag is false and the user has no
                    // membership. Either dialog button applies the style and sets the flag, so
                    // later VIP picks skip the dialog.
                    if (info.isVip() && !MSCreateActivity.hasVipShowNotify && !UserInfo.getUser().isHasMember()) {
                        VipNotifyDialog dialog = new VipNotifyDialog(getContext());
                        dialog.setMemberListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectInfo(info, position);
                                MSCreateActivity.hasVipShowNotify = true;
                            }
                        });
                        dialog.setUseListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectInfo(info, position);
                                MSCreateActivity.hasVipShowNotify = true;
                            }
                        });
                        dialog.show();
                    } else {
                        selectInfo(info, position);
                    }
                }
            }
        });

    }

    /**
     * Notifies the listener first, then moves the adapter highlight to the clicked position.
     */
    private void selectInfo(ThemeInfo info, int position) {
        if (mICaptionStyle != null) {
            mICaptionStyle.onCaptionStyle(info);
        }
        if (adapter != null) {
            adapter.setSelect(position);
        }
    }

    private void parseLocalTheme() {
        try {
            // Runs on a pool thread. If opening the asset throws an IOException, the catch block
            // shows only downloaded materials; an empty or null JSON string returns without
            // touching data.
            InputStream inputStream = getContext().getAssets().open("config/captionstyle.json");
            String jsonDataCaption = MSUtils.convertStreamToString(inputStream);
            if (jsonDataCaption == null || jsonDataCaption.isEmpty()) {
                return;
            }
            // Local styles, asset styles and downloaded type-3 materials are all read here, off
            // the UI thread; only the merge below runs on the main thread.
            final List<ThemeInfo> list = StickyPagerController.changeLocalToTheme(MSLocalMaterilManager.getInstance().getData().getCaptionstyles());// 本地数据
            List<ThemeInfo> objArray = MSJsonUtils.getArrayData(jsonDataCaption, ThemeInfo.class);
            ArrayList<ThemeInfo> captionStyleList = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(3);//已下载资源
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // data becomes the local list itself, and the JSON and downloaded entries are
                    // appended to it, giving the order local, then JSON, then downloaded.
                    data = list;
                    List<ThemeInfo> del = new ArrayList<>();
                    data.addAll(objArray);
                    // Collects downloaded entries whose id already appears among the local or JSON
                    // styles and drops them, so a repeated id is not appended twice; for example,
                    // local A and B, JSON C, and downloaded B and D give A, B, C, D.
                    for (ThemeInfo themeInfo : data) {
                        for (ThemeInfo dataBean : captionStyleList) {
                            if (themeInfo.getId().equals(dataBean.getId())) {
                                del.add(dataBean);
                                break;
                            }
                        }
                    }
                    captionStyleList.removeAll(del);
                    data.addAll(captionStyleList);
                    adapter.setData(data);
                    // Applies a selection requested through setSelectStyleId before the data was
                    // ready.
                    if (!TextUtils.isEmpty(selectStyleId)) {
                        ThemeInfo themeInfo = new ThemeInfo();
                        themeInfo.setId(selectStyleId);
                        setSelect(themeInfo);
                    }
                }
            });

        } catch (IOException e) {
            // Fallback used when the asset cannot be opened: the list holds downloaded materials
            // only.
            final ArrayList<ThemeInfo> downLoadedMaterials = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(3);//已下载资源
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setData(downLoadedMaterials);
                    data = downLoadedMaterials;
                }
            });
            e.printStackTrace();
        }
    }

    public void setICaptionStyle(ICaptionStyle ICaptionStyle) {
        mICaptionStyle = ICaptionStyle;
    }

    public interface ICaptionStyle {
        void onCaptionStyle(ThemeInfo info);
    }

    @Override
    public boolean isSelectAll() {
        return cb_caption_style_all.isChecked();
    }

    @Override
    public void initCheck() {
        cb_caption_style_all.setChecked(false);
    }

    private ICaptionStyle mICaptionStyle;

    private int selectId;
    private String selectStyleId;

    public void setSelectStyleId(String id) {
        // The id is stored before the null check, so parseLocalTheme can still apply it when the
        // data has not loaded yet.
        selectStyleId = id;
        if (data == null) {
            return;
        }
        // If no entry matches, selectId keeps its earlier value, and that position is highlighted
        // again.
        for (int i = 0; i < data.size(); i++) {
            String dataId = data.get(i).getId();
            if (id.equals(dataId)) {
                // 列表前有两个头部
                selectId = i + 2;
                break;
            }
        }
        adapter.setSelectId(selectId);
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(selectId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Only type 2 triggers a reload; the reload repeats the full parse and replaces both data
        // and the adapter contents.
        if (event.type == 2) {
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    parseLocalTheme();
                }
            });
        }
    }
}
