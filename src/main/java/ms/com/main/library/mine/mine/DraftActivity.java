/*
 * Shows the local draft list, lets the user select and delete drafts, and drives uploading a draft
 * to cloud storage. Drafts are read from the draft database on a pool thread and handed to
 * DraftsAdapter on the UI thread, and a SaveDraftEvent from EventBus triggers a reload. Selection
 * lives in DraftsAdapter's static selectData map, which edit mode, the delete button and
 * draftChecked all read; it is cleared when edit mode ends, after a deletion and in onDestroy. An
 * upload is checked against the upload database for a duplicate, then needs storage permission,
 * then DraftManager builds a preview video and zip behind a progress dialog, and on success the
 * network is checked and an upload task is queued. The cloud-draft entry point routes the user by
 * login, membership and days past expiry.
 */
package ms.com.main.library.mine.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.MSRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Interface.IMSPermissions;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.baselibrary.core.view.CommonProgressDialog;
import com.veltatix.home.recycleview.adapter.SimpleDividerItemDecoration;
import com.veltatix.user.UserInfo;
import com.veltatix.user.login.NewLoginActivity;
import com.veltatix.user.view.DraftsAdapter;
import com.veltatix.user.view.IDraftChecked;
import com.veltatix.user.view.IDraftsOperaCallBack;
import com.veltatix.util.DensityUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.draft.CreateDraftSuccessDTO;
import library.mv.com.fusionmedia.manager.DraftManager;
import library.mv.com.fusionmedia.manager.FusionMediaTransferManager;
import library.mv.com.fusionmedia.manager.ICreatePreVideoCallback;
import library.mv.com.fusionmedia.upload.DBUploadHelper;
import library.mv.com.mssdklibrary.Interface.ICheckNetCallback;
import library.mv.com.mssdklibrary.SaveDraftEvent;
import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.db.DBStickyHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.GoMemberUtils;
import library.mv.com.mssdklibrary.widget.TransferNetCheckView;

import ms.com.main.library.R;
import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftActivity extends BaseAcivity implements MSRecyclerView.IMSGetOnScrollListener,
		IDraftsOperaCallBack, IMSPermissions, ICreatePreVideoCallback, IDraftChecked {
	private RelativeLayout title_layout;

	private RelativeLayout tips_draft_rl;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by parseDraft on a pool thread and read in the UI-thread runnable that parseDraft
	 * posts afterwards.
	 */
	private List<DraftInfo> draftInfos;

	private ImageView image_top_1;

	/**
	 * The draft being uploaded. uploadDraft stores it here so that callBackSuccess, uploadMediaPan
	 * and showUploadToast can use it later without it being passed along.
	 */
	private DraftInfo curDraftInfo;
	private View redpoint_v;
	private TextView fusion_draft_tv;
	private ImageButton fusion_media_back_bt;
	private MSRecyclerView draft_rv;
    private DraftsAdapter mAdapter;
	private RelativeLayout sv_state;
	private TextView manage_draft_tv;
	private RecyclerView.OnScrollListener mOnScrollListener;
	private RelativeLayout draft_view_toast;

	private TransferNetCheckView chekNetDialog;
	/**
	 * Created on first use in showPreCreateState and reused for later uploads. The DraftManager
	 * callbacks only touch it when it is non-null.
	 */
	private UploadDraftNewDialog uploadDraftDialog;

	private CommonDialogNew sdCardDialog;
	//是否需要加权限
	private boolean isPermissions;

	/**
	 * Paired with curDraftInfo and set by uploadDraft. It is needed again if preview creation
	 * starts from callBackSuccess instead of directly.
	 */
	private EditData curEditData;

	/**
	 * Created in onCreate with this activity as its callback, so preVideoSuccess, preVideoFail,
	 * preVideoCanceled, preVideoProgress and changeState report back here.
	 */
	private DraftManager manager;

	private LinearLayout ll_operation;

	private TextView tv_cancel_draft;

	private TextView tv_draft_del;

	//true 编辑状态
	private boolean isEdit;
	private CommonDialogNew deletedialog;

	public void onCreate(@Nullable Bundle savedInstanceState) {
		LogUtils.i("UMActivity==onCreate");
		super.onCreate(savedInstanceState);
		manager = new DraftManager();
		manager.setCreatePreVideoCallback(this);
		// Registering here and unregistering in onDestroy ties SaveDraftEvent delivery to this
		// activity's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// selectData is static, so it is cleared here; otherwise the selections made in this
		// screen would still be present the next time the screen opens.
		mAdapter.setEnabled(false);
		DraftsAdapter.selectData.clear();
		EventBus.getDefault().unregister(this);
		if (uploadDraftDialog != null) {
			uploadDraftDialog.dismiss();
		}
		if (chekNetDialog != null) {
			chekNetDialog.dissmiss();
		}
		if (sdCardDialog != null) {
			sdCardDialog.dismiss();
		}
	}

	@Override
	public int initLayoutResouceId() {
		return R.layout.fragment_draft;
	}

	@Override
	public void initView() {
		super.initView();
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		fusion_draft_tv = (TextView) findViewById(R.id.fusion_draft_tv);
		redpoint_v = findViewById(R.id.redpoint_v);
		fusion_media_back_bt = (ImageButton) findViewById(R.id.fusion_media_back_bt);
		tips_draft_rl = (RelativeLayout) findViewById(R.id.tips_draft_rl);
		draft_rv = (MSRecyclerView) findViewById(R.id.draft_rv);
		sv_state = (RelativeLayout) findViewById(R.id.sv_state);
		manage_draft_tv = (TextView) findViewById(R.id.manage_draft_tv);
		image_top_1 = (ImageView) findViewById(R.id.image_top_1);

		draft_rv.setLayoutManager(new LinearLayoutManager(this));
		draft_rv.addItemDecoration(
				new SimpleDividerItemDecoration(this, DensityUtils.dp2px(this, 15)));
		mAdapter = new DraftsAdapter(this);
		mAdapter.setmIDraftsRemoveCallBack(this);
		mAdapter.setmIDraftChecked(this);
		mAdapter.setRecyclerView(draft_rv);
		mAdapter.setRootView(findViewById(R.id.root_view));
		draft_rv.setAdapter(mAdapter);
		draft_rv.setMSGetOnScrollListener(this);

		draft_view_toast = (RelativeLayout) findViewById(R.id.draft_view_toast);
		// A listener is attached only if setOnScrollListener was called before initView runs. A
		// listener set later is only returned through getOnScrollListener.
		if (mOnScrollListener != null) {
			draft_rv.addOnScrollListener(mOnScrollListener);
		}
		ll_operation = (LinearLayout) findViewById(R.id.ll_operation);
		tv_cancel_draft = (TextView) findViewById(R.id.tv_cancel_draft);
		tv_draft_del = (TextView) findViewById(R.id.tv_draft_del);
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public void initListener() {
		super.initListener();
		fusion_media_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				DraftActivity.this.finish();
			}
		});
		fusion_draft_tv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				goShareDraft();
			}
		});
		tips_draft_rl.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Records that the tips entry was tapped before the explanation dialog opens.
				SharePreferencesUtil.getInstance().putBoolean("draft_red", true);
				showDraftTipsDialog();
			}
		});
		manage_draft_tv.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Each tap toggles edit mode, and manageDraft then applies the new state to the
				// label, the operation bar and the adapter.
				isEdit = !isEdit;
				manageDraft();
			}
		});
		tv_draft_del.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mAdapter != null) {
					// A delete with nothing selected shows a toast and no dialog. One selected
					// draft gets the singular question, and two or more get the plural one.
					if (DraftsAdapter.selectData.size() > 0) {
						String s = "您确定要删除这个草稿吗？";
						if (DraftsAdapter.selectData.size() > 1) {
							s = "您确定要删除选中的草稿吗？";
						}
						// The dialog is built once and reused. Its confirm button calls
						// deleteDraft, which reads the selection only when it runs.
						if (deletedialog == null) {
							deletedialog = new CommonDialogNew(DraftActivity.this, "您确定要删除选中的草稿吗？", "删除草稿", true);
							deletedialog.setLeftMsg("取消");
							deletedialog.setRightMsg("确定");
							deletedialog.setLeftButtonOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									deletedialog.dismiss();
								}
							});
							deletedialog.setRightButtonOnClickListener(
									new View.OnClickListener() {
										@Override public void onClick(View v) {
											deleteDraft();
											deletedialog.dismiss();
										}
									});
						}
						// The message is set on every show because the reused dialog was built
						// with the plural text; without this, a single selection would show the
						// wrong question.
						deletedialog.setMessage(s);
						deletedialog.show();
					} else {
						ToastUtil.showToast("无选中素材");
					}
				}
			}
		});
		tv_cancel_draft.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				isEdit = false;
				manageDraft();
			}
		});
		image_top_1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				draftTopcClick();
			}
		});
	}

	//上传草稿箱
	private void goShareDraft() {
		//没登录  去登录  登录了判断当前是不是会员
		// 1.不是会员判断是否在会员期 是 去续费   否  去开通
		// 2.是会员 直接进入云草稿箱
		if (!UserInfo.getUser().isLogin()) {
			// Not logged in leads to login; a member goes straight to the cloud drafts. A
			// non-member whose drafts_expire_day is from -15 to -1 sees the expiry dialog up to
			// three times; any other value offers membership.
			NewLoginActivity.startActivity(this);
		} else {
			if (UserInfo.getUser().isHasMember()) {
				startShareDrafActivity();
			} else {
				int expire_day = UserInfo.getUser().getUserInfo().getDrafts_expire_day();

				int draftTipsCount =
						SharePreferencesUtil.getInstance().getInt("draftTipsCount", 0);
				// Example: with expire_day -5 and a stored count of 0, the count becomes 1 and the
				// expiry dialog shows. Once the count reaches 3, later taps open the cloud drafts
				// directly. At -16 or at 0 and above, the buy dialog shows instead.
				if (expire_day < 0 && expire_day > -16) {
					//非会员  开通 续费
					if (draftTipsCount < 3) {//弹出会员超时提示  3次
						SharePreferencesUtil.getInstance().putInt("draftTipsCount",
								++ draftTipsCount);
						showMemberExprieDialog();
					} else {//进入草稿
						startShareDrafActivity();
					}
				} else {
					// 非会员  开通
					showBuyMemberDialog();
				}
			}
		}
	}

	//管理草稿
	private void manageDraft() {
		// Leaving edit mode also empties the selection, hides the delete bar and resets the delete
		// label, so the next edit session starts with nothing checked.
		if (isEdit) {
			manage_draft_tv.setText("完成");
		} else {
			manage_draft_tv.setText("管理");
			ll_operation.setVisibility(View.GONE);
			DraftsAdapter.selectData.clear();
			tv_draft_del.setText("删除");
		}
		mAdapter.setEdit(isEdit);
		// A full refresh is needed because every row's look depends on the adapter's edit flag.
		mAdapter.notifyDataSetChanged();
	}

	//删除
	private void deleteDraft() {
		//删除所有选中的草稿
		ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
			@Override public void run() {
				// This runs on a pool thread. Items are removed from the adapter's own list and the
				// adapter is notified afterwards, both on the UI thread.
				final List<DraftInfo> data = mAdapter.getDatas();
				final List<DraftInfo> removeDraftInfos = new ArrayList<>();
				for (Map.Entry<String, DraftInfo> entry : DraftsAdapter.selectData.entrySet()) {
					DraftInfo draftInfo = entry.getValue();
					// Each selected draft is removed from the draft database. Shared drafts also
					// lose their cloud resource directory and their custom sticky entries.
					DBDraftHelper.getInstance().deleteDraft(draftInfo);
					//如果是上传草稿需要删除云草稿
					if (draftInfo.isShare()) {
						FileUtil.deleteDir(draftInfo.getCloudResPath());
						DBStickyHelper.getInstance().deleteCustomDraftSticky(draftInfo.getId());
					}
					removeDraftInfos.add(draftInfo);
				}
				// The selection is cleared on the pool thread once the loop is done, and the
				// UI-thread block then removes the collected drafts from the adapter's list.
				DraftsAdapter.selectData.clear();
				AppMainHandler.postOnUIThread(new Runnable() {
					@Override public void run() {
						data.removeAll(removeDraftInfos);
						if (data.size() == 1) {
							draftRemoved();
						}
						mAdapter.notifyDataSetChanged();
						isEdit = false;
						// Deletion ends edit mode through manageDraft, so the label and the
						// operation bar return to their normal state.
						manageDraft();
					}
				});
			}
		});
	}

	private void showDraftTipsDialog() {
		final CommonDialogNew draftTipsDialog = new CommonDialogNew(this,
				"点击草稿右侧更多“…”按钮，选择“上传到云端”可以将本地草稿上传到云端。云端草稿将保存所用的所有素材，从而节省手机空间。随时可以将云端草稿下载到本地继续未完成的剪辑创作。",
				"温馨提示", true);
		// An information dialog with only a confirm button, which just closes it.
		draftTipsDialog.hideLeftBtn();
		draftTipsDialog.setRightMsg("确定");
		draftTipsDialog.setRightMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		draftTipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				draftTipsDialog.dismiss();
			}
		});
		draftTipsDialog.show();
	}

	private void showBuyMemberDialog() {
		final CommonDialogNew buyMemberTipsDialog =
				new CommonDialogNew(this, "云草稿箱为会员专属功能\n开通会员，立即节省手机存储空间", "", true);
		buyMemberTipsDialog.setLeftMsg("取消");
		buyMemberTipsDialog.setRightMsg("开通");
		buyMemberTipsDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setRightMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Both membership dialogs open the membership flow with type 1 and then close.
				GoMemberUtils.startActivityForType(DraftActivity.this, 1);
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.show();
	}

	private void showMemberExprieDialog() {
		final CommonDialogNew buyMemberTipsDialog = new CommonDialogNew(this,
				"您的会员已到期，\n云端保存的内容将在到期15天后删除，请尽快续费会员，以免造成云端内容丢失。",
				"", true);
		buyMemberTipsDialog.setLeftMsg("取消");
		buyMemberTipsDialog.setRightMsg("续费");
		buyMemberTipsDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setRightMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				GoMemberUtils.startActivityForType(DraftActivity.this, 1);
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.show();
	}

	public void showDraftMissDialog() {
		final CommonDialogNew buyMemberTipsDialog =
				new CommonDialogNew(this, "检测到该草稿部分素材丢失，是否继续上传？", "", true);
		buyMemberTipsDialog.setLeftMsg("取消");
		buyMemberTipsDialog.setRightMsg("确定");
		buyMemberTipsDialog.setLeftMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setRightMsgTextColor(getResources().getColor(R.color.c_1a73e8));
		buyMemberTipsDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				buyMemberTipsDialog.dismiss();
			}
		});
		buyMemberTipsDialog.show();
	}

	/**
	 * The cloud-draft screen is looked up by class name at run time. If that class cannot be
	 * loaded, the exception is printed and no screen opens.
	 */
	private void startShareDrafActivity() {
		Class clazz = null;
		try {
			clazz = Class.forName("com.ms.app.fusionmedia.activity.FusionDraftActivity");
			Intent intent = new Intent(this, clazz);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checked on every resume, so a change in membership made on another screen applies when the
	 * user returns here.
	 */
	@Override public void onResume() {
		super.onResume();
		showRedPoint();
	}

	private void showRedPoint() {
		//1.登录 是否为会员 2.非会员当前是否在会员期内
		if (UserInfo.getUser().isLogin()) {
			if (UserInfo.getUser().isHasMember()) {
				// Becoming a member resets the counter that limits the expiry dialog in
				// goShareDraft.
				SharePreferencesUtil.getInstance().putInt("draftTipsCount", 0);
			}
			int expire_day = UserInfo.getUser().getUserInfo().getDrafts_expire_day();
			if (expire_day < 0 && expire_day > -16) {
				redpoint_v.setVisibility(View.GONE);
			} else {
				redpoint_v.setVisibility(View.GONE);
			}
		} else {
			redpoint_v.setVisibility(View.GONE);
		}
	}

	public void initData() {
		super.initData();
		getdata();
		AnalysysConfigUtils.browse_page("草稿列表页面");
	}

	/**
	 * The loading dialog is shown only while isValid() holds, and touching outside it closes it.
	 * The database read then runs on a pool thread.
	 */
	private void getdata() {
		if (isValid()) {
			showLoaddingDialog(2);
			CommonProgressDialog dialog = getProgressDialog();
			if (dialog != null) {
				dialog.setCanceledOnTouchOutside(true);
			}
		}
		ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
			@Override public void run() {
				parseDraft();
			}
		});
	}

	private void parseDraft() {
		// Runs on the pool thread; only the work inside the posted runnable touches views.
		draftInfos = DBDraftHelper.getInstance().selectDraft();
		AppMainHandler.postOnUIThread(new Runnable() {
			@Override public void run() {
				if (isValid()) {
					dissmissLoaddingDialog(2);
				}
				// A null or empty result shows the empty-state view and hides the manage button.
				// Otherwise the list goes to the adapter.
				if (draftInfos != null && draftInfos.size() > 0) {
					sv_state.setVisibility(View.GONE);
					manage_draft_tv.setVisibility(View.VISIBLE);
					mAdapter.refreshDatas(draftInfos);
				} else {
					sv_state.setVisibility(View.VISIBLE);
					manage_draft_tv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Delivered on the main thread because of ThreadMode.MAIN. The empty state is hidden at once,
	 * and getdata then reloads the full list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(SaveDraftEvent event) {
		sv_state.setVisibility(View.GONE);
		manage_draft_tv.setVisibility(View.VISIBLE);
		getdata();
	}

	@Override public RecyclerView.OnScrollListener getOnScrollListener() {
		return mOnScrollListener;
	}

	@Override public void draftRemoved() {
		sv_state.setVisibility(View.VISIBLE);
		manage_draft_tv.setVisibility(View.GONE);
	}

	/**
	 * Starts the same preview-and-zip job as uploadDraft, using the draft and edit data that
	 * uploadDraft stored in the fields.
	 */
	@Override public void callBackSuccess(int state) {
		//开始预合成任务
		manager.startCreatePreVideoAndZip(curDraftInfo, curEditData);
		showPreCreateState();
	}

	@Override public void callBackFail(int state) {
	}

	/**
	 * A draft whose unique id already has an upload record is not queued again. If that record's
	 * status is neither 3 nor 4, its task is restarted, and the method returns in both cases.
	 */
	@Override public void uploadDraft(DraftInfo draftInfo, EditData curEditData) {
		this.curDraftInfo = draftInfo;
		this.curEditData = curEditData;
		//已在上传队列中则不再重复提交
		FusionUploadDTO uploadDTO =
				DBUploadHelper.getInstance().getUploadDTOByExtraInfo(curDraftInfo.getUniqueId());
		if (uploadDTO != null) {
			ToastUtils.showShort("已经在上传中，请勿重复提交。");
			if (uploadDTO.getStatus() != 3
					&& uploadDTO.getStatus() != 4) {
				FusionMediaTransferManager.getmInstance().reStartUploadTask(uploadDTO);
			}
			return;
		}
		String[] PERMISSIONS_REQ = new String[] {
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE
		};
		// When isPermissions returns false, nothing starts here; only callBackSuccess starts the
		// job later.
		isPermissions = isPermissions(PERMISSIONS_REQ, 0, this);
		if (isPermissions) {
			manager.startCreatePreVideoAndZip(curDraftInfo, curEditData);
			showPreCreateState();
		}
	}

	private boolean isPreCreateState = false;

	/**
	 * Shows the upload dialog in state 2. The dialog's cancel callback asks DraftManager to stop
	 * through cancelByUser, and the outcome is reported back through preVideoCanceled.
	 */
	private void showPreCreateState() {
		isPreCreateState = true;
		if (uploadDraftDialog == null) {
			uploadDraftDialog = new UploadDraftNewDialog(this, R.style.public_dialog);
			uploadDraftDialog.setCallback(new UploadDraftNewDialog.CancelUploadCallback() {
				@Override public void cancelUpload() {
					manager.cancelByUser();
				}
			});
		}
		uploadDraftDialog.show();
		uploadDraftDialog.setState(2);
	}

	private void hidePreCreateState() {
		isPreCreateState = false;
		uploadDraftDialog.dismiss();
	}

	/**
	 * Runs once the preview video and zip exist. The network check decides the task's starting
	 * status: 2 when netState is true and 1 otherwise.
	 */
	private void uploadMediaPan(final CreateDraftSuccessDTO tempDTO) {
		if (chekNetDialog == null) {
			chekNetDialog = new TransferNetCheckView(this);
		}
		chekNetDialog.checkNet(new ICheckNetCallback() {
			@Override public void transferMedia(boolean netState) {
				FusionUploadDTO uploadDTO = FusionUploadDTO.createUploadDTO(
						tempDTO.getPreVideoPath(), 4, "草稿箱", "",
						UserInfo.getUser().getUserInfo().rmt_team_id);
				uploadDTO.setFormat("image/jpeg");
				uploadDTO.setHeight(tempDTO.getHeight());
				uploadDTO.setWidth(tempDTO.getWidth());
				// Integer division drops the remainder, so a duration of 12345 is stored as 12.
				uploadDTO.setDuration(tempDTO.getDuration() / 1000);
				uploadDTO.setZip_loacl_path(tempDTO.getZipPath());
				uploadDTO.setExtraInfo(curDraftInfo.getUniqueId());
				File file = new File(tempDTO.getZipPath());
				// The zip size is set only for a file that exists and is not empty. Otherwise the
				// DTO keeps whatever size it had when created.
				if (file.exists() && file.length() > 0) {
					uploadDTO.setZip_size(file.length());
				}
				// An unnamed draft gets a fixed prefix followed by its id, so a draft with id 7
				// and an empty name is uploaded as that prefix plus 7.
				uploadDTO.setFile_name(TextUtils.isEmpty(curDraftInfo.getDrafName())
						? "未命名草稿" + curDraftInfo.getId()
						: curDraftInfo.getDrafName());
				uploadDTO.setStatus(netState ? 2 : 1);
				// The extra info set above is the draft's unique id, which is what uploadDraft
				// looks up to detect a duplicate.
				FusionMediaTransferManager.getmInstance().addUploadTask(uploadDTO);
				showUploadToast();
			}
		}, true);
	}

	/**
	 * Passes the final state to the dialog before closing it, then hands the result to
	 * uploadMediaPan.
	 */
	@Override public void preVideoSuccess(int state, final CreateDraftSuccessDTO tempDTO) {
		Log.e("aaaa", "preVideoSuccess state=" + state);
		if (uploadDraftDialog != null && uploadDraftDialog.isShowing()) {
			uploadDraftDialog.setState(state);
			uploadDraftDialog.dismiss();
		}
		uploadMediaPan(tempDTO);
	}

	private void showUploadToast() {
		draft_view_toast.setVisibility(View.VISIBLE);
		ImageView draft_iv = (ImageView) findViewById(R.id.draft_iv);

		String imagePathInner = curDraftInfo.getImagePathInner();

		// The inner image path is used only when it is non-empty and the file exists; otherwise
		// the draft's plain image path is the cover.
		if (TextUtils.isEmpty(imagePathInner) || !new File(imagePathInner).exists()) {
			imagePathInner = curDraftInfo.getImagePath();
		}

		MSImageLoader.displayRoundImageNew(imagePathInner, draft_iv, DensityUtils.dp2px(this, 2),
				R.drawable.err_ea_round_bg, R.drawable.err_ea_round_bg);
		TextView rmt_tv = (TextView) findViewById(R.id.rmt_tv);
		rmt_tv.setText("已添加到 " + UserInfo.getUser().getUserInfo().rmt_team_name);
		// Tapping the banner opens the transfer list screen, also loaded by class name, with
		// isUpload set to true.
		draft_view_toast.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				//到上传素材页面
				Class clazz = null;
				try {
					clazz = Class.forName(
							"com.ms.app.fusionmedia.activity.FusionMediaTransferListActivity");
					Intent intent = new Intent(DraftActivity.this, clazz);
					intent.putExtra("isUpload", true);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		// The banner hides 4000 ms later through hideToast.
		draft_view_toast.postDelayed(hideToast, 4000);
	}

	@Override public void preVideoFail(int state, String errMsg) {
		Log.e("aaaa", "preVideoFail state=" + state + "  errmsg=" + errMsg);
		if (uploadDraftDialog != null && uploadDraftDialog.isShowing()) {
			uploadDraftDialog.dismiss();
		}
		// An empty error becomes a generic text. One specific error text also opens the storage
		// dialog, which is built once and reused.
		if (TextUtils.isEmpty(errMsg)) {
			errMsg = "其他错误";
		}
		ToastUtils.showShort(errMsg);
		if ("空间不足".equals(errMsg)) {
			if (sdCardDialog == null) {
				sdCardDialog = new CommonDialogNew(this, "如需继续上传，请清理手机存储空间容量", "剩余空间不足", true);
				sdCardDialog.hideLeftBtn();
				sdCardDialog.setRightMsg("我知道了");
				sdCardDialog.setRightButtonOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						sdCardDialog.dismiss();
					}
				});
			}
			sdCardDialog.show();
		}
	}

	@Override public void preVideoCanceled(int state) {
		Log.e("aaaa", "preVideoCanceled state=" + state);
		if (uploadDraftDialog != null && uploadDraftDialog.isShowing()) {
			uploadDraftDialog.setState(state);
			uploadDraftDialog.dismiss();
		}
		ToastUtils.showShort("取消成功");
	}

	@Override public void preVideoProgress(final int state, final int progress) {
		Log.e("aaaa", "preVideoProgress state=" + state + "  pregress =" + progress);
		// Posting to a view runs the update on the UI thread, so this callback can be called from
		// any thread.
		title_layout.post(new Runnable() {
			@Override public void run() {
				if (uploadDraftDialog != null && uploadDraftDialog.isShowing()) {
					uploadDraftDialog.setPregress(state, progress);
				}
			}
		});
	}

	@Override public void changeState(int state) {
		Log.e("aaaa", "changeState state=" + state);
		if (uploadDraftDialog != null) {
			uploadDraftDialog.setState(state);
		}
	}

	private Runnable hideToast = new Runnable() {
		@Override public void run() {
			draft_view_toast.setVisibility(View.GONE);
		}
	};
	/**
	 * 如果勾选了编辑框显示下面的按钮
	 */
	@Override public void draftChecked() {
		// Example: with 1200 drafts selected the label reads with 999+, with 3 it reads with 3,
		// and with 0 it is the bare delete text while the bar is hidden.
		ll_operation.setVisibility(
				DraftsAdapter.selectData.size() > 0 ? View.VISIBLE : View.GONE);
		int size = DraftsAdapter.selectData.size();
		String suffix = size > 999 ? "999+" : size + "";
		String result = "删除（" + suffix + "）";
		if (size == 0) {
			result = "删除";
		}
		tv_draft_del.setText(result);
	}

	@Override public void draftTopcClick() {
		goShareDraft();
	}
}
