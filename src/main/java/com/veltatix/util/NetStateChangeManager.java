/*
 * Keeps one process-wide list of network observers and one connectivity broadcast receiver, which
 * is registered on the application context only while at least one observer is registered. Adding
 * the first observer creates and registers the receiver, and removing the last one unregisters it.
 * On each broadcast the receiver asks NvDeviceInfoUtils for the network type and passes it on only
 * when it differs from the last type delivered. Both registration calls must run on the main
 * thread, so the list and flags need no locking.
 */
package com.veltatix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.veltatix.baselibrary.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeManager {

    // 作为被观察者所需的角色
    private List<NetStateChangeObserver> mObservers = new ArrayList<>();
    // 网络状态变化
    private NetStateChangeReceiver receiver;
    // 是否已注册广播
    private boolean isRegisterBroadCast = false;
    // 当前网络类型
    private int mType;

    private NetStateChangeManager() {

    }

    /**
     * The holder class builds the instance on first access, and JVM class initialization makes
     * that creation happen once.
     */
    public static NetStateChangeManager getInstance() {
        return NetStateChangeInner.mInstance;
    }

    /**
     * 注册观察者
     * 注册广播等操作
     */


    public void registerObserver(NetStateChangeObserver observer) {
        //如果runtime的线程不为主线程则抛出异常
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("run main thread");
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }

        // The flag makes the broadcast registration happen once; later observers share the same
        // receiver.
        if (!isRegisterBroadCast) {
            isRegisterBroadCast = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetStateChangeReceiver();
            AppConfig.getInstance().getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * 取消观察者
     * 注册广播等操作
     *
     * @param observer
     */
    public void unRegisterObserver(NetStateChangeObserver observer) {
        //判断runtime的线程是不是在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("run main thread");
        }
        //只是将观察者从观察者列表里面移除
        if (mObservers.contains(observer)) {
            //移除
            mObservers.remove(observer);
        }
        //如果所有观察者都移除完毕，则移除网络监听广播
        if (mObservers.size() == 0 && isRegisterBroadCast) {
            //移除广播
            AppConfig.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
            isRegisterBroadCast = false;
        }
    }

    /**
     * 通知观察者，网络有变化
     */
    private void notifyObservers(int networkType) {
        // Example: reported types 1, 1, 0 give onNetConnected(1), then nothing for the repeated 1,
        // then onNetDisconnected.
        if (mType == networkType) {
            return;
        }
        mType = networkType;
        // 0 表示无网络
        if (networkType == 0) {
            for (NetStateChangeObserver mObserver : mObservers) {
                mObserver.onNetDisconnected();
            }
        } else {
            for (NetStateChangeObserver mObserver : mObservers) {
                mObserver.onNetConnected(networkType);
            }
        }
    }

    /**
     * 观察者所持有的接口的角色
     */
    public interface NetStateChangeObserver {
        void onNetConnected(int type);

        void onNetDisconnected();
    }

    private static class NetStateChangeInner {
        private static NetStateChangeManager mInstance = new NetStateChangeManager() ;
    }

    /**
     * 网络变化的广播，收到通知后即通知所有观察者
     */
    public class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                final int networkType = NvDeviceInfoUtils.getNetworkType();
                notifyObservers(networkType);
            }
        }
    }

}
