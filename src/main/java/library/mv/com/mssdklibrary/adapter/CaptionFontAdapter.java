/*
 * Shows caption font entries in a RecyclerView behind any number of header views, with one
 * selection marker. getItemViewType gives each header its own view type (its index plus one) and
 * every data row type 0. onCreateViewHolder uses that type to fetch the matching header View, and
 * binding maps adapter positions back to the inherited list by subtracting the header count.
 * Selection is one adapter position kept in selectId. Taps on a row or on the second header change
 * it, rebind every row, then report that adapter position to the OnItemClickListener.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

/**
 * 创建字幕adaper
 *
 */

public class CaptionFontAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Adapter position of the selected entry, with headers counted; -1 means nothing is marked.
     */
    private int selectId = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Header views in display order; a header's index here is also its adapter position.
     */
    private List<View> headerList;
    /**
     * One LayoutParams object shared by every row and header, so all cells get the same size.
     */
    private LinearLayout.LayoutParams params;

    public CaptionFontAdapter(Context context) {
        super(context);
        this.context = context;
        headerList = new ArrayList<>();
        // Cells are 70 dp wide and 100 dp tall, converted to pixels for this context's density.
        params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 70), DensityUtils.dp2px(context, 100));
    }

    /**
     * Only stores the position and triggers no rebind; without a notify call, rows already on
     * screen keep their old marker.
     */
    public void setSelectId(int id){
        selectId = id;
    }

    @Override
    protected void onMSBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeCreateViewHolder){
            ThemeCreateViewHolder cvh = (ThemeCreateViewHolder) holder;
            // Keeps the adapter position so the icon click listener can compare it with selectId
            // and report it.
            cvh.tags = position;
            // Rows come after the headers, so with two headers adapter position 3 reads list index
            // 1.
            ThemeInfo info = list.get(position - headerList.size());
            MSImageLoader.displayRoundImage(info.getCoverUrl(),cvh.iv_theme_create_icon);
            setDownView(cvh.tdv_theme_create_down,position,info);
            cvh.tv_theme_create_title.setText(info.getName());
            // The marker is compared against the adapter position, not the list index.
            cvh.tsv_theme_create_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
        }else if (holder instanceof ThemeHeaderViewHolder){
            // Only the header at position 1 holds a tsv_theme_no_select view, so only that one
            // toggles a marker.
            if (position == 1) {
                ThemeSelectView tsv_theme_no_select = ((ThemeHeaderViewHolder) holder).itemView.findViewById(R.id.tsv_theme_no_select);
                tsv_theme_no_select.setVisibility(selectId == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void addHeader(View view){
        headerList.add(view);
    }

    @Override public int getItemCount() {
        return super.getItemCount() + (headerList == null ? 0 : headerList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Type 0 is a data row with a freshly inflated layout; every other type names one header.
        if (viewType == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.item_caption_style_create, parent, false);
            view.setLayoutParams(params);
            return new ThemeCreateViewHolder(view);
        }else {
            View view = headerList.get(viewType - 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // View type minus one is the header's adapter position, the same value
                    // selectId uses.
                    int temp = viewType - 1;
                    if (temp == selectId){
                        return;
                    }
                    // Only the second header (position 1) takes the selection itself; the first
                    // header just reports its click.
                    if(viewType == 2){
                        setSelect(1);
                    }
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClickListener(v,viewType - 1);
                    }
                }
            });
            return new ThemeHeaderViewHolder(view, params);
        }
    }

    /**
     * A full rebind is needed because both the old and the new marker must change.
     */
    private void setSelect(int position) {
        selectId = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override public int getItemViewType(int position) {
        // With two headers, positions 0 and 1 get types 1 and 2, and position 2 onward gets type
        // 0.
        if (headerList != null && headerList.size() > position) {
            return position + 1;
        }else {
            return 0;
        }
    }

    class ThemeCreateViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_theme_create_icon;
        TextView tv_theme_create_title;
        ThemeSelectView tsv_theme_create_select;
        ThemeDownView tdv_theme_create_down;
        int tags;

        public ThemeCreateViewHolder(View itemView) {
            super(itemView);
            iv_theme_create_icon = itemView.findViewById(R.id.iv_theme_create_icon);
            tv_theme_create_title = itemView.findViewById(R.id.tv_theme_create_title);
            tsv_theme_create_select = itemView.findViewById(R.id.tsv_theme_create_select);
            tdv_theme_create_down = itemView.findViewById(R.id.tdv_theme_create_down);
            iv_theme_create_icon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (tags == selectId){
                        return;
                    }
                    // Selection is updated before the listener runs, so the listener already sees
                    // the new state.
                    setSelect(tags);
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClickListener(v,tags);
                    }
                }
            });
        }
    }

    class ThemeHeaderViewHolder extends RecyclerView.ViewHolder{

        View itemView;

        public ThemeHeaderViewHolder(View itemView, LinearLayout.LayoutParams params) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setLayoutParams(params);
        }
    }

    public interface OnItemClickListener{
        void onItemClickListener(View view,int position);
    }
}
