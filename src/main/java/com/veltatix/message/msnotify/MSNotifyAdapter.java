/*
 * Turns a list of notification records into RecyclerView rows, where each record carries goods
 * data, a message, or neither. getItemViewType maps each record to one of the type constants,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it,
 * building clickable text spans that open pages, a web address or a file download. Every row kind
 * shares a date header that is hidden when the previous row formats to the same date string, using
 * a cache of formatted dates. Each item view reports long presses back through the adapter, which
 * reads the position stored in the view's tag. Data mainly arrives through addDatas, which keeps
 * an accumulating copy and shows it reversed.
 */
package com.veltatix.message.msnotify;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.ui.CircleView.CircleImageView;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.detail.view.GiftListActivity;
import com.veltatix.message.MySpannableTextView;
import com.veltatix.message.msnotify.dto.MSNotifyChildGoodsResp;
import com.veltatix.message.msnotify.dto.MSNotifyChildMessageResp;
import com.veltatix.message.msnotify.dto.MSNotifyChildResp;
import com.veltatix.personal.MinePageActivity;
import com.veltatix.personal.MineVideoExprieActivity;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.PhoneValidUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

/**
 * 消息界面适配器
 */
public class MSNotifyAdapter extends RecyclerView.Adapter implements View.OnLongClickListener {
    // 未支付
    public static final int NOT_PAY_TYPE = 0;
    // 支付完成
    public static final int PAY_TYPE = 1;

    /**
     * Message view types, derived from message.msg_type and message.type in getItemViewType;
     * MESSAGE_TEXT and MESSAGE_URL_INTENT share one layout and holder, and MESSAGE_VIEW_NOSUPPORT
     * is the fallback for combinations not listed there.
     */
    public static final int MESSAGE_TEXT = 2;
    public static final int MESSAGE_URL_INTENT = 3;
    public static final int MESSAGE_APP_INTENT = 4;
    public static final int MESSAGE_APPLYHOT= 5;
    public static final int MESSAGE_VIEW_NOSUPPORT = 100;

    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * Rows as displayed and indexed by position; every bind, date lookup and long-click position
     * refers to this list.
     */
    private List<MSNotifyChildResp> list;
    /**
     * Every batch passed to addDatas, kept in arrival order; list is rebuilt from it and then
     * reversed, so the last-arrived batch ends at the top. Items added through addDatasFirst or
     * setList are not in it.
     */
    private List<MSNotifyChildResp> Relist;
    private RecyclerViewOnItemLongClickListener onItemLongClickListener;
    /**
     * Created on the first download tap and reused afterwards; the download callbacks dismiss it.
     */
    private MSLoadingDialog msLoadingDialog;

    /**
     * 日期映射表，解决重复获取日期问题
     */
    private Map<Long, String> dates = new HashMap<>();

    /**
     * Both lists start empty, so getItemCount is 0 until data is added; the inflater is taken from
     * this context and reused for every row.
     */
    public MSNotifyAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        Relist = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemLongClickListener(RecyclerViewOnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public List<MSNotifyChildResp> getList() {
        return list;
    }

    /**
     * Makes the adapter use the given list object itself, not a copy, so later addDatas,
     * addDatasFirst and removeData change that same object; Relist is left as it was and no
     * refresh is triggered here.
     */
    public void setList(List<MSNotifyChildResp> list) {
        this.list = list;
    }

    /**
     * Inflates the layout for the type chosen by getItemViewType and registers this adapter as the
     * long-click listener of each row root, so onLongClick can read the position tag set during
     * binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case NOT_PAY_TYPE:
                View v = mInflater.inflate(R.layout.ms_notify_recommend_item, parent, false);
                viewHolder = new NotPayViewHolder(v);
                v.setOnLongClickListener(this);
                break;
            case PAY_TYPE:
                View payView = mInflater.inflate(R.layout.ms_notify_pay_item, parent, false);
                viewHolder = new PayViewHolder(payView);
                payView.setOnLongClickListener(this);
                break;
            // Plain text and link messages share one layout; onBindViewHolder tells them apart by
            // msg_type.
            case MESSAGE_TEXT:
            case MESSAGE_URL_INTENT:
                View textView = mInflater.inflate(R.layout.ms_notify_text_item, parent, false);
                viewHolder = new TextViewHolder(textView);
                textView.setOnLongClickListener(this);
                break;
            case MESSAGE_APP_INTENT:
                View payclickView = mInflater.inflate(R.layout.ms_notify_renewal_item, parent, false);
                viewHolder = new AppIntentViewHolder(payclickView);
                payclickView.setOnLongClickListener(this);
                break;
            case MESSAGE_APPLYHOT:
                View applyclickView = mInflater.inflate(R.layout.ms_notify_apply_hot, parent, false);
                viewHolder = new ApplyViewHoder(applyclickView);
                applyclickView.setOnLongClickListener(this);
                break;
            case MESSAGE_VIEW_NOSUPPORT:
                View supportTextView = mInflater.inflate(R.layout.ms_notify_no_support, parent, false);
                viewHolder = new TextViewNotSupportHolder(supportTextView);
                supportTextView.setOnLongClickListener(this);
                break;
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class and fills the row from the record's goods or message part.
     * Each branch repeats the date header rule: show the formatted date at position 0 and wherever
     * it differs from the previous row's string, otherwise hide it. Example: rows 3 and 4 both
     * format to the same string, so row 4's header is GONE. A record whose needed part is null
     * returns before any view is set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MSNotifyChildResp msMsgListResp = list.get(position);
        if (msMsgListResp == null) {
            return;
        }
        if (holder instanceof NotPayViewHolder) {
            NotPayViewHolder viewHolder = (NotPayViewHolder) holder;
            if (msMsgListResp.goods== null) {
                return;
            }
            // No image address is given; both fallback slots get the same bundled icon.
            MSImageLoader.displayImage("", viewHolder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
            String dateString = getDateString(position);
            if (position == 0) {
                viewHolder.time.setText(dateString);
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                // The previous row's string comes from the dates cache when its timestamp was seen
                // before, so scrolling back and forth does not reformat it.
                String before = getDateString(position - 1);
                if (before.equalsIgnoreCase(dateString)) {
                    viewHolder.time.setVisibility(View.GONE);
                } else {
                    viewHolder.time.setText(dateString);
                    viewHolder.time.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is set on every bind because holders are recycled; it puts a fixed
            // text on the clipboard and confirms with a toast.
            viewHolder.copy_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理服务
                    clip.setText("云美摄服务号");
                    ToastUtils.showShort("复制成功");
                }
            });
            // The position tag is what onLongClick hands to the long-click listener.
            holder.itemView.setTag(position);
        } else if (holder instanceof PayViewHolder) {
            PayViewHolder viewHolder = (PayViewHolder) holder;
            MSNotifyChildGoodsResp goods = msMsgListResp.goods;
            if (goods == null) {
                return;
            }
            MSImageLoader.displayImage("", viewHolder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
            String dateString = getDateString(position);
            if (position == 0) {
                viewHolder.time.setText(dateString);
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                String before = getDateString(position - 1);
                if (before.equalsIgnoreCase(dateString)) {
                    viewHolder.time.setVisibility(View.GONE);
                } else {
                    viewHolder.time.setText(dateString);
                    viewHolder.time.setVisibility(View.VISIBLE);
                }
            }
            // goods_value_unit 1, 2 and 3 pick a day, month or year suffix; any other value leaves
            // it empty. Example: goods_value 3 with unit 2 shows "3月".
            String unit = "";
            switch (goods.goods_value_unit) {
                case 1:
                    unit = "天";
                    break;
                case 2:
                    unit = "月";
                    break;
                case 3:
                    unit = "年";
                    break;
            }
            viewHolder.goods_value.setText(goods.goods_value + unit);
            // goods_type 1, 2, 3 and 7 set the product label and the hint about where to view it;
            // types 1 and 7 share the same hint.
            switch (goods.goods_type) {
                case 1:
                    viewHolder.goods_type.setText("会员");
                    viewHolder.goods_value_to.setText("菜单-会员中可以查看详细信息");
                    break;
                case 2:
                    viewHolder.goods_type.setText("美枚");
                    viewHolder.goods_value_to.setText("菜单-美枚中可以查看详细信息");
                    break;
                case 3:
                    viewHolder.goods_type.setText("企业会员");
                    viewHolder.goods_value_to.setText("菜单-企业会员中可以查看详细信息");
                    break;
                case 7:
                    viewHolder.goods_type.setText("超级会员");
                    viewHolder.goods_value_to.setText("菜单-会员中可以查看详细信息");
                    break;
            }
            holder.itemView.setTag(position);
        } else if (holder instanceof AppIntentViewHolder) {
            AppIntentViewHolder appIntentViewHolder= (AppIntentViewHolder) holder;
            MSNotifyChildMessageResp msg = msMsgListResp.message;
            if (msg == null) {
                return;
            }
            // Restored on every bind because the fallback branch below hides them, and a recycled
            // holder may still carry that hidden state.
            appIntentViewHolder.dv_line.setVisibility(View.VISIBLE);
            appIntentViewHolder.rl_bottom.setVisibility(View.VISIBLE);
            MSImageLoader.displayImage("", appIntentViewHolder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
            String dateString = getDateString(position);
            if (position == 0) {
                appIntentViewHolder.time.setText(dateString);
                appIntentViewHolder.time.setVisibility(View.VISIBLE);
            } else {
                String before = getDateString(position - 1);
                if (before.equalsIgnoreCase(dateString)) {
                    appIntentViewHolder.time.setVisibility(View.GONE);
                } else {
                    appIntentViewHolder.time.setText(dateString);
                    appIntentViewHolder.time.setVisibility(View.VISIBLE);
                }
            }
            appIntentViewHolder.fuwuhao_name.setText(msg.title);
               // Types 3, 6, 7 and 8 show the content with the small icon hidden and a details
               // button; the other types show the icon and choose the button text below.
               if (msg.type== 3||msg.type== 6||msg.type== 7||msg.type== 8) {
                   appIntentViewHolder.msg_content.setText(msg.content);
                   appIntentViewHolder.icon_min.setVisibility(View.GONE);
                   appIntentViewHolder.tv_renewal.setText("详情");
            }else{
                appIntentViewHolder.icon_min.setVisibility(View.VISIBLE);
                if (msg.type== 0||msg.type== 1||msg.type==2 ) {
                    appIntentViewHolder.msg_content.setText(msg.content);
                    appIntentViewHolder.tv_renewal.setText("续费");

                }else if (msg.type== 4||msg.type== 5 ) {
                    // Types 4 and 5: when url_title occurs in content, its first occurrence
                    // becomes a link. Example: content "see details now" and url_title "details"
                    // give start 4 and a span over 4..11.
                    String content = msg.content;
                    String url_title = msg.url_title;
                    if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url_title) && content.contains(url_title)) {
                        int start = content.indexOf(url_title);
                        SpannableStringBuilder style = new SpannableStringBuilder();
                        style.append(content);
                        // Tapping the link opens MineVideoExprieActivity with 0 for type 4 and 1
                        // for type 5; msg is captured, so the span keeps the record of this bind.
                        style.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (msg.type== 4){
                                    MineVideoExprieActivity.startActivity(mContext,0);
                                }else if (msg.type== 5){
                                    MineVideoExprieActivity.startActivity(mContext,1);
                                }
                            }

                            // Only the color is set and super is not called, so the default link
                            // underline is not drawn.
                            @Override
                            public void updateDrawState(TextPaint ds) {  // 改变选中文字的颜色
                                ds.setColor(Color.parseColor("#55C1FF"));
                            }
                        }, start, start + url_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The foreground span gives the linked range the same color as the
                        // clickable span.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#55C1FF")), start, start + url_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The movement method lets the text view route taps on the span to its
                        // onClick; the same object is also handed to MySpannableTextView's
                        // link-touch setter.
                        LinkMovementClickMethod move = new LinkMovementClickMethod();
                        appIntentViewHolder.msg_content.setMovementMethod(move);
                        appIntentViewHolder.msg_content.setLinkTouchMovementMethod(move);
                        appIntentViewHolder.msg_content.setMovementMethod(move);
                        appIntentViewHolder.msg_content.setText(style);
                    }else{
                        appIntentViewHolder.msg_content.setText(msg.content);
                    }
                    appIntentViewHolder.tv_renewal.setText("购买");
                }else{
                    // Any other type hides the divider and the button bar, so no action button is
                    // shown for it.
                    appIntentViewHolder.dv_line.setVisibility(View.GONE);
                    appIntentViewHolder.rl_bottom.setVisibility(View.GONE);
                }
            }
            // The button action depends on msg.type: 0, 1, 2, 6 and 8 go to the member page picked
            // by goMembersPage, 4 and 5 to the VIP page, 7 to the enterprise VIP page, 3 to the
            // current user's own profile page; other types do nothing.
            appIntentViewHolder.tv_renewal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.type== 0||msg.type== 1||msg.type==2) {
                        goMembersPage();
                    } else  if (msg.type== 4||msg.type== 5){
                        MemberUtils.startVipActivity(mContext, MemberUtils.MSNotifyAdapter);
                    } else if (msg.type==3){
                        // The profile opened is that of the logged-in user from UserInfo, not of
                        // anyone named in the message.
                        MinePageActivity.startActivity(mContext, UserInfo.getUser().getUserInfo().userName, UserInfo.getUser().getUserId(),
                                UserInfo.getUser().getUserInfo().profilePhotoUrl, UserInfo.getUser().getUserInfo().isCommonMember(), UserInfo.getUser().getUserInfo().isCompanyMember(), UserInfo.getUser().getUserInfo().is_editor());
                    } else if (msg.type== 6||msg.type== 7||msg.type== 8){
                        if(msg.type== 7){
                            MemberUtils.startEpVipActivity(mContext, MemberUtils.MSNotifyAdapter);
                        }else{
                            goMembersPage();
                        }
                    }
                }
            });
            holder.itemView.setTag(position);
        }else if (holder instanceof TextViewHolder) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            MSNotifyChildMessageResp msg = msMsgListResp.message;
            if (msg == null) {
                return;
            }
            // Hidden on each bind so a recycled holder from a type 9 message does not keep its
            // link; only the type 9 branch below shows it again.
            viewHolder.url_title.setVisibility(View.GONE);
            MSImageLoader.displayImage("", viewHolder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
            String dateString = getDateString(position);
            if (position == 0) {
                viewHolder.time.setText(dateString);
                viewHolder.time.setVisibility(View.VISIBLE);
            } else {
                String before = getDateString(position - 1);
                if (before.equalsIgnoreCase(dateString)) {
                    viewHolder.time.setVisibility(View.GONE);
                } else {
                    viewHolder.time.setText(dateString);
                    viewHolder.time.setVisibility(View.VISIBLE);
                }
            }
            // msg_type 0 is plain text, 1 appends the url after the content as a web link, 2 with
            // type 9 adds a gift-list link, and 3 turns url_title inside the content into a
            // download link. Per getItemViewType, msg_type 2 with any other type never reaches
            // this holder.
            if (msg.msg_type==0) {
                viewHolder.msg_content.setText(msg.content);
            }else if (msg.msg_type==1){
                String content = msg.content;
                String url = msg.url;
                String str = content + url;
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)){
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(str);
                    style.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The page opens only when PhoneValidUtil.isUrl accepts the address;
                            // otherwise the tap does nothing.
                            if (!TextUtils.isEmpty(url) && PhoneValidUtil.isUrl(url)){
                                MSWebPageActivity.actionStart(mContext,url);
                            }
                        }
                    }, content.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#55C1FF")), content.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LinkMovementClickMethod move = new LinkMovementClickMethod();
                    viewHolder.msg_content.setMovementMethod(move);
                    viewHolder.msg_content.setLinkTouchMovementMethod(move);
                    viewHolder.msg_content.setMovementMethod(move);
                    viewHolder.msg_content.setText(style);
                }else {
                    viewHolder.msg_content.setText(str);
                }
            }else if (msg.msg_type==2 && msg.type==9){
                viewHolder.msg_content.setText(msg.content);
                // The link line shows only when both title and url_title are present; url_title is
                // passed to GiftListActivity together with a true flag.
                if (!TextUtils.isEmpty(msg.title) && !TextUtils.isEmpty(msg.url_title)){
                    viewHolder.url_title.setVisibility(View.VISIBLE);
                    viewHolder.url_title.setText(msg.title+">");
                    viewHolder.url_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean flags= true;
                            GiftListActivity.startActivity(mContext,msg.url_title,flags);
                        }
                    });
                }
            }else if (msg.msg_type==3){
                // msg_type 3: url_title marks the link text inside content, and url is the file
                // that a tap downloads.
                String content = msg.content;
                String title = msg.url_title;
                String url = msg.url;
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                    // When url_title does not occur in content, the plain content and the position
                    // tag are set and the method returns.
                    if (!content.contains(title)) {
                        viewHolder.msg_content.setText(content);
                        holder.itemView.setTag(position);
                        return;
                    }
                    int start = content.indexOf(title);

                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(content);

                    style.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // An empty url makes the tap a no-op, with no dialog shown.
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            // The download state is marked to allow repeating a download of the
                            // same url, and request code 0 is passed along. The loading dialog is
                            // shown after the request is issued and is closed by DownLoadListener
                            // on success or failure.
                            DownLoadState downLoadState = new DownLoadState();
                            downLoadState.setRepeatDownLoad(true);
                            DownLoadFile.getInstance().downLoadFile(url, new DownLoadListener(), downLoadState, 0);
                            createLoadingDialog();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {  // 改变选中文字的颜色
                            ds.setColor(Color.parseColor("#55C1FF"));
                        }
                    }, start, start + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#55C1FF")), start, start + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LinkMovementClickMethod move = new LinkMovementClickMethod();
                    viewHolder.msg_content.setMovementMethod(move);
                    viewHolder.msg_content.setLinkTouchMovementMethod(move);
                    viewHolder.msg_content.setMovementMethod(move);
                    viewHolder.msg_content.setText(style);
                } else {
                    viewHolder.msg_content.setText(msg.content);
                }
            }
            // Reached by every TextViewHolder path except the early return above, so long presses
            // report this position.
            holder.itemView.setTag(position);
        }else if(holder instanceof TextViewNotSupportHolder){
            // Unsupported rows show only the avatar and the date header; the message content is
            // not written.
            TextViewNotSupportHolder viewHolder = (TextViewNotSupportHolder) holder;
                MSNotifyChildMessageResp msg = msMsgListResp.message;
                if (msg == null) {
                    return;
                }
                MSImageLoader.displayImage("", viewHolder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
                String dateString = getDateString(position);
                if (position == 0) {
                    viewHolder.time.setText(dateString);
                    viewHolder.time.setVisibility(View.VISIBLE);
                } else {
                    String before = getDateString(position - 1);
                    if (before.equalsIgnoreCase(dateString)) {
                        viewHolder.time.setVisibility(View.GONE);
                    } else {
                        viewHolder.time.setText(dateString);
                        viewHolder.time.setVisibility(View.VISIBLE);
                    }
                }
                holder.itemView.setTag(position);
        }
        else if(holder instanceof ApplyViewHoder){
            // Apply rows always show the content; only msg_type 2 with type 11 and a non-empty
            // title and url_title get a click handler, which opens VideoDetailActivity with this
            // message and url_title.
            ApplyViewHoder viewHoder= (ApplyViewHoder) holder;
            MSNotifyChildMessageResp msg = msMsgListResp.message;
            if (msg == null) {
                return;
            }
            MSImageLoader.displayImage("", viewHoder.user_photo, R.mipmap.msg_zs, R.mipmap.msg_zs);
            String dateString = getDateString(position);
            if (position == 0) {
                viewHoder.time.setText(dateString);
                viewHoder.time.setVisibility(View.VISIBLE);
            } else {
                String before = getDateString(position - 1);
                if (before.equalsIgnoreCase(dateString)) {
                    viewHoder.time.setVisibility(View.GONE);
                } else {
                    viewHoder.time.setText(dateString);
                    viewHoder.time.setVisibility(View.VISIBLE);
                }
            }
            viewHoder.msg_content.setText( msg.content);
            if (msg.msg_type==2 && msg.type==11){
                if (!TextUtils.isEmpty(msg.title) && !TextUtils.isEmpty(msg.url_title)) {
                    viewHoder.tv_notify_apply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The single tapped message is wrapped in a new list for
                            // VideoDetailActivity.
                            List mlist = new ArrayList<>();
                            mlist.add(msg);
                            VideoDetailActivity.startActivity(mContext,mlist,msg.url_title);
                        }
                    });
                }
                holder.itemView.setTag(position);
            }
        }

    }

    /**
     * Creates the dialog once and reuses it; cancelling by back press or outside touch is turned
     * off, so only DownLoadListener closes it.
     */
    private void createLoadingDialog() {
        if (msLoadingDialog == null) {
            msLoadingDialog = new MSLoadingDialog(mContext);
            msLoadingDialog.setCancelable(false);
            msLoadingDialog.setCanceledOnTouchOutside(false);
        }
        msLoadingDialog.show();
    }

    /**
     * Super members are sent to the SVIP page and everyone else to the VIP page; both calls pass
     * this adapter's MemberUtils source constant.
     */
    private void goMembersPage() {
        UserInfo userInfo = UserInfo.getUser();
        boolean superMember = userInfo.getUserInfo().isSuperMember();
        if (superMember) {
            MemberUtils.startSVipActivity(mContext, MemberUtils.MSNotifyAdapter);
        } else {
            MemberUtils.startVipActivity(mContext, MemberUtils.MSNotifyAdapter);
        }
    }

        /**
         * 获取日期String
         *
         * @return 日期String
         */
        private String getDateString(int position){
            // Takes create_time from the message when present, else from goods. A missing or empty
            // time formats the current clock and is not cached, so such a row may show a different
            // header over time. Otherwise the parsed millisecond value keys the dates cache, so
            // rows with the same timestamp share one formatted string and each timestamp is
            // formatted once.
            MSNotifyChildResp resp = list.get(position);
            MSNotifyChildGoodsResp goods = resp.goods;
            MSNotifyChildMessageResp message = resp.message;
            String createTime = "";
            if ( message!=null) {
                createTime = message.create_time;
            }else if (goods != null) {
                createTime = goods.create_time;
            }
            if (TextUtils.isEmpty(createTime)) {
                return DateFormat.showMessageTime(System.currentTimeMillis());
            }
            // Parsing still happens on each call; only the formatting step is cached.
            Date dateFormDetailTime = DateFormat.getDateFormDetailTime(createTime);
            long time = dateFormDetailTime.getTime();
            if (!dates.containsKey(time)) {
                dates.put(time, DateFormat.showMessageTime(time));
            }
            return dates.get(time);
        }

        /**
         * Out-of-range positions and a null list fall back to NOT_PAY_TYPE. Goods take priority
         * over a message: status 1 gives NOT_PAY_TYPE, any other status PAY_TYPE. For messages,
         * msg_type 0 is text, 1 and 3 are URL rows, 2 splits on type (9 text, 11 apply, 10 or
         * above 11 unsupported, the rest app-intent), and any other msg_type or a record with
         * neither part is unsupported. Example: msg_type 2 with type 4 gives MESSAGE_APP_INTENT;
         * type 12 gives MESSAGE_VIEW_NOSUPPORT.
         */
        @Override
        public int getItemViewType(int position) {
            int result = NOT_PAY_TYPE;
            if (list != null && list.size() > position) {
                MSNotifyChildResp resp = list.get(position);
                MSNotifyChildGoodsResp goods = resp.goods;
                MSNotifyChildMessageResp message = resp.message;
                if (goods != null) {
                    int status = goods.status;
                    result = status == 1 ? NOT_PAY_TYPE : PAY_TYPE;
                }else if (message != null) {
                    if (message.msg_type== 0 ) {
                        result = MESSAGE_TEXT;
                    } else if (message.msg_type== 1 || message.msg_type== 3) {
                        result = MESSAGE_URL_INTENT;
                    } else if (message.msg_type== 2) {
                        if (message.type== 9) {
                            result = MESSAGE_TEXT;
                        }else if (message.type== 11) {
                           result = MESSAGE_APPLYHOT;
                        }else if (message.type== 10) {
                           result = MESSAGE_VIEW_NOSUPPORT;
                        }else if (message.type> 11) {
                            result = MESSAGE_VIEW_NOSUPPORT;
                        }else{
                            result = MESSAGE_APP_INTENT;
                        }
                    } else {
                        result = MESSAGE_VIEW_NOSUPPORT;
                    }
                } else {
                    result = MESSAGE_VIEW_NOSUPPORT;
                }
            }
            return result;
        }

         /**
          * Counts the displayed list, not Relist.
          */
         @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Inserts the batch at the front of list in its given order and refreshes. The batch does
         * not enter Relist, so a later addDatas, which rebuilds list from Relist, drops it. The
         * parameter shadows the field, hence this.list.
         */
        public void addDatasFirst(List<MSNotifyChildResp> list) {
            if (list != null) {
                this.list.addAll(0, list);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends data to Relist, replaces list's contents with all of Relist and reverses it.
         * Example: Relist [A, B] plus [C] gives list [C, B, A].
         */
        public void addDatas(List<MSNotifyChildResp> data) {
            if (data != null) {
                Relist.addAll(data);
                list.clear();
                list.addAll(Relist);
            }
            Collections.reverse(list);
            notifyDataSetChanged();
        }

    /**
     * Reads the Integer position stored by onBindViewHolder in the row's tag and returns the
     * listener's answer, so true consumes the press; with no listener it returns false and the
     * press goes on to normal handling.
     */
    @Override
    public boolean onLongClick(View v) {
        return onItemLongClickListener != null && onItemLongClickListener.onItemLongClickListener(v, (Integer) v.getTag());
    }

    /**
     * A standalone form of the type 4/5 link span: it opens MineVideoExprieActivity with 0 or 1,
     * and also keeps a view and position so onLongClick can forward them to the long-click
     * listener.
     */
    private class ClickableImage extends ClickableSpan {

        private View view;
        private Context context;
        private int position;
        private int type ;


        public ClickableImage(Context context, int type, View view, int position) {
            this.context = context;
            this.type = type;
            this.position = position;
            this.view = view;
        }
        @Override
        public void onClick(View view) {
            if (type==4){
                MineVideoExprieActivity.startActivity(mContext,0);
            }else if (type==5){
                MineVideoExprieActivity.startActivity(mContext,1);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {  // 改变选中文字的颜色
            ds.setColor(Color.parseColor("#55C1FF"));
        }

        /**
         * Forwards the stored view and position; nothing happens without a listener.
         */
        public void onLongClick() {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClickListener(view, position);
            }
        }
    }

        /**
         * Ignores positions at or past the end. A full refresh is used so the following row is
         * rebound and its date header, which depends on the row before it, is recomputed.
         */
        public void removeData(int position) {
            if (getItemCount() > position) {
                list.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds the views of an unpaid goods row, looked up once per inflated view so binding
         * skips the lookups.
         */
        public static class NotPayViewHolder extends RecyclerView.ViewHolder {

            TextView copy_to;

            TextView time;

            CircleImageView user_photo;

            View view;


            public NotPayViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                copy_to = itemView.findViewById(R.id.copy_to);
                time = itemView.findViewById(R.id.time);
                user_photo = itemView.findViewById(R.id.user_photo);
            }
        }

        /**
         * Holds the views of a paid goods row.
         */
        public static class PayViewHolder extends RecyclerView.ViewHolder {
            // 商品数值及单位
            TextView goods_value;
            // 商品类型
            TextView goods_type;
            // 查看方式说明
            TextView goods_value_to;

            CircleImageView user_photo;

            TextView time;

            View view;

            public PayViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                goods_value = itemView.findViewById(R.id.goods_value);
                goods_type = itemView.findViewById(R.id.goods_type);
                goods_value_to = itemView.findViewById(R.id.goods_value_to);
                time = itemView.findViewById(R.id.time);
                user_photo = itemView.findViewById(R.id.user_photo);
            }
        }
    /**
     * Holds the views of an app-action message row; dv_line and rl_bottom are the divider and
     * action bar that binding hides for unlisted types.
     */
    public static class AppIntentViewHolder extends RecyclerView.ViewHolder {

        TextView tv_renewal;

        TextView time;

        CircleImageView user_photo;

        ImageView icon_min;

        TextView fuwuhao_name;

        MySpannableTextView msg_content;

        DashLineView dv_line;

        RelativeLayout rl_bottom;

        View view;

        public AppIntentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_renewal = itemView.findViewById(R.id.tv_renewal);
            time = itemView.findViewById(R.id.time);
            user_photo = itemView.findViewById(R.id.user_photo);
            icon_min = itemView.findViewById(R.id.icon_min);
            fuwuhao_name = itemView.findViewById(R.id.fuwuhao_name);
            msg_content = itemView.findViewById(R.id.msg_content);
            dv_line = itemView.findViewById(R.id.dv_line);
            rl_bottom = itemView.findViewById(R.id.rl_bottom);
        }
    }

    /**
     * Shared by MESSAGE_TEXT and MESSAGE_URL_INTENT rows; url_title is a separate link line used
     * only for type 9 gift messages.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        CircleImageView user_photo;

        MySpannableTextView msg_content;

        TextView url_title;

        View view;

        public TextViewHolder(View itemView) {
            super(itemView);
            view =itemView;
            msg_content = itemView.findViewById(R.id.msg_content);
            user_photo = itemView.findViewById(R.id.user_photo);
            time = itemView.findViewById(R.id.time);
            url_title = itemView.findViewById(R.id.url_title);
        }
    }

    /**
     * Holds the views of an unsupported message row; msg_content is looked up but not written
     * during binding.
     */
    public static class TextViewNotSupportHolder extends RecyclerView.ViewHolder {

        TextView time;

        CircleImageView user_photo;

        MySpannableTextView msg_content;

        View view;

        public TextViewNotSupportHolder(View itemView) {
            super(itemView);
            view =itemView;
            msg_content = itemView.findViewById(R.id.msg_content);
            user_photo = itemView.findViewById(R.id.user_photo);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Inner, not static, class for the apply rows; unlike the other holders it keeps no separate
     * copy of the item view.
     */
    private class ApplyViewHoder extends RecyclerView.ViewHolder {
        TextView time;

        CircleImageView user_photo;

        TextView msg_content;

        TextView tv_notify_apply;

        public ApplyViewHoder(View itemView) {
            super(itemView);
            msg_content = itemView.findViewById(R.id.msg_content);
            tv_notify_apply = itemView.findViewById(R.id.tv_notify_apply);
            user_photo = itemView.findViewById(R.id.user_photo);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * 长按item监听
     */
    public interface RecyclerViewOnItemLongClickListener {
        /**
         * Receives the row view and its adapter position; the return value becomes onLongClick's
         * result.
         */
        boolean onItemLongClickListener(View view, int position);
    }

    /**
     * Download callbacks for the msg_type 3 link; they act on the adapter's shared loading dialog.
     */
    class DownLoadListener implements DownLoadFile.IDownLoadListener{

        @Override
        public void success(FileInfo info, int requestCode) {
            // The dialog is closed only when it exists and is showing, so a callback arriving
            // after it was closed leaves it alone.
            if (msLoadingDialog != null && msLoadingDialog.isShowing()) {
                msLoadingDialog.dismiss();
            }
            if (info != null) {
                ToastUtil.showToast("下载成功");
                // The saved file path is handed to SingleMediaScanner with the application context
                // rather than the adapter's context.
                new SingleMediaScanner(AppConfig.getInstance().getContext(), info.getDownFilePath());
            }
        }

        /**
         * Start, stop and progress events are ignored; the dialog stays up until success or fail.
         */
        @Override
        public void start(int requestCode) {

        }

        @Override
        public void stop(int requestCode) {

        }

        @Override
        public void fail(String error,int requestCode) {
            if (msLoadingDialog != null && msLoadingDialog.isShowing()) {
                msLoadingDialog.dismiss();
            }
            // The failure toast is shown whether or not the dialog existed; the error text itself
            // is not displayed.
            ToastUtil.showToast("下载失败");
        }

        @Override
        public void progress(long current, long total, int requestCode) {

        }
    }



}
