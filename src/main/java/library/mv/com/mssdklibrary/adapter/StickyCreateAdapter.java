/*
 * Lists theme cards for a grid, with any header views added through addHeader placed before the
 * themes. Each header gets its own view type (its index + 1), and every theme card uses type 0. A
 * theme's row is its index in the inherited list plus the number of headers. Selection is held as
 * an adapter row in selectId: tapping a theme card or the second header calls setSelect and
 * rebinds all rows, and every tap on an unselected item is passed to the click listener.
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

public class StickyCreateAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Adapter row of the selected item, including header rows; -1 means none.
     */
    private int selectId = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * One 70x100 dp layout shared by theme cards and headers, so every row has the same size.
     */
    private LinearLayout.LayoutParams params;
    private List<View> headerList;

    public StickyCreateAdapter(Context mContext) {
        super(mContext);
        context = mContext;
        this.headerList = new ArrayList<>();

        params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70f), DensityUtils.dp2px(mContext, 100f));
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }


    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header holders need no binding; their views come ready-made from addHeader.
        if (holder instanceof ThemeCreateViewHolder) {
            final ThemeCreateViewHolder viewHolder = (ThemeCreateViewHolder) holder;
            // The click listener set in the constructor reads this row, so it always uses the most
            // recent binding.
            viewHolder.tags = position;
            // Skips the headers: with 2 headers, row 2 shows list entry 0.
            final ThemeInfo themeInfo = list.get(position - headerList.size());

            MSImageLoader.displayRoundImage(themeInfo.getCoverUrl(), viewHolder.iv_theme_create_icon);
            setDownView(viewHolder.tdv_theme_create_down, position, themeInfo);
            viewHolder.tv_theme_create_title.setText(themeInfo.getName());
            viewHolder.tsv_theme_create_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
        }
    }


    public void addHeader(View view) {
        headerList.add(view);
    }

    @Override
    public int getItemCount() {
        // Adds the header count to the theme count from the base class.
        return super.getItemCount() + (headerList == null ? 0 : headerList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_theme_create, parent, false);
            view.setLayoutParams(params);
            return new ThemeCreateViewHolder(view);
        } else {
            // Each header View instance is handed out as-is, and its unique view type means one
            // holder per header.
            View view = headerList.get(viewType - 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the header that is already selected are ignored.
                    if (viewType - 1 == selectId) return;

                    // Only the second header (view type 2) marks itself selected; the other
                    // headers just report the tap.
                    if (viewType == 2) {
                        setSelect(1);
                    }

                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClickListener(v, viewType - 1);
                    }
                }
            });
            return new ThemeHeaderViewHolder(view, params);
        }

    }


    /**
     * Gives the adapter row of the matching theme: with 2 headers, a theme at list index 3 is row
     * 5. An empty id, or an id that matches nothing, gives row 1.
     */
    public int getThemePosition(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return 1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(themeId)) {
                return i + (headerList == null ? 0 : headerList.size());
            }
        }

        return 1;
    }

    /**
     * Rebinds every row so the selection mark moves to the new row.
     */
    public void setSelect(int position) {
        this.selectId = position;
        notifyDataSetChanged();
    }

    class ThemeCreateViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_theme_create_icon;
        ThemeDownView tdv_theme_create_down;
        TextView tv_theme_create_title;
        ThemeSelectView tsv_theme_create_select;
        int tags;

        public ThemeCreateViewHolder(View itemView) {
            super(itemView);

            iv_theme_create_icon = (ImageView) itemView.findViewById(R.id.iv_theme_create_icon);
            tv_theme_create_title = (TextView) itemView.findViewById(R.id.tv_theme_create_title);
            tsv_theme_create_select = (ThemeSelectView) itemView.findViewById(R.id.tsv_theme_create_select);
            tdv_theme_create_down = (ThemeDownView) itemView.findViewById(R.id.tdv_theme_create_down);

            iv_theme_create_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tags == selectId) {
                        return;
                    }
                    setSelect(tags);

                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClickListener(v, tags);
                    }

                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    class ThemeHeaderViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        public ThemeHeaderViewHolder(View itemView, LinearLayout.LayoutParams params) {
            super(itemView);

            this.itemView = itemView;

            this.itemView.setLayoutParams(params);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Rows below the header count get type position + 1, so header 0 is type 1; every other
        // row is type 0.
        if (headerList == null || headerList.size() <= position) {
            return 0;
        } else {
            return position + 1;
        }
    }
}
