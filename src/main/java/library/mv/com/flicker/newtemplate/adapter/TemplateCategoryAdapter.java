/*
 * A RecyclerView adapter in which each row is one template category: a title and a horizontal
 * nested list of its templates. onBind gives each row a new horizontal layout manager and a new
 * TemplateAdapter filled with the category's templates. It passes on the click listener and the
 * category's sort name. A single spacing decoration instance is shared by all rows.
 */
package library.mv.com.flicker.newtemplate.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;

import library.mv.com.flicker.newtemplate.dto.TemplateCategoryItem;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateClick;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;

public class TemplateCategoryAdapter extends BaseRecyclerAdapter<TemplateCategoryItem> {
    private Context mContext;
    private ITemplateClick templateClick;
    private final RecyclerSpace recyclerSpace;

    /**
     * Inner adapters copy this listener when a row is bound. Rows bound before this call keep
     * whatever value they received then.
     */
    public void setmITemplateClick(ITemplateClick templateClick) {
        this.templateClick = templateClick;
    }

    public TemplateCategoryAdapter(Context mContext) {
        this.mContext = mContext;
        // The 10 dp gap is converted to pixels once and reused for every row.
        recyclerSpace = new RecyclerSpace(DensityUtils.dp2px(mContext, 10), android.R.color.transparent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.poster_categoy_item, parent, false);
        return new Category_ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, TemplateCategoryItem item) {
        if (holder instanceof Category_ViewHolder) {
            Category_ViewHolder category_viewHolder = (Category_ViewHolder) holder;
            category_viewHolder.category_name.setText(item.getSort_name());
            // Each bind builds a fresh layout manager and adapter, because a recycled holder would
            // otherwise still show the previous category's templates.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            category_viewHolder.rv_category_posters.setLayoutManager(linearLayoutManager);
            // The decoration is removed before it is added. Without this, a recycled row would
            // collect the same decoration again and its spacing would grow.
            category_viewHolder.rv_category_posters.removeItemDecoration(recyclerSpace);
            category_viewHolder.rv_category_posters.addItemDecoration(recyclerSpace); //设置间距
            TemplateAdapter adapter = new TemplateAdapter(mContext);
            adapter.setmITempalteClick(templateClick);
            adapter.setSortName(item.getSort_name());
            adapter.refreshList(item.getSort_templatelst());
            category_viewHolder.rv_category_posters.setAdapter(adapter);
        }
    }

    class Category_ViewHolder extends RecyclerView.ViewHolder {
        private TextView category_name;
        private RecyclerView rv_category_posters;

        public Category_ViewHolder(View itemView) {
            super(itemView);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
            rv_category_posters = (RecyclerView) itemView.findViewById(R.id.rv_category_posters);
        }
    }
}
