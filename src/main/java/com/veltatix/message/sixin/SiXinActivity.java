/*
 * Bare activity that only reports 0 as its layout resource id.
 */
package com.veltatix.message.sixin;

import com.veltatix.baselibrary.core.view.BaseAcivity;

public class SiXinActivity extends BaseAcivity {

    @Override
    public int initLayoutResouceId() {
        return 0;
    }

}
