/*
 * Shows a modal that downloads one URL into the video download directory as soon as the dialog is
 * built. It draws percent progress and closes on success, on failure or when the close image is
 * tapped. Download callbacks reach the dialog through a static listener that holds it only by weak
 * reference, so a collected dialog gets no updates, but the finished file is still passed to the
 * media scanner. The context must be a BaseAcivity, because both result handlers cast it.
 */
package com.veltatix.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.detail.IDownLoadState;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import library.mv.com.mssdklibrary.ui.CreateVideoProgressView;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;

public class DownLoadDialog extends Dialog {
	private Context mContext = null;
	private ImageView tv_loading_cancel;
	private CreateVideoProgressView createVideoProgressView = null;
	private String url;
	private Handler mHandler = new Handler();
	private IDownLoadState mIDownLoadState;
	public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";

	public DownLoadDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public DownLoadDialog(Context context) {
		super(context, R.style.Share_ThemeBlack);
		mContext = context;
		initView();
	}

	TextView tv_loading_pro;

	public DownLoadDialog(Context context, String _url, IDownLoadState iDownLoadState) {
		super(context, R.style.Share_ThemeBlack);
		url = _url;
		mContext = context;
		mIDownLoadState = iDownLoadState;
		initView();
	}

	/**
	 * Only a path that exists on disk is handed to SingleMediaScanner, with the application
	 * context. Because the method is static, the listener can call it even after the dialog is
	 * gone.
	 */
	public static void saveToLocal(String path) {
		File file = new File(path);
		if (file.exists()) {
			SingleMediaScanner mSingleMediaScanner = new SingleMediaScanner(AppConfig.getInstance().getContext(), path);
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}


	/**
	 * Called from the two constructors that use the Share_ThemeBlack style, so the download starts
	 * while the dialog is being built, before show().
	 */
	private void initView() {
		setContentView(R.layout.download_dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// The back key and outside touches cannot close the dialog, so the close image is the only
		// way out for the user.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		tv_loading_pro = (TextView) findViewById(R.id.tv_loading_pro);
		tv_loading_cancel = (ImageView) findViewById(R.id.tv_loading_cancel);
		createVideoProgressView = (CreateVideoProgressView) findViewById(R.id.cvpv_progress);
		// This single DownLoadState is shared by the download and the close button, which is how a
		// close reaches the running transfer.
		final DownLoadState downLoadState = new DownLoadState();
		DownLoadFile.getInstance().downLoadFile(url, MsCameraUtils.getVoideDownPath(), new DownLoadListener(this), downLoadState);
		tv_loading_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadState.setPause(true);
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}


	public void setMessage(String message) {
		TextView id_tv_loadingmsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	/**
	 * Holds the dialog through a WeakReference, so a pending download does not keep the dialog or
	 * its activity reachable.
	 */
	static class DownLoadListener implements DownLoadFile.IDownLoadListener {
		WeakReference<DownLoadDialog> wrfDialog;

		DownLoadListener(DownLoadDialog dialog) {
			wrfDialog = new WeakReference<>(dialog);
		}

		@Override
		public void start(int code) {

		}

		@Override
		public void success(FileInfo data, int code) {
			// Scanning runs before the weak lookup, so the file is indexed even when the dialog no
			// longer exists.
			DownLoadDialog.saveToLocal(data.getDownFilePath());
			DownLoadDialog dialog = wrfDialog.get();
			if (dialog != null) {
				dialog.downLoadSuccess(data, code);
			}
			/**
			 * 下载成功后需要stop
			 */
			if (dialog != null && dialog.createVideoProgressView != null) {
				dialog.createVideoProgressView.stop();
			}
		}

		@Override
		public void fail(String errorMsg, int code) {
			DownLoadDialog dialog = wrfDialog.get();
			if (dialog != null) {
				dialog.downLoadFail(errorMsg, code);
			}
			if (dialog != null && dialog.createVideoProgressView != null) {
				dialog.createVideoProgressView.stop();
			}
		}

		@Override
		public void progress(long current, long count, int code) {
			DownLoadDialog dialog = wrfDialog.get();
			if (dialog != null && dialog.createVideoProgressView != null) {
				// The percent is truncated in long arithmetic before it is narrowed to int. For
				// example, current 512 of count 2048 gives 25, which is drawn as 0.25F and shown
				// as "25%". The count must be non-zero, because long division by zero throws.
				int tempCurrent = (int) (current * 100 / count);
				dialog.createVideoProgressView.setCurrentPosition(tempCurrent / 100F);
				dialog.tv_loading_pro.setText(tempCurrent + "%");
			}
		}

		@Override
		public void stop(int code) {
			final DownLoadDialog dialog = wrfDialog.get();
			if (dialog != null) {
				// This callback posts its view update to the main thread through AppMainHandler,
				// and captures the dialog as final for the Runnable.
				AppMainHandler.postOnUIThread(new Runnable() {
					@Override
					public void run() {
						if (dialog.createVideoProgressView != null) {
							dialog.createVideoProgressView.stop();
						}
					}
				});
			}
		}
	}

	private void downLoadFail(String errorMsg, int code) {
		// The dialog is dismissed only while the owning activity reports isValid and the dialog is
		// visible; the toast is shown either way.
		if (((BaseAcivity) mContext).isValid() && isShowing()) {
			dismiss();
		}
		ToastUtils.showShort("下载失败");
	}

	private void downLoadSuccess(FileInfo data, int code) {
		if (((BaseAcivity) mContext).isValid() && isShowing()) {
			dismiss();
		}
		// The brand match is case-insensitive. Only on vivo or oppo devices is the IDownLoadState
		// callback invoked and the longer toast shown, which tells the user where to find the
		// file.
		if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("oppo")) {
			if (mIDownLoadState != null) {
				mIDownLoadState.success();
			}
			ToastUtils.showShort("保存成功，请到“文件管理”>“视频”查看");
		} else {
			ToastUtils.showShort("保存成功");
		}
	}

	public void setAnimation(int id) {

	}
}
