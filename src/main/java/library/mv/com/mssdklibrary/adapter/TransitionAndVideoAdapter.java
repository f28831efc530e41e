/*
 * Binds one cell per media clip, showing the clip's thumbnail, its 1-based number and, for every
 * clip except the last, a button for the transition that follows it. Transition choices live in
 * mediaList, an array one slot shorter than the clip list; slot i belongs to the gap after clip i,
 * and a null slot means no transition. setItems rebuilds both lists, and setThemeList and
 * getThemeList convert the slots to and from VideoTransitionInfo records. setSelectItem and
 * transitionAll change slots and redraw. Tapping a transition button moves selectPosition and
 * consults the optional callback before redrawing.
 */
package library.mv.com.mssdklibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.widget.TransitionView;

public class TransitionAndVideoAdapter  extends RecyclerView.Adapter<TransitionAndVideoAdapter.TransitionViewHolder>{

    private LayoutInflater inflater;
    /**
     * Index into mediaList of the highlighted transition button; starts at 0 and is rewritten by
     * the click listener below.
     */
    public  int selectPosition = 0;
    /**
     * Clips shown, one cell each; getItemCount reports its size, so the adapter owns this list and
     * setItems replaces its contents.
     */
    private List<MSMediaInfo> items;
    private TransitionView.TransitionSelectCallback selectCallback;
    /**
     * Transition per gap between clips, indexed like selectPosition; its length is items.size()-1
     * after setItems, or the record count after setThemeList.
     */
    private ThemeInfo[] mediaList;
    /**
     * Cell size in pixels, derived from 85dp by 60dp in the constructor and handed to every view
     * holder.
     */
    int width, height;
    /**
     * Blank bitmap of cell size, shown in place of a thumbnail whose file no longer exists on
     * disk.
     */
    private final Bitmap defaultBitmap;
    private Context mContext;

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * 设置指定位置的转场
     * @param position 位置
     * @param photo 转场信息
     */
    public void setSelectItem(int position,ThemeInfo photo){
        // A position at or past the end of mediaList is ignored without a redraw.
        if (mediaList.length>position){
            mediaList[position]=photo;
            notifyDataSetChanged();
        }
    }

    /**
     * 给所有添加转场
     * @param themeInfo 转场信息
     */
    public void transitionAll(ThemeInfo themeInfo) {
        // With no slots (for example, a single clip, so zero gaps) nothing changes and no redraw
        // happens.
        if (mediaList!=null&&mediaList.length>0){
            // A null argument clears every gap, which getThemeList then reports as empty records.
            if (themeInfo==null){
                for (int i = 0; i <mediaList.length ; i++) {
                    mediaList[i]=null;
                }
            } else {
                for (int i = 0; i <mediaList.length ; i++) {
                    // A slot that already holds this very object is kept; every other slot
                    // receives themeInfo.clone().
                    if (mediaList[i]!=themeInfo) {
                        mediaList[i] = themeInfo.clone();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 获取转场信息
     */
    public List<VideoTransitionInfo> getThemeList(){
        // Builds one record per slot, in slot order, so index i still matches the gap after clip
        // i.
        List<VideoTransitionInfo> infoList=new ArrayList<>();
        if (mediaList!=null&&mediaList.length>0){
            for (int i = 0; i <mediaList.length ; i++) {
                VideoTransitionInfo transitionInfo=new VideoTransitionInfo();
                ThemeInfo themeInfo=mediaList[i];
                // Stored type -1 is reported as 1 and any other stored type as 2; setThemeList
                // maps 1 back to -1 and keeps other values, so 2 survives a round trip unchanged.
                if (themeInfo!=null&&!themeInfo.isThemeTransition()) {
                    transitionInfo.setId(themeInfo.getId());
                    transitionInfo.setFilepath(themeInfo.getFilePath());
                    int type = themeInfo.getType();
                    if (type == -1) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    transitionInfo.setType(type);
                    transitionInfo.setCoverUrl(themeInfo.getCoverUrl());
                }else  if (themeInfo!=null&&themeInfo.isThemeTransition()){
                    transitionInfo.setType(3);
                }
                // A null slot still adds a record with nothing set, keeping the list length equal
                // to the slot count.
                infoList.add(transitionInfo);
            }
            return infoList;
        }
        // Null, not an empty list, when there are no slots.
        return null;
    }
    /**
     * 设置需要显示的列表
     */
    public void setThemeList(List<VideoTransitionInfo> transitionInfoList) {
        // A null list leaves the current slots untouched.
        if (transitionInfoList==null){
            return;
        }
        // The array is reallocated only when the count differs; otherwise existing slots are
        // overwritten in place.
        if (mediaList==null||mediaList.length!=transitionInfoList.size()){
            mediaList=new ThemeInfo[transitionInfoList.size()];
        }
        for (int i = 0; i <transitionInfoList.size() ; i++) {
            VideoTransitionInfo info=transitionInfoList.get(i);
            // A record with an empty id becomes a null slot, unless it is type 3, which needs no
            // id.
            if (TextUtils.isEmpty(info.getId())&&info.getType()!=3){
                mediaList[i]=null;
            }else {
                mediaList[i]=new ThemeInfo();
                if ( info.getType()==3){
                    mediaList[i].setThemeTransition(true);
                }else {
                    mediaList[i].setId(info.getId());
                    mediaList[i].setFilePath(info.getFilepath());
                    int type = info.getType();
                    // Reverses the mapping in getThemeList: type 1 is stored as -1, other types
                    // are stored as they come.
                    if (type == 1) {
                        type = -1;
                    }
                    mediaList[i].setType(type);
                    mediaList[i].setCoverUrl(info.getCoverUrl());
                }
                // Types 1 and 3 get their image and name from the built-in id table in
                // getThemeInfo; any other type gets the tr_1 image as a placeholder.
                if ( info.getType()==1 || info.getType()==3){
                    getThemeInfo(mediaList[i],info.getId());
                }else {
                    mediaList[i].setImage(R.mipmap.tr_1);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ThemeInfo getPositionData(int position) {
        // No bounds check: a position outside mediaList throws ArrayIndexOutOfBoundsException, and
        // a gap without a transition returns null.
        return mediaList[position];
    }

    public void getThemeInfo(ThemeInfo themeInfo, String id) {
        // Theme transitions are checked first, so their id is never read; every other caller must
        // pass a non-null id, since id.equals is called on it.
        if (themeInfo.isThemeTransition()){
            themeInfo.setImage(R.mipmap.dt_1);
            themeInfo.setName("主题转场");
        }else if (id.equals("Fade")){
            themeInfo.setImage(R.mipmap.tr_1);
            themeInfo.setName("淡入淡出");
        }else if (id.equals("Turning")){
            themeInfo.setImage(R.mipmap.tr_2);
            themeInfo.setName("翻转");
        }else if (id.equals("Swap")){
            themeInfo.setImage(R.mipmap.tr_3);
            themeInfo.setName("层叠");
        }else if (id.equals("Stretch In")){
            themeInfo.setImage(R.mipmap.tr_4);
            themeInfo.setName("伸展进入");
        }else if (id.equals("Page Curl")){
            themeInfo.setImage(R.mipmap.tr_5);
            themeInfo.setName("卷页");
        }else if (id.equals("Lens Flare")){
            themeInfo.setImage(R.mipmap.tr_6);
            themeInfo.setName("镜头眩光");
        }else if (id.equals("Star")){
            themeInfo.setImage(R.mipmap.tr_7);
            themeInfo.setName("星形");
        }else if (id.equals("Dip To Black")){
            themeInfo.setImage(R.mipmap.tr_8);
            themeInfo.setName("闪黑");
        }else if (id.equals("Dip To White")){
            themeInfo.setImage(R.mipmap.tr_9);
            themeInfo.setName("闪白");
        }else if (id.equals("Push To Right")){
            themeInfo.setImage(R.mipmap.tr_10);
            themeInfo.setName("右推拉");
        }else if (id.equals("Push To Top")){
            themeInfo.setImage(R.mipmap.tr_11);
            themeInfo.setName("上推拉");
        }else if (id.equals("Upper Left Into")){
            themeInfo.setImage(R.mipmap.tr_12);
            themeInfo.setName("斜推");
        }
    }

    // 点击转场框时的处理
    private View.OnClickListener selectItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           //记录上一次选中的位置
            int recordPosition=selectPosition;
             // The position comes from the tag set in onBindViewHolder under the time_duration
             // key.
             selectPosition=(int)v.getTag(R.id.time_duration);
             // A stale tag beyond the current slots restores the previous selection and does
             // nothing else.
             if (selectPosition>mediaList.length-1){
                 selectPosition=recordPosition;
                 return;
             }
             ThemeInfo  themeInfo=mediaList[selectPosition];
             if (selectCallback!=null) {
                 // The callback can stop the redraw by returning false; selectPosition has already
                 // been updated at that point.
                 if (!selectCallback.selectTheme(themeInfo)){
                     return;
                 }
             }
             notifyDataSetChanged();
        }
    };

    public void setSelectCallback(TransitionView.TransitionSelectCallback    selectCallback){
        this.selectCallback=selectCallback;
    }

    public TransitionAndVideoAdapter(Context context) {
        inflater=LayoutInflater.from(context);
        this.mContext=context;
        items=new ArrayList<>();
        mediaList=new ThemeInfo[0];
        // For example, at density 3, 85dp gives 255 pixels and 60dp gives 180 pixels.
        width= DensityUtils.dp2px(context,85);
        height =DensityUtils.dp2px(context,60);
        defaultBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
    }

    /**
     * 设置所有片段数据
     */
    public void setItems(List<MSMediaInfo> newItems){
        items.clear();
        items.addAll(newItems);
        // Expects at least one clip: n clips give n-1 gaps, so three clips give slots 0 and 1.
        mediaList=new ThemeInfo[items.size()-1];
        // Every new gap defaults to the theme transition when the edit data carries a theme, or to
        // "none" otherwise.
        ThemeInfo themeData= EditDataManager.getInstance().getEditData().getThemeInfo();
        for (int i = 0; i <items.size()-1 ; i++) {
            if (mediaList[i]==null){
                mediaList[i]=new ThemeInfo();
                if (themeData==null){
                    mediaList[i].setId(null);
                    mediaList[i].setImage(R.mipmap.effect_none);
                }else {
                    mediaList[i].setThemeTransition(true);
                    mediaList[i].setImage(R.mipmap.dt_1);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.item_transition_video,parent,false);
        return new TransitionViewHolder(view,width,height);
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder holder, int position) {
        MSMediaInfo info=items.get(position);
        String filePath=info.getFilePath();
        // A clip without a path returns before any view in the holder is set.
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        // A path whose file is missing gets the blank default bitmap and skips the video/photo
        // branch.
        if (!new File(filePath).exists()){
            holder.image_photo.setImageBitmap(defaultBitmap);
        }else if (info.getFileType()==1){
            //如果是视频
            ImageUtils.getInstance().getAsynVideoBitmap(filePath,(long)(info.getStartPosition()*info.getDuration()*10.0F),DensityUtils.dp2px(mContext,5),
                    holder.image_photo);
            // The video badge is shown only for file type 1; other existing files load as still
            // images with the badge hidden.
            holder.is_video.setVisibility(View.VISIBLE);
        }else {
            MSImageLoader.displayImage(filePath,holder.image_photo);
            holder.is_video.setVisibility(View.GONE);
        }
        // Cell numbers are 1-based, so position 0 shows "1".
        holder.num_index.setText(""+(position+1));
        // The last clip has no following gap, so its transition button is hidden.
        if (position==items.size()-1){
            holder.select_theme.setVisibility(View.GONE);
        }else {
            holder.select_theme.setVisibility(View.VISIBLE);
            // A position with no slot, or a null slot, shows the "none" icon.
            if (position > mediaList.length - 1 || mediaList[position] == null) {
                holder.select_theme.setImageResource(R.mipmap.effect_none);
            } else {
                holder.select_theme.setVisibility(View.VISIBLE);
                if (mediaList[position].isThemeTransition()) {
                    holder.select_theme.setImageResource(R.mipmap.dt_1);
                }else {
                    MSImageLoader.displayImage(mediaList[position].getCoverUrl(),holder.select_theme,mediaList[position].getImage(),mediaList[position].getImage());
                }
            }
            // Only the cell whose position equals selectPosition gets the selected frame and
            // selected state.
            if (selectPosition == position) {
                holder.select_theme.setBackgroundResource(R.drawable.transition_selected);
                holder.select_theme.setSelected(true);
            } else {
                holder.select_theme.setBackgroundResource(R.drawable.transition_unselected);
                holder.select_theme.setSelected(false);
            }
            //记录位置
            holder.select_theme.setTag(R.id.time_duration, position);
            //点击选中转场
            holder.select_theme.setOnClickListener(selectItem);
        }
    }

    @Override
    public int getItemCount() {
        // Counts clips, not transitions, so the last cell has no transition slot.
        return items.size();
    }

    /**
     * Static holder that looks up the cell's views once and forces the cell to the width and
     * height passed in.
     */
    public static class TransitionViewHolder extends RecyclerView.ViewHolder{

        ImageView image_photo,is_video,select_theme;
        TextView  time_duration,num_index;
        int width,height;

        public TransitionViewHolder(View itemView,int width,int height) {
            super(itemView);
           this.width=width;
           this.height=height;
           time_duration=itemView.findViewById(R.id.time_duration);
           image_photo=itemView.findViewById(R.id.image_photo);
           image_photo.setBackgroundResource(R.drawable.transitionvideo_border);
           is_video=itemView.findViewById(R.id.is_video);
           num_index=itemView.findViewById(R.id.num_index);
           select_theme=itemView.findViewById(R.id.select_theme);
           // Fixed LinearLayout size, so every clip cell is the same width and height whatever the
           // layout file says.
           itemView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        }
    }
}
