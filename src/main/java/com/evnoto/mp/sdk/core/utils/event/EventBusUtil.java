package com.evnoto.mp.sdk.core.utils.event;

import OooO0o.OooO0O0.OooO00o.OooO0OO_2;

public class EventBusUtil {
    /**
     * 注册事件订阅者
     * @param subscriber 订阅者
     */
    public static void register(Object subscriber) {
        OooO0OO_2.OooO0o().OooOo0O(subscriber);
    }

    /**
     * 反注册事件订阅者
     * @param subscriber 订阅者
     */
    public static void unregister(Object subscriber) {
        OooO0OO_2.OooO0o().OooOoOO(subscriber);
    }
}
