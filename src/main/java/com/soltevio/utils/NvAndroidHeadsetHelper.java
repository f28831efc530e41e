/*
 * Registers itself for wired-headset plug broadcasts when constructed. On each broadcast it reads
 * the current wired-headset state from AudioManager and passes it to a native callback.
 */
package com.soltevio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class NvAndroidHeadsetHelper extends BroadcastReceiver 
{
	private static final String TAG = "Headset Helper";
	
	//构造函数
	public NvAndroidHeadsetHelper(Context context)
	{
		try 
		{
	    	/**
	    	 * 注册监听耳机插拔的广播
	    	*/
			IntentFilter receiverFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
			// The receiver stays registered on this context. If registration fails, the failure is
			// only logged and the object never hears plug events.
			context.registerReceiver(this , receiverFilter);
				
		} catch (Exception e) 
		{
			Log.e(TAG,  "" + e.getMessage());
		}
	}
	
	//1. 判断当前是否插入了耳机
	public boolean isHeadsetOn(Context context)
	{
		Object objSystem = context.getSystemService(Context.AUDIO_SERVICE);
		if (objSystem == null)
			return false;
		
		AudioManager manager = (AudioManager)objSystem;
		return manager.isWiredHeadsetOn();
	}
	
	//2. 耳机插拔事件广播函数
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent's extras are ignored, and the state is re-read from AudioManager before it is
		// passed to native code.
		boolean bOn = isHeadsetOn(context);
		notifyHeadsetStateChange(bOn);
	}
	
	public static native void notifyHeadsetStateChange(boolean bOn);
}
