/*
 * Groups music items into pages of three and shows each page in a HomeMusicItemView.
 * getItemViewType returns the position itself, so every page gets its own holder type, and its
 * layout is fixed in onCreateViewHolder. Page 0 is padded on the left, page 1 has no padding, and
 * each later page is padded on the right. Both the page count and each page's contents are derived
 * from the list size in steps of three.
 */
package com.ms.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veltatix.util.DensityUtils;
import com.veltatix.util.DisplayMetricsUtils;
import com.ms.app.view.HomeMusicItemView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

public class HomeMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MusicItem> dataList = new ArrayList<>();

    private int width = 0;
    private int first_offset = 0;
    private int width_first = 0;
    private int three_offset = 0;
    private int width_three = 0;


    public HomeMusicAdapter(Context context, List<MusicItem> datas) {
        mContext = context;
        // At density 2 on a 720px screen, width = 720 - 70 = 650px, the first page is 650 + 25 =
        // 675px, and the third and later pages are 650 + 15 = 665px.
        width = DisplayMetricsUtils.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 35);
        first_offset = DensityUtils.dp2px(mContext, 12.5f);
        width_first = width + first_offset;

        three_offset = DensityUtils.dp2px(mContext, 7.5f);
        width_three = width + three_offset;

        mLayoutInflater = LayoutInflater.from(mContext);
        dataList.clear();
        if (datas != null) {
            dataList.addAll(datas);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeMusicItemView view = new HomeMusicItemView(mContext);

        ViewGroup.LayoutParams params;

        if (viewType == 0) {
            params = new ViewGroup.LayoutParams(width_first, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setPadding(first_offset, 0, 0, 0);
        } else if (viewType == 1) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setPadding(0, 0, 0, 0);
        } else {
            params = new ViewGroup.LayoutParams(width_three, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setPadding(0, 0, three_offset, 0);
        }
        view.setLayoutParams(params);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 每页最多三首音乐
        int min = position * 3;
        // Page bounds are inclusive indices, clamped to the last item. With 7 items, page 2 gives
        // min 6 and max 8, which is clamped to 6, so subList(6, 7) yields one item.
        int max = min + 2;
        if (max > dataList.size() - 1) {
            max = dataList.size() - 1;
        }
        ((MyViewHolder) holder).itemView.bindData(dataList.subList(min, max + 1));
    }

    @Override
    public int getItemCount() {
        int size = dataList.size();
        int mod = size % 3;
        // Rounds up: 7 items give 2 + 1 = 3 pages, 6 give 2, and 0 give 0.
        return size / 3 + (mod == 0 ? 0 : 1);
    }

    public void setDatas(List<MusicItem> datas) {
        dataList.clear();
        if (datas != null) {
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        HomeMusicItemView itemView;


        public MyViewHolder(HomeMusicItemView view) {
            super(view);
            itemView = view;
        }
    }
}
