/*
 * Holds the app-wide singleton and settings. attachBaseContext records the instance before
 * onCreate runs, so getInstance returns null until then. onCreate then reads manifest meta-data
 * into the static settingInfo and starts SDKInit and the Baidu Map SDK, whose exceptions are only
 * printed so startup continues.
 */
package com.evnoto.mpenvproject.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mpenvproject.bean.SettingInfoBean;

public class MPEnvApplication extends Application {
    /**
     * 推送及其他网络地址的相关配置配置，这里将信息存储在此
     */
    public static SettingInfoBean settingInfo;
    private SettingInfoBean loadSettingInfo(){
        ApplicationInfo applicationInfo = null;
        try {
            // If the lookup throws, applicationInfo stays null and is still passed on to
            // getCurrentPushInfo.
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        }catch (Exception exception){
            exception.getMessage();
        }

        return SettingInfoBean.getCurrentPushInfo(applicationInfo);
    }
    /**
     * 中间类，为了实现单例模式
     */
    public static class InstanceHolder {
        private static MPEnvApplication instance;

        private InstanceHolder() {}

        public static MPEnvApplication getInstance() {
            return instance;
        }
    }

    public static MPEnvApplication getInstance() {
        return InstanceHolder.getInstance();
    }

    public SettingInfoBean getSettingInfo() {
        return settingInfo;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so code running during onCreate can already reach the
        // instance.
        InstanceHolder.instance = this;

    }

    @Override
    public void onCreate() {

        // Loaded before the SDKs start, so settingInfo is filled in before SDKInit and map setup
        // run.
        settingInfo =  loadSettingInfo();
        try {
            SDKInit.initSDK(this, null);
            //百度地图
            SDKInitializer.initialize(this);
            // Applied after initialize, so the map SDK uses BD09LL coordinates.
            SDKInitializer.setCoordType(CoordType.BD09LL);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onCreate();
    }
}
