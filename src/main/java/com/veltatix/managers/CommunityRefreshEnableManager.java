package com.veltatix.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the community lists may be pulled to refresh now (only while their header is fully
 * open); each list listens and turns its pull-to-refresh on or off.
 */
public class CommunityRefreshEnableManager {
    private static final CommunityRefreshEnableManager instance = new CommunityRefreshEnableManager();
    private final List<OnRefreshEnableStateChangedListener> listeners = new ArrayList<>();

    public static CommunityRefreshEnableManager getInstance() {
        return instance;
    }

    public void addOnRefreshEnableStateChangedListener(OnRefreshEnableStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnRefreshEnableStateChangedListener(OnRefreshEnableStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void removeAllRefreshEnableStateChangedListener() {
        listeners.clear();
    }

    public void setRefreshEnable(boolean enable) {
        for (OnRefreshEnableStateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(enable);
        }
    }

    public interface OnRefreshEnableStateChangedListener {
        void onChanged(boolean enable);
    }
}
