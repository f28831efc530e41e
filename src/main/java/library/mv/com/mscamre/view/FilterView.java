/*
 * Combines an intensity slider with a horizontal filter list, and sends slider changes, item
 * clicks and scrolls to caller-set listeners. Each listener may be null and is checked on every
 * event. FilterAdapter owns the theme list and the selected id. The "no filter" header is added at
 * the front of the list, so in getSelectFx an id n maps to theme index n-1. getNextVideoFx and
 * getLastVideoFx step the selection backward or forward, wrap at the ends, and call moveToPosition
 * to scroll the list.
 */
package library.mv.com.mscamre.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;
import com.veltatix.util.DisplayMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.FilterAdapter;
import library.mv.com.mscamre.OperationPragressView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.utils.RecyclerFxSpace;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;

public class FilterView extends RelativeLayout {

    private Context mContext;
    private OperationPragressView opv_operation_fx;
    private RelativeLayout mFilterFxList;
    private RecyclerView mFilterRecyclerList;

    private FilterAdapter mFilterAdapter;
    private OnFilterListener mFilterListener;
    private OnSeekBarTouchListener mSeekBarTouchListener;
    private OnRecyclerViewScrollListener mRecyclerScrollListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Working value that the two stepping methods overwrite from the adapter at their start.
     */
    private int selectFx = 0;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context) {
        this(context, null);
    }

    public List<ThemeInfo> getData() {
        if (null != mFilterAdapter) {
            return mFilterAdapter.getThemeList();
        }

        return null;
    }

    /**
     * 强度进度条触摸监听
     *
     * @param seekBarTouchListener
     */
    public void setSeekBarTouchListener(FilterView.OnSeekBarTouchListener seekBarTouchListener) {
        mSeekBarTouchListener = seekBarTouchListener;
    }

    /**
     * recyclerView滑动监听
     * @param recyclerScrollListener
     */
    public void setRecyclerScrollListener(OnRecyclerViewScrollListener recyclerScrollListener) {
        mRecyclerScrollListener = recyclerScrollListener;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, for example
     * one without the leading '#'.
     */
    public void setFilterFxListBackgroud(String backgroudColor) {
        mFilterFxList.setBackgroundColor(Color.parseColor(backgroudColor));
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIntensityLayoutVisible(int visible) {
        opv_operation_fx.setVisibility(visible);
    }

    public void setFilterListener(OnFilterListener filterListener) {
        this.mFilterListener = filterListener;
    }

    public void setIntensitySeekBarProgress(int progress) {
        opv_operation_fx.setCurrentValue(progress);
    }


    public void setIntensitySeekBarMaxValue(int maxValue) {
        opv_operation_fx.setDurtion(maxValue);
    }

    public void setMoreFilterClickable(boolean moreFilterClickable) {
    }

    /**
     * Passes pos straight to the adapter as the selected id. setSelectedFX, by contrast, first
     * maps a package path to a position.
     */
    public void setSelectedPos(int pos) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setSelectId(pos);
        }
    }
    /**
     * 设置选中的fx
     */
    public void setSelectedFX(String packagePath) {
        // Maps the path through getFxPosition, which gives 0 when the adapter is absent, then
        // selects that position without scrolling.
        if (mFilterAdapter != null) {
            int pos = getFxPosition(packagePath);
            mFilterAdapter.setSelect(pos);
        }
    }

    /**
     * 设置选中的fx
     */
    public void setSelectedFXMove(String packagePath) {
        if (mFilterAdapter != null) {
            int pos = getFxPosition(packagePath);
            mFilterAdapter.setSelect(pos);
            //  选中时将该项居中
            moveToPosition(linearLayoutManager, mFilterRecyclerList, pos);
        }
    }

    public void setFXState(IDownLoadDTO dto) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setFXState(dto);
        }
    }
    /**
     * Id 0 means no filter and returns a new empty ThemeInfo. Any other id n reads list index n-1,
     * so id 3 gives the third theme.
     */
    public ThemeInfo getSelectFx(){
        int selectFx = mFilterAdapter.getSelectId();
        if(0 == selectFx){
            // 无滤镜
            return new ThemeInfo();
        }
        List<ThemeInfo> list = mFilterAdapter.getThemeList();
        return list.get(selectFx - 1);
    }
    /**
     * Falls back to 0 when there is no adapter.
     */
    public int getFxPosition(String packagePath) {
        int pos = 0;
        if (mFilterAdapter != null) {
            pos = mFilterAdapter.getFxPosition(packagePath);
        }
        return pos;
    }

    public void setFilterArrayList(ArrayList<ThemeInfo> filterArray) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setData(filterArray);
        }
    }

    public void notifyDataSetChanged() {
        if (mFilterAdapter != null) {
            // 更新数据列表
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for slider release values and list item clicks; the click position comes from the
     * adapter, whose list starts with the header.
     */
    public interface OnFilterListener {
        void onIntensity(float intensity);

        void onItmeClick(View view, int pos, IDownView downView);
    }

    /**
     * 强度进度条触摸监听
     */
    public interface OnSeekBarTouchListener {
        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }
    /**
     * 列表滑动的回调接口。
     */
    public interface OnRecyclerViewScrollListener {
        /**
         * 滑动回调
         *
         * @param recyclerView
         * @param dx
         * @param dy
         */
        void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy);

    }
    /**
     * The adapter is built before the layout is inflated. The header is added before setAdapter,
     * so the no-filter item is at position 0 from the first layout.
     */
    private void init(Context context) {
        mContext = context;
        mFilterAdapter = new FilterAdapter(context);

        // Inflating with this as root attaches the layout directly to this view, so view refers to
        // this.
        View view = LayoutInflater.from(context).inflate(R.layout.filter_list_view, this);
        opv_operation_fx = (OperationPragressView) view.findViewById(R.id.opv_operation_fx);
        // Only onParamsProgressListener forwards values to the listener. Move updates are dropped,
        // and the type argument is ignored.
        opv_operation_fx.setIParamsProgressListener(new OperationPragressView.IParamsProgressListener() {
            @Override
            public void onParamsProgressListener(float currentPosition, int type) {
                if (mFilterListener != null) {
                    mFilterListener.onIntensity(currentPosition);
                }
            }
            @Override
            public void onMoveParamsProgressListener(float currentPosition, int type) {
            }
        },0);

        mFilterFxList = (RelativeLayout) view.findViewById(R.id.filterFxList);
        mFilterRecyclerList = (RecyclerView) view.findViewById(R.id.filterRecyclerList);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mFilterRecyclerList.setLayoutManager(linearLayoutManager);

        //Space
        RecyclerFxSpace decoration = new RecyclerFxSpace(DensityUtils.dp2px(mContext, 15),//item之间的间隔大小
                android.R.color.transparent,
                false);
        // The 15 dp transparent spacing decoration also gets its first-item left offset switched
        // on.
        decoration.setFirstLeftOffset(true);
        mFilterRecyclerList.addItemDecoration(decoration);

        View header = View.inflate(getContext(), R.layout.item_camera_no_fx, null);
        mFilterAdapter.addHeader(header);
        mFilterRecyclerList.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos, IDownView holder) {
                if (mFilterListener != null) {
                    mFilterListener.onItmeClick(view, pos , holder);
                }
            }
        });

        // RecyclerView also calls onScrolled with dx = dy = 0 after a layout pass, so the listener
        // can receive zero deltas.
        mFilterRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerScrollListener != null){
                    mRecyclerScrollListener.onRecyclerViewScroll(recyclerView, dx, dy);
                }
            }
        });
    }


    /**
     * Steps the selection backward. With id 2 and 5 items, the value becomes 1, theme index 0 is
     * read, and if that theme is owned the id is set to 0 and the list scrolls to position 1. An
     * unowned theme is still returned, but the selection stays the same. An empty or null theme
     * list returns null.
     */
    public ThemeInfo getNextVideoFx(){
        //获得此时FX滤镜的selectid
        //第一次进入selectFx应该是0（默认），1代表第一个滤镜fx,如果已经选了fx那么也得到对应的selectid
        selectFx = mFilterAdapter.getSelectId();
        //每滑动一次位置值减1
        selectFx--;
        //只在selectid到负数的时候用
        if(selectFx < 0){
            // Stepping below 0 wraps to the last adapter position; for example, with 5 items it
            // wraps to 4.
            selectFx = mFilterAdapter.getItemCount()-1;
        }
        //如果此时滑到0就认为到了无滤镜
        if(0 == selectFx){
            //设为-1
            mFilterAdapter.setSelectId(selectFx-1);
            // Scrolls the header back into place and returns an empty ThemeInfo for no filter.
            moveToPosition(linearLayoutManager, mFilterRecyclerList, selectFx);
            return new ThemeInfo();
        }
        //滑动滤镜
        List<ThemeInfo> list = mFilterAdapter.getThemeList();
        if (null == list || list.size() == 0){
            return null;
        }
        ThemeInfo fxBean = list.get(selectFx-1);
        //只有已拥有的fx才选中
        if(fxBean.getHave() != null && fxBean.getHave() == true){
            mFilterAdapter.setSelectId(selectFx-1);
            moveToPosition(linearLayoutManager, mFilterRecyclerList, selectFx);
        }
        return fxBean;
    }

    /**
     * Steps the selection forward. Moving past the last adapter position sets id -1, scrolls to
     * position 0 and returns an empty ThemeInfo. With id 1 and 5 items, the value becomes 2, theme
     * index 1 is read, and if owned the id is set to 1 and the list scrolls to position 2.
     */
    public ThemeInfo getLastVideoFx(){
        selectFx = mFilterAdapter.getSelectId();
        selectFx++;
        if(selectFx > (mFilterAdapter.getItemCount()-1)){
            selectFx = -1;
            mFilterAdapter.setSelectId(selectFx);
            moveToPosition(linearLayoutManager, mFilterRecyclerList, selectFx + 1);
            return new ThemeInfo();
        }
        //滑动滤镜
        List<ThemeInfo> list = mFilterAdapter.getThemeList();
        if (null == list || list.size() == 0){
            return null;
        }
        ThemeInfo fxBean = list.get(selectFx-1);
        //只有已拥有的fx才选中
        if(fxBean.getHave() != null && fxBean.getHave() == true){
            mFilterAdapter.setSelectId(selectFx-1);
            moveToPosition(linearLayoutManager, mFilterRecyclerList, selectFx);
        }
        return fxBean;
    }

    /**
     * Places item n's start edge half the screen width from the list's start; on a 1080 px screen
     * that is 540 px. stackFromEnd is set on the shared manager on every call and stays set for
     * later layouts.
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        manager.scrollToPositionWithOffset(n, DisplayMetricsUtils.getScreenWidth(getContext())/2);
        manager.setStackFromEnd(true);
    }
}
