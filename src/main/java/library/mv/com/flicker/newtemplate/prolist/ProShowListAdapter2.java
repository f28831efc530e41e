/*
 * Adapter that keeps its own copy of the templates and builds one TemplateVideoShowView2 per
 * holder, passing it the activity, the view pager and the IUpdateData callback. With turning on
 * and a non-empty list, getItemCount reports Integer.MAX_VALUE and onBindViewHolder wraps the
 * position with a modulo, so the templates repeat. setCanTurn does not notify the list, so the new
 * count only shows after the adapter is attached or refreshed.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.newtemplate.interfaces.IDownLoadExDTO;

/**
 * Banner adapter with one TemplateVideoShowView2 per template. With turning on, the list repeats
 * endlessly and an adapter position maps to position % size.
 */
public class ProShowListAdapter2 extends RecyclerView.Adapter<ProShowListAdapter2.ViewHolder> {
    private Activity mContext;
    private IMSViewPager mViewPager;
    private IUpdateData mUpdateData;
    private boolean canTurn;
    private List<IDownLoadExDTO> templateList = new ArrayList<>();

    public ProShowListAdapter2(Activity context, List<IDownLoadExDTO> datas, IMSViewPager viewPager, IUpdateData updateData) {
        mContext = context;
        mViewPager = viewPager;
        mUpdateData = updateData;
        // Because the items are copied, later changes to the caller's list do not show until
        // setDatas is called.
        templateList.addAll(datas);
    }

    public void setCanTurn(boolean canTurn) {
        this.canTurn = canTurn;
    }

    /**
     * Copies the items and refreshes the list.
     */
    public void setDatas(List<IDownLoadExDTO> datas) {
        templateList.clear();
        templateList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TemplateVideoShowView2 showView = new TemplateVideoShowView2(mContext, mViewPager, mUpdateData);
        // Items are 220dp wide, the strip width that the activity's item decoration centres.
        showView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(mContext, 220), ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(showView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: with 3 templates and turning on, position 7 binds template 7 % 3 = 1, while the
        // raw position 7 is still passed to the view.
        holder.showView.bindData(templateList.get(position % templateList.size()), position);
        holder.showView.setViewPalyOut(mViewPager.getCurrentItem(), true);
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 even with turning on, which keeps the modulo in onBindViewHolder
        // from dividing by zero.
        if (canTurn && !templateList.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        return templateList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TemplateVideoShowView2 showView;

        ViewHolder(TemplateVideoShowView2 showView) {
            super(showView);
            this.showView = showView;
        }
    }
}
