/*
 * Holds two flags a running download task reads: whether a finished file gets a numbered name when
 * one already exists, and whether to pause.
 */
package com.veltatix.baselibrary.core.download.callback;

public class DownLoadState {

    /**
     * 文件是否继续重复下载，如果已经存在，所保存到的本地目录跟之前下载过的文件进行重复命名
     * 例如：
     * 以前在此目录下已经下载过 一个文件,命名为test.exe
     * 如果这次继续下载相同文件到此目录，则会下载的文件名称改为test(0).exe,依次排列
     */
    private boolean isRepeatDownLoad;

    /**
     * Polled by the task before each chunk is written; true stops the read.
     */
    private boolean isPause;

    public boolean isRepeatDownLoad() {
        return isRepeatDownLoad;
    }

    public void setRepeatDownLoad(boolean repeatDownLoad) {
        isRepeatDownLoad = repeatDownLoad;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }
}
