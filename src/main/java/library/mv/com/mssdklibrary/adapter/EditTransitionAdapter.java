/*
 * Shows the choice of video transitions in a RecyclerView and tracks which single row is selected.
 * setItems copies the given themes and puts a placeholder entry with a null id at row 0. When the
 * edit data has a theme, it also puts a theme-transition entry at row 1, then reads the current
 * transition from the edit data to pick the selected row. selectPosition is shared by
 * setSelectItem, the row click listener and onBindViewHolder. A tap stores the row and reports its
 * item to the callback, with null for row 0. setBuiltinTr instead fills the list from transition
 * name strings.
 */
package library.mv.com.mssdklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.widget.TransitionView;

public class EditTransitionAdapter extends RecyclerView.Adapter<EditTransitionAdapter.EditViewHolder> {
    /**
     * -1 means no row has been chosen yet; onBindViewHolder then picks a default row the first
     * time it binds.
     */
    private int selectPosition = -1;

    private List<ThemeInfo> items;

    /**
     * Theme read during the last setItems; when it is non-null, row 1 holds the theme-transition
     * entry, which setSelectItem and onBindViewHolder rely on.
     */
    private ThemeInfo themeInfo;
    private LayoutInflater inflater;
    private TransitionView.TransitionSelectCallback selectCallback;

    public void setSelectCallback(TransitionView.TransitionSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * The given list is copied into the adapter's own list, so for three input themes the adapter
     * shows four rows, or five when a theme is set.
     */
    public void setItems(List<ThemeInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        ThemeInfo th = new ThemeInfo();
        th.setCoverUrl(null);
        th.setId(null);
        th.setName("无");
        this.items.add(0, th);

        themeInfo = EditDataManager.getInstance().getEditData().getThemeInfo();
        if (themeInfo != null) {
            ThemeInfo difThemeInfo = new ThemeInfo();
            difThemeInfo.setCoverUrl(null);
            difThemeInfo.setName("主题转场");


            difThemeInfo.setThemeTransition(true);
            this.items.add(1, difThemeInfo);

        }
        try {

            // The theme-level transition wins, and the first media clip's transition is the
            // fallback; an empty clip list or a null transition throws here, the catch below
            // swallows it, and the previous selection stays.
            VideoTransitionInfo transitionInfo = EditDataManager.getInstance().getEditData().getThemeVideoTransition();
            if (transitionInfo == null) {
                transitionInfo = EditDataManager.getInstance().getEditData().getMsMediaInfoList().get(0).getVideoTransitionInfo();
            }
            ThemeInfo select = new ThemeInfo();
            // type 3 marks a theme transition
            if (transitionInfo.getType() == 3) {
                select.setThemeTransition(true);
            } else {
                select.setId(transitionInfo.getId());
            }
            setSelectItem(select);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the lookup above failed, so the new rows are still drawn.
        notifyDataSetChanged();
    }


    /**
     * null selects row 0, and a theme-transition item selects row 1. Any other item selects the
     * first row whose id equals its id ignoring case, or whose id is also null, which is the row 0
     * placeholder after setItems. If nothing matches, selectPosition keeps its old value.
     */
    public void setSelectItem(ThemeInfo select) {
        if (select == null) {
            selectPosition = 0;
        } else {
            if (!select.isThemeTransition()) {
                int p = 0;
                for (ThemeInfo item : items) {
                    if ((item.getId() == null && select.getId() == null) || (item.getId() != null && item.getId().equalsIgnoreCase(select.getId()))) {
                        selectPosition = p;
                        break;
                    }
                    p++;
                }
            } else {
                selectPosition = 1;
            }
        }

        notifyDataSetChanged();
    }

    public EditTransitionAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        MSUtils.getWindowsWidth((Activity) context);

        // Every row gets a fixed size of 50dp wide by 60dp high, which each holder applies to its
        // item view.
        width = DensityUtils.dp2px(context, 50);

        height = DensityUtils.dp2px(context, 60);

    }

    private View.OnClickListener clickItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder; row 0 is reported as null,
            // meaning no transition.
            int pos = (int) v.getTag();
            selectPosition = pos;
            ThemeInfo temp = items.get(selectPosition);
            if (selectPosition == 0) {
                temp = null;
            }
            if (selectCallback != null) {
                selectCallback.selectTheme(temp);
            }
            notifyDataSetChanged();
        }
    };

    int width;
    int height;


    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new EditViewHolder(inflater.inflate(R.layout.item_transition_view, parent, false), width, height);
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        // With no theme, the default is the first row with a null id, which is row 0 after
        // setItems; after setBuiltinTr no id is null, so the value stays -1 and no row is
        // highlighted. With a theme, the default is row 1.
        if (selectPosition == -1) {
            if (themeInfo == null) {
                for (int i = 0; i < items.size(); i++) {
                    ThemeInfo info = items.get(i);
                    if (info.getId() == null) {
                        selectPosition = i;
                        break;
                    }
                }
            } else {
                selectPosition = 1;
            }
        }
        ThemeInfo item = items.get(position);
        // Row 0 always uses the fixed empty-effect icon, whatever its item holds.
        if (position == 0) {
            holder.imagView.setImageResource(R.mipmap.effect_none);
        } else {
            if (item.isThemeTransition()) {
                holder.imagView.setImageResource(R.mipmap.dt_1);
            } else {//内置转场
                // Other rows load the cover URL and also pass the item's local image resource,
                // which setBuiltinTr fills in.
                MSImageLoader.displayImage(item.getCoverUrl(), holder.imagView, item.getImage(), item.getImage());
            }
        }
        // clickItem reads this tag back to learn which row was tapped.
        holder.itemView.setTag(position);
        if (selectPosition == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.title.setText(item.getName());
        holder.itemView.setOnClickListener(clickItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class EditViewHolder extends RecyclerView.ViewHolder {
        int width;
        int height;
        ImageView imagView;
        TextView title;
        View itemView;

        public EditViewHolder(View itemView, int width, int height) {
            super(itemView);
            this.width = width;
            this.height = height;
            this.itemView = itemView;
            imagView = (ImageView) itemView.findViewById(R.id.transition_image);
            title = (TextView) itemView.findViewById(R.id.title);
            // Replaces the inflated layout params so that every row takes the fixed size passed
            // in.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
    }

    /**
     * Replaces the whole list with one entry per name, with no placeholder or theme row, and does
     * not notify. It returns the adapter's own list, so changes made by the caller change the
     * adapter. A name outside the chain below still gets an entry, with its id set but no image or
     * name.
     */
    public List<ThemeInfo> setBuiltinTr(List<String> s) {
        items.clear();
        for (String tr : s) {
            ThemeInfo th = new ThemeInfo();
            if (tr.equals("Fade")) {//淡入淡出
                th.setImage(R.mipmap.tr_1);
                th.setName("淡入淡出");
            } else if (tr.equals("Turning")) {//翻转
                th.setImage(R.mipmap.tr_2);
                th.setName("翻转");

            } else if (tr.equals("Swap")) {//层叠
                th.setImage(R.mipmap.tr_3);
                th.setName("层叠");

            } else if (tr.equals("Stretch In")) {//伸展进入
                th.setImage(R.mipmap.tr_4);
                th.setName("伸展进入");

            } else if (tr.equals("Page Curl")) {//卷页
                th.setImage(R.mipmap.tr_5);
                th.setName("卷页");

            } else if (tr.equals("Lens Flare")) {//镜头眩光
                th.setImage(R.mipmap.tr_6);
                th.setName("镜头眩光");

            } else if (tr.equals("Star")) {//星形
                th.setImage(R.mipmap.tr_7);
                th.setName("星形");

            } else if (tr.equals("Dip To Black")) {//闪黑
                th.setImage(R.mipmap.tr_8);
                th.setName("闪黑");

            } else if (tr.equals("Dip To White")) {//闪白
                th.setImage(R.mipmap.tr_9);
                th.setName("闪白");

            } else if (tr.equals("Push To Right")) {//右推拉
                th.setImage(R.mipmap.tr_10);
                th.setName("右推拉");

            } else if (tr.equals("Push To Top")) {//上推拉
                th.setImage(R.mipmap.tr_11);
                th.setName("上推拉");
            } else if (tr.equals("Upper Left Into")) {//斜推
                th.setImage(R.mipmap.tr_12);
                th.setName("斜推");

            }

            // The raw name is the id, which setSelectItem later matches ignoring case.
            th.setId(tr);

            th.setType(-1);

            items.add(th);

        }

        return items;

    }

}
