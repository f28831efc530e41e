/*
 * Shows empty-state placeholders for a screen: a no-data panel, a no-network panel and a
 * standalone image, all inflated from one layout into this RelativeLayout. Each show method hides
 * the other panel, so at most one panel is visible at a time, and hideAllView collapses
 * everything, including the view itself. Taps on either panel or on its refresh button are passed
 * to the IOnStateViewRefresh given to setOnStateViewRefresh. Until a listener is set, those taps
 * do nothing.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import library.mv.com.mssdklibrary.R;

public class MusicStateView extends RelativeLayout implements View.OnClickListener  {
    private View mView;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_no_network;
    private RelativeLayout rl_state_root;
    private TextView tv_no_data_title;
    private TextView tv_no_network_title;
    private ImageView tv_no_data;
    /**
     * Receiver of refresh taps; while it is null, onClick ignores every tap.
     */
    private IOnStateViewRefresh mRefresh;

    public MusicStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MusicStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicStateView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * All three constructors end here, so the lookups below run once per instance. Every id must
     * exist in music_neterror_view, or the later setText and setVisibility calls throw a
     * NullPointerException.
     */
    private void initView(Context context) {
        //通过LayoutInflater的inflate方法将自定义布局加入到当前ViewGroup中，此时的mView为父容器
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.music_neterror_view, this, true);
        rl_state_root = (RelativeLayout) mView.findViewById(R.id.rl_state_root);
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        tv_no_data_title = (TextView) mView.findViewById(R.id.tv_no_data_title);
        tv_no_network_title = (TextView) mView.findViewById(R.id.tv_no_network_title);
        rl_no_network = (RelativeLayout) mView.findViewById(R.id.rl_no_network);
        tv_no_data = (ImageView) mView.findViewById(R.id.tv_no_data);
        initLisenter();
    }

    private void initLisenter() {
        mView.findViewById(R.id.tv_no_data_refresh).setOnClickListener(this);
        mView.findViewById(R.id.tv_no_network_refresh).setOnClickListener(this);


        // The whole panel gets the same listener as its refresh button, so a tap anywhere on a
        // panel fires the same callback as the button.
        mView.findViewById(R.id.rl_no_data).setOnClickListener(this);
        mView.findViewById(R.id.rl_no_network).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are compared rather than view references, and each refresh button is paired with its
        // panel.
        if (id == R.id.tv_no_data_refresh || id == R.id.rl_no_data) {
            if (mRefresh != null) {
                mRefresh.refreshForNoData();
            }
        } else if (id == R.id.tv_no_network_refresh || id == R.id.rl_no_network) {
            if (mRefresh != null) {
                mRefresh.refreshForNoNetWork();
            }
        }
    }

    public void setOnStateViewRefresh(IOnStateViewRefresh iRefresh) {
        mRefresh = iRefresh;
    }

    /**
     * Resets the title to a fixed default text before showing. setNoNetWorkShow() does not do this
     * and keeps whatever title was set last.
     */
    public void setNoDataShow() {
        tv_no_data_title.setText("暂无数据");
        setNoDataShow(true);
    }
    /**
     * Shows only the root and the image and hides both panels. This view's own visibility is left
     * as it was, so after hideAllView it stays gone until one of the other show methods runs.
     */
    public void setNoDataShowHot() {
        tv_no_data.setVisibility(View.VISIBLE);
        rl_state_root.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
    }

    public void setNoDataShow(String error) {
        tv_no_data_title.setText(error);
        setNoDataShow(true);
    }

    /**
     * The view and the root become visible even when show is false, so false leaves an empty
     * visible container rather than hiding it.
     */
    public void setNoDataShow(boolean show) {
        this.setVisibility(View.VISIBLE);
        rl_state_root.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(show ? View.VISIBLE : View.GONE);
        rl_no_network.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
    }

    public void setNoNetWorkShow() {
        setNoNetWorkShow(true);
    }

    public void setNoNetWorkShow(String error) {
        tv_no_network_title.setText(error);
        setNoNetWorkShow(true);
    }

    public void setNoNetWorkShow(boolean show) {
        this.setVisibility(View.VISIBLE);
        rl_state_root.setVisibility(View.VISIBLE);
        rl_no_data.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
        rl_no_network.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the view and every child to GONE so it takes no layout space; any setNoDataShow or
     * setNoNetWorkShow overload makes it visible again.
     */
    public void hideAllView() {
        this.setVisibility(View.GONE);
        rl_state_root.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.GONE);
        rl_no_network.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.GONE);
    }
}
