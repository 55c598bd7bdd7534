/*
 * Keeps a static registry of callbacks and passes a communication setting to each one when handle
 * is called. Listeners run in registration order on the calling thread, and a listener that was
 * added twice is called twice.
 */
package com.pax.poslink.setting;

import com.pax.poslink.CommSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class POSLinkCommSettingListenerManager {
    private static final List<POSLinkCommSettingListener> listeners = new ArrayList<>();

    public static void handle(CommSetting setting) {
        Iterator<POSLinkCommSettingListener> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            POSLinkCommSettingListener listener = iterator.next();
            listener.onSet(setting);
        }

    }

    public static void addListener(POSLinkCommSettingListener listener) {
        listeners.add(listener);
    }

    public static void clearAllListener() {
        listeners.clear();
    }

    /**
     * Removes only the first registration of that listener.
     */
    public static void removeListener(POSLinkCommSettingListener listener) {
        listeners.remove(listener);
    }

    public interface POSLinkCommSettingListener {
        void onSet(CommSetting setting);
    }
}
