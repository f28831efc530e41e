/*
 * Lists themes as fixed-size tiles placed after a run of caller-supplied header views, with one
 * selected adapter position highlighted. Positions below the header count are headers, each with
 * its own view type (position + 1), so onCreateViewHolder can hand back that exact header view.
 * Later positions map to list entries shifted by the header count. selectId holds an adapter
 * position, not a theme id; taps on headers or tile icons update it and report the position to the
 * registered OnItemClickListener. Headers must be added with addHeader before the adapter is
 * shown, since view types and positions depend on how many there are.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.DownView.ThemeDownView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.ui.ThemeSelectView;

import ms.refreshlibrary.utils.LogUtils;

public class ThemeCreateAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {

    /**
     * Selected adapter position, headers included; -1 means nothing is selected.
     */
    private int selectId = -1;

    public boolean isFromOneKeyMake;
    private List<View> headerList;
    private LinearLayout.LayoutParams params;
    private Context context;

    public ThemeCreateAdapter(Context context) {
        super(context);
        this.context = context;
        headerList = new ArrayList<>();
        // Shared 70 x 100 dp layout params, applied to tiles and headers alike.
        params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 100));

    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeCreateViewHolder) {
            ThemeCreateViewHolder mHolder = ((ThemeCreateViewHolder) holder);
            // Remembers the adapter position, so the icon click listener, set once in the holder,
            // reports the row the holder is currently bound to.
            mHolder.tags = position;
            // For example, with two headers, position 2 binds list entry 0.
            ThemeInfo info = list.get(position - headerList.size());

            MSImageLoader.displayRoundImageCenter(info.getCoverUrl(), mHolder.iv_theme_create_icon, DensityUtils.dp2px(context, 4), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            setDownView(mHolder.tdv_theme_create_down, position, info);
            mHolder.tv_theme_create_title.setText(info.getName());
            mHolder.tsv_theme_create_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
            // The one-key edit panel shows only on the selected tile, and only when
            // isFromOneKeyMake is set.
            mHolder.oneKeyEdit.setVisibility((selectId == position && isFromOneKeyMake) ? View.VISIBLE : View.GONE);
        } else if (holder instanceof ThemeHeaderViewHolder) {
            // Only the header at position 1 carries a no-select marker, shown when that header is
            // the selection.
            if (position == 1) {
                ThemeSelectView tsv_theme_no_select = (ThemeSelectView) ((ThemeHeaderViewHolder) holder).itemView.findViewById(R.id.tsv_theme_no_select);
                tsv_theme_no_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void addHeader(View view) {
        headerList.add(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (headerList == null ? 0 : headerList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme_create, parent, false);
            view.setLayoutParams(params);
            return new ThemeCreateViewHolder(view);
        }
        // For headers, viewType is position + 1, so viewType - 1 indexes the header list and the
        // caller's own view is wrapped rather than inflated.
        View header = headerList.get(viewType - 1);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("setOnClickListener==" + v.getId());
                // Tapping the header that is already selected does nothing. The header at position
                // 1 (view type 2) also becomes the selection, while other headers only report
                // their position.
                if (viewType - 1 == selectId)
                    return;
                if (viewType == 2)
                    setSelect(1);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(v, viewType - 1);
                }
            }
        });
        return new ThemeHeaderViewHolder(header, params);
    }

    /**
     * Maps a theme id to its adapter position by adding the header count to its list index; an
     * empty or unknown id falls back to position 1, the header whose no-select marker is bound
     * above.
     */
    public int getThemePosition(String id) {
        if (TextUtils.isEmpty(id))
            return 1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i + (headerList == null ? 0 : headerList.size());
            }
        }
        return 1;
    }

    class ThemeHeaderViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public ThemeHeaderViewHolder(View itemView, LinearLayout.LayoutParams params) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setLayoutParams(params);
        }
    }

    class ThemeCreateViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_theme_create_icon;
        int tags;
        TextView tv_theme_create_title;
        ThemeSelectView tsv_theme_create_select;
        ThemeDownView tdv_theme_create_down;
        LinearLayout oneKeyEdit;

        public ThemeCreateViewHolder(View itemView) {
            super(itemView);
            iv_theme_create_icon = (ImageView) itemView.findViewById(R.id.iv_theme_create_icon);
            tv_theme_create_title = (TextView) itemView.findViewById(R.id.tv_theme_create_title);
            tsv_theme_create_select = (ThemeSelectView) itemView.findViewById(R.id.tsv_theme_create_select);
            oneKeyEdit = (LinearLayout) itemView.findViewById(R.id.oneKeyEdit);
            tdv_theme_create_down = (ThemeDownView) itemView.findViewById(R.id.tdv_theme_create_down);

            iv_theme_create_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tags == selectId) {
                        // a click on the already selected theme reports the negated position
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClickListener(view, -selectId);
                        }
                        return;
                    }
                    // setSelect redraws every row, so the previous selection's marker is hidden.
                    setSelect(tags);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(view, tags);
                    }
                }
            });
        }
    }

    /**
     * Stores the selected position and redraws the whole list, unlike setSelectId, which stores it
     * without any refresh.
     */
    public void setSelect(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;

    }

    @Override
    public int getItemViewType(int position) {
        // For example, with two headers, positions 0 and 1 get types 1 and 2, and every later
        // position gets 0.
        return (headerList != null && headerList.size() > position) ? position + 1 : 0;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int pos);
    }
}
