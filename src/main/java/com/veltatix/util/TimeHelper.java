/*
 * Rate limiter: isTimeInterval returns true only when more than timeInterval ms have passed since
 * the last true result, then records the new time. For example, with an interval of 1000, calls at
 * t, t+500 and t+1001 give true, false and true.
 */
package com.veltatix.util;

import ms.refreshlibrary.utils.LogUtils;

public class TimeHelper {

	private static final String TAG = "TimeHelper";
	private long time;
	private long timeInterval;
	
	public TimeHelper(long timeInterval) {
		super();
		this.timeInterval = timeInterval;
	}
	
	public boolean isTimeInterval(){
		
		boolean canSpy;
		
		long nowTime = System.currentTimeMillis();
		
		LogUtils.i("isTimeInterval=="+"now=="+(nowTime)+"=="+"time=="+time+"=="+"timeInterval=="+timeInterval+"=="+"return=="+(nowTime - time > timeInterval));
		if (nowTime - time > timeInterval) {
			
			time = nowTime;
			canSpy = true;
		}
		else {
			
			canSpy = false;
		}
		
		return canSpy;
	}
}
