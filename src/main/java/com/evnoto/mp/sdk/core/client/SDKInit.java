/*
 * Holds SDK-wide static state: the application context and options set by initSDK, and a current
 * user set separately.
 */
package com.evnoto.mp.sdk.core.client;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnoto.mp.sdk.core.client.options.SDKOptions;

/**
 * SDK初始化：保存应用上下文及配置
 */
public class SDKInit {
    private static Context context;
    private static SDKOptions sdkOptions;
    private static User user;

    public static void initSDK(Context ctx, SDKOptions options) {
        // The application context is kept so that no Activity is retained; it is also cast to
        // Application for ARouter below.
        context = ctx.getApplicationContext();
        // Null options fall back to defaults, so getSDKOptions returns non-null once initSDK has
        // run.
        sdkOptions = options == null ? new SDKOptions() : options;
        //路由，图片选择等页面由此跳转
        ARouter.init((Application) context);
    }

    public static SDKOptions getSDKOptions() {
        return sdkOptions;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Null until setUser is called.
     */
    public static User getUser() {
        return user;
    }

    public static void setUser(User currentUser) {
        user = currentUser;
    }

    /**
     * 当前登录用户
     */
    public static class User {
        private String compId;
        private String uid;

        public User(String compId, String uid) {
            this.compId = compId;
            this.uid = uid;
        }

        public String getCompId() {
            return compId;
        }

        public String getUid() {
            return uid;
        }
    }
}
