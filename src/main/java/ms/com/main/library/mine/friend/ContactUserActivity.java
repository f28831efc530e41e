/*
 * Activity listing users matched from the phone's address book. It first shows rows cached in
 * ContactDbHelper, converted by mController. When mController.isCanReq() allows it, it reads every
 * device contact on a worker thread and collects the phone numbers with spaces removed. It records
 * each number's contact name in FollowModel.contactMap, then hands the numbers to
 * mController.getContactUser. Results return through getContactUserSuccess or getContactUserFail,
 * which remove the header row and either fill the list or show a state view. A second
 * FollowController checks phone binding, and its IUICallBack results decide whether the bind
 * banner is visible.
 */
package ms.com.main.library.mine.friend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.ui.CommonTopTitle;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.home.follow.FollowController;
import com.veltatix.home.follow.db.ContactDbHelper;
import com.veltatix.home.follow.interfaces.IContactCallBack;
import com.veltatix.home.follow.model.FollowModel;
import com.veltatix.home.follow.model.dto.ContactUserItem;
import com.veltatix.home.follow.model.dto.InterestedUserItem;
import com.veltatix.user.phonebind.PhoneBindActivity;
import com.veltatix.user.phonebind.PhoneBindUtils;
import com.veltatix.user.phonebind.model.GetPhoneResp;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.StateView;
import com.veltatix.widget.interfaces.IOnStateViewRefresh;

import java.util.ArrayList;
import java.util.List;

import ms.com.main.library.R;
import ms.refreshlibrary.utils.LogUtils;

/**
 * 通讯录添加页面
 */

public class ContactUserActivity extends BaseAcivity implements IOnStateViewRefresh, IContactCallBack, IUICallBack<GetPhoneResp> {
    private CommonTopTitle activity_title;
    private RecyclerView content_list;
    private InterestedUserAdapter mAdapter;
    private StateView sv_state;
    /**
     * Must be created in initController, because initData and the worker thread both use it to
     * convert items, check isCanReq and send the number list.
     */
    private FollowController mController;
    /**
     * Loading header row added to the adapter; every outcome of the contact request removes it
     * with setHeaderViewNew(null).
     */
    ViewContactRefresh viewContactRefresh;
    private RelativeLayout bind_rl;
    private TextView tv_go_bind;
    /**
     * Separate controller used only for the phone-bind query. Its results arrive through
     * onSuccessUIThread and onFailUIThread, not through the contact callback.
     */
    private FollowController controller;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public BaseController initController() {
        mController=new FollowController(this);
        // Without this registration, getContactUser results would never reach
        // getContactUserSuccess or getContactUserFail.
        mController.setContactCallBack(this);
        return mController;
    }

    @Override
    public void initView() {
        LogUtils.i("UMActivity==onCreate");
        super.initView();
        activity_title=findViewById(R.id.activity_title);
        content_list=findViewById(R.id.content_list);
        sv_state=findViewById(R.id.sv_state);
        bind_rl = findViewById(R.id.bind_rl);
        tv_go_bind = findViewById(R.id.go_bind);
        activity_title.getTitleShadow().setVisibility(View.GONE);
    }

    public static void  startActivity(Context context){
        context.startActivity(new Intent(context,ContactUserActivity.class));
    }

    @Override
    public void initListener() {
        super.initListener();
        sv_state.setOnStateViewRefresh(this);
        activity_title.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_go_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneBindActivity.startActivity(ContactUserActivity.this, false);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        mAdapter=new InterestedUserAdapter(this);
        content_list.setLayoutManager(new LinearLayoutManager(this));
        viewContactRefresh=new ViewContactRefresh(this);
        // The header spans the full screen width and is 44dp tall, converted to pixels for this
        // display.
        viewContactRefresh.setLayoutParams(new RecyclerView.LayoutParams(DisplayMetricsUtils. getScreenWidth(this), DensityUtils.dp2px(this,44)));
        mAdapter.setHeaderView(viewContactRefresh);
        content_list.setAdapter(mAdapter);
        activity_title.setTitle("手机通讯录好友");
        sv_state.hideAllView();
        // Cached rows are shown at once, so the list is not blank while the fresh request runs.
        List<ContactUserItem> selectAll = ContactDbHelper.getInstance().selectAll();
        List<InterestedUserItem> interestedUserItems=mController.changeToInterestedUser(selectAll);
        mAdapter.refreshList(interestedUserItems);
        // When no request will be sent, nothing else would remove the loading header, so it is
        // cleared here.
        if (mController.isCanReq()) {
            // Reading contacts queries the content provider once per contact, so the whole scan
            // runs off the main thread. getContactUser is then called from that worker thread.
            ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
                @Override
                public void run() {
                    getContacts();
                }
            });

        } else {
            mAdapter.setHeaderViewNew(null);
        }
        // Created after the contact request is started, so the bind check runs independently of
        // it.
        controller=new FollowController(this);
        controller.isPhoneBind(this);
    }

    /**
     * 获取通讯录
     */
    private void getContacts(){
        ContentResolver cr = getContentResolver();
        Uri contactUrl = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
        // Only the contact id and display name columns are read. Each id drives a separate
        // phone-number query below.
        Cursor cursor = cr.query(contactUrl, projection, null, null, null);
        List<String> stringList = new ArrayList<>();

        // A null or empty cursor skips the loop, and an empty list is still sent to
        // getContactUser.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Long contactId = cursor.getLong(0);
                String contactName = cursor.getString(1);
                String[] PHONES_PROJECTION = new String[] {
                        ContactsContract.Contacts.Data.DATA1,
                };
                Cursor phony = cr
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                PHONES_PROJECTION,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + "=" + contactId, null, null);
                // Inside a do-while loop, continue jumps to cursor.moveToNext(), so a contact
                // whose phone query returns null is skipped and the scan goes on.
                if (phony == null) {
                    continue;
                }
                if (phony.moveToFirst()) {
                    do {
                        String phoneNumber = phony.getString(0);
                        // Spaces are stripped so that the same number matches however it was
                        // typed, for example "123 456 789" becomes "123456789".
                        String numberHyphen=phoneNumber.replace(" ","");
                        stringList.add(numberHyphen);
                        // The map is keyed by the same space-free form. A number shared by two
                        // contacts keeps the later name, while stringList keeps both entries.
                        FollowModel.contactMap.put(phoneNumber.replace(" ",""), contactName);

                    } while (phony.moveToNext());
                }
                // Each per-contact cursor is closed inside the loop, so cursors do not pile up
                // across many contacts.
                phony.close();
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        mController.getContactUser(stringList);

    }

    @Override
    public void getContactUserSuccess(List<ContactUserItem> contactUserItems, int reqType) {
        sv_state.hideAllView();
        mAdapter.setHeaderViewNew(null);
        if(contactUserItems==null){
            return;
        }
        List<InterestedUserItem> interestedUserItems=mController.changeToInterestedUser(contactUserItems);
       if(reqType==3){
            mAdapter.addDatas(interestedUserItems);
        }else {
            mAdapter.refreshList(interestedUserItems);
        }
    }

    @Override
    public void getContactUserFail(String msg, int type, int errorType) {
        mAdapter.setHeaderViewNew(null);
        if(type!=0 && type!=2){
            ToastUtil.showToast(this,msg);
        }else {
            if(-1==errorType||(!TextUtils.isEmpty(msg)&&msg.equals("无网络"))){
                sv_state.setNoNetWorkShow();
            }else {
            sv_state.setNoDataShow("暂无通讯录好友是云美摄用户");}
        }
    }

    @Override
    public void onSuccessUIThread(GetPhoneResp resp, int cmdId) {
        PhoneBindUtils.getInstance().setBindPhoneSuccess(true);
        PhoneBindUtils.getInstance().setBindPhone(resp.cellphoneNumber);
        if (TextUtils.isEmpty(resp.cellphoneNumber) && SettingParamsUtils.getInstance().isShowBindFriend() && SettingParamsUtils.getInstance().isShowBind()) {
            bind_rl.setVisibility(View.VISIBLE);
        } else {
            bind_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailUIThread(String msg, int cmdID, int errorID) {
        PhoneBindUtils.getInstance().setBindPhoneSuccess(false);
        if (SettingParamsUtils.getInstance().isShowBindFriend() && SettingParamsUtils.getInstance().isShowBind()) {
            bind_rl.setVisibility(View.VISIBLE);
        } else {
            bind_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshForNoNetWork() {
    }

    @Override
    public void refreshForNoData() {
    }
}
