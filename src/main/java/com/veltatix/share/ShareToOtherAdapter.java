/*
 * Builds the list of share targets for a RecyclerView from up to three sections: recent contacts
 * at the front, followed users after them and recommended users at the end, plus an optional
 * empty-state row at index 0. Each section is kept in its own list alongside the flat items list,
 * so a reload can remove the old rows with removeAll and insert the new ones at that section's
 * position. The public static type constants serve both as FollowItem.userType values and as view
 * types. Tapping a user row either posts the item on EventBus in select mode, or records it in the
 * static selectMap and opens a ShareToDialog.
 */
package com.veltatix.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.list.model.FollowItem;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.share.view.ShareUserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * des:分享到其他的页面的adapter
 */
public class ShareToOtherAdapter extends RecyclerView.Adapter {

    /**
     * Flat list that is actually rendered; getItemViewType and onBindViewHolder read positions
     * straight from it.
     */
    private List<FollowItem> items;
    /**
     * Raw recommend entries without a header, accumulated by setRecomData with isAll true; the
     * follow toggle callback updates entries here, and setFollowDatas rebuilds the recommend
     * section from this list.
     */
    private List<FollowItem> followItemsRe = new ArrayList<>();
    /**
     * Recommend rows currently in items, header included, so they can be removed before a rebuild.
     */
    private List<FollowItem> followItemsRes = new ArrayList<>();
    private List<FollowItem> followItemsFollow = new ArrayList<>();
    private List<FollowItem> followItemsContact = new ArrayList<>();
    /**
     * Number of user rows in the contact and follow sections, with each section's header excluded.
     */
    private int contactNum = 0;
    private LayoutInflater inflater;
    /**
     * The constants below are both userType values and view types; follow rows (userType -1) and
     * recommendData rows both fall through to contactData in getItemViewType.
     */
    public static int contactTitle = 0;
    public static int followTitle = 1;
    public static int contactData = 2;
    public static int recommendTitle = 3;
    public static int recommendData = 4;
    public static int nullData = 5;
    private Context mContext;
    /**
     * Static, so the selection is shared by every adapter instance; it is keyed by userId, so
     * tapping the same user twice keeps one entry.
     */
    public static Map<String, FollowItem> selectMap = new HashMap<>();
    private ShareToDialog shareToDialog;
    private String imageUrl;

    /**
     * When true, tapping a contact or follow row hands the item back over EventBus instead of
     * opening the dialog, and dismissing the dialog keeps the selection.
     */
    private boolean isCanSelect;

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    /**
     * Clears the static selection so a new adapter starts with nothing selected.
     */
    public ShareToOtherAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        items = new ArrayList<>();
        selectMap.clear();
    }

    public List<FollowItem> getItems() {
        return items;
    }

    public int getContactNum(){
        return contactNum;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Creates the dialog once and reuses it, but sets the image and both listeners again on every
     * call, so a changed imageUrl shows on the next call. The right button asks the activity to
     * send only when the context is a ShareToOtherActivity; the left button drops the selection
     * unless select mode is on.
     */
    public void showDialog(){
        if(shareToDialog==null){
            shareToDialog = new ShareToDialog(mContext,true);
        }
        shareToDialog.initContactView(imageUrl);
        shareToDialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToDialog.dismiss();
                if(mContext instanceof ShareToOtherActivity){
                    ((ShareToOtherActivity)mContext).senMsg();
                }
            }
        });
        shareToDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToDialog.dismiss();
                if(!isCanSelect){
                    selectMap.clear();
                }
            }
        });
        shareToDialog.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Follow and recommend rows are also mapped to contactData by getItemViewType, so they
        // share this ShareUserItem view.
        if (viewType == contactData) {
            return new ViewHolder(new ShareUserItem(mContext));
        }else if(viewType == nullData){
            View view = inflater.inflate(R.layout.null_view, parent, false);
            return new TitleViewHolder(view);
        }
        // Header rows and any other type, including -2, fall back to the title layout.
        View view = inflater.inflate(R.layout.share_item_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FollowItem cloudGuideRecomItem = items.get(position);
        // The tag carries the item to the shared clickListener, which reads it back with getTag.
        holder.itemView.setTag(cloudGuideRecomItem);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).itemView.bindData(cloudGuideRecomItem);
            ((ViewHolder) holder).itemView.setCanSelect(isCanSelect);
            ((ViewHolder) holder).itemView.setCallBack(new IToggleCallBack() {
                @Override
                public void toggle(ToggleResp toggleResp, String userId) {
                    // Updates the stored recommend entry as well as the bound one, so a later
                    // rebuild of the recommend section from followItemsRe shows the new follow
                    // state.
                    FollowItem cloudGuideRecomItem = FollowTextView.getMatch(followItemsRe, userId);
                    if(cloudGuideRecomItem!=null){//当收藏了，需要更新 recommend数据
                        cloudGuideRecomItem.setfollow(toggleResp.relationship);
                    }
                    EventBus.getDefault().post(new RefreshDataEvent());
                    notifyDataSetChanged();
                }

                @Override
                public void fail() {

                }
            });
            // Title and empty-state rows get no click listener.
            holder.itemView.setOnClickListener(clickListener);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title_user.setText(cloudGuideRecomItem.userTitle);
        }
    }

    /**
     * One listener is shared by all user rows. In select mode only follow (-1) and contact rows
     * are posted. Otherwise any row except recommendData is added to selectMap and the dialog
     * opens, so recommended users can't be picked here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FollowItem item = (FollowItem) v.getTag();
            if(isCanSelect){//直接返回数据,不走弹窗了
                if(item.userType==-1||item.userType==contactData){
                    EventBus.getDefault().post(item);
                }
            }else {
                if(item.userType!=4) {
                    selectMap.put(item.userId, item);
                    showDialog();
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report -2, which onCreateViewHolder turns into a title row.
        if (items == null || items.size() <= position) {
            return -2;
        }
        FollowItem item = items.get(position);
        if (item.userType == contactTitle) {
            return  contactTitle;
        } else if (item.userType == followTitle) {
            return followTitle;
        } else if (item.userType == recommendTitle){
            return recommendTitle;
        } else if (item.userType == nullData){
            return nullData;
        }
        return contactData;
    }

    /**
     * Prepends a contact header to the caller's list, which is modified in place, replaces the
     * previous contact rows, and puts the section at the front. A null or empty list returns early
     * and leaves the old contacts in place. For example, 3 contacts become 4 rows and contactNum
     * becomes 3.
     */
    public void setDatas(List<FollowItem> followItems) {
        if (items == null || followItems == null || followItems.size() <= 0) {
            return;
        }
        FollowItem item = new FollowItem();
        item.userType = contactTitle;
        item.userTitle = "最近联系人";
        followItems.add(0, item);
        if(followItemsContact.size()>0) {
            items.removeAll(followItemsContact);
        }
        followItemsContact.clear();
        followItemsContact.addAll(followItems);
        items.addAll(0,followItems);
        contactNum = followItemsContact.size()>0?followItemsContact.size()-1:0;
        notifyDataSetChanged();
    }

    /**
     * With isAddMore false the section is replaced: a header is added only when the page has rows,
     * and the new rows go right after the contact section. If there were no follow rows yet, the
     * index is items.size() minus followItemsRe.size(), clamped at 0, so with 10 items and 3
     * stored recommend entries the page goes in at 7.
     */
    public void setFollowDatas(List<FollowItem> followItems,boolean isAddMore) {
        if (items == null || followItems == null) {
            return;
        }
        if(!isAddMore) {
            if (followItems.size() > 0) {
                FollowItem item = new FollowItem();
                item.userType = followTitle;
                item.userTitle = "我关注的人";
                followItems.add(0, item);
            }

            if (followItemsFollow.size() > 0) {
                items.removeAll(followItemsFollow);
                items.addAll(followItemsContact.size()>0?followItemsContact.size():0, followItems);
            } else {
                items.addAll(items.size()-followItemsRe.size()<0?0:items.size() - followItemsRe.size(), followItems);
            }
        }else{
            // Later pages are appended at the end, and followItemsFollow then holds every loaded
            // page.
            items.addAll(followItems);
        }
        if(!isAddMore) {
            followItemsFollow.clear();
        }
        followItemsFollow.addAll(followItems);
        // For example, 3 contacts plus header (4 rows) and 5 follows plus header (6 rows) give 3 +
        // 5 = 8.
        contactNum = (followItemsContact.size()>0?followItemsContact.size()-1:0) + (followItemsFollow.size()>0?followItemsFollow.size()-1:0);
        // Appended follow pages land after the recommend section, so the section is rebuilt to
        // move it back to the end.
        if(followItemsRe.size()>0){
            setRecomData(followItemsRe,false);
        }
        notifyDataSetChanged();
    }

    /**
     * With isAll true, the entries are stored in followItemsRe and the header goes into the
     * caller's own list. With isAll false a copy is used, so calls from setFollowDatas never add a
     * header to followItemsRe. The section is appended at the end of items.
     */
    public void setRecomData(List<FollowItem> followItems, boolean isAll) {
        if (followItems != null && isAll) {
            followItemsRe.addAll(followItems);
        }
        if(!isAll){//不是全部
            List<FollowItem> followItems1 = new ArrayList<>();
            followItems1.addAll(followItems);
            followItems = followItems1;
        }
        if (items == null || followItems == null || followItems.size() <= 0) {
            return;
        }
        FollowItem item = new FollowItem();
        item.userType = recommendTitle;
        item.userTitle = "推荐您感兴趣的人";
        followItems.add(0, item);
        if(followItemsRes.size()>0){
            items.removeAll(followItemsRes);
        }
        followItemsRes.clear();
        followItemsRes.addAll(followItems);
        items.addAll(followItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with search results; the section lists keep their old rows.
     */
    public void setSearchData(List<FollowItem> followItems){
        items.clear();
        items.addAll(followItems);
        notifyDataSetChanged();
    }

    /**
     * Puts the empty-state row at index 0 unless one is already there, so repeated calls leave a
     * single row.
     */
    public void addNullView(String message){
        FollowItem item = new FollowItem();
        item.userType = nullData;
        item.userTitle = message;
        if(items!=null) {
            if(items.size() == 0) {
                items.add(0,item);
            } else if(items.size() > 0 && items.get(0).userType != nullData){
                items.add(0,item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only index 0 is checked, which is where addNullView puts the row.
     */
    public void removeNullView() {
        if(items!=null&&items.size()>0) {
            if (items.get(0).userType == nullData) {
                items.remove(0);
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ShareUserItem itemView;

        public ViewHolder(ShareUserItem view) {
            super(view);
            this.itemView = view;
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title_user;

        public TitleViewHolder(View view) {
            super(view);
            title_user = (TextView) view.findViewById(R.id.title_user);
        }
    }
}
