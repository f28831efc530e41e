/*
 * Shows a fixed palette of border colors as a RecyclerView list and tracks which one is selected.
 * Each row is a FontBorderView. Binding sets the row's fill from its palette entry, marks the
 * selected index, and tags the row with its index so one shared click listener can read it back. A
 * click stores that index, converts the hex string through ColorUtils, passes the result to the
 * SelectCallback, and then rebinds every row so the highlight moves. setSelectID works the other
 * way, finding the palette index for an incoming NvsColor.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meicam.sdk.NvsColor;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.utils.ColorUtils;

public class FontBorderAdapter extends RecyclerView.Adapter<FontBorderAdapter.ColorHolder> {
    private LayoutInflater inflater;
    /**
     * Index into colorString of the highlighted entry. It starts at 0, the first palette entry,
     * and changes only through a click or a matching setSelectID.
     */
    private int selectposition;
    private SelectCallback selectCallback;
    /**
     * Order matters here. Index 0 is drawn with the no-color mark in onBindViewHolder, and clicks
     * and setSelectID store positions in this array.
     */
    private String[] colorString = new String[]{
            "#ff000000",
            "#ffffffff",
            "#ffcccccc",
            "#ffa8a8a8",
            "#ff666666",
            "#ff404040",
            "#ff000001",
            "#ff800000",
            "#ffcc0000",
            "#ffff0000",
            "#ffe60131",
            "#ffe65463",
            "#ffed837d",
            "#ffff338f",
            "#ffea6fa5",
            "#ffe397b2",
            "#ffffbfb4",
            "#fffed0df",
            "#ffcda327",
            "#ffffbf00",
            "#fffeda01",
            "#ffffef20",
            "#ffe23b02",
            "#ffff5500",
            "#ffff8000",
            "#ffbe8145",
            "#ffffac47",
            "#fffec97a",
            "#ffffdd84",
            "#fffeefa1",
            "#fff8fbbf",
            "#ff008c00",
            "#ff6cbf00",
            "#ffa8e000",
            "#ffabcf53",
            "#ff93ca76",
            "#ff006e55",
            "#ff00a381",
            "#ff00b7a7",
            "#ff2ae7c6",
            "#ff6ffee5",
            "#ffbdfcf1",
            "#ff001a66",
            "#ff0066cc",
            "#ff0095ff",
            "#ff80d4ff",
            "#ffafe6fc",
            "#ffc5ccff",
            "#ff3c0066",
            "#ff75008c",
            "#ff986ff3",
            "#ffbc54ef",
            "#ffcd77fe",
            "#ffa37bb9",
            "#ffa69abe",
            "#ffcca6bf",
            "#ffcfc0d7",
            "#ffe9d7f2",
            "#ff6f4b3d",
            "#ffb38c6f",
            "#ff928179",
            "#ffbba69f",
            "#ffcfc9c5",
            "#fff6f0ea"};

    public FontBorderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Turns the selected hex string into an ARGB int with Color.parseColor. The result is
     * independent of the NvsColor sent to the callback.
     */
    public int getSelectedColor() {
        return Color.parseColor(colorString[selectposition]);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.item_fontborder_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.colorView.setInnerColor(Color.parseColor(colorString[position]));
        // Only the first row gets the diagonal no-color mark. Passing false for every other row
        // clears the mark from a recycled view.
        holder.colorView.setNocolor(position == 0);
        // Both branches are needed because holders are recycled, and a reused view could otherwise
        // keep a stale selected state.
        if (position == selectposition) {
            holder.colorView.setSelected(true);
        } else {
            holder.colorView.setSelected(false);
        }
        holder.colorView.setSelectColor(0xFF19bcfc);
        // Stores the index under the R.id.image key so the single shared listener can tell which
        // row was tapped.
        holder.itemView.setTag(R.id.image, position);
        holder.itemView.setOnClickListener(clickItem);
    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectposition = (Integer) v.getTag(R.id.image);
            if (selectCallback != null)
                selectCallback.selectColor(ColorUtils.getNvsColor(colorString[selectposition]));
            // Rebinding every row clears the old highlight and draws the new one.
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return colorString.length;
    }

    public void setSelectID(NvsColor color) {
        int i = 0;
        for (; i < colorString.length; i++) {
            // Stops at the first palette entry that ColorUtils.selectId accepts. If none matches,
            // i ends equal to the array length.
            if (ColorUtils.selectId(color, colorString[i]))
                break;
        }
        // no matching color: keep the current selection
        if (i >= colorString.length)
            return;
        selectposition = i;
        notifyDataSetChanged();
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        View itemView;
        FontBorderView colorView;

        public ColorHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            colorView = (FontBorderView) itemView.findViewById(R.id.image);
        }
    }
}
