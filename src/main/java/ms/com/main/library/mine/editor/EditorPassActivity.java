/*
 * Shows the editor certification screen for the signed-in user: avatar, name, membership badges
 * and the expiry time handed over in the intent. startActivity puts the time string under
 * EDITOR_TIME, initParams reads it with an empty default, and initData hides the expiry line when
 * it is empty. Badge visibility and the VIP image come from the user's membership flags at the
 * time initData runs.
 */
package ms.com.main.library.mine.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;

import ms.com.main.library.R;

public class EditorPassActivity extends BaseAcivity{
    private CommonTopTitle title;
    private TextView editor_time;
    private String editor_time_str;
    private CircleImageView header_view_iv;
    private TextView user_name;
    private ImageView slide_vip;
    private ImageView slide_firm;
    private ImageView slide_editor;
    public static String EDITOR_TIME = "editor_time";
    /**
     * Entry point; time may be null or empty, which hides the expiry line.
     */
    public static void startActivity(Context context,String time){
        Intent intent = new Intent(context, EditorPassActivity.class);
        intent.putExtra(EDITOR_TIME,time);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle intent) {
        super.initParams(intent);
        // The empty default makes a missing extra behave like an empty time string.
        editor_time_str = intent.getString(EDITOR_TIME,"");
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_editor_pass;
    }

    @Override
    public void initView() {
        super.initView();
        title = findViewById(R.id.title);
        editor_time = findViewById(R.id.editor_time);
        user_name = findViewById(R.id.user_name);
        slide_vip = findViewById(R.id.slide_vip);
        slide_firm = findViewById(R.id.slide_firm);
        header_view_iv = findViewById(R.id.header_view_iv);
        slide_editor = findViewById(R.id.slide_editor);

        title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        title.setTitle("剪辑师认证");
        // A super member gets the super VIP image even if also a common member; a user with
        // neither flag keeps the layout's image, but the next line hides it.
        if(UserInfo.getUser().getUserInfo().isSuperMember()) {
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        }else if(UserInfo.getUser().getUserInfo().isCommonMember()){
            slide_vip.setImageResource(R.mipmap.vip_20190410);
        }
        slide_vip.setVisibility((UserInfo.getUser().getUserInfo().isCommonMember() || UserInfo.getUser().getUserInfo().isSuperMember()) ? View.VISIBLE : View.GONE);
        slide_firm.setVisibility(UserInfo.getUser().getUserInfo().isCompanyMember() ? View.VISIBLE : View.GONE);
        // Each badge is shown or hidden on its own, so any mix of VIP, company and editor badges
        // can appear.
        slide_editor.setVisibility(UserInfo.getUser().getUserInfo().is_editor() ? View.VISIBLE : View.GONE);

        user_name.setText(UserInfo.getUser().getUserInfo().userName);
        //加载用户头像
        MSImageLoader.displayCircleImage(UserInfo.getUser().getUserInfo().profilePhotoUrl,header_view_iv,  R.mipmap.slide_signin,  R.mipmap.slide_signin);
        // TextUtils.isEmpty treats null and "" alike, so both hide the expiry line.
        if(!TextUtils.isEmpty(editor_time_str)) {
            editor_time.setVisibility(View.VISIBLE);
            editor_time.setText("你的剪辑师身份认证到期时间是" + editor_time_str);
        }else{
            editor_time.setVisibility(View.GONE);
        }
    }
}
