// Stand-in for com.qq.e.ads.cfg.BrowserType, part of the Tencent GDT ads SDK.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
