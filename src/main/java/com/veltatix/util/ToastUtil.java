/*
 * Shows short toasts on the application context from any thread, posting to the main thread when
 * needed. The plain path keeps one Toast slot plus the last message and two timestamps to decide
 * when to rebuild and show a toast. On API 25 it builds toasts through ToastCompat. The
 * custom-position path keeps its own Toast but shares the last message and timestamps with the
 * plain path. The layout-based methods share a third Toast whose view is re-inflated on every
 * call.
 */
package com.veltatix.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatix.baselibrary.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;

/**
 * 吐司的工具类
 */
public class ToastUtil {

	protected static Toast toast = null;
	protected static Toast mToast = null;

	protected static Toast customToast = null;
	public static void showToast(Context context, int id) {
		// The context is used only to look up the string; the toast itself uses the application
		// context.
		showToast(context, context.getString(id));
	}
	private static long oneTime = 0;
	private static long twoTime = 0;
	private static String oldMsg="";
	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == (Thread.currentThread());
	}

	/**
	 * The first call creates and shows a toast but does not record oldMsg, so a repeat of the same
	 * text takes the different-message branch. After that, a repeat of the same text builds and
	 * shows a fresh toast whenever the clock has moved forward.
	 */
	private static void showToastThread(Context context,String msg){
		if(toast ==null){
			if (Build.VERSION.SDK_INT == 25){
				toast = com.veltatix.util.ToastCompat.makeText(AppConfig.getInstance().getContext(),msg, Toast.LENGTH_SHORT);
			}else{
				toast = Toast.makeText(AppConfig.getInstance().getContext(),msg,Toast.LENGTH_SHORT);
			}
			try {
				toast.show();
			}catch (Exception e){

			}
			oneTime = System.currentTimeMillis();
		}else{
			twoTime =  System.currentTimeMillis();
			// Exceptions from building or showing the toast are swallowed in both branches.
			if(!TextUtils.isEmpty(oldMsg) && oldMsg.equals(msg)){
				if((twoTime - oneTime)>0){
					try {
						if (Build.VERSION.SDK_INT == 25){
							toast = com.veltatix.util.ToastCompat.makeText(AppConfig.getInstance().getContext(),msg, Toast.LENGTH_SHORT);
						}else{
							toast = Toast.makeText(AppConfig.getInstance().getContext(),msg,Toast.LENGTH_SHORT);
						}
						toast.show();
					}catch (Exception e){

					}

				}
			}else{
				if(TextUtils.isEmpty(msg)){
					return;
				}
				oldMsg = msg;
				toast.setText(msg);
				try {
					if (Build.VERSION.SDK_INT == 25){
						toast = com.veltatix.util.ToastCompat.makeText(AppConfig.getInstance().getContext(),msg, Toast.LENGTH_SHORT);
					}else{
						toast = Toast.makeText(AppConfig.getInstance().getContext(),msg,Toast.LENGTH_SHORT);
					}
					toast.show();
				}catch (Exception e){

				}

			}
		}
		oneTime = twoTime;

	}
	/**
	 * Empty or null messages are dropped before any thread switch. The context argument is not
	 * used; the application context is used instead.
	 */
	public static void showToast(final Context context, final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (isMainThread()) {
				showToastThread(AppConfig.getInstance().getContext(), msg);
			} else {
				AppMainHandler.postOnUIThread(new Runnable() {
					@Override
					public void run() {
						showToastThread(AppConfig.getInstance().getContext(),msg);
					}
				});
			}
		}
	}
	private static void makeCustomToastAndShow(String msg, int gravity, int xOffset, int yOffset){
		if(customToast==null){
			// On API 25 and above this toast is built through ToastCompat. After that the same
			// object is reused, with its text and gravity updated on each call.
			if (Build.VERSION.SDK_INT >= 25){
				customToast = com.veltatix.util.ToastCompat.makeText(AppConfig.getInstance().getContext(),msg, Toast.LENGTH_SHORT);
			}else{
				customToast = Toast.makeText(AppConfig.getInstance().getContext(),msg,Toast.LENGTH_SHORT);
			}
		}else{
			customToast.setText(msg);
		}
		customToast.setGravity(gravity,xOffset,yOffset);
		try {
			customToast.show();
		}catch (Exception e){

		}

	}

	public static void showCustomToast(String msg, int gravity, int xOffset, int yOffset){
		if(TextUtils.isEmpty(msg)){
			return;
		}
		twoTime =  System.currentTimeMillis();
		// oldMsg starts as "" and empty messages return earlier, so this comparison never sees
		// null.
		if(oldMsg.equals(msg)){
			if((twoTime - oneTime)>0){
				makeCustomToastAndShow(msg, gravity,xOffset,yOffset);
				oneTime = twoTime;
			}
		}else{
            makeCustomToastAndShow(msg, gravity,xOffset,yOffset);
			oldMsg = msg;
			oneTime = twoTime;
		}
	}
	
	/**
	 * mToast is created once and reused. Each call inflates a new view with the given text and
	 * replaces the previous view, centred on screen.
	 */
	public static void showToast(String value) {
		if (mToast == null) {
			mToast = new Toast(AppConfig.getInstance().getContext());
		}
		View toastView = LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(R.layout.view_toast, null);

		TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
		toastText.setText(value);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(toastView);
		mToast.show();
	}

	/**
	 * The passed context is used only when mToast does not exist yet. Inflation always uses the
	 * application context.
	 */
	public static void showToastNew(Context context,String value) {
		if (mToast == null) {
			mToast = new Toast(context);
		}
		View toastView = LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(R.layout.view_toast, null);

		TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
		toastText.setText(value);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(toastView);
		mToast.show();
	}

	public static void showToast(String value,int textSize) {
		if (mToast == null) {
			mToast = new Toast(AppConfig.getInstance().getContext());
		}
		View toastView = LayoutInflater.from(AppConfig.getInstance().getContext()).inflate(R.layout.view_toast, null);

		TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);
		// The value goes to TextView.setTextSize, which treats it as sp.
		toastText.setTextSize(textSize);
		toastText.setText(value);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(toastView);
		mToast.show();
	}
}
