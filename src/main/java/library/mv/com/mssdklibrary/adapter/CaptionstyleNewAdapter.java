/*
 * Shows caption styles as grid cards sized from the screen width, with an optional footer row in
 * the last position when mFooterView is set. Tapping a card whose material is neither marked as
 * had nor found in DBMaterialFileHelper passes the tap to that card's download view. Otherwise the
 * tap moves the single highlighted selection through nitify and reports it to IMaterialCheck and
 * IUseShow. In edit mode the cards show checkboxes instead, whose state lives in the static
 * CaptionstyleDownLoadFragment.selectData map, so binding and both click paths read and write that
 * one shared map. The footer uses view type 12, and the attach hooks stretch it across every
 * column.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import library.mv.com.flicker.postersvideo.list.views.PosterStateView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MaterialManageController;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.material.fragment.CaptionstyleDownLoadFragment;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;

public class CaptionstyleNewAdapter extends BaseMaterialAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private RecyclerView mRecyclerView;
    private final int width;
    private final int height;
    private int loadWidth  ;

    public void setmIMaterialCheck(IMaterialCheck mIMaterialCheck) {
        this.mIMaterialCheck = mIMaterialCheck;
    }

    public void setUseShow(IUseShow useShow) {
        this.useShow = useShow;
    }

    public void setFromEidt(boolean fromEidt) {
        isFromEidt = fromEidt;
    }

    public  interface  IUseShow{
        void useShow(ThemeInfo themeInfo,boolean showOrHide);
    }
    private  IMaterialCheck  mIMaterialCheck;
    private  IUseShow useShow;
    /**
     * The context is cast to Activity to read the window width, so any other kind of Context
     * throws ClassCastException. Card width is half of the window width minus 43dp, and height
     * keeps a 166:78 ratio. For example, a 1080px window at density 3 gives (1080 - 129) / 2 =
     * 475, and 475 * 78 / 166 = 223 with integer division.
     */
    public CaptionstyleNewAdapter(RecyclerView mRecyclerView , Context context) {
        super(context);
        this.context = context;
        this.mRecyclerView = mRecyclerView ;

        width=(MSUtils.getWindowsWidth((Activity) context)-DensityUtils.dp2px(context,43))/2;
        height=width*78/166;

        loadWidth=width*20/78;

    }

    /**
     * The one item highlighted outside edit mode; null means none, and binding compares each row's
     * item to it with equals.
     */
    private ThemeInfo selectInfo;


    public void setController(MaterialManageController controller) {
        this.controller = controller;
    }

    private MaterialManageController controller;
    private boolean isEdit;
    private boolean isFromEidt;

    /**
     * 提示数据更改了
     */
    private void nitify(ThemeInfo selectInfo) {
        // Finds the rows of the old and new selection around the swap and redraws only those rows.
        // An item not in the list gives -1 and is skipped, and reselecting the same item redraws
        // its row twice.
        int old = -1, cur = -1;
        if (this.selectInfo != null) {
            old = getList().indexOf(this.selectInfo);
        }
        this.selectInfo = selectInfo;
        cur = getList().indexOf(this.selectInfo);
        if (old != -1) {
            notifyItemChanged(old);
        }
        if (cur != -1) {
            notifyItemChanged(cur);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 12 gets a plain Holder only when a footer view exists; every other case inflates an
        // item card.
        if (mFooterView!=null && viewType == 12){
            return new Holder(mFooterView);
        }else {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_captionstyle_new, parent, false));
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * Drops the highlight without notifying, so rows that still show the marker change only when
     * they are bound again.
     */
    public void clearChecked() {
        selectInfo = null;
    }

    @Override
    public void onMSBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The footer row has no data to bind.
        if (getItemViewType(i) == 12) {
            return;
        }else {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            final ThemeInfo info = list.get(i);
            setDownView(holder1.dv_item_videofx_download,i, info);

            holder1.tv_item_videofx_title.setText(info.getName());

            MSImageLoader.displayRoundImageCenter(info.getCoverUrl(), holder1.iv_item_videofx_icon, DensityUtils.dp2px(context, 4), R.drawable.round_4dp_f4f4f4_border, R.drawable.round_4dp_f4f4f4_border);

            View view = holder1.getItemView();

            // The item rides on the view's tag so the one shared clickItem listener can recover
            // it.
            view.setTag(R.id.iv_item_theme_icon, info);
            view.setOnClickListener(clickItem);
            // The VIP badge shows for every user_type other than 1.
            holder1.isVip_iv.setVisibility(info.getUser_type() != 1 ? View.VISIBLE : View.GONE);
            // Edit mode sets the checkbox from the shared selection map and hides the highlight.
            // Normal mode unchecks and hides the checkbox and shows the highlight only on
            // selectInfo.
            if (isEdit) {
                if (CaptionstyleDownLoadFragment.selectData.containsKey(info.getId())) {
                    holder1.cb_caption.setChecked(true);
                } else {
                    holder1.cb_caption.setChecked(false);
                }
                holder1.cb_caption.setVisibility(View.VISIBLE);
                holder1.select_status.setVisibility(View.GONE);
            } else {
                holder1.cb_caption.setChecked(false);
                holder1.cb_caption.setVisibility(View.GONE);
                holder1.select_status.setVisibility(info.equals(selectInfo) ? View.VISIBLE : View.GONE);
            }

            // A new listener on each bind toggles this item in the shared map, then tells the
            // owner that the checked set changed.
            holder1.cb_caption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptionstyleDownLoadFragment.selectData.containsKey(info.getId())) {
                        CaptionstyleDownLoadFragment.selectData.remove(info.getId());
                    } else {
                        CaptionstyleDownLoadFragment.selectData.put("" + info.getId(), info);
                    }
                    if (mIMaterialCheck!=null){
                        mIMaterialCheck.materialChecked();
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Without a footer every row is an item; with one, only the last position is type 12.
        if (mFooterView == null){
            return 1;
        }else if (position == getItemCount() -1){
            return 12;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // In a grid the footer spans all columns while each item takes one.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 12 ? gridManager.getSpanCount() : 1;
                }
            });
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // For staggered grids the span is set on the attached view's layout params instead,
        // marking the last row full span when a footer is set.
        if (mFooterView == null){
            return;
        }
        int position = holder.getLayoutPosition();
        if (position == getItemCount() - 1 && mFooterView != null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ThemeInfo info = (ThemeInfo) view.getTag(R.id.iv_item_theme_icon);
            // Material not yet downloaded: the click goes to the card's download view and the
            // selection stays unchanged.
            if (info.getHave() == null && DBMaterialFileHelper.getInstance().isHaveMaterialByID(info.getId()) == null) {
                RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(view);
                if (childViewHolder != null) {
                    ((MyViewHolder)childViewHolder).dv_item_videofx_download.performClick();
                }
                return;
            }

            // After setFromEidt(true), taps on downloaded cards stop here and change nothing.
            if(isFromEidt ){

                return ;

            }

            nitify(info);
            // Edit mode toggles the item in the shared map and reports a check change. Normal mode
            // reports the new selectInfo as clicked and passes it to IUseShow with true.
            if (isEdit) {
                if (CaptionstyleDownLoadFragment.selectData.containsKey(info.getId())) {
                    CaptionstyleDownLoadFragment.selectData.remove(info.getId());
                } else {
                    CaptionstyleDownLoadFragment.selectData.put(info.getId(), info);
                }
                nitify(info);
                if (mIMaterialCheck!=null){
                    mIMaterialCheck.materialChecked();
                }
            } else {
                nitify(info);
                if (mIMaterialCheck!=null){
                    mIMaterialCheck.materialClicked(selectInfo,true);
                }
                if (useShow!=null){
                    useShow.useShow(selectInfo,true
                    );
                }
            }
        }
    };
    /**
     * Caches the card's child views and sets the photo area to the constructor's height through
     * LinearLayout params, so the parent of that area is expected to be a LinearLayout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView iv_item_videofx_icon;
        TextView tv_item_videofx_title;

        PosterStateView dv_item_videofx_download;
        ImageView select_status;
        ImageView isVip_iv;
        CheckBox cb_caption;


        public View getItemView() {
            return itemView;
        }

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_item_videofx_icon = (ImageView) itemView.findViewById(R.id.iv_item_videofx_icon);
            tv_item_videofx_title = (TextView) itemView.findViewById(R.id.tv_item_videofx_title);
            dv_item_videofx_download = (PosterStateView) itemView.findViewById(R.id.dv_item_videofx_download);
            isVip_iv= (ImageView) itemView.findViewById(R.id.isVip_iv);
            dv_item_videofx_download.setViewType(0);
            View photolayout= itemView.findViewById(R.id.photolayout);
            select_status= (ImageView) itemView.findViewById(R.id.select_status);
            cb_caption= (CheckBox) itemView.findViewById(R.id.cb_caption);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            photolayout.setLayoutParams(layoutParams);


        }
    }
    /**
     * Bare holder for the footer view; nothing is bound into it.
     */
    public class Holder extends RecyclerView.ViewHolder{

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
