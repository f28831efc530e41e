/*
 * Shows one expert's avatar, name, editor badge and membership badge. bindData both stores the
 * ExpertUser and renders it, and onAttachedToWindow redraws the stored user, so a view bound
 * before attachment or reattached later shows the latest data. Nothing is fetched here; all
 * content comes from the ExpertUser passed in.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.personal.channel.ExpertUser;

import ms.com.main.library.R;

public class ChannelUserItemView extends RelativeLayout {
    private View itemView;
    private CircleImageView fxPicIV;
    private TextView fxNameTV;
    private Context mContext;
    private ExpertUser item;
    private ImageView slide_edtor;
    private ImageView slide_vip;

    public ChannelUserItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelUserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        itemView = View.inflate(mContext, R.layout.view_item_channel_user, this);
        fxPicIV = (CircleImageView) findViewById(R.id.channel_user_pic_iv);
        slide_edtor = (ImageView) findViewById(R.id.slide_edtor);
        fxNameTV = (TextView) findViewById(R.id.channel_user_name_tv);
        slide_vip = (ImageView) findViewById(R.id.slide_vip);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first bindData there is nothing to draw.
        if(item != null){
            bindData(item);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Badge priority matches the detail card: company, then super, then regular member, and no
     * flag hides the badge. The editor icon follows the is_cutter flag alone.
     */
    public void bindData(ExpertUser data) {
        item = data;
        MSImageLoader.displayImage(item.getProfile_photo_url(), fxPicIV);
        slide_edtor.setVisibility(item.isIs_cutter() ? View.VISIBLE : View.GONE);
        fxNameTV.setText(item.getUser_name());
        if (data.isIs_company_member()) {
            slide_vip.setVisibility(VISIBLE);
            slide_vip.setImageResource(R.mipmap.company_vip_20190410);
        } else if (data.isIs_super_member()) {
            slide_vip.setVisibility(VISIBLE);
            slide_vip.setImageResource(R.mipmap.super_vip_20190410);
        } else if (data.isIs_member()) {
            slide_vip.setVisibility(VISIBLE);
            slide_vip.setImageResource(R.mipmap.vip_20190410);
        } else {
            slide_vip.setVisibility(GONE);
        }
    }

}
