/*
 * Event carrying an integer type that EventBus subscribers can switch on, with -1 meaning unset.
 * Both static helpers build a fresh event, set its type and post it on the default bus. The first
 * helper fixes the type at 3 and logs the event.
 */
package library.mv.com.mssdklibrary.event;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class RefreshEvent {

    public int type = -1;

    public static void postStickyRefreshEvent(){
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = 3;
        LogUtils.i("RefreshEvent==postStickyRefreshEvent==" + refreshEvent);
        EventBus.getDefault().post(refreshEvent);
    }

    public static void postRefreshEvent(int type){
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.type = type;
        EventBus.getDefault().post(refreshEvent);
    }

    @Override
    public String toString() {
        return "RefreshEvent{" +
                "type=" + type +
                '}';
    }
}
