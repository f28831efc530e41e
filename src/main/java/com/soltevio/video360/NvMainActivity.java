package com.soltevio.video360;

import com.ms.app.activity.MainNewActivity;

/**
 * 融云本地通知点击后打开的主页面，即 MainNewActivity。
 */
public class NvMainActivity extends MainNewActivity {
}
