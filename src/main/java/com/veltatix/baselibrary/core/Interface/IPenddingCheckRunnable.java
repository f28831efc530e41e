/*
 * Lets an implementer report whether pending tasks may run now and which priority level it holds.
 * The constants define the levels as ints from 0 to 5.
 */
package com.veltatix.baselibrary.core.Interface;

/**
 * 监测可执行的优先级
 */
public interface IPenddingCheckRunnable {

    int Exec_Priority_Normal = 0;
    int Exec_Priority_RedPaper = 1;
    int Exec_Priority_Card = 2;
    int Exec_Priority_LuckyDraw = 3;
    int Exec_Priority_BindPhone = 4;
    int Exec_Priority_Logout = 5;

    /**
     * 是否允许执行待处理任务
     */
    boolean isAllowedExecPenddingRunnable();
    /**
     * 返回执行的优先级
     */
    int getExecPriority();
}
