// Stand-in for com.qq.e.comm.pi.POFactory, part of the Tencent GDT ads SDK: the SDK plug-in's factory
// for ad objects. No plug-in is installed here, so no factory is ever handed out.
package com.qq.e.comm.pi;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public interface POFactory {
    RVADI getRewardVideoADDelegate(Context context, String appId, String posId, RewardVideoAD.ADListenerAdapter listener);
}
