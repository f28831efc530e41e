/*
 * Declares the contract shared by the download views: integer state codes, state and progress
 * setters read back through getState and isRunning, and a flag for suppressing failure messages.
 */
package com.veltatix.baselibrary.core.ui.Interface;

import android.view.View;

public interface IDownView {

    int StateState = 0;
    /**
     * 暂停
     */
    int PauseState = 1;
    /**
     * 完成
     */
    int CompleteState = 2;
    /**
     * 执行中
     */
    int RunState = 3;
    /**
     * 需要更新
     */
    int UpdateState = 4;
    /**
     * 已下线
     */
    int OfflineState = 5;
    /**
     * 删除
     */
    int LocalDelState = 6;

    /**
     * These three match View's own signatures, so a View subclass meets them with no extra code.
     */
    Object getTag();

    void setTag(Object obj);

    void setOnClickListener(View.OnClickListener onClickListener);

    void setState(int state);

    int getState();

    /**
     * @param progress 当前进度
     * @param max      最大进度
     */
    void progress(long progress, long max);

    boolean isRunning();

    /**
     * 是否不显示错误消息
     */
    boolean isNotShowFailMsg();
}
