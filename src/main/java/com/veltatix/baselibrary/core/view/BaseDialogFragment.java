package com.veltatix.baselibrary.core.view;

import android.support.v4.app.DialogFragment;

/**
 * 基本DialogFragment类
 */
public class BaseDialogFragment extends DialogFragment {
}
