/*
 * Lists six text-position options as icons in a RecyclerView and reports the tapped option through
 * SelectLocationCallback. initData builds the FontLocation entries once, from the constructor.
 * Binding loads each entry's icon and tags the row with its index. The shared click listener reads
 * that index back, looks up the entry, passes the entry to the callback and rebinds all rows.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.widget.AlphaImageView;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.FontLocation;

public class FontMoveAdapter extends RecyclerView.Adapter<FontMoveAdapter.ColorHolder> {
    private LayoutInflater inflater;
    private int selectposition;
    private SelectLocationCallback selectCallback;
    private List<FontLocation> fontLocations = new ArrayList<>();

    public FontMoveAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        initData();
    }

    /**
     * Always returns 0, whatever the selection.
     */
    public int getSelectedColor() {
        return 0;
    }

    public void setSelectCallback(SelectLocationCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * List order sets the on-screen order, while locaton holds a separate code. The rows carry 1,
     * 3, 2, 4, 6, 5 in that order, so a row's index is not its locaton value.
     */
    private void initData() {
        FontLocation fontLocation0 = new FontLocation();
        fontLocation0.icon = R.mipmap.edit_text_left1;
        fontLocation0.locaton = 1;
        fontLocations.add(fontLocation0);
        FontLocation fontLocation1 = new FontLocation();
        fontLocation1.icon = R.mipmap.edit_text_horizontal;
        fontLocation1.locaton = 3;
        fontLocations.add(fontLocation1);
        FontLocation fontLocation2 = new FontLocation();
        fontLocation2.icon = R.mipmap.edit_text_right1;
        fontLocation2.locaton = 2;
        fontLocations.add(fontLocation2);
        FontLocation fontLocation3 = new FontLocation();
        fontLocation3.icon = R.mipmap.edit_text_top;
        fontLocation3.locaton = 4;
        fontLocations.add(fontLocation3);
        FontLocation fontLocation4 = new FontLocation();
        fontLocation4.icon = R.mipmap.edit_text_vertical;
        fontLocation4.locaton = 6;
        fontLocations.add(fontLocation4);
        FontLocation fontLocation5 = new FontLocation();
        fontLocation5.icon = R.mipmap.edit_text_bot;
        fontLocation5.locaton = 5;
        fontLocations.add(fontLocation5);
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.item_font_size, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        FontLocation fontLocation = fontLocations.get(position);
        // The same resource id fills both image arguments of the loader.
        MSImageLoader.displayImage(null, holder.colorView, fontLocation.icon, fontLocation.icon);
        // Stores the index under R.id.image so the shared listener can find the matching
        // FontLocation.
        holder.itemView.setTag(R.id.image, position);
        holder.itemView.setOnClickListener(clickItem);
    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectposition = (Integer) v.getTag(R.id.image);
            // The callback receives the FontLocation object itself, so receivers read its locaton
            // code rather than the row index.
            if (selectCallback != null)
                selectCallback.selectLocation(fontLocations.get(selectposition));
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return fontLocations.size();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        View itemView;
        AlphaImageView colorView;

        public ColorHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            colorView = (AlphaImageView) itemView.findViewById(R.id.image);
        }
    }
}
