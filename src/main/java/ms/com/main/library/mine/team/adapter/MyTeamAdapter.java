/*
 * Binds team member items to rows that show an avatar, a name, a membership badge, a manager label
 * and an editor icon. onCreate inflates one row layout per holder, and onBind fills it from the
 * item, picking the badge from member_type and the labels from ismanage and iscutter. Tapping a
 * row opens the current user's own page when the row's user id matches, and that user's personal
 * page otherwise.
 */
package ms.com.main.library.mine.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.adapter.BaseRecyclerAdapter;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.PersonalPageActivity;
import com.veltatix.user.UserInfo;

import ms.com.main.library.R;
import ms.com.main.library.mine.team.dto.MyTeamMemberItem;

public class MyTeamAdapter extends BaseRecyclerAdapter<MyTeamMemberItem>
{
    private Context mContext;
    
    public MyTeamAdapter(Context context)
    {
        mContext = context;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType)
    {
        // Inflates against the parent without attaching, so the RecyclerView attaches the row
        // itself while the row still takes its layout params from the parent.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.team_members_item, parent, false));
    }
    
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, final MyTeamMemberItem data)
    {
        // Only holders created by onCreate are filled; any other holder the base adapter passes in
        // is left untouched.
        if (holder instanceof ViewHolder)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            MSImageLoader.displayImage(data.getProfile_photo_url(), viewHolder.user_photo);
            viewHolder.user_name.setText(data.getUser_name());
            // Reset to visible on every bind because holders are recycled; without this, a row
            // reused after showing a member with no badge would keep the icon hidden.
            viewHolder.slide_identity.setVisibility(View.VISIBLE);
            // member_type 3, 2 and 1 each pick a badge image; any other value, such as 0, hides
            // the badge.
            if (data.getMember_type() == 3)
            {
                viewHolder.slide_identity.setImageResource(R.mipmap.company_vip_20190410);
            } else if (data.getMember_type() == 2)
            {
                viewHolder.slide_identity.setImageResource(R.mipmap.super_vip_20190410);
            } else if (data.getMember_type() == 1)
            {
                viewHolder.slide_identity.setImageResource(R.mipmap.vip_20190410);
            } else
            {
                viewHolder.slide_identity.setVisibility(View.GONE);
            }

            // Only ismanage equal to 1 shows the manager label; any other value hides it.
            viewHolder.tv_management.setVisibility(data.getIsmanage() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.slide_editor.setVisibility(data.iscutter() ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind and captures this row's final item, so a recycled
            // row never opens a previous member's page.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (data.getUser_id().equals(UserInfo.getUser().getUserId()))
                    {
                        // The own page gets two flags from member_type: 1 sets the first and 3
                        // sets the second, so type 2 passes false for both.
                        MinePageActivity.startActivity(MyTeamAdapter.this.mContext, data.getUser_id(), data.getUser_name(), data.getProfile_photo_url(), data.iscutter(), data.getMember_type() == 1, data.getMember_type() == 3);
                    } else
                    {
                        PersonalPageActivity.startActivity(MyTeamAdapter.this.mContext, data.getUser_id(), data.getUser_name(), data.getProfile_photo_url());
                    }
                }
            });
        }
    }
    
    /**
     * Looks up the row's child views once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView user_photo;                   //Avatar
        private TextView user_name;                              //User Nickname
        private ImageView slide_identity;                             //Vip icon
        private ImageView slide_editor;                               //Editing artist icon
        private TextView tv_management;                               //Administration
        
        public ViewHolder(View itemView)
        {
            super(itemView);
            user_photo = (CircleImageView) itemView.findViewById(R.id.user_photo);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            slide_identity = (ImageView) itemView.findViewById(R.id.slide_identity);
            slide_editor = (ImageView) itemView.findViewById(R.id.slide_editor);
            tv_management = (TextView) itemView.findViewById(R.id.tv_management);
        }
    }
}
