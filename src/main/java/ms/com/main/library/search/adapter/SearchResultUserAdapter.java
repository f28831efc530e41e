/*
 * Shows user search results, each row with an avatar, name, id line, membership badges and a
 * follow button, and opens the user's page on tap. setUserItemNews swaps the list and redraws it.
 * onBindViewHolder fills the badges and text, and updateRelationView sets up the follow button
 * from the item's is_follow value. All rows share one IToggleCallBack, which finds the item by
 * user id after a follow toggle, stores the new relationship and redraws the list. A tap opens
 * MinePageActivity for the signed-in user's own row and PersonalPageActivity for anyone else.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSTextUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.follow.FollowDrawableTextView;
import com.veltatix.follow.FollowTextView;
import com.veltatix.follow.status.ToggleResp;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.search.model.UserItemNew;
import com.veltatix.user.UserInfo;

import java.util.List;

import ms.com.main.library.R;

public class SearchResultUserAdapter extends RecyclerView.Adapter<SearchResultUserAdapter.SearchUserViewHolder> {


    private Context context;
    private FragmentManager manager;
    private List<UserItemNew> userItemNews;

    public SearchResultUserAdapter(Context mContext, FragmentManager fragmentManager) {
        context = mContext;
        manager = fragmentManager;
    }


    /**
     * Keeps the given list itself and redraws every row; a null list shows as empty through
     * getItemCount.
     */
    public void setUserItemNews(List<UserItemNew> userResults) {

        this.userItemNews = userResults;
        notifyDataSetChanged();
    }


    @Override
    public SearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_search_user, parent, false);
        return new SearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchUserViewHolder holder, int position) {

        UserItemNew userItemNew = userItemNews.get(position);

        // Super membership takes the icon when both flags are set; with neither flag, the icon is
        // left as it was but hidden below.
        if (userItemNew.is_super_member) {
            holder.user_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (userItemNew.is_member) {
            holder.user_vip.setImageResource(R.mipmap.vip_20190410);
        }
        // The non-short-circuit | on two booleans gives the same result as ||: the icon is visible
        // if either flag is set.
        holder.user_vip.setVisibility(userItemNew.is_member | userItemNew.is_super_member ? View.VISIBLE : View.GONE);
        holder.is_company.setVisibility(userItemNew.is_company_member ? View.VISIBLE : View.GONE);
        if (userItemNew.is_edtor()) {
            holder.is_cut.setVisibility(View.VISIBLE);
        } else {
            holder.is_cut.setVisibility(View.GONE);
        }
        holder.user_sign.setText("云美摄ID:  " + userItemNew.getUserId());
        MSImageLoader.displayCircleImage(userItemNew.getPhoto(), holder.user_photo);
        updateRelationView(holder.is_follow, userItemNew);
        holder.user_name.setText(MSTextUtils.emptyIfNull(userItemNew.getName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the row's user id with the signed-in user's to choose between the own
                // page and another user's page; both receive the same name, id, photo and role
                // flags.
                if (userItemNew.getUserId().equals(UserInfo.getUser().getUserId())) {//个人主页
                    MinePageActivity.startActivity(context, userItemNew.getName(), userItemNew.getUserId(), userItemNew.getPhoto(), userItemNew.isEditor(), userItemNew.isMember(), userItemNew.isEPMember());
                } else {//个人完整页
                    PersonalPageActivity.startActivity(context, userItemNew.getName(), userItemNew.getUserId(), userItemNew.getPhoto(), userItemNew.isEditor(), userItemNew.isMember(), userItemNew.isEPMember());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userItemNews == null ? 0 : userItemNews.size();
    }


    private void updateRelationView(FollowDrawableTextView textView, UserItemNew userItemNew) {
        // The follow button is hidden on the signed-in user's own row and the method returns
        // early; otherwise it is made visible again because holders are recycled.
        if (UserInfo.getUser().getUserId() != null && UserInfo.getUser().getUserId().equals(userItemNew.getUserId())) {
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        final int myRelationship = userItemNew.is_follow();
        textView.setRelation(myRelationship);
        Drawable drawable;
        // Relationship 0 leaves the button enabled with the add icon and the follow label; any
        // other value disables it, shows the followed label and clears the icon.
        if (myRelationship == 0) {//未关注
            drawable = AppConfig.getInstance().getResources().getDrawable(R.mipmap.follow_add);
            // Drawables passed to setCompoundDrawables need explicit bounds; here they are the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setEnabled(true);
            textView.setText("关注");
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setEnabled(false);
            textView.setText("已关注");
            textView.setCompoundDrawables(null, null, null, null);
        }
        // The button gets this row's id, name and the shared callBack on every bind, so a recycled
        // button acts for the user it now shows.
        textView.setFollowId(userItemNew.getUserId(), userItemNew.getName());
        textView.setCallBack(callBack);
    }

    /**
     * One instance serves every row and finds the item by user id, so it does not depend on which
     * row's button fired. The list is redrawn even when no item matches, and a failure changes
     * nothing.
     */
    private IToggleCallBack callBack = new IToggleCallBack() {
        @Override
        public void toggle(ToggleResp relationResp, String userId) {
            UserItemNew matchData = FollowTextView.getMatch(userItemNews, userId);
            if (matchData != null) {
                matchData.setfollow(relationResp.relationship);
            }
            notifyDataSetChanged();
        }

        @Override
        public void fail() {

        }
    };


    class SearchUserViewHolder extends RecyclerView.ViewHolder {

        CircleImageView user_photo;
        ImageView user_vip, is_company, is_cut;
        TextView user_name, user_sign;
        FollowDrawableTextView is_follow;

        public SearchUserViewHolder(View itemView) {
            super(itemView);
            user_photo = itemView.findViewById(R.id.user_photo);
            user_vip = itemView.findViewById(R.id.user_vip);
            is_company = itemView.findViewById(R.id.is_company);
            is_cut = itemView.findViewById(R.id.is_cut);
            is_follow = itemView.findViewById(R.id.is_follow);
            user_name = itemView.findViewById(R.id.user_name);
            user_sign = itemView.findViewById(R.id.user_sign);
        }
    }
}
