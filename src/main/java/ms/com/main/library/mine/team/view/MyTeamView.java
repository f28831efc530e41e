/*
 * Shows a team's header card and handles two actions on it: copying the team id and opening a
 * share sheet that invites others. Each constructor inflates view_team_top into this layout and
 * wires the copy button and the invitation text to onClick. setData fills the texts and image from
 * a Team and caches teamName, teamId and teamImage. onClick reads those cached fields, so setData
 * must run before a click gives meaningful output.
 */
package ms.com.main.library.mine.team.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.share.view.ShareContants;
import com.veltatix.share.view.ShareView;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MSUtils;
import com.veltatix.util.ToastUtil;

import ms.com.main.library.R;
import ms.com.main.library.mine.team.dto.Team;

/**
 * 描述： 我的团队View
 */
public class MyTeamView extends LinearLayout implements View.OnClickListener {

    private TextView tv_team_name;  //团队名称
    private TextView tv_team_level; //等级
    private TextView tv_team_id;   //团队号
    private ImageButton iv_team_copy; //复制
    private TextView tv_team_time; //到期时间
    private ImageView iv_team_image; //团队形象
    private TextView tv_team_num;  //团队成员
    private TextView tv_team_invitation; //邀请
    private TextView tv_media_trial; //体验字样

    /**
     * These three fields are written only by setData and read only by onClick. They stay null
     * until setData has run.
     */
    private String teamName;
    private String teamImage;
    private String teamId;

    public MyTeamView(Context context) {
        super(context);
        initView(context);
    }


    public MyTeamView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MyTeamView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The context parameter is not used; inflation goes through getContext(), which is the same
     * context passed to super.
     */
    private void initView(Context context) {
        View.inflate(getContext(), R.layout.view_team_top, this);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_level = (TextView) findViewById(R.id.tv_team_level);
        tv_team_id = (TextView) findViewById(R.id.tv_team_id);
        iv_team_copy = (ImageButton) findViewById(R.id.iv_team_copy);
        tv_team_time = (TextView) findViewById(R.id.tv_team_time);
        iv_team_image = (ImageView) findViewById(R.id.iv_team_image);
        tv_team_num = (TextView) findViewById(R.id.tv_team_num);
        tv_team_invitation = (TextView) findViewById(R.id.tv_team_invitation);
        tv_media_trial = (TextView) findViewById(R.id.tv_media_trial);
        iv_team_copy.setOnClickListener(this);
        tv_team_invitation.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity, so only the two views registered in initView trigger an
        // action.
        if (view == tv_team_invitation) {
            //邀请
            ShareView.start(getContext(), ShareContants.White_Theme, true, "管理员邀请你加入" + teamName, "视频云端协同创作服务", MemberUtils.getInvitationUrl(teamId), teamImage);
        } else if (view == iv_team_copy) {
            //复制
            MSUtils.onClickCopy(teamId);
            ToastUtil.showToast("复制成功");
        }
    }


    /**
     * 设置信息
     *
     * @param team 团队信息
     */
    public void setData(Team team) {
        // team must be non-null, since its getters are called with no check.
        teamName = team.getTeam_name();
        tv_team_name.setText(teamName); //团队名称
        tv_team_level.setText("等级：" + team.getGrade()); //等级
        teamId = team.getTeam_id();
        tv_team_id.setText("团队号：" + teamId); //团队号
        tv_team_time.setText(DateFormat.getDateFormTimePoint(team.getEnd_time()) + "到期"); //时间
        // Adds the three capacity counts and the three current counts separately. For example,
        // capacities 10, 5 and 0 give totalNumber 15. Current counts 3, 0 and 0 give currentNumber
        // 3, and the text then reads "团队成员12/15".
        int totalNumber = team.getMember_all_number() + team.getSupermember_all_number() + team.getEnterprisemember_all_number();
        int currentNumber = team.getMember_number() + team.getSupermember_number() + team.getEnterprisemember_number();
        tv_team_num.setText("团队成员" + (totalNumber - currentNumber) + "/" + totalNumber);  //成员
        teamImage = team.getTeam_img();
        MSImageLoader.displayCircleImage(teamImage, iv_team_image);
        // Visibility needs both currentNumber > 0 and the user's isManage() flag. With
        // currentNumber 0 the invitation button is hidden even for a manager.
        tv_team_invitation.setVisibility(currentNumber > 0 && UserInfo.getUser().getUserInfo().isManage() ? VISIBLE : GONE);  //邀请(仅管理员且有剩余名额时显示)
        // Calling setData again with another Team recomputes every field, so the view can be
        // reused.
        tv_media_trial.setVisibility(!team.isTrial() ? GONE : VISIBLE); //体验字样
    }
}
