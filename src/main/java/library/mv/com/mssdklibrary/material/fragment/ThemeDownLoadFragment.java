/*
 * Lists the theme materials already downloaded and lets the user select and delete them in an edit
 * mode. loadData queries DBMaterialFileHelper on a pool thread and posts the result to the UI
 * thread, where it fills ThemeAdapter or shows the empty view. The selection lives in the static
 * selectData map, keyed by the material id as a string; onClick, deleteMaterial, clickManager and
 * materialChecked all read or clear it. deleteMaterial removes files and database rows in the
 * background, then drops the items from the adapter's list on the UI thread. isShowManager and
 * materialManager tell the host whether its manage button should show.
 */
package library.mv.com.mssdklibrary.material.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.util.ToastUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.ThemeActivity;
import library.mv.com.mssdklibrary.adapter.ThemeAdapter;
import library.mv.com.mssdklibrary.db.DBMaterialFileHelper;
import library.mv.com.mssdklibrary.domain.ThemeInfo;
import library.mv.com.mssdklibrary.domain.editdata.FirstThemeInfo;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialCheck;
import library.mv.com.mssdklibrary.material.interfaces.IMaterialManager;
import library.mv.com.mssdklibrary.theme.ThemeDownLoadDialog;

/**
 * 主题馆已下载 界面
 */

public class ThemeDownLoadFragment extends BaseMaterialManagerFragment implements View.OnClickListener, IMaterialCheck {


	/**
	 * Empty-state view; it is shown instead of the list whenever a load or a delete leaves no
	 * items.
	 */
	private RelativeLayout rl_no_data;

	/**
	 * 跳转列表
	 */
	private TextView tv_to_list;

	private RecyclerView rv_posters_local;

	private ThemeAdapter mAdapter;

	private FirstThemeInfo mFirstThemeInfo;

	/**
	 * 当前本地素材是否可管理
	 */
	private boolean isShowManager;
	/**
	 * Bottom bar with the select-all and delete buttons; clickManager makes it visible only in
	 * edit mode.
	 */
	private LinearLayout ll_operation;
	private TextView tv_select_del;
	private TextView tv_select_all;

	/**
	 * True when every adapter item is selected; materialChecked recomputes it from the counts
	 * after each change.
	 */
	private boolean isSelectAll;
	/**
	 * Created on the first delete request and reused after that, so its button listeners are
	 * attached only once.
	 */
	private CommonDialogNew deletedialog;
	/**
	 * Host callback for the manage button; it may be null and is told only on a reload or when a
	 * delete empties the list.
	 */
	private IMaterialManager materialManager;

	public void setMaterialManager(IMaterialManager materialManager) {
		this.materialManager = materialManager;
	}

	@Override
	public int initLayoutResouceId() {
		return R.layout.fragment_theme_manager;
	}

	@Override
	public void initView() {
		super.initView();
		rl_no_data = mRootView.findViewById(R.id.rl_no_data);

		tv_to_list = mRootView.findViewById(R.id.tv_to_list);
		rv_posters_local = mRootView.findViewById(R.id.rv_posters_local);
		ll_operation = mRootView.findViewById(R.id.ll_operation);
		tv_select_del = mRootView.findViewById(R.id.tv_select_del);
		tv_select_all = mRootView.findViewById(R.id.tv_select_all);

		rv_posters_local.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

	@Override
	public void initData() {
		super.initData();


		mAdapter = new ThemeAdapter(getActivity(), 1);
		mAdapter.setViewType(1);
		// Registers this fragment as the adapter's IMaterialCheck receiver, so item clicks reach
		// materialClicked and selection changes can reach materialChecked.
		mAdapter.setmIMaterialCheck(this);
		rv_posters_local.setAdapter(mAdapter);
		// The first load passes false, so materialManager is not notified; the host can read
		// showkManagerBtn instead.
		loadData(false);

	}


	@Override
	public void initListener() {
		super.initListener();
		tv_to_list.setOnClickListener(this);
		tv_select_all.setOnClickListener(this);
		tv_select_del.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v == tv_select_del) {
			if (mAdapter != null) {
				// The confirm dialog appears only when something is selected; with an empty
				// selection the user gets a toast and nothing is deleted.
				if (selectData.size() > 0) {
					if (deletedialog == null) {
						deletedialog = new CommonDialogNew(getActivity(), "您确定要删除选中的素材吗？", "温馨提示", true);
						deletedialog.setLeftMsg("取消");
						deletedialog.setRightMsg("确定");
						deletedialog.setLeftButtonOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deletedialog.dismiss();
							}
						});
						deletedialog.setRightButtonOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteMaterial();
								deletedialog.dismiss();
							}
						});

					}
					deletedialog.show();
				} else {
					ToastUtil.showToast("无选中素材");
				}
			}
		} else if (v == tv_select_all) {
			if (mAdapter != null) {
				// Toggles the whole selection: clear it when all items are selected, otherwise
				// refill the map with every adapter item. materialChecked then recomputes
				// isSelectAll from the counts.
				if (isSelectAll) {
					selectData.clear();
					tv_select_all.setText("全选");
				} else {
					List<ThemeInfo> list = mAdapter.getList();
					selectData.clear();
					for (ThemeInfo them : list) {
						// Keys are the id as a string, so two items with the same id share one
						// entry.
						selectData.put("" + them.getId(), them);
					}
					tv_select_all.setText("取消全选");
				}
				mAdapter.notifyDataSetChanged();
				isSelectAll = !isSelectAll;

				materialChecked();
			}

		} else if (v == tv_to_list) {
			startActivity(new Intent(getActivity(), ThemeActivity.class));


		}
	}

	/**
	 * 删除
	 */
	private void deleteMaterial() {
		// File and database work runs on a pool thread; the list and the views are changed only in
		// the posted UI runnable.
		ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
			@Override
			public void run() {
				// This is the adapter's own list, so removing entries from it on the main thread
				// below is what drops them from the view.
				final List<ThemeInfo> materials = mAdapter.getList();
				List<ThemeInfo> removeMaterials = new ArrayList<>();
				// For each selected item, delete its file, its database row and its license file,
				// then clear its paths and downloaded flag.
				for (Map.Entry<String, ThemeInfo> entry : selectData.entrySet()) {
					ThemeInfo themeInfo = entry.getValue();
					if (themeInfo.getFilePath() != null) {
						File file = new File(themeInfo.getFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
					// Remote materials are deleted by the id-and-user lookup; the others are
					// deleted by id alone.
					if (themeInfo.isRmtMaterial()) {
						DBMaterialFileHelper.getInstance().deleteMaterialByIDAndUserId(themeInfo.getId());
					} else {
						DBMaterialFileHelper.getInstance().deleteMaterialByID(themeInfo.getId());
					}
					if (themeInfo.getLicenseFilePath() != null) {
						File file = new File(themeInfo.getLicenseFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
					themeInfo.setLicenseFilePath(null);
					themeInfo.setHave(null);
					themeInfo.setFilePath(null);
					removeMaterials.add(themeInfo);
				}
				AppMainHandler.postOnUIThread(new Runnable() {
					@Override
					public void run() {
						// The selection is cleared before materialChecked runs, so the delete
						// label falls back to "删除".
						selectData.clear();
						materials.removeAll(removeMaterials);
						// When nothing is left, hide the list, hide the host's manage button and
						// leave edit mode, as if no manage option had ever been offered.
						if (materials.size() == 0) {
							rv_posters_local.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);

							isShowManager = false;

							if (materialManager != null) {
								materialManager.managerBtnVisible(View.GONE);
							}

							clickManager(false);

						}
						mAdapter.notifyDataSetChanged();
						materialChecked();
					}
				});

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// selectData is static and outlives this instance, so clearStatus empties it here through
		// clickManager(false).
		clearStatus();
		if (deletedialog != null && deletedialog.isShowing()) {
			deletedialog.dismiss();
		}
	}

	@Override
	public boolean showkManagerBtn() {
		// True only after the latest load found items; a delete that empties the list resets it to
		// false.
		return isShowManager;
	}

	@Override
	public void clickManager(boolean isEdit) {
		if (isEdit) {
			ll_operation.setVisibility(View.VISIBLE);
		} else {
			ll_operation.setVisibility(View.GONE);
		}
		mAdapter.setIsEdit(isEdit);
		mAdapter.notifyDataSetChanged();

		if (!isEdit) {
			//清除所有数据
			selectData.clear();
			tv_select_del.setText("删除");
			tv_select_all.setText("全选");
		}
	}


	/**
	 * Reads the downloaded materials on a pool thread, then updates the views on the UI thread;
	 * isRefresh decides whether the host's manage button is updated too.
	 */
	private void loadData(final boolean isRefresh) {
		ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
			@Override
			public void run() {

				final ArrayList<ThemeInfo> templateDTOs = DBMaterialFileHelper.getInstance().getDownLoadedMaterials(1);
				if (templateDTOs.size() > 0) {

					AppMainHandler.postOnUIThread(new Runnable() {
						@Override
						public void run() {
							for (ThemeInfo templateDTO : templateDTOs) {
								// The query results are marked as downloaded before they are
								// handed to the adapter.
								templateDTO.setHave(true);
							}
							isShowManager = true;
							rv_posters_local.setVisibility(View.VISIBLE);
							rl_no_data.setVisibility(View.GONE);
							if (mAdapter != null) {
								mAdapter.setData(templateDTOs);
							}
							// Only a reload pushes the button state to the host; on the first load
							// the host asks through showkManagerBtn.
							if (isRefresh) {
								if (materialManager != null) {
									materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
								}
							}
						}
					});

				} else {
					AppMainHandler.postOnUIThread(new Runnable() {
						@Override
						public void run() {
							rv_posters_local.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);

							isShowManager = false;
							if (isRefresh) {
								if (materialManager != null) {
									materialManager.managerBtnVisible(isShowManager ? View.VISIBLE : View.GONE);
								}
							}

						}
					});

				}

			}
		});

	}

	/**
	 * 重新Load数据
	 */
	@Override
	public void reloadData() {
		loadData(true);
	}

	/**
	 * Static, so the selection is shared by every instance of this fragment and by any other class
	 * that reads it.
	 */
	public static HashMap<String, ThemeInfo> selectData = new HashMap<>();

	@Override
	public void materialChecked() {
		int count = selectData.size();
		// With 3 of 3 items selected this is true and the button reads "取消全选"; an empty list with
		// nothing selected also gives true.
		isSelectAll = count == mAdapter.getItemCount();
		String text = count + "";
		// The count is capped for display: 1200 selected gives "删除（999+）", 5 gives "删除（5）" and 0
		// gives a plain "删除".
		if (count > 999) {
			text = "999+";
		}
		tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
		text = "删除（" + text + "）";
		if (count == 0) {
			text = "删除";
		}
		tv_select_del.setText(text);
	}

	@Override
	public void materialClicked(ThemeInfo themeDTO, boolean isVip) {
		// Opens the theme dialog for the clicked item; the isVip argument is not used.
		ThemeDownLoadDialog.start(getActivity(), themeDTO, -1);


	}


	@Override
	public void clearStatus() {
		clickManager(false);
	}
}
