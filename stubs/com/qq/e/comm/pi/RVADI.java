// Stand-in for com.qq.e.comm.pi.RVADI, part of the Tencent GDT ads SDK: the reward-video ad that the
// SDK's plug-in builds.
package com.qq.e.comm.pi;

public interface RVADI {
    void loadAD();

    void showAD();

    int getECPM();

    boolean hasShown();

    long getExpireTimestamp();
}
