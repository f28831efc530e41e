/*
 * A loading indicator that plays a frame animation for as long as the view is in a window. Each
 * constructor inflates the layout into this view and keeps the image reference. Attaching starts
 * the animation and shows the image; detaching stops it and hides the image, so callers never
 * start or stop it themselves.
 */
package ms.com.main.library.mine.friend;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ms.com.main.library.R;

public class ViewContactRefresh extends LinearLayout {

    private ImageView load_round_grey_contact;

    private AnimationDrawable animationDrawable;
    private Context mContext;

    public ViewContactRefresh(Context context) {
        super(context);
        mContext = context;
        iniViews();
    }

    public ViewContactRefresh(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        iniViews();
    }

    public ViewContactRefresh(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        iniViews();
    }


    /**
     * Inflating with this as the root adds the layout's children directly under this LinearLayout,
     * so the lookup finds the image among them.
     */
    private void iniViews() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_contact_refresh, this);
        load_round_grey_contact= (ImageView) inflate.findViewById(R.id.load_round_grey_contact);
    }


    private void startAnimation() {
        if (load_round_grey_contact!=null){
            load_round_grey_contact.setVisibility(VISIBLE);
            // The image's drawable must be an AnimationDrawable or this cast throws; it is read
            // again on every attach.
            animationDrawable = (AnimationDrawable)load_round_grey_contact.getDrawable();
            animationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (load_round_grey_contact!=null){
            load_round_grey_contact.setVisibility(GONE);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
