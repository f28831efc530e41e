/*
 * Keeps runnables that must wait for a later Activity in a static queue. It hands the head of that
 * queue to an Activity implementing IPenddingCheckRunnable when the Activity allows it and the
 * priority gate passes. startLoaddingActivityLevel acts as a temporary priority floor: while it is
 * above an Activity's own priority it replaces that priority, and otherwise it is reset to -1. All
 * of this state is static.
 */
package com.veltatix.baselibrary.core.manager;

import android.app.Activity;

import com.veltatix.baselibrary.core.Interface.IPenddingCheckRunnable;
import com.veltatix.baselibrary.core.Interface.IPenddingRunnable;

import java.util.ArrayList;
import java.util.List;

public class PenddingRunnalbeManager {
    /**
     * 	跨Activity需要处理的runnalbe任务放置到当前控制类中等待下一个加载Activity处理
     * */
    public static List<IPenddingRunnable> penddingRunnalbes = new ArrayList<>();
    public static int startLoaddingActivityLevel = -1;

    /**
     * contains uses equals, so an instance that is already queued is not queued twice.
     */
    public static void addRunnable(IPenddingRunnable penddingRunnable) {
        if (!penddingRunnalbes.contains(penddingRunnable)) {
            penddingRunnalbes.add(penddingRunnable);
        }
    }

    public static void setStartLoaddingActivityLevel(int level){
        startLoaddingActivityLevel = level;
    }

    public static boolean isCanAddRunnable(int execPriority, IPenddingCheckRunnable checkRunnable){
        int comparePriority = checkRunnable.getExecPriority();
        // Example: level 5, check priority 3 and execPriority 4 give max 5, and 5 > 4 returns
        // true.
        int level = startLoaddingActivityLevel > comparePriority ? startLoaddingActivityLevel : comparePriority;
        return level > execPriority;
    }

    public static IPenddingRunnable getPenddingRunnable() {
          if (penddingRunnalbes.isEmpty()){
              return null;
          } else {
              return penddingRunnalbes.remove(0);
          }
    }

    public static void notifyExecPenddingRunnalbe(Activity runnalbe) {
        if (runnalbe == null || !(runnalbe instanceof IPenddingCheckRunnable)){
            return;
        }
        IPenddingCheckRunnable earsableRunnalbe = (IPenddingCheckRunnable) runnalbe;
        int execPriority = earsableRunnalbe.getExecPriority();
        // Example: level 3 with Activity priority 1 raises the required priority to 3 and keeps
        // the level; level 0 with priority 2 keeps 2 and resets the level to -1.
        if (startLoaddingActivityLevel > execPriority){
            execPriority = startLoaddingActivityLevel;
        } else {
            startLoaddingActivityLevel = -1;
        }
        if (penddingRunnalbes.isEmpty()){
            return;
        }
        IPenddingRunnable runnable = penddingRunnalbes.get(0);
        if (earsableRunnalbe.isAllowedExecPenddingRunnable() && runnable.getExecPriority() >= execPriority){
            runnable = penddingRunnalbes.remove(0);
            runnable.run(runnalbe);
        }
    }
}
