/*
 * Lays out a list of day models as a seven-column grid of ItemCanlendarView cells and marks the
 * days that have a diary. setData replaces the cells, taking previously detached cells from a pool
 * before creating new ones, then runs a background task that asks DiaryModel for diaries between
 * the first and last day. The reply arrives in onSuccessUIThread, which flags matching models and
 * rebuilds the cells. A click clears the selection on every model, selects the clicked day and
 * reports it, but days after today are ignored.
 */
package library.mv.com.mssdklibrary.widget.canlendar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.domain.DiaryInfo;
import library.mv.com.flicker.domain.DiaryPublicDataResp;
import library.mv.com.flicker.model.DiaryModel;

public class CalendarView extends ViewGroup implements ItemCanlendarView.DetachedFromWindowListener, View.OnClickListener, IUICallBack<DiaryPublicDataResp> {
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    /**
     * Pool of cells that were detached from the window; both rebuild loops take from its head
     * before creating a new cell.
     */
    private List<ItemCanlendarView> listView;
    private List<CalendarModel> list;
    /**
     * Fixed cell height in pixels, computed from 50 dp in initView.
     */
    private int dp2px_45;
    /**
     * Maps a diary date string to its asset id; only put is called on it, so entries from earlier
     * replies stay and still mark matching days.
     */
    private Map<String, Integer> map;

    public CalendarView(Context context) {
        this(context, null);

    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int h = 0;
        // Each cell gets exactly one seventh of the width (integer division, so up to six pixels
        // can be left at the right) and the fixed height; h ends as the last child's height, which
        // is the same for all cells.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //测量宽高
            childView.measure(MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dp2px_45, MeasureSpec.EXACTLY));
            h = childView.getMeasuredHeight();
        }
        // Rows are the child count divided by seven, rounded up: 35 cells give 5 rows, 36 give 6;
        // with no children h stays 0 and the view is 0 high.
        setMeasuredDimension(width, h * (childCount / 7 + (childCount % 7 > 0 ? 1 : 0)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // left and top are fields kept between calls, so each layout pass must start again from
        // the top-left corner.
        left = 0;
        top = 0;
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // The first cell is placed before the loop, so the loop starts at index 1 and tests (i +
        // 1) % 7, making index 6 the last cell of the first row.
        View view = getChildAt(0);
        right = view.getMeasuredWidth() + left;
        bottom = view.getMeasuredHeight() + top;
        view.layout(left, top, right, bottom);
        left = right;

        // 每行 7 个，满一行后换行
        for (int i = 1; i < childCount; i++) {
            View childView = getChildAt(i);
            right = childView.getMeasuredWidth() + left;
            bottom = childView.getMeasuredHeight() + top;
            childView.layout(left, top, right, bottom);
            // After the seventh cell of a row (i = 6, 13, 20, ...) move down one cell height and
            // back to the left edge.
            if ((i + 1) % 7 == 0) {
                top = bottom;
                left = 0;
            } else {
                left = right;
            }
        }
    }


    private void initView() {
        listView = new LinkedList<>();
        map = new HashMap<>();
        dp2px_45 = DensityUtils.dp2px(getContext(), 50);
    }

    public interface OnItemClickListener {
        void onItemClickListener(CalendarModel selectCalendarModel);
    }

    /**
     * The caller's list is kept by reference, so selection and diary flags are written back into
     * those same models; a null or empty list leaves no cells and sends no request.
     */
    public void setData(List<CalendarModel> list) {
        this.list = list;
        // When this view is attached, removing the cells fires their detach callback, which
        // returns them to the pool just before the loop below reuses them.
        removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ItemCanlendarView itemCanlendarView = null;
            if (listView.size() > 0) {
                itemCanlendarView = listView.remove(0);
            }
            // New cells are wired to this view for recycling and clicks; pooled cells already
            // carry both listeners.
            if (itemCanlendarView == null) {
                itemCanlendarView = new ItemCanlendarView(getContext());
                itemCanlendarView.setDetachedFromWindowListener(this);
                itemCanlendarView.setOnClickListener(this);
            }
            itemCanlendarView.setData(list.get(i));
            addView(itemCanlendarView);
        }
        requestLayout();
        // The task reads the list field when it runs, not when it is posted, so a later setData
        // changes the range it sends; the reply comes back to this view through IUICallBack.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                if (CalendarView.this.list != null && CalendarView.this.list.size() > 0) {
                    long start = CalendarView.this.list.get(0).getTimeStamp();
                    long end = CalendarView.this.list.get(CalendarView.this.list.size() - 1).getTimeStamp();
                    String s = MSTimeUtils.changeTimeMSStr(start);
                    String e = MSTimeUtils.changeTimeMSStr(end);
                    DiaryModel.getDiaryList(s, e, CalendarView.this);
                }

            }
        });
    }

    @Override
    public void onDetachedFromWindowListener(ItemCanlendarView itemCanlendarView) {
        // The contains check keeps a cell from entering the pool twice.
        if (!listView.contains(itemCanlendarView)) {
            listView.add(itemCanlendarView);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ItemCanlendarView) {
            ItemCanlendarView itemCanlendarView = (ItemCanlendarView) v;
            CalendarModel data = itemCanlendarView.getData();
            // Days are compared as strings from changeTimeMSStr, so the same-day test depends on
            // that format.
            String dataTiem = MSTimeUtils.changeTimeMSStr(data.getTimeStamp());
            String date = MSTimeUtils.changeTimeMSStr(System.currentTimeMillis());
            // 未来的日期不可选，当天除外
            if (!TextUtils.equals(dataTiem, date) && data.getTimeStamp() > System.currentTimeMillis()) {
                return;
            }
            int childCount = getChildCount();
            // Relies on child i showing list.get(i), which holds because both rebuild loops add
            // one cell per list entry in order.
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView instanceof ItemCanlendarView) {
                    ItemCanlendarView itemCanlendarView1 = (ItemCanlendarView) childView;
                    CalendarModel model = list.get(i);
                    model.setSelect(false);
                    itemCanlendarView1.setData(model);
                }
            }
            // data1 is the same model object as data, now set as the only selected one.
            CalendarModel data1 = itemCanlendarView.getData();
            data1.setSelect(true);
            itemCanlendarView.setData(data1);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(data1);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onSuccessUIThread(DiaryPublicDataResp diaryPublicDataResp, int requestCode) {
        // A non-zero errNo or missing data leaves all diary flags unchanged.
        if (diaryPublicDataResp == null || diaryPublicDataResp.errNo != 0) {
            return;
        }
        List<DiaryInfo> data = diaryPublicDataResp.data;
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            DiaryInfo diaryInfo = data.get(i);
            map.put(diaryInfo.getDiary_date(), diaryInfo.getAsset_id());
        }
        // Each model looks up its formatted date: a hit sets the flag and asset id, a miss only
        // clears the flag.
        for (int i = 0; this.list != null && i < this.list.size(); i++) {
            CalendarModel calendarModel = this.list.get(i);
            String s = MSTimeUtils.changeTimeMSStr(calendarModel.getTimeStamp());
            Integer asset_id = map.get(s);
            if (asset_id != null) {
                calendarModel.setHaveDiary(true);
                calendarModel.setAsset_id(asset_id);
            }else{
                calendarModel.setHaveDiary(false);
            }
        }
        // Cells are rebuilt so they redraw with the new flags, through the same pool path as
        // setData.
        removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < this.list.size(); i++) {
            ItemCanlendarView itemCanlendarView = null;
            if (listView.size() > 0) {
                itemCanlendarView = listView.remove(0);
            }
            if (itemCanlendarView == null) {
                itemCanlendarView = new ItemCanlendarView(getContext());
                itemCanlendarView.setDetachedFromWindowListener(this);
                itemCanlendarView.setOnClickListener(this);
            }
            itemCanlendarView.setData(this.list.get(i));
            addView(itemCanlendarView);
        }
        requestLayout();
    }

    @Override
    public void onFailUIThread(String err, int errCode, int requestCode) {

    }
}
