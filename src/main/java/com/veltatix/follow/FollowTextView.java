/*
 * A follow button with the same relation codes and click flow as FollowDrawableTextView: a click
 * needs login, passes the bound-phone check, then follows at once from relation 0 or confirms
 * before unfollowing from relations 1 and 2. Requests go through a ToggleModel created in initView
 * and report to the callback from setCallBack. Unlike that view, it draws text without manual
 * centring and starts login with the context from
 * PublicActivityLifeCycleCallback.isRunningActivity(). Presses do not dim it unless updateView is
 * called from outside.
 */
package com.veltatix.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.follow.status.ToggleModel;
import com.veltatix.follow.status.UserFollowReq;
import com.veltatix.follow.video.model.IToggleCallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.keylogin.AKeyToLoginManager;
import com.veltatix.user.phonebind.IGetBindPhone;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.widget.CommonDialog;

import java.util.List;

/**
 * 只对TextView的状态做简单的变化
 * 关注状态分为三种：
 * 0 未关注
 * 1 已关注
 * 2 互相关注
 * 点击触发关注或者取消关注
 */
public class FollowTextView extends TextView {
    private Context mContext;
    private String followId;
    private String followName;
    /**
     * Defaults to 0, so without setRelation a click sends a follow request.
     */
    private int mrRelation;
    private ToggleModel toggleModel;

    public FollowTextView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    /**
     * Returns the first item whose user id matches id ignoring case, or null; items need non-null
     * user ids.
     */
    public static <T extends IFollowItem> T getMatch(List<T> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserId().equalsIgnoreCase(id)) {
                return list.get(i);
            }
        }
        return null;
    }

    public FollowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public FollowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    //设置UserId和用户名称
    public void setFollowId(String id, String followName) {
        // Needed before any click; while followId is null, reqData sends nothing.
        this.followId = id;
        this.followName = followName;
    }

    private IToggleCallBack callBack;

    public void setCallBack(IToggleCallBack callBack) {
        this.callBack = callBack;

        // toggleModel already exists here because each constructor calls initView.
        toggleModel.setCallBack(callBack);
    }

    private FragmentManager manager;

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    private boolean isFromUserCard;

    public void setIsBuriedPoint(boolean isBuried) {
        isFromUserCard = isBuried;
    }


    //发起关注或者取消关注
    private void reqData(boolean add) {
        // true selects a follow request and false an unfollow, sent with the display name.
        if (followId != null) {
            UserFollowReq req = UserFollowReq.getFollowReq(followId, add);
            if (toggleModel != null) {
                toggleModel.toggleUser(req, followName);
            }
        }
    }

    private void gotoReq() {
        // Codes outside 0 to 2 make the click do nothing.
        if (mrRelation == FollowStatusConstants.UNFOLLOW) {
            reqData(true);
        } else {
            if (mrRelation == FollowStatusConstants.FOLLOW || mrRelation ==FollowStatusConstants.FOLLOW_EITHER) {
                CommonDialog dialog = new CommonDialog(mContext, AppConfig.getInstance().getResString(R.string.cancel_follow_confirm), AppConfig.getInstance().getResString(R.string.cancel_follow), true);
                dialog.setRightMsg(AppConfig.getInstance().getResString(R.string.cancel_follow));
                dialog.setLeftButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Only the right button sends the unfollow; the left one just dismisses.
                dialog.setRightButtonOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reqData(false);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private void initView() {
        toggleModel = new ToggleModel(null);
        setOnClickListener(clickListener);
    }

    /**
     * Sets text and selection for codes 0 to 2, with selection true only when not followed; other
     * codes update just the stored value.
     */
    public void setRelation(int relation) {
        mrRelation = relation;
        if (relation == FollowStatusConstants.UNFOLLOW) {
            setText(R.string.follow);
            setSelected(true);
        } else if (relation == FollowStatusConstants.FOLLOW) {
            setText(R.string.followed);

            setSelected(false);
        } else if (relation == FollowStatusConstants.FOLLOW_EITHER) {
            setText(R.string.follow_either);

            setSelected(false);
        }
    }
    /**
     * Changes click behaviour only; the label stays as last set by setRelation.
     */
    public void setRelationNew(int relation) {
        mrRelation = relation;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-out clicks open login and stop; the follow action is not retried afterwards.
            if (!UserInfo.getUser().isLogin()) {
                AKeyToLoginManager.getInstance().startLogin(PublicActivityLifeCycleCallback.isRunningActivity());
                return;
            }

            PhoneBindUtils.getInstance().getBindPhone(new IGetBindPhone() {
                @Override
                public void onSuccess(String userPhone) {
                    // A missing phone and a failed lookup both proceed only if showBindDialog
                    // returns false.
                    if (TextUtils.isEmpty(userPhone)) {
                        boolean auth = PhoneBindUtils.getInstance().showBindDialog(mContext);
                        if (!auth) {
                            gotoReq();
                        }
                    } else {
                        gotoReq();
                    }
                }

                @Override
                public void onFail() {
                    boolean auth = PhoneBindUtils.getInstance().showBindDialog(mContext);
                    if (!auth) {
                        gotoReq();
                    }
                }
            });
            return;
        }
    };

    /**
     * Only forwards to the framework, so background dimming depends on callers using updateView.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }
    /**
     * Public entry for press feedback: true enables the drawing cache and sets the background
     * alpha to 153 of 255 (60 percent), and false restores 255; a null background is skipped.
     */
    public void updateView(boolean pressed) {
        if (pressed) {
            setDrawingCacheEnabled(true);
            Drawable mask = getBackground();
            if (mask != null) {
                mask.setAlpha(153);
            }
        } else {
            Drawable mask = getBackground();
            if (mask != null) {
                mask.setAlpha(255);
            }
        }
    }

}
