/*
 * Fills a fixed grid of search-page tiles from one SearchDefaultResp and forwards taps to the
 * host. Construction inflates the layout and sizes frames 2–8 from the screen width, so the grid's
 * proportions are set before any data arrives. updateView then fills each tile and attaches this
 * view as click listener only where the matching data exists; onClick maps the tapped id back to
 * an entry in the stored response. The index picked for the week-board tile in updateView is read
 * again in onClick, so a tap opens the same item that is shown. About 100 ms after each
 * updateView, the registered UpdateImageFinishListener is notified through the handler.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.search.model.SearchDefaultResp;
import com.veltatix.util.DensityUtils;

import java.util.Random;

import ms.com.main.library.R;

/**
 * 搜索页缺省控件
 */
public class SearchDefaultLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Tile views are numbered 1–8; tile 1 is a bare banner image with no frame or text, so the
     * frames and texts start at 2.
     */
    private ImageView searchImage1;
    private ImageView searchImage2;
    private ImageView searchImage3;
    private ImageView searchImage4;
    private ImageView searchImage5;
    private ImageView searchImage6;
    private ImageView searchImage7;
    private ImageView searchImage8;
    private FrameLayout searchFrame2;
    private FrameLayout searchFrame3;
    private FrameLayout searchFrame4;
    private FrameLayout searchFrame5;
    private FrameLayout searchFrame6;
    private FrameLayout searchFrame7;
    private FrameLayout searchFrame8;
    private TextView searchText2;
    private TextView searchText3;
    private TextView searchText4;
    private TextView searchText5;
    private TextView searchText6;
    private TextView searchText7;
    private TextView searchText8;

    /**
     * Response from the latest updateView; onClick indexes into its lists, so it must be set
     * before any tile has a click listener.
     */
    SearchDefaultResp searchDefaultResp;

    /**
     * Must be set before the first tap: onClick calls it without a null check.
     */
    SearchDefaultClickListener clickListener;

    UpdateImageFinishListener updateImageFinishListener;

    /**
     * Created with the no-arg constructor, so it is bound to the looper of the thread that builds
     * the view, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and only when a listener is registered; without a
            // listener the delayed message is dropped.
            if (msg.what == 1 && updateImageFinishListener != null) {
                updateImageFinishListener.updateFinish();
            }
        }
    };

    /**
     * Week-board item picked in updateView; onClick reuses it so the tap matches the image on
     * screen.
     */
    private int index;

    public SearchDefaultLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public SearchDefaultLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchDefaultLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added by hand, so the root's own layout params from the
        // XML are not applied at inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_default, null, false);
        addView(view);

        searchImage1 = (ImageView) view.findViewById(R.id.search_image_1);
        searchImage2 = (ImageView) view.findViewById(R.id.search_image_2);
        searchImage3 = (ImageView) view.findViewById(R.id.search_image_3);
        searchImage4 = (ImageView) view.findViewById(R.id.search_image_4);
        searchImage5 = (ImageView) view.findViewById(R.id.search_image_5);
        searchImage6 = (ImageView) view.findViewById(R.id.search_image_6);
        searchImage7 = (ImageView) view.findViewById(R.id.search_image_7);
        searchImage8 = (ImageView) view.findViewById(R.id.search_image_8);
        searchFrame2 = (FrameLayout) view.findViewById(R.id.search_frame_2);
        searchFrame3 = (FrameLayout) view.findViewById(R.id.search_frame_3);
        searchFrame4 = (FrameLayout) view.findViewById(R.id.search_frame_4);
        searchFrame5 = (FrameLayout) view.findViewById(R.id.search_frame_5);
        searchFrame6 = (FrameLayout) view.findViewById(R.id.search_frame_6);
        searchFrame7 = (FrameLayout) view.findViewById(R.id.search_frame_7);
        searchFrame8 = (FrameLayout) view.findViewById(R.id.search_frame_8);
        searchText2 = (TextView) view.findViewById(R.id.search_text_2);
        searchText3 = (TextView) view.findViewById(R.id.search_text_3);
        searchText4 = (TextView) view.findViewById(R.id.search_text_4);
        searchText5 = (TextView) view.findViewById(R.id.search_text_5);
        searchText6 = (TextView) view.findViewById(R.id.search_text_6);
        searchText7 = (TextView) view.findViewById(R.id.search_text_7);
        searchText8 = (TextView) view.findViewById(R.id.search_text_8);

        // Runs once at construction; a later screen-width change does not resize the tiles unless
        // this is called again.
        layoutManageImage();
    }


    /**
     * Derives all tile sizes from the screen width and one 7dp gap; each frame's params are cast
     * to RelativeLayout.LayoutParams, so the frames must sit inside a RelativeLayout in the layout
     * XML.
     */
    private void layoutManageImage() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int mageLeftPadding = DensityUtils.dp2px(getContext(), 7);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) searchFrame2.getLayoutParams();
        // Two columns with three gaps (left, middle, right). For example, a 1080 px width and a 21
        // px gap give (1080 − 63) / 2 = 508 px, rounded down.
        layoutParams2.width = (screenWidth - 3 * mageLeftPadding) / 2;
        layoutParams2.height = layoutParams2.width;
        searchFrame2.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) searchFrame3.getLayoutParams();
        layoutParams3.width = layoutParams2.width;
        // Two short tiles with one gap between them match the height of the square tile beside
        // them: (508 − 21) / 2 = 243 px.
        layoutParams3.height = (layoutParams2.height - mageLeftPadding) / 2;
        searchFrame3.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) searchFrame4.getLayoutParams();
        layoutParams4.width = layoutParams3.width;
        layoutParams4.height = layoutParams3.height;
        searchFrame4.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) searchFrame5.getLayoutParams();
        layoutParams5.width = layoutParams2.width;
        // Frame 5 is a square the same size as frame 2.
        layoutParams5.height = layoutParams2.width;
        searchFrame5.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) searchFrame6.getLayoutParams();
        layoutParams6.width = layoutParams3.width;
        layoutParams6.height = layoutParams3.height;
        searchFrame6.setLayoutParams(layoutParams6);

        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) searchFrame7.getLayoutParams();
        // Frames 7 and 8 split frame 6's width into two squares with one gap: (508 − 21) / 2 = 243
        // px each.
        layoutParams7.width = (layoutParams6.width - mageLeftPadding) / 2;
        layoutParams7.height = layoutParams7.width;
        searchFrame7.setLayoutParams(layoutParams7);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) searchFrame8.getLayoutParams();
        layoutParams8.width = layoutParams7.width;
        layoutParams8.height = layoutParams7.height;
        searchFrame8.setLayoutParams(layoutParams8);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.search_image_1) {
            // Always the first banner, the same one updateView loaded into the image.
            clickListener.searchBannerClickListener(searchDefaultResp.activity_banner_list.get(0));
        } else if (id == R.id.search_frame_2) {
            clickListener.searchWeekBoardClickListener(searchDefaultResp.asset_weekboard_list.get(index));
        } else if (id == R.id.search_frame_3) {
            // Frames 3 and 4 are wired only when channel_list has at least two entries, so indices
            // 0 and 1 exist here.
            clickListener.searchChannelClickListener(searchDefaultResp.channel_list.get(0));
        } else if (id == R.id.search_frame_4) {
            clickListener.searchChannelClickListener(searchDefaultResp.channel_list.get(1));
        } else if (id == R.id.search_frame_5) {
            clickListener.searchActivityClickListener();
        } else if (id == R.id.search_frame_6) {
            clickListener.searchInterestClickListener();
        } else if (id == R.id.search_frame_7) {
            clickListener.searchAddressClickListener();
        } else if (id == R.id.search_frame_8) {
            clickListener.searchFilmClickListener();
        }
    }

    /**
     * Callbacks for each tile. Banner, week-board and channel taps pass the data item shown; the
     * other four pass nothing.
     */
    public interface SearchDefaultClickListener {
        void searchActivityClickListener();

        void searchAddressClickListener();

        void searchBannerClickListener(SearchDefaultResp.ActivityBannerList activityBannerList);

        void searchChannelClickListener(SearchDefaultResp.ChannelList channelList);

        void searchFilmClickListener();

        void searchInterestClickListener();

        void searchWeekBoardClickListener(SearchDefaultResp.AssetWeekboardList assetWeekboardList);
    }

    public void setClickListener(SearchDefaultClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stores the response, then fills each tile. Called again with new data, it replaces the
     * banner, week-board and channel tiles, but tiles 5–8 keep their old image, text and listener
     * when the new response lacks their URL.
     */
    public void updateView(SearchDefaultResp searchDefaultResp) {
        this.searchDefaultResp = searchDefaultResp;

        // With a null or empty banner list the image is hidden with GONE; a later call with
        // banners loads the image but does not set it visible again.
        if (searchDefaultResp.activity_banner_list == null || searchDefaultResp.activity_banner_list.size() < 1) {
            searchImage1.setVisibility(GONE);
        } else {
            MSImageLoader.displayImage(searchDefaultResp.activity_banner_list.get(0).thumbnail_banner_url, searchImage1);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchImage1.getLayoutParams();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            // Keeps a 375:153 aspect ratio at full screen width; at 1080 px that is 1080 × 153 /
            // 375 = 440 px after integer division.
            layoutParams.height = layoutParams.width * 153 / 375;
            searchImage1.setLayoutParams(layoutParams);
            searchImage1.setOnClickListener(this);
        }

        if (searchDefaultResp.asset_weekboard_list != null && !searchDefaultResp.asset_weekboard_list.isEmpty()) {
            // 从前三项中随机选取一项展示
            index = new Random().nextInt(Math.min(3, searchDefaultResp.asset_weekboard_list.size()));
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.asset_weekboard_list.get(index).thumbnail_file_url, searchImage2, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText2.setText("周榜");
            searchFrame2.setOnClickListener(this);
        } else {
            // With no week-board data the tile is blanked and made untappable, so onClick never
            // reads from an empty list.
            searchImage2.setImageDrawable(null);
            searchText2.setText("");
            searchFrame2.setOnClickListener(null);
        }

        // Both channel tiles need two entries; with fewer, neither is filled and both lose their
        // click listeners.
        if (searchDefaultResp.channel_list != null && searchDefaultResp.channel_list.size() >= 2) {
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.channel_list.get(0).thumbnail_file_url, searchImage3, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText3.setText(searchDefaultResp.channel_list.get(0).name);
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.channel_list.get(1).thumbnail_file_url, searchImage4, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText4.setText(searchDefaultResp.channel_list.get(1).name);
            searchFrame3.setOnClickListener(this);
            searchFrame4.setOnClickListener(this);
        } else {
            searchFrame3.setOnClickListener(null);
            searchFrame4.setOnClickListener(null);
        }

        // Only a null check here, unlike tiles 6–8, which also skip an empty URL.
        if (searchDefaultResp.activity_square_thumbnail_url != null) {
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.activity_square_thumbnail_url, searchImage5, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText5.setText("更多活动");
            searchFrame5.setOnClickListener(this);
        }

        if (searchDefaultResp.interest_user_thumbnail_url != null && !searchDefaultResp.interest_user_thumbnail_url.isEmpty()) {
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.interest_user_thumbnail_url, searchImage6, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText6.setText("感兴趣的人");
            searchFrame6.setOnClickListener(this);
        }

        if (searchDefaultResp.address_list_thumbnail_url != null && !searchDefaultResp.address_list_thumbnail_url.isEmpty()) {
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.address_list_thumbnail_url, searchImage7, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText7.setText("通讯录好友");
            searchFrame7.setOnClickListener(this);
        }

        if (searchDefaultResp.film_editor_thumbnail_url != null && !searchDefaultResp.film_editor_thumbnail_url.isEmpty()) {
            MSImageLoader.displayRoundImageCenter(searchDefaultResp.film_editor_thumbnail_url, searchImage8, DensityUtils.dp2px(getContext(), 5), R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
            searchText8.setText("推荐剪辑师");
            searchFrame8.setOnClickListener(this);
        }

        // Fires after a fixed 100 ms, not when the image loads actually finish; repeated
        // updateView calls queue one message each.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Can be set after updateView; the listener is read only when the delayed message is handled.
     */
    public void setUpdateImageFinishListener(UpdateImageFinishListener updateImageFinishListener) {
        this.updateImageFinishListener = updateImageFinishListener;
    }

    /**
     * 更新图片之后的回调接口
     */
    public interface UpdateImageFinishListener {
        /**
         * Called on the handler's thread, about 100 ms after each updateView.
         */
        void updateFinish();
    }
}
