/*
 * Splash query reply. StartModel treats a null or empty splashList as a failure.
 */
package com.veltatix.start.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicListResp;

import java.io.Serializable;
import java.util.List;

public class StartSplashResp extends PublicListResp<StartSplashItem> implements Serializable{

	public List<StartSplashItem> splashList;
}
