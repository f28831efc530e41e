/*
 * Shows ExchangeItem rows with name, owned count and price, and reports taps on exchangeable rows
 * to an IExchangeItemClick. A tap stores that row's position in selectId. changeItem later adds
 * one to that row's own_number and redraws only that row.
 */
package com.veltatix.user.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.userinfo.ExchangeItem;

import java.util.List;

import library.mv.com.mssdklibrary.publish.PublishView;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeHolder> {
    private IExchangeItemClick itemClick;
    private Context mContext;
    private List<ExchangeItem> list;
    /**
     * Position of the last tapped exchangeable row, -1 until a tap. setList does not reset it.
     */
    private int selectId = -1;
    public ExchangeAdapter(Context context){
       this.mContext = context;
    }

    public void setList(List<ExchangeItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setItemClick(IExchangeItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public ExchangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.exchangelist_item, parent, false);
        return new ExchangeHolder(inflate);
    }
    @Override
    public void onBindViewHolder(ExchangeHolder holder, int position) {
        if (list == null) {
            return;
        }
       final ExchangeItem taskItem = list.get(position);
        holder.item_name.setText(taskItem.getGoods_name());
        int own_number = taskItem.getOwn_number();
        // Counts at or above PublishView.max_vip show the unlimited text instead of a number.
        if(own_number >= PublishView.max_vip){
            holder.item_num.setText("数量：无限次");
        }else{
            holder.item_num.setText("数量："+own_number);
        }

       int is_show = taskItem.getIs_show();
        holder.item_value.setText(String.valueOf(taskItem.getGoods_price()));
        // Any is_show other than 1 dims the button to 0.6 alpha. Only is_show 0 blocks the tap,
        // showing a toast.
        holder.item_btn.setAlpha(is_show==1?1:0.6f);
        holder.item_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(taskItem.getIs_show()==0){
                    ToastUtils.showShort("积分不足");
                    return;
                }
                // Records the position from this bind so that changeItem knows which row to
                // update.
                selectId = position;
                if(itemClick!=null){
                    itemClick.exchangeItemClick(taskItem);
                }
            }
        });
    }

    public void changeItem() {
        // Does nothing if no row was tapped, or if selectId lies past the end of a shorter
        // replacement list. Otherwise own_number 3 becomes 4, for example.
        if(list!=null&&list.size()>0&&selectId != -1 &&list.size()>selectId ){
            ExchangeItem item = list.get(selectId);
            int own_number = item.getOwn_number();
            int i = own_number + 1;
            item.setOwn_number(i);
            notifyItemChanged(selectId);
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public static class ExchangeHolder extends RecyclerView.ViewHolder {
        TextView item_name,item_num,item_value,item_btn;
        ImageView item_value_iv;
        public ExchangeHolder(View view) {
            super(view);
            item_name = view.findViewById(R.id.item_name);
            item_num = view.findViewById(R.id.item_num);
            item_value = view.findViewById(R.id.item_value);
            item_btn = view.findViewById(R.id.item_btn);
            item_value_iv = view.findViewById(R.id.item_value_iv);
        }
    }
}
