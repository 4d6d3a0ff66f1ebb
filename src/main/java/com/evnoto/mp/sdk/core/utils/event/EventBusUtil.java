/*
 * Static helpers that add and remove subscribers on EventBus's shared default instance, so all
 * callers use one bus.
 */
package com.evnoto.mp.sdk.core.utils.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    /**
     * 注册事件订阅者
     * @param subscriber 订阅者
     */
    public static void register(Object subscriber) {
        // The default bus keeps a reference to the subscriber until unregister is called with it.
        EventBus.getDefault().register(subscriber);
    }

    /**
     * 反注册事件订阅者
     * @param subscriber 订阅者
     */
    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
