/*
 * Reply to the launch-video query, with the error fields inherited from PublicResp. A null
 * launchVideoInfo means no launch video exists, and StartModel then deletes its cached copy.
 */
package com.veltatix.start.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class LanchVideoResp extends PublicResp implements Serializable{
	

	private LanchVideoInfo launchVideoInfo;
	
	private String tz;

	public LanchVideoInfo getLaunchVideoInfo() {
		return launchVideoInfo;
	}

	public void setLaunchVideoInfo(LanchVideoInfo launchVideoInfo) {
		this.launchVideoInfo = launchVideoInfo;
	}

	public String getTz() {
		return tz;
	}

	public void setTz(String tz) {
		this.tz = tz;
	}
}
