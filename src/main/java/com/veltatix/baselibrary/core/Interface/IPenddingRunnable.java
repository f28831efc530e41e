package com.veltatix.baselibrary.core.Interface;

import android.content.Context;

/**
 * 待执行的任务
 *
 */
public interface IPenddingRunnable {
    /**
     * 返回执行的优先级
     */
    int getExecPriority();

    /**
     * 执行任务
     */
    void run(Context mContext);
}
