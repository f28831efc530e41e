/*
 * Shows one channel's video ranking for one day, with pull refresh, paging and a date picker.
 * startActivity passes the channel name, id and an optional day as extras, and initParams reads
 * them. initView builds the refresh view, adapter and list, and initData sets the labels and
 * starts a refresh. Each refresh or load-more asks ChannelController for a page for getReqDate and
 * channelID; the answer returns through getChannelVideoListSuccess or Fail, which stop the
 * indicators and fill or clear the adapter. The fields year, month and dayOfMonth are shared:
 * getShowDate writes them, and getReqDate, the date picker and the player launch read them.
 */
package ms.com.main.library.mine.main.channel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.adapter.BaseRecyclerHeaderAndFooterAdapter;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.dto.DataStatistiScsDto;
import com.veltatix.personal.channel.ChannelContentResp;
import com.veltatix.personal.channel.ChannelController;
import com.veltatix.personal.channel.ChannelRankVideoItem;
import com.veltatix.personal.channel.IChannelCallBck;
import com.veltatix.personal.channel.VideoItem;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import library.mv.com.mssdklibrary.channel.model.ChannelItemNew;

import ms.com.main.library.R;
import ms.refreshlibrary.XRefreshView;
import ms.refreshlibrary.XRefreshViewHomeFooter;

public class ChannelRankListActivity extends BaseAcivity implements
        XRefreshView.XRefreshViewListener,
        IOnStateViewRefresh, IChannelCallBck,
        View.OnClickListener {

    /**
     * Optional day in yyyy-MM-dd form; when it is non-empty, getShowDate uses it instead of the
     * date it is given.
     */
    private String rankDate;
    private String channelName;
    /**
     * Opens the list without a day, so the current date is shown and requested.
     */
    public static void startActivity(Context context, String channelName, int channelId) {
        Intent intent = new Intent(context, ChannelRankListActivity.class);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String channelName, int channelId, String rankDate) {
        Intent intent = new Intent(context, ChannelRankListActivity.class);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("rank_date", rankDate);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle bundle) {
        super.initParams(bundle);
        channelName = bundle.getString("channel_name", "");
        rankDate = bundle.getString("rank_date", "");
        // Defaults to -1 when the extra is missing; the value goes unchanged into every rank
        // request.
        channelID = bundle.getInt("channel_id", -1);
    }

    /**
     * Set to false once a page comes back short or a load-more fails with -3, and set back to true
     * by each refresh.
     */
    private boolean isCanLoadmore = true;
    private int channelID;
    private DatePickerDialog dialog;
    private XRefreshView channel_refresh_list;
    private StateView sv_state;
    private TextView tv_date, tv_rank_rule;
    private MSRecyclerView rv_channel_content;
    private ChannelRankListAdapter mAdapter;
    private ImageView back_iv;
    private TextView rank_name;
    private ImageButton rank_list_change;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_channel_video_list;
    }

    /**
     * Fallback day, used only when parsing fails; initData calls getShowDate, which overwrites
     * these fields before the first request.
     */
    private int year = 2020;
    private int month = 2;
    private int dayOfMonth = 27;

    @Override
    protected void initState() {
        super.initState();
        Window window = getWindow();
        // The translucent flags added here are cleared a few lines below, so on Lollipop and later
        // only the white navigation bar and the transparent status bar apply, with dark status
        // icons from Marshmallow on; KitKat keeps translucent bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(getResources().getColor(R.color.white));
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private ChannelController mController;

    @Override
    public BaseController initController() {
        mController = new ChannelController(this);
        return mController;
    }

    @Override
    public void initData() {
        super.initData();
        rank_name.setText(channelName + "排行榜");
        // The labels are set before startRefresh because getShowDate also sets year, month and
        // dayOfMonth, which the refresh reads through getReqDate.
        tv_date.setText(channelName + "｜" + getShowDate(DateFormat.getCurrentDate()));
        channel_refresh_list.startRefresh();
    }

    @Override
    public void initListener() {
        super.initListener();
        channel_refresh_list.setXRefreshViewListener(this);
        channel_refresh_list.setMoveFootWhenDisablePullLoadMore(true);
        sv_state.setOnStateViewRefresh(this);
        back_iv.setOnClickListener(this);
        rank_list_change.setOnClickListener(this);
        tv_rank_rule.setOnClickListener(this);
        // mAdapter is created in initView, so initView must have run before this line.
        mAdapter.setOnItemClickListener(new BaseRecyclerHeaderAndFooterAdapter.OnItemClickListener<ChannelRankVideoItem>() {
            @Override
            public void onItemClick(int position, ChannelRankVideoItem item) {
                //跳转播放页
                List<ChannelRankVideoItem> list = mAdapter.getList();

                // The rows are copied into the element type the player accepts.
                List<IDetailReq> items = new ArrayList<>();
                for (IDetailReq item1 : list) {
                    items.add(item1);
                }
                //多于30个时按照点击position截取，前后各15个
                if (items.size() > 0) {
                    if (items.size() > 30) {
                        // The window runs from 15 rows before the tapped row to 15 after it,
                        // clamped to the list. With 50 rows and position 40, end becomes 50 and
                        // start 25, so 25 items go to the player; with position 3, start is 0 and
                        // end is 18.
                        int end = position + 15;
                        end = end > items.size() ? items.size() : end;
                        int start = position - 15;
                        start = start < 0 ? 0 : start;
                        items.clear();
                        List<ChannelRankVideoItem> subList = list.subList(start, end);
                        for (IDetailReq videoItem : subList) {
                            items.add(videoItem);
                        }
                    }
                }
                if (items.size() > 0) {
                    // Fixed labels passed to the player along with the items.
                    DataStatistiScsDto dataStatistiScsDto = new DataStatistiScsDto();
                    dataStatistiScsDto.setCategory_name_source("今日榜单");
                    dataStatistiScsDto.setChannel_name_source(channelName);
                    dataStatistiScsDto.setModel_name("热门页新增频道");
                    dataStatistiScsDto.setPage_name("频道");
                    dataStatistiScsDto.setPage_source("今日榜单列表");

                    // The clicked id is taken from the full list by position, so it still names
                    // the tapped video after trimming; the page rank, and the request day joined
                    // with channelID, go along with the trimmed items.
                    VideoDetailActivity.startActivity(ChannelRankListActivity.this,
                            items,
                            list.get(position).getAssetId(),
                            17,
                            mController.getPageRank() + "",
                            getReqDate() + "-" + channelID, dataStatistiScsDto);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        sv_state = (StateView) findViewById(R.id.channel_sv_state);
        rank_name = findViewById(R.id.rank_name);
        back_iv = findViewById(R.id.back_iv);
        tv_date = findViewById(R.id.tv_date);
        tv_rank_rule = findViewById(R.id.tv_rank_rule);
        rank_list_change = findViewById(R.id.rank_list_change);
        channel_refresh_list = (XRefreshView) findViewById(R.id.channel_refresh_list);
        rv_channel_content = (MSRecyclerView) findViewById(R.id.rv_channel_content);
        // Automatic refresh and pull-to-load are turned off here while automatic load-more is on;
        // initData starts the first refresh itself.
        channel_refresh_list.setAutoRefresh(false);
        channel_refresh_list.setPullLoadEnable(false);
        channel_refresh_list.setPinnedTime(600);
        channel_refresh_list.setAutoLoadMore(true);
        channel_refresh_list.setCustomFooterView(new XRefreshViewHomeFooter(this));
        mAdapter = new ChannelRankListAdapter(this);
        rv_channel_content.setAdapter(mAdapter);

        // Leaves a 5dp gap under every row.
        ChannelItemDecoration channelItemDecoration = new ChannelItemDecoration(DensityUtils.dp2px(this, 5));
        rv_channel_content.addItemDecoration(channelItemDecoration);
        rv_channel_content.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onRefresh(boolean isPullDown) {
        // Resets the controller's page counter, so the request starts again from the first page;
        // load-more is also re-enabled after any earlier last page.
        mController.clearPageRank();
        isCanLoadmore = true;
        mController.getVideoRankList(getReqDate(), channelID);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Asks for the next page with the same day and channel until a short page or a -3 failure
        // has turned loading off; after that each attempt only stops the footer and shows a toast.
        if (isCanLoadmore) {
            mController.getVideoRankList(getReqDate(), channelID);
        } else {
            channel_refresh_list.stopLoadMore();
            ToastUtil.showToast("没有更多内容了");
        }
    }

    @Override
    public void refreshForNoData() {
        // Hides the empty or no-network view and retries through a full refresh;
        // refreshForNoNetWork does the same.
        sv_state.hideAllView();
        channel_refresh_list.startRefresh();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshForNoData();
    }

    /**
     * This screen only requests rank lists through mController, so the other IChannelCallBck
     * results need no handling.
     */
    @Override
    public void getChannelContentSuccess(ChannelContentResp resp) {

    }

    @Override
    public void getChannelContentFail(String errorMsg, int errorCode, int action) {

    }

    @Override
    public void getChannelSuccess(List<ChannelItemNew> datas, int refreshType) {

    }

    @Override
    public void getChannelFail(String errorMsg, int errorCode, int action) {

    }

    @Override
    public void getChannelVideoSuccess(List<VideoItem> datas) {


    }

    @Override
    public void getChannelVideoFail(String errorMsg, int errorCode, int action) {

    }

    @Override
    public void getChannelVideoListSuccess(List<ChannelRankVideoItem> datas, int refreshType) {
        // Both indicators are stopped because the same callback answers both refresh and
        // load-more.
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        sv_state.hideAllView();
        // A page of fewer than 10 rows counts as the last one: 7 rows, for example, turn load-more
        // off, and the next onLoadMore only shows a toast.
        if (datas.size() < 10) {
            isCanLoadmore = false;
        }
        // 2: 刷新
        if (2 == refreshType) {
            mAdapter.refreshList(datas);
        } else {
            mAdapter.addDatasNew(datas);
        }

    }

    @Override
    public void getChannelVideoListFail(String errorMsg, int refreshType, int errorCode) {
        channel_refresh_list.stopRefresh();
        channel_refresh_list.stopLoadMore();
        // A failed refresh shows the no-network view for code -1 or the exact message 无网络, and the
        // empty view otherwise. It then clears the adapter's list in place, so no old rows remain
        // behind that view.
        if (2 == refreshType) {
            if (-1 == errorCode
                    || (!TextUtils.isEmpty(errorMsg)
                    && errorMsg.equals("无网络"))) {
                sv_state.setNoNetWorkShow();
            } else {
                sv_state.setNoDataShow();
            }
            List<ChannelRankVideoItem> list = mAdapter.getList();
            if (list != null) {
                list.clear();
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // A failed load-more keeps the current rows; code -3 also stops further loading, and
            // the toast falls back to a fixed text when no message came.
            if (errorCode == -3) {
                isCanLoadmore = false;
            }
            ToastUtil.showToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == back_iv) {
            this.finish();
        } else if (view == tv_rank_rule) {
            new ChannelRankDialog(this).show();
        } else if (view == rank_list_change) {
            dialog();
        }
    }

    /**
     * Parses the day in yyyy-MM-dd form and returns it as a 年月日 label, writing year, month and
     * dayOfMonth along the way. parseInt drops leading zeros, so month 03 is stored as 3.
     */
    private String getShowDate(String currentDate) {
        String vindate = currentDate;
        if (!TextUtils.isEmpty(rankDate)) {
            vindate = rankDate;
        }

        Date vinDate = null;
        try {
            vinDate = new SimpleDateFormat("yyyy-MM-dd").parse(vindate);

            SimpleDateFormat dateFm1 = new SimpleDateFormat("yyyy");
            SimpleDateFormat dateFm2 = new SimpleDateFormat("MM");
            SimpleDateFormat dateFm3 = new SimpleDateFormat("dd");
            year = Integer.parseInt(dateFm1.format(vinDate));
            month = Integer.parseInt(dateFm2.format(vinDate));
            dayOfMonth = Integer.parseInt(dateFm3.format(vinDate));
            if (month == 0) {
                month = 12;
                year -= 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return year + "年" + month + "月" + dayOfMonth + "日";
    }

    /**
     * The numbers are not zero padded, so month 3 and day 5 give year-3-5, unlike the padded form
     * the picker builds.
     */
    private String getReqDate() {
        return year + "-" + month + "-" + dayOfMonth;
    }

    public void dialog() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

            //重写onDateSet()方法，获取year，month，day
            @Override
            public void onDateSet(DatePicker datePicker, int year1, int month1, int day) {

                String dateStr = "";
                // DatePicker months count from zero, so one is added. A month or day below 10 then
                // gets a leading zero to fit yyyy-MM-dd: picker month 2 with day 5 gives -03-05.
                month1 = month1 + 1;
                if (month1 >= 10) {
                    if (day >= 10) {
                        dateStr = year1 + "-" + month1 + "-" + day;
                    } else {
                        dateStr = year1 + "-" + month1 + "-0" + day;
                    }
                } else {
                    if (day >= 10) {
                        dateStr = year1 + "-" + "0" + month1 + "-" + day;
                    } else {
                        dateStr = year1 + "-" + "0" + month1 + "-0" + day;
                    }
                }

                tv_date.setText(channelName + "｜" + getShowDate(dateStr));
                // getShowDate updates the date fields before this refresh reads them through
                // getReqDate.
                channel_refresh_list.startRefresh();
            }
        };


        // The dialog is built once and reused, so it opens on the fields' day only the first time;
        // later it shows the picker's last state.
        if (dialog == null) {
            // DatePicker的月份从0开始
            dialog = new DatePickerDialog(this,
                    DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month - 1, dayOfMonth);

            DatePicker datePicker = dialog.getDatePicker();
            // Days after today cannot be picked.
            datePicker.setMaxDate(System.currentTimeMillis());


            //不早于2020-02-27的日期可以被选中
            Date date = new Date(120, 1, 27, 0, 0, 0);
            datePicker.setMinDate(date.getTime());
        }
        dialog.show();

    }

}
