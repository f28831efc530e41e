// Stand-in for com.qq.e.ads.cfg.DownAPPConfirmPolicy, part of the Tencent GDT ads SDK.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
