/*
 * Runs a creation hub screen whose buttons open different media-making screens, each passed the
 * activity id and name read from the launch bundle. A presenter fetches tutorial and diary data
 * and reports back through setToday and onSuccessUIThread, which fill the user's own diary slot
 * and a horizontal diary strip. A poster controller reports through getPostersSuccess and
 * getPostersdFail into a second horizontal list, and poster taps return through posterClick and
 * posterMoreClick. initListener and initData rely on the views and presenter built in initView.
 * The shared editing singletons are cleared 500 ms after each resume and again on destroy.
 */
package ms.com.main.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.widget.AlphaImageView;
import com.veltatix.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.Interface.IFlickerView;
import library.mv.com.flicker.adapter.DiaryAdapter;
import library.mv.com.flicker.domain.DiaryInfo;
import library.mv.com.flicker.domain.DiaryListInfo;
import library.mv.com.flicker.interestingvideo.VideoInterestingShowActivity;
import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.flicker.postersvideo.list.PostersListActivity;
import library.mv.com.flicker.postersvideo.list.adapter.HaibaoAdapterNew;
import library.mv.com.flicker.postersvideo.list.dto.PosterCategoryItemSimple;
import library.mv.com.flicker.postersvideo.list.dto.PosterItem;
import library.mv.com.flicker.postersvideo.list.interfaces.IGetPostersSimCallBack;
import library.mv.com.flicker.postersvideo.list.interfaces.IPosterClick;
import library.mv.com.flicker.presenter.FlickerPresenterImpl;
import library.mv.com.flicker.tutorial.TutorialListActivity;
import library.mv.com.flicker.videocut.VideoFastCutActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.PinPSelectModuleActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.MSLocalMaterilManager;
import library.mv.com.mssdklibrary.photoalbum.PhotoAlbumSelectActivity;
import library.mv.com.mssdklibrary.ui.RecyclerSpace;
import library.mv.com.mssdklibrary.widget.canlendar.PerpetualCalendarView;

/**
 * Implements the click, presenter-view, diary-item and poster callback interfaces itself, so every
 * result and tap from the presenter, the adapters and the poster controller comes back to this one
 * object.
 */
public class FlickerActivity extends BaseAcivity implements View.OnClickListener, IFlickerView,
        DiaryAdapter.OnItemClickListener, IGetPostersSimCallBack, IPosterClick {
    private ImageView iv_calendar_show_state;
    /**
     * Holds whether the calendar is expanded; starts false, so the first tap on the arrow calls
     * showAllCalendar.
     */
    private boolean isShowAll;
    private LinearLayout ll_flicker_diary_self;
    private RecyclerView rv_flicker_diary_content;
    private LinearLayout ll_flicker_1s;
    private LinearLayout ll_flicker_replay, ll_flicker_pic, create_diary_l_layout, ll_flicker_cut, ll_nteresting_video;
    /**
     * Diary entries backing mDiaryAdapter: a type 1 load replaces the reference with the result
     * list, and a type 2 load appends to it.
     */
    private List<DiaryInfo> list;
    private View item_diary_info;
    private View v_flicker_diary_line;
    private ImageView iv_item_diary_icon;
    private TextView tv_item_diary_count;
    /**
     * The user's own diary for the shown day as last reported by the presenter; when it is
     * non-null, the create button asks for confirmation before replacing it.
     */
    private DiaryInfo self_diary_asset;
    private PerpetualCalendarView pcv_date;
    private DiaryAdapter mDiaryAdapter;
    private FlickerPresenterImpl presenter;
    private AlphaImageView backButton;
    private LinearLayout ll_taobao;
    private CommonDialog dialog;
    /**
     * Forwarded unchanged to every creation screen started from here; set to an empty string when
     * the launch bundle lacks the key.
     */
    private String activityId;
    private String activityName;
    private int width;

    //海报适配器
    private HaibaoAdapterNew mHaibaoAdapter;
    private RecyclerView rv_haibao_content;
    private PostersController mPostersController;//海报相关
    private RelativeLayout rl_no_data;
    private ImageView iv_no_network;
    private TextView tutorial_1;
    private TextView tutorial_2;
    private TextView tutorial_3;
    private LinearLayout view_tip;
    private TextView tip_view;
    /**
     * Built by initAnim in initData and started on view_tip to slide the tip in, hold it and slide
     * it out.
     */
    AnimationSet animationSet;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_flicker;
    }


    @Override
    public void initView() {
        iv_calendar_show_state = (ImageView) findViewById(R.id.iv_calendar_show_state);
        ll_flicker_diary_self = (LinearLayout) findViewById(R.id.ll_flicker_diary_self);
        rv_flicker_diary_content = (RecyclerView) findViewById(R.id.rv_flicker_diary_content);
        rv_haibao_content = (RecyclerView) findViewById(R.id.rv_haibao_content);
        ll_flicker_1s = (LinearLayout) findViewById(R.id.ll_flicker_1s);
        v_flicker_diary_line = findViewById(R.id.v_flicker_diary_line);
        ll_flicker_replay = (LinearLayout) findViewById(R.id.ll_flicker_replay);
        ll_flicker_pic = (LinearLayout) findViewById(R.id.ll_flicker_pic);
        create_diary_l_layout = (LinearLayout) findViewById(R.id.create_diary_l_layout);
        ll_flicker_cut = (LinearLayout) findViewById(R.id.ll_flicker_cut);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        iv_no_network = (ImageView) findViewById(R.id.iv_no_network);
        pcv_date = (PerpetualCalendarView) findViewById(R.id.pcv_date);
        backButton = (AlphaImageView) findViewById(R.id.btn_top_title_back);
        presenter = new FlickerPresenterImpl();
        // Registers this activity as the view, so presenter results arrive in setToday,
        // onSuccessUIThread and onFailUIThread.
        presenter.setIView(this);
        // The calendar receives the same presenter instance, so the calendar and this screen work
        // on one shared presenter state.
        pcv_date.setFlickerPresenterImpl(presenter);
        mDiaryAdapter = new DiaryAdapter(this);
        mHaibaoAdapter = new HaibaoAdapterNew(this);
        mHaibaoAdapter.setmIPosterClick(this);
        rv_flicker_diary_content.setAdapter(mDiaryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_flicker_diary_content.setLayoutManager(layoutManager);
        // Inflated once with no parent and reused for every diary result; onSuccessUIThread
        // detaches old children before adding it again.
        item_diary_info = View.inflate(this, R.layout.item_diary_info, null);
        iv_item_diary_icon = (ImageView) item_diary_info.findViewById(R.id.iv_item_diary_icon);
        tv_item_diary_count = (TextView) item_diary_info.findViewById(R.id.tv_item_diary_count);
        mDiaryAdapter.setOnItemClickListener(this);
        // Confirmation shown when today already has a diary; the left button only closes it.
        dialog = new CommonDialog(this, "确定要替换这一天的日记？", "替换日记", false);
        dialog.setLeftMsg("取消");
        dialog.setRightMsg("替换");
        dialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming replace opens the same type 2 media screen as the direct path, using
                // the same activity id and name.
                ExtraMediaActivity.startExtraMediaActivity(FlickerActivity.this, 2, activityId, activityName);
                dialog.dismiss();
            }
        });
        rv_haibao_content.setAdapter(mHaibaoAdapter);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_haibao_content.setLayoutManager(layoutManager1);
        // Puts a 10 dp transparent gap between poster items.
        rv_haibao_content.addItemDecoration(new RecyclerSpace(DensityUtils.dp2px(this, 10), android.R.color.transparent, false));
        tutorial_1 = (TextView) findViewById(R.id.tutorial_1);
        tutorial_2 = (TextView) findViewById(R.id.tutorial_2);
        tutorial_3 = (TextView) findViewById(R.id.tutorial_3);
        view_tip = (LinearLayout) findViewById(R.id.view_tip);
        tip_view = (TextView) view_tip.findViewById(R.id.tip_view);
        ll_taobao = (LinearLayout) findViewById(R.id.ll_taobao);
        ll_nteresting_video = (LinearLayout) findViewById(R.id.interesting_video_ll);
        ImageView interestingIv = (ImageView) findViewById(R.id.interesting_iv);
        // Loads an animated GIF into the interesting-video tile, using the local mipmap both while
        // loading and if the load fails.
        Glide.with(this).load("http://video.example/image/jpg/douyin_gif.gif").asGif()
                .placeholder(R.mipmap.flick_interesting_viedo).error(R.mipmap.flick_interesting_viedo)
                .into(interestingIv);
        //获取焦点
        findViewById(R.id.tt_theme_top).requestFocus();
    }

    @Override
    public void initParams(Bundle parms) {
        super.initParams(parms);
        // Reads from the bundle passed in, so parms must be non-null; a missing key yields an
        // empty string rather than null.
        activityId = parms.getString("activityId", "");
        activityName = parms.getString("activityName", "");
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        iv_calendar_show_state.setOnClickListener(this);
        ll_flicker_1s.setOnClickListener(this);
        ll_flicker_replay.setOnClickListener(this);
        ll_flicker_pic.setOnClickListener(this);
        create_diary_l_layout.setOnClickListener(this);
        ll_flicker_cut.setOnClickListener(this);
        ll_flicker_diary_self.setOnClickListener(this);
        tutorial_1.setOnClickListener(this);
        tutorial_2.setOnClickListener(this);
        tutorial_3.setOnClickListener(this);
        rl_no_data.setOnClickListener(this);
        ll_taobao.setOnClickListener(this);
        ll_nteresting_video.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        //海报
        mPostersController = new PostersController(this);
        mPostersController.setmIGetPostersSimCallBack(this);
        // Starts the tutorial fetch; each tutorial click checks the presenter's success flag
        // before opening anything.
        presenter.getTutorialList(0);
        //初始化提示动画
        initAnim();
        tip_view.setText("闪做功能发布时均为高清、无水印视频");
        // Starts the tip animation right after setting its text, so the tip shows once per
        // initData call.
        view_tip.startAnimation(animationSet);


    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == iv_calendar_show_state) {
            // Collapses when expanded and expands when collapsed, then flips the flag and swaps
            // the arrow icon to match the new state.
            if (isShowAll == true) {
                pcv_date.showSingleCalendar();
            } else {
                pcv_date.showAllCalendar();
            }
            isShowAll = !isShowAll;
            iv_calendar_show_state.setBackgroundResource(isShowAll ? R.mipmap.btn_calendar_up : R.mipmap.btn_calendar_down);
        } else if (v == ll_flicker_1s) {
            Intent intent = new Intent(FlickerActivity.this, PhotoAlbumSelectActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            startActivity(intent);
        } else if (v == ll_flicker_replay) {
            ExtraMediaActivity.startExtraMediaActivity(this, 1, activityId, activityName);
        } else if (v == create_diary_l_layout) {
            // With an existing diary for the day, the dialog decides; its replace button opens the
            // same type 2 media screen as the direct path below.
            if (self_diary_asset != null) {
                dialog.show();
                return;
            }
            ExtraMediaActivity.startExtraMediaActivity(this, 2, activityId, activityName);
        } else if (v == ll_flicker_pic) {
            Intent intent = new Intent(FlickerActivity.this, PinPSelectModuleActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            startActivity(intent);
        } else if (v == ll_flicker_cut) {
            Intent intent = new Intent(FlickerActivity.this, VideoFastCutActivity.class);
            intent.putExtra("activityId", activityId);
            intent.putExtra("activityName", activityName);
            startActivity(intent);
        } else if (v == ll_flicker_diary_self) {
            // Opens the detail screen with a one-item list holding only the user's own diary,
            // keyed by its asset id.
            List<IDetailReq> listDetail = new ArrayList<>();
            listDetail.add(self_diary_asset);
            VideoDetailActivity.startActivity(this, listDetail, self_diary_asset.getAssetId(), new Intent());
        } else if (v == tutorial_1) {
            // A failed tutorial fetch shows a short failure toast and stops; a successful but
            // empty list opens nothing.
            if (presenter != null && !presenter.isGetTutorialListSuccess()) {
                ToastUtils.showShort("数据获取失败");
                return;
            }
            if (presenter != null && presenter.getmTutorialListResp().size() > 0) {
                // The tutorial list is serialized to JSON and handed over as a string rather than
                // passed as objects.
                TutorialListActivity.startActivity(this, MSJsonUtils.toJson(presenter.getmTutorialListResp()));
            }
        } else if (v == tutorial_2) {
            if (presenter != null && !presenter.isGetTutorialListSuccess()) {
                ToastUtils.showShort("数据获取失败");
                return;
            }
            // Plays only the first video of the posters tutorial; a null tutorial or an empty list
            // opens nothing.
            if (presenter != null && presenter.getPostersTutorial() != null && presenter.getPostersTutorial().getList().size() > 0) {
                VideoShowActivity.startAct(this, presenter.getPostersTutorial().getList().get(0).getVideo_file_url(), 7, true);
            }
        } else if (v == tutorial_3) {
            if (presenter != null && !presenter.isGetTutorialListSuccess()) {
                ToastUtils.showShort("数据获取失败");
                return;
            }
            if (presenter != null && presenter.getDiaryTutorial() != null && presenter.getDiaryTutorial().getList().size() > 0) {
                VideoShowActivity.startAct(this, presenter.getDiaryTutorial().getList().get(0).getVideo_file_url(), 7, true);
            }
        } else if (v == rl_no_data) {
            // Retries the poster fetch and hides the network image; the result handlers decide
            // what to show next.
            mPostersController.getPosterDataSimple();
            iv_no_network.setVisibility(View.GONE);
        } else if (v == ll_taobao) {
            //淘宝短视频
            ExtraMediaActivity.startExtraMediaActivity(this, 6, activityId, activityName);
        } else if (v == ll_nteresting_video) {
           // Opens the interesting-video screen with a fixed sample clip and 0 as its third
           // argument.
           VideoInterestingShowActivity.startAct(this,"http://video.example/data/mp4/flashsoundeffect.mp4",0);

        }
    }


    @Override
    public void setData(DiaryListInfo list) {
    }

    @Override
    public void setToday(boolean isToday) {
        // Only today's date may create a diary: on other dates the button is disabled, cannot be
        // clicked or focused, and is drawn at half opacity.
        create_diary_l_layout.setEnabled(isToday);
        create_diary_l_layout.setClickable(isToday);
        create_diary_l_layout.setFocusable(isToday);
        create_diary_l_layout.setAlpha(isToday ? 1f : 0.5f);
    }

    @Override
    public void onSuccessUIThread(DiaryListInfo list, int type) {
        // A null result on a type 1 load hides the whole diary section: own diary, strip and
        // divider line.
        if (list == null && type == 1) {
            ll_flicker_diary_self.setVisibility(View.GONE);
            rv_flicker_diary_content.setVisibility(View.GONE);
            v_flicker_diary_line.setVisibility(View.GONE);
            return;
        }
        self_diary_asset = list.getSelf_diary_asset();
        if (self_diary_asset == null && type == 1) {
            ll_flicker_diary_self.setVisibility(View.GONE);
            v_flicker_diary_line.setVisibility(View.GONE);
        } else {
            ll_flicker_diary_self.setVisibility(View.VISIBLE);
            v_flicker_diary_line.setVisibility(View.VISIBLE);
            // Removes any earlier copy of the reused item view before re-adding it, so the slot
            // holds a single child.
            ll_flicker_diary_self.removeAllViews();
            ll_flicker_diary_self.addView(item_diary_info);
            MSImageLoader.displayRoundImageCenter(self_diary_asset.getThumbnail_file_url(), iv_item_diary_icon,
                    DensityUtils.dp2px(this, 4),
                    R.drawable.err_ea_round_bg_f2, R.drawable.err_ea_round_bg_f2);
            // Shows the own diary's view count as plain text, for example 42 becomes "42".
            tv_item_diary_count.setText(String.valueOf(self_diary_asset.getViews_count()));
        }

        List<DiaryInfo> diary_list = list.getList();

        // The strip and divider are hidden only when a type 1 load returns no entries; for other
        // types an empty result still falls through to the update below.
        if ((diary_list == null || diary_list.size() == 0) && type == 1) {
            rv_flicker_diary_content.setVisibility(View.GONE);
            v_flicker_diary_line.setVisibility(View.GONE);
        } else {
            rv_flicker_diary_content.setVisibility(View.VISIBLE);
            // Type 1 swaps in the new list and type 2 appends to the current one; for example 10
            // loaded entries plus 10 more in a type 2 load leave 20 in the adapter.
            if (type == 1) {
                this.list = diary_list;
            } else if (type == 2) {
                this.list.addAll(diary_list);
            }
            mDiaryAdapter.setData(this.list);
            mDiaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailUIThread(String info, int ret, int type) {
    }

    @Override
    public void OnItemClickListener(DiaryInfo item) {
        // Passes the whole current list together with the tapped asset id to the detail screen; a
        // null or empty list opens nothing.
        List<DiaryInfo> listOld = this.list;
        if (listOld != null && listOld.size() > 0) {
            List<IDetailReq> listDetail = new ArrayList<>();
            listDetail.addAll(this.list);
            VideoDetailActivity.startActivity(this, listDetail, item.getAssetId(), new Intent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //延迟清理编辑数据
        mHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending cleanup, so the clearing runs only if the screen stays resumed for the
        // full 500 ms.
        mHandler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the streaming context before clearing the controllers that hold it; the same order
        // is used by the delayed cleanup in mHandler.
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().stop();
        }
        MSMaterilControl.getInstance().clearMSMaterilControl();
        EditDataManager.getInstance().clear();
        MSLocalMaterilManager.getInstance().clear();
    }

    /**
     * Runs on the main looper, so the singleton cleanup happens on the UI thread; message 0 is
     * accepted and ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
                        MSMaterilControl.getInstance().getM_streamingContext().stop();
                    }
                    MSMaterilControl.getInstance().clearMSMaterilControl();
                    EditDataManager.getInstance().clear();
                    MSLocalMaterilManager.getInstance().clear();
                    break;
            }
        }
    };

    /**
     * 初始化动画
     */
    private void initAnim() {
        // With false, each child animation keeps its own interpolator, and their offsets lay them
        // out in sequence.
        animationSet = new AnimationSet(false);
        //位移动画
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), DensityUtils.dp2px(this, 34));
        translateAnimation1.setDuration(300);
        translateAnimation1.setFillAfter(true);
        animationSet.addAnimation(translateAnimation1);
        //透明度变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(5000);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        //消失
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, DensityUtils.dp2px(this, 0), -DensityUtils.dp2px(this, 34));
        translateAnimation2.setStartOffset(5300);
        translateAnimation2.setDuration(300);
        translateAnimation2.setFillAfter(true);
        animationSet.addAnimation(translateAnimation2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the poster list after the full poster list screen returns RESULT_OK for its
        // own request code.
        if (resultCode == Activity.RESULT_OK && requestCode == PostersListActivity.Req) {
            if (mHaibaoAdapter != null) {
                mHaibaoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取海报数据成功
     *
     * @param data 海报数据
     * @param type 请求类型
     */
    @Override
    public void getPostersSuccess(PosterCategoryItemSimple data, int type) {
        // A null result shows only the no-network image and leaves the list and the no-data area
        // as they were.
        if (data == null) {
            //没数据显示占位海报
            iv_no_network.setVisibility(View.VISIBLE);
            return;
        }
        //显示海报部分内容
        rl_no_data.setVisibility(View.GONE);
        rv_haibao_content.setVisibility(View.VISIBLE);
        List<PosterItem> posters = data.getList();
        if (posters != null && posters.size() > 0) {
            // Appends one sentinel item marked with setLoadMore(2) after the real posters; for
            // example 5 posters reach the adapter as 6 entries. An empty or null list gets no
            // sentinel.
            PosterItem more = new PosterItem();
            more.setLoadMore(2);
            posters.add(posters.size(), more);
        }
        //刷新适配器
        mHaibaoAdapter.refreshList(posters);

    }

    /**
     * 获取失败显示占位海报
     */
    @Override
    public void getPostersdFail(String info, int ret, int type) {
        // The placeholder is shown only when the adapter has nothing yet, so posters already
        // loaded stay visible after a failed refresh.
        if (mHaibaoAdapter == null || mHaibaoAdapter.getList() == null || mHaibaoAdapter.getList().size() == 0) {
            rl_no_data.setVisibility(View.VISIBLE);
            iv_no_network.setVisibility(View.VISIBLE);
            rv_haibao_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void posterClick(PosterItem item, String currentClickID) {
        //跳转海报编辑页
        PostersVideoCreateActivity.startActivity(this, item.getLocalUrl(), activityId, activityName, item.getType(), item.getId());
    }

    @Override
    public void posterMoreClick() {
        // Opens the full poster list; its result comes back to onActivityResult, which refreshes
        // the adapter.
        PostersListActivity.startActivity(this, activityId, activityName);
    }

    @Override
    public void posterChecked() {
    }
}
