/*
 * Shows the task list, lets the user claim rewards for tasks with status 1, and animates each
 * reward into the credit total. Claims are queued in clickList and sent one at a time: handler
 * message 0 sends the queue head and leaves it in place. The head is dropped by receiveFail, or
 * when the item animator calls notifyChange, and both of these then send message 0 again. On
 * success a coin image flies to the credit icon, and addCredits then counts the total up.
 * onEndFinish removes the row and reloads; members first get a second, delayed bonus count-up. The
 * list reloads on every resume and on login, logout and exit events.
 */
package com.veltatix.user.tasklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.event.ExitEvent;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.AccountActivity;
import com.veltatix.user.account.BuyMembersNewActivity;
import com.veltatix.user.login.LoginSuccessEvent;
import com.veltatix.user.login.LogoutEvent;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.tasklist.dto.TaskItem;
import com.veltatix.user.tasklist.dto.TaskListRes;
import com.veltatix.user.tasklist.dto.TaskReceiveRes;
import com.veltatix.user.tasklist.interfaces.INotify;
import com.veltatix.user.tasklist.interfaces.ITaskItemClick;
import com.veltatix.user.tasklist.view.RiseNumberTextView;
import com.veltatix.util.MenuEvent;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.MSCamreActivityNew;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务清单
 */
@Deprecated
public class TaskListActivity extends BaseAcivity implements IOnStateViewRefresh, View.OnClickListener, ITaskItemClick, RiseNumberTextView.EndListener {
    private CommonTopTitle topTitle;
    private TextView member_ratio_tv;//会员比例文案
    private RiseNumberTextView mission_sum_tv;//任务的临时总积分
    private ImageView mission_sum_iv;
    private RecyclerView taskRecyclerView;//列表
    private TaskListAdapter mAdapter;
    private TaskListController mController;
    private LinearLayout taskcomplete;//任务全部完成
    private RelativeLayout main_layout;
    private StateView sv_state;
    private RelativeLayout member_num;
    private TaskListItemAnimator mItemAnimator;
    private TextView go_member_iv;
    /**
     * Set by receiveSuccess. addCredits does nothing while this is false, and onEndFinish clears
     * it after starting the member bonus, so the bonus runs once per claim and the next end event
     * removes the row.
     */
    private boolean isAdd = false;
    /**
     * Queue of claims waiting to be sent. The head is the claim in flight and stays until
     * notifyChange or receiveFail removes it.
     */
    private List<TaskItem> clickList = new ArrayList<>();
    /**
     * Every task key queued during this activity's life, less failed claims, so a task is claimed
     * at most once per instance.
     */
    private List<TaskItem> clickListAll = new ArrayList<>();
    private int cur_add = -1;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TaskListActivity.class));
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_tasklist;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the onEvent subscribers below only receive
        // events while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        super.initView();
        topTitle = (CommonTopTitle) findViewById(R.id.topTitle);
        member_ratio_tv = (TextView) findViewById(R.id.member_ratio_tv);
        mission_sum_tv = (RiseNumberTextView) findViewById(R.id.mission_sum_tv);
        go_member_iv = (TextView) findViewById(R.id.go_member_iv);
        mission_sum_iv = (ImageView) findViewById(R.id.mission_sum_iv);
        taskRecyclerView = (RecyclerView) findViewById(R.id.taskRecyclerView);
        taskcomplete = (LinearLayout) findViewById(R.id.taskcomplete);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        sv_state = (StateView) findViewById(R.id.sv_state);
        member_num = (RelativeLayout) findViewById(R.id.member_num);
    }

    @Override
    public void initListener() {
        super.initListener();
        topTitle.getBackButton().setOnClickListener(this);
        mission_sum_tv.setOnClickListener(this);
        go_member_iv.setOnClickListener(this);
        mission_sum_tv.setOnEndListener(this);
        sv_state.setOnStateViewRefresh(this);
    }

    @Override
    public void initData() {
        super.initData();

        topTitle.setTitle(getString(R.string.tasklist));
        topTitle.getTitleShadow().setVisibility(View.GONE);
        mAdapter = new TaskListAdapter(this);
        mAdapter.setTaskItemClick(this);
        taskRecyclerView.setAdapter(mAdapter);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mItemAnimator = new TaskListItemAnimator();
        mItemAnimator.setRemoveDuration(500);
        // Refreshes the adapter and drops the finished claim from the queue head. It then sends
        // message 0 so the next queued claim goes out, and shows the all-done view once the list
        // is empty.
        mItemAnimator.setNotify(new INotify() {
            @Override
            public void notifyChange() {
                mAdapter.notifyDataSetChanged();
                if(clickList.size()>0){
                    clickList.remove(0);
                }
                // Removing before sending collapses any pending message 0 into one, so stacked
                // messages cannot send the same head twice.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);

                if(mAdapter!=null&&mAdapter.getList()!=null&&mAdapter.getList().size()==0){
                    taskRecyclerView.setVisibility(View.GONE);
                    taskcomplete.setVisibility(View.VISIBLE);
                }

            }
        });
        taskRecyclerView.setItemAnimator(mItemAnimator);
        // Loading dialog for the first fetch, which onResume starts; getListSuccess and
        // getListonFail dismiss it with the same id, 2.
        showLoaddingDialog(2);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the purchase or account screens refreshes
        // both the list and the credit total.
        getData();
    }

    /**
     * Needs mController, which is assigned in initController.
     */
    private void getData() {
        setGoMemberVisibity();
        mController.getTaskList();
    }


    /**
     * 设置是否可以去升级会员
     */
    private void setGoMemberVisibity() {
        // Shown only to users who hold none of the three memberships. INVISIBLE keeps the button's
        // space in the layout, unlike GONE.
        if (!UserInfo.getUser().getUserInfo().isCommonMember()
                && !UserInfo.getUser().getUserInfo().isCompanyMember()
                && !UserInfo.getUser().getUserInfo().isSuperMember()){
                go_member_iv.setVisibility(View.VISIBLE);
        }else {
            go_member_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseController initController() {
        mController = new TaskListController(this);
        return mController;
    }

    /**
     * Request code for the membership purchase screen; onActivityResult checks for it.
     */
    public static int req = 68;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_member_iv) {
            BuyMembersNewActivity.startActivity(this, req);
        } else if (v.getId() == R.id.mission_sum_tv) {
            AccountActivity.startActivity(this, null, null);
        } else if (v.getId() == R.id.btn_top_title_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase updates the button here; the list itself reloads in onResume,
        // which runs afterwards.
        if (requestCode == req && resultCode == Activity.RESULT_OK) {
            setGoMemberVisibity();
        }
    }

    @Override
    public void taskItemClick(final TaskItem item) {
        // Logged-out users are sent to one-key login instead. A later LoginSuccessEvent reloads
        // the screen.
        if(!UserInfo.getUser().isLogin()){
            AKeyToLoginManager.getInstance().startLogin(this);
            return;
        }

        // Status 1 marks a claimable task; any other status goes to gotoOther, which leads the
        // user to where the task is done.
        if (item.getStatus() == 1) {
            // isFind stays true only when the key is new. It is matched, ignoring case, against
            // the pending queue and then against every key queued in this instance, so "ABC"
            // blocks a later "abc".
            boolean isFind = true;
            for (int index = 0; index < clickList.size(); index++) {
                TaskItem list_item = clickList.get(index);
                if(item.getTask_key().equalsIgnoreCase(list_item.getTask_key())){
                    isFind= false;
                }
            }
            if(isFind){
                for (int index = 0; index < clickListAll.size(); index++) {
                    TaskItem list_item = clickListAll.get(index);
                    if(item.getTask_key().equalsIgnoreCase(list_item.getTask_key())){
                        isFind= false;
                    }
                }
            }
            if(isFind){
                clickListAll.add(item);
                clickList.add(item);
                for (int index = 0; index < clickList.size(); index++) {
                    TaskItem list_item = clickList.get(index);
                }
                // A new claim starts sending only when the queue was empty before it. Otherwise it
                // waits until notifyChange or receiveFail moves the queue along.
                if(clickList.size()==1){
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
            }
        } else {//处理其它
            gotoOther(item);
        }

    }

    /**
     * Created on the main thread during construction, so its messages run on the main looper.
     * Nothing is sent unless isValid() returns true.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0&&isValid()){
                if(clickList.size()>0){
                    showLoaddingDialog(2);
                    TaskItem item = clickList.get(0);
                    // The head stays queued while the request runs, because
                    // startParabolicAnimation, the animation end and onEndFinish all read
                    // clickList.get(0) as the claimed task.
                    mController.receive(item.getTask_id(), item.getSchedule_id(), item.getTask_key());
                }
            }
        }
    };


    /**
     * Maps the task key to an action. Comment, follow, praise, share and tip tasks open the main
     * screen. Sign-in does nothing. The daily-task and credits keys show a toast. Release-video
     * opens the camera and closes this screen. Any other key does nothing.
     */
    private void gotoOther(TaskItem item) {
        if (TaskListModel.comment.equals(item.getTask_key())) {//评论
            goMainActivity();
        } else if (TaskListModel.follow.equals(item.getTask_key())) {//关注
            goMainActivity();
        } else if (TaskListModel.praise.equals(item.getTask_key())) {//点赞
            goMainActivity();
        } else if (TaskListModel.share.equals(item.getTask_key())) {//分享
            goMainActivity();
        } else if (TaskListModel.tip.equals(item.getTask_key())) {//提示
            goMainActivity();
        } else if (TaskListModel.sign_in.equals(item.getTask_key())) {//签到：不做处理
        } else if (TaskListModel.task.equals(item.getTask_key()) ||
                TaskListModel.credits.equals(item.getTask_key())) {//每日任务  累计兑换积分
            ToastUtils.showShort("完成任务领取奖励");
        } else if (TaskListModel.release_video.equals(item.getTask_key())) {//发布视频
            startActivity(new Intent(this, MSCamreActivityNew.class));
            finish();
        }
    }

    /**
     * MenuEvent is posted before the main screen is looked up by name. If the class is missing,
     * only the stack trace is printed and this screen stays open, with MenuEvent already sent;
     * TaskEvent and finish happen only after startActivity.
     */
    private void goMainActivity() {
        EventBus.getDefault().post(new MenuEvent());
        Intent intent = new Intent();
        try {
            intent.setClass(this, Class.forName("com.ms.app.activity.MainNewActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            EventBus.getDefault().post(new TaskEvent());
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //领取成功
    public void receiveSuccess(TaskReceiveRes result, int hashCode) {
        //加积分
        dissmissLoaddingDialog(2);
        // Set before the animation, because addCredits at the animation end returns early while
        // this is false.
        isAdd = true;
        startParabolicAnimation();
    }

    /**
     * Adds a temporary icon to the window decor view and moves it from the adapter's view to the
     * credit icon, along points produced by BizierEvaluator with controllPoint. Example: start
     * (100,800), end (500,200), selected id 1 gives x = 300 − 2·100 = 100 and y = 700. Each higher
     * id shifts the control point 100 px further left.
     */
    private void startParabolicAnimation() {
        int[] curLocation = new int[2];
        final ImageView imageView = new ImageView(this);
        ((ViewGroup) getWindow().getDecorView()).addView(imageView);
        imageView.setImageResource(R.mipmap.energy_icon);
        imageView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.margin_standard);
        imageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.margin_standard);
        int[] graval = new int[2];
        mAdapter.getView().getLocationInWindow(curLocation);
        mission_sum_iv.getLocationInWindow(graval);
        Point startP = new Point(curLocation[0], curLocation[1]);
        // Aims a quarter of the icon's width in from its left edge and half its height down, in
        // window coordinates like the start point.
        Point end = new Point(graval[0] + mission_sum_iv.getWidth() / 4, graval[1] + mission_sum_iv.getHeight() / 2);
        // Needs a non-empty clickList; this holds because the claimed task stays at the head until
        // the row is removed.
        int x = (startP.x + end.x) / 2 - (mAdapter.getSelectId(clickList.get(0)) + 1) * 100;
        int y = startP.y - 100;
        Point controllPoint = new Point(x, y);

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator(controllPoint), startP, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Point point = (Point) valueAnimator.getAnimatedValue();
                imageView.setX(point.x);
                imageView.setY(point.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((ViewGroup) getWindow().getDecorView()).removeView(imageView);
                imageView.setVisibility(View.GONE);
                main_layout.removeView(imageView);
                // At the end, the head task's reward is passed to addCredits. Because isAdd is
                // true, this starts the count-up, and that count-up later triggers onEndFinish.
                if (mAdapter != null&&clickList!=null&&clickList.size()>0&&clickList.get(0)!=null) {
                    cur_add = clickList.get(0).getReward();
                    addCredits(cur_add);

                }

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(valueAnimator);
        // A duration set on an AnimatorSet applies to its child animations, so the flight takes
        // 500 ms.
        set.setDuration(500);
        set.start();
    }

    //领取失败
    public void receiveFail(String why, int what, int hashCode) {
        dissmissLoaddingDialog(2);
        ToastUtils.showShort("领取失败");
        if(clickList.size()>0){
            // The removed head is the same instance that taskItemClick added to both lists, so the
            // same task can be tapped and claimed again.
            clickListAll.remove(clickList.remove(0));
        }
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onEndFinish() {
        if(mAdapter!=null&&mAdapter.getList()!=null&&mAdapter.getList().size()==0){
            taskRecyclerView.setVisibility(View.GONE);
            taskcomplete.setVisibility(View.VISIBLE);
        }
        //注册用户＼＼未付费的用户
        if (!UserInfo.getUser().getUserInfo().isCommonMember()
                && !UserInfo.getUser().getUserInfo().isCompanyMember()
                && !UserInfo.getUser().getUserInfo().isSuperMember()) {
            if(clickList.size()>0)
                mAdapter.removeItem(clickList.get(0));
            mController.getTaskList();
        } else {
            //VIP  先 增加在移除  列表
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   if(clickList.size()>0){
                       if(clickList!=null&&clickList.size()>0&&clickList.get(0)!=null&&mController.getResult()!=null) {
                           // Integer division rounds the bonus down: reward 30 at ratio 50 gives
                           // 15, and reward 5 at ratio 30 gives 150/100 = 1. With no controller
                           // result nothing happens and isAdd stays set.
                           addCredits(clickList.get(0).getReward()*mController.getResult().getMember_ratio()/100);

                           if(!isAdd){
                               if(clickList.size()>0)
                                   mAdapter.removeItem(clickList.get(0));
                               mController.getTaskList();
                           }
                           isAdd = false;
                       }
                   }

                }
            },500);

        }

    }

    //数据填充
    public void getListSuccess(TaskListRes result, int hashCode) {
        dissmissLoaddingDialog(2);
        sv_state.hideAllView();
        member_num.setVisibility(View.VISIBLE);
        taskRecyclerView.setVisibility(View.VISIBLE);
        // A result with an empty task list shows the all-done view. A null result goes to setData,
        // which returns without changes and leaves the list visible.
        if (result != null&&result.getTasks()!=null && result.getTasks().size() == 0) {//暂无可领任务
            taskRecyclerView.setVisibility(View.GONE);
            taskcomplete.setVisibility(View.VISIBLE);
            setMemberRatio(result.getMember_ratio());
            setCredits(result.getCredits());
        } else {
            setData(result);
        }

    }

    private void setData(TaskListRes result) {
        if (result == null) return;
        mAdapter.setList(result.getTasks());
        setMemberRatio(result.getMember_ratio());
        setCredits(result.getCredits());
    }

    private void setCredits(int credits) {
        // Logged-out users see "-", which addCredits checks for. Totals of six or more digits
        // (100000 and up) drop from 16 sp to 13 sp.
        if (UserInfo.getUser().isLogin()) {
            if(credits>=100000){
                mission_sum_tv.setTextSize(13);
            }else{
                mission_sum_tv.setTextSize(16);
            }

            mission_sum_tv.setText(""+credits);
        } else {
            mission_sum_tv.setText("-");
        }
    }

    private void addCredits(int addCredits){
        if(!isAdd){
            return;
        }
        // The shown text is treated as the current total, so it must be an integer or "-";
        // anything else makes parseInt throw. Example: the view shows 120 and 30 is added, so it
        // counts from 120 to 150 over 500 ms.
        String s = mission_sum_tv.getText().toString().trim();
        if("-".equals(s)){
            return;
        }
        int cu = Integer.parseInt(s);
        mission_sum_tv.setText(cu+"");
        mission_sum_tv.withNumber(cu, addCredits+cu);
        mission_sum_tv.setDuration(500);
        mission_sum_tv.start();

    }

    /**
     * 设置会员比例数据
     *
     * @param ratio
     */
    private void setMemberRatio(int ratio) {
        String member = "云美摄会员";//普通会员
        String company = "云美摄企业会员";//企业会员
        String support = "云美摄超级会员";//超级会员

        String prefix;
        // The prefix follows the highest membership: super, then company, otherwise the plain
        // member label, even for users without a membership.
        if (UserInfo.getUser().getUserInfo().isSuperMember()) {
            prefix = support;
        } else if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
            prefix = company;
        } else {
            prefix = member;
        }
        String suffix = "每日可多领取";
        String unit = "%积分";
        String show = prefix + suffix + ratio + unit;
        ColorStateList csl = ColorStateList.valueOf(Color.WHITE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(show);
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.BOLD, DensityUtils.sp2px(this, 13), csl, null);
        // The span covers the ratio digits plus the "%": for ratio 20, start is the prefix length
        // plus the suffix length, and end is 3 past that. Only "20%" becomes bold white 13 sp
        // text.
        int start = prefix.length() + suffix.length();
        int end = prefix.length() + suffix.length() + String.valueOf(ratio).length() + 1;
        spannableStringBuilder.setSpan(textAppearanceSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        member_ratio_tv.setText(spannableStringBuilder);

    }

    //数据填充失败
    public void getListonFail(String why, int what, int hashCode) {
        dissmissLoaddingDialog(2);
        // A hashCode of -1, or the message "无网络" (no network), shows the no-network view. Any
        // other failure shows the no-data view.
        if (-1 == hashCode || (!TextUtils.isEmpty(why) && why.equals("无网络"))) { //无网络的时候。调用 setNoNetWorkShow 方法
            member_num.setVisibility(View.GONE);
            taskRecyclerView.setVisibility(View.GONE);
            sv_state.setNoNetWorkShow();
        } else {//无数据
            member_num.setVisibility(View.GONE);
            taskRecyclerView.setVisibility(View.GONE);
            sv_state.setNoDataShow();
        }

    }

    @Override
    public void refreshForNoData() {
        refreshData();
    }

    @Override
    public void refreshForNoNetWork() {
        refreshData();
    }

    //数据刷新
    private void refreshData() {
        sv_state.hideAllView();
        showLoaddingDialog(2);
        setGoMemberVisibity();
        mController.getTaskList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {//登录成功
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitEvent event) {
        getData();
    }

}
