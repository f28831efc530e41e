/*
 * Shows filter themes in a RecyclerView, with header views placed before the theme items. The list
 * is read from the base adapter's list, and its entries are offset by the number of headers.
 * getItemViewType gives each header position its own type (header index plus one) and gives every
 * theme the type 0. onCreateViewHolder uses that type either to reuse the header View or to
 * inflate a theme cell. onMSBindViewHolder then draws each cell's selection and download state.
 * The selectId field holds an adapter position, so clicks, setSelect and setSelectId all shift
 * which cell is drawn as selected, and each of them triggers a full rebind.
 */
package library.mv.com.mscamre;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.Interface.IDownView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.view.FXSelectView;
import library.mv.com.mscamre.view.FxDownView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.adapter.BaseMaterialAdapter;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;

public class FilterAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    /**
     * 标签的选中
     */
    private   int selectId =-1;

    private Context context;
    private List<View> headerList;

    public FilterAdapter(Context context) {
        super(context);
        this.context = context;
        headerList = new ArrayList<>();
    }

    public int getSelectId() {
        return selectId;
    }

    /**
     * Stores the argument plus one, so list index 2 becomes position 3; this matches the list
     * entry only when exactly one header precedes the themes.
     */
    public void setSelectId(int selectId) {
        this.selectId = selectId + 1;
        notifyDataSetChanged();
    }

    @Override
    protected void onMSBindViewHolder(final RecyclerView.ViewHolder holder, final int tags) {
        // Only the header at position 0 gets a selection marker; a header at any other position is
        // bound without changes.
        if (holder instanceof ThemeHeaderViewHolder && tags == 0) {
            ThemeHeaderViewHolder themeHeaderViewHolder = (ThemeHeaderViewHolder) holder;
            FXSelectView tsv_theme_no_select = (FXSelectView) themeHeaderViewHolder.itemView.findViewById(R.id.tsv_theme_no_select);
            TextView tv_theme_no_title         = (TextView) themeHeaderViewHolder.itemView.findViewById(R.id.tv_theme_no_title);
            tv_theme_no_title.setSelected(selectId == tags);
            tsv_theme_no_select.setVisibility(selectId == tags ? View.VISIBLE : View.GONE);
        } else if (holder instanceof ThemeCreateViewHolder) {
            ThemeCreateViewHolder themeCreateViewHolder = (ThemeCreateViewHolder) holder;

            themeCreateViewHolder.tags = tags;
            // Converts the adapter position to a list index, e.g. position 3 with one header reads
            // list entry 2.
            ThemeInfo info = list.get(tags - headerList.size());
            MSImageLoader.displayCircleImage(info.getCoverUrl(), themeCreateViewHolder.iv_theme_create_icon,
                    R.drawable.err_ea_home_bg, R.drawable.err_ea_home_bg);
            // A theme marked as owned is always shown in state 2, whatever download state it
            // carries.
            if (info.getHave()!=null&&info.getHave()){
                themeCreateViewHolder.tdv_theme_create_down.setState(2);
            }else {
                themeCreateViewHolder.tdv_theme_create_down.setState(info.getState());
            }

            themeCreateViewHolder.tv_theme_create_title.setText(info.getName());

            themeCreateViewHolder.tv_theme_create_title.setSelected(selectId == tags);
            themeCreateViewHolder.tsv_theme_create_select.setVisibility(selectId == tags ? View.VISIBLE : View.GONE);
        }
    }

    class ThemeHeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public ThemeHeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    public void addHeader(View view) {
        headerList.add(view);
    }

    @Override
    public int getItemCount() {
        int filterCount = super.getItemCount();
        // Headers are added on top of the base count; headerList is created in the constructor, so
        // the null check only guards against a later reassignment.
        filterCount = filterCount + (headerList == null ? 0 : headerList.size());
        return filterCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Type 0 is a theme cell; any other type is a header index plus one, as produced by
        // getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_fx_camera, parent, false);
            return new ThemeCreateViewHolder(view);
        } else {
            // Hands back the same header View object rather than inflating a new one, and replaces
            // its click listener each time a holder is created.
            View view = headerList.get(viewType - 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the header that is already selected does nothing, and only header
                    // 0 selects itself; the listener receives index -1 and no download view.
                    if (viewType - 1 == selectId) {
                        return;
                    }

                    if (viewType - 1 == 0) {
                        setSelect(0);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(v, -1, null);
                    }
                }
            });
            return new ThemeHeaderViewHolder(view);
        }
    }

    /**
     * Empty id returns 1; a match returns list index plus header count; an id that is not found
     * returns 0, the first header position.
     */
    public int getFxPosition(String id) {
        int index = 0;
        if (TextUtils.isEmpty(id)) {
            return 1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i + (headerList == null ? 0 : headerList.size());
            }
        }
        return index;
    }

    public void setFXState(IDownLoadDTO mDownLoadDTO) {

        if (mDownLoadDTO instanceof ThemeInfo) {
            ThemeInfo mThemeInfo = (ThemeInfo) mDownLoadDTO;
            // Every entry with a matching id takes the new state, and only its own cell is
            // refreshed, at list index plus header count.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(mThemeInfo.getId())) {
                    list.get(i).setState(mThemeInfo.getState());
                    notifyItemChanged(i + (headerList == null ? 0 : headerList.size()));
                }
            }
        }

    }


    public void setSelect(int index) {
        selectId = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int index, IDownView downView);
    }

    @Override
    public int getItemViewType(int position) {  //通过判断显示类型，来创建不同的View
        // With one header, position 0 gets type 1 and every later position gets type 0.
        if (headerList != null && headerList.size() > position) {
            return position + 1;  //  0则默认正常显示，大于0则通过头部布局显示
        } else {
            return 0;
        }
    }

    class ThemeCreateViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_theme_create_icon;
        TextView tv_theme_create_title;
        FXSelectView tsv_theme_create_select;
        FxDownView      tdv_theme_create_down;
        /**
         * Adapter position of the bound theme, set on each bind so the icon click handler reads
         * the current list entry.
         */
        int tags;

        public ThemeCreateViewHolder(View view) {
            super(view);

            iv_theme_create_icon   = (ImageView) view.findViewById(R.id.iv_theme_create_icon);
            tv_theme_create_title  = (TextView) view.findViewById(R.id.tv_theme_create_title);
            tsv_theme_create_select = (FXSelectView) view.findViewById(R.id.tsv_theme_create_select);
            tdv_theme_create_down   = (FxDownView) view.findViewById(R.id.tdv_theme_create_down);

            iv_theme_create_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tags == selectId) {
                        return;
                    }
                    // Only an owned theme becomes selected on click; other themes just pass the
                    // click and their download view to the listener.
                    if (list.get(tags - headerList.size()).getHave()!=null&&list.get(tags - headerList.size()).getHave()) {
                        setSelect(tags);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(v, tags, tdv_theme_create_down);
                    }
                }
            });
        }

    }
}
