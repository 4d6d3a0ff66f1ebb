/*
 * Gathers app settings from the manifest meta-data of an ApplicationInfo into one mutable object
 * of string fields. The static factory builds a fresh instance, fills each field from the
 * meta-data key of the same name, and returns it; the getters and setters only store and return
 * those strings. Integer meta-data values are turned into decimal text, so callers read flags such
 * as CHECK_UPDATE as strings like "1" or "0".
 */
package com.evnoto.mpenvproject.bean;

import android.content.pm.ApplicationInfo;

public class SettingInfoBean {
    //华为（appId）
    private String HW_APPID = "";
    //信鸽推送（accessId）
    private String XG_V2_ACCESS_ID = "";
    //信鸽推送 (key)
    private String XG_V2_ACCESS_KEY = "";
    //小米（appId）
    private String MI_APPID = "";
    //小米（appKey）
    private String MI_APPKEY = "";
    //魅族（appId）
    private String MZ_APPID = "";
    //魅族（appKey）
    private String MZ_APPKEY = "";
    //apk版本更新地址
    private String APP_VERSION_URL = "";
    //服务端热更新地址
    private String HOT_PATCHING_URL = "";
    //是否开启App版本检测
    private String CHECK_UPDATE = "";
    //是否开启混合版本更新
    private String CHECK_HYBRID_UPDATE = "1";

    /**
     * With a null argument the result keeps the field defaults, which are empty text for every
     * field except CHECK_HYBRID_UPDATE, which is "1". Otherwise the call needs
     * applicationInfo.metaData to be present, as each step reads from it directly.
     */
    public static SettingInfoBean getCurrentPushInfo(ApplicationInfo applicationInfo){
        SettingInfoBean settingInfoBean = new SettingInfoBean();
        if (applicationInfo == null){
            return settingInfoBean;
        }
        // Bundle.getString yields null for a missing key, so any absent string key replaces its
        // empty-text default with null.
        settingInfoBean.setHW_APPID(applicationInfo.metaData.getString("HW_APPID"));
        // getInt yields 0 when the key is missing or not an integer, so a manifest value of 12345
        // becomes "12345" and an absent one becomes "0", never empty text.
        settingInfoBean.setXG_V2_ACCESS_ID(String.valueOf(applicationInfo.metaData.getInt("XG_V2_ACCESS_ID")));
        settingInfoBean.setXG_V2_ACCESS_KEY(applicationInfo.metaData.getString("XG_V2_ACCESS_KEY"));

        settingInfoBean.setMI_APPID(applicationInfo.metaData.getString("MI_APPID"));
        settingInfoBean.setMI_APPKEY(applicationInfo.metaData.getString("MI_APPKEY"));

        settingInfoBean.setMZ_APPID(applicationInfo.metaData.getString("MZ_APPID"));
        settingInfoBean.setMZ_APPKEY(applicationInfo.metaData.getString("MZ_APPKEY"));

        settingInfoBean.setAPP_VERSION_URL(applicationInfo.metaData.getString("APP_VERSION_URL"));

        settingInfoBean.setHOT_PATCHING_URL(applicationInfo.metaData.getString("HOT_PATCHING_URL"));

        settingInfoBean.setCHECK_UPDATE(applicationInfo.metaData.getInt("CHECK_UPDATE")+"");

        // Once meta-data is read this overwrites the "1" default, so a missing key sets
        // CHECK_HYBRID_UPDATE to "0".
        settingInfoBean.setCHECK_HYBRID_UPDATE(applicationInfo.metaData.getInt("CHECK_HYBRID_UPDATE")+"");

        return settingInfoBean;
    }

    public String getAPP_VERSION_URL() {
        return APP_VERSION_URL;
    }

    public String getCHECK_HYBRID_UPDATE() {
        return CHECK_HYBRID_UPDATE;
    }

    public String getCHECK_UPDATE() {
        return CHECK_UPDATE;
    }

    public String getHOT_PATCHING_URL() {
        return HOT_PATCHING_URL;
    }

    public String getHW_APPID() {
        return HW_APPID;
    }

    public String getMI_APPID() {
        return MI_APPID;
    }

    public String getMI_APPKEY() {
        return MI_APPKEY;
    }

    public String getMZ_APPID() {
        return MZ_APPID;
    }

    public String getMZ_APPKEY() {
        return MZ_APPKEY;
    }

    public String getXG_V2_ACCESS_ID() {
        return XG_V2_ACCESS_ID;
    }

    public String getXG_V2_ACCESS_KEY() {
        return XG_V2_ACCESS_KEY;
    }

    public void setAPP_VERSION_URL(String APP_VERSION_URL) {
        this.APP_VERSION_URL = APP_VERSION_URL;
    }

    public void setCHECK_HYBRID_UPDATE(String CHECK_HYBRID_UPDATE) {
        this.CHECK_HYBRID_UPDATE = CHECK_HYBRID_UPDATE;
    }

    public void setCHECK_UPDATE(String CHECK_UPDATE) {
        this.CHECK_UPDATE = CHECK_UPDATE;
    }

    public void setHOT_PATCHING_URL(String HOT_PATCHING_URL) {
        this.HOT_PATCHING_URL = HOT_PATCHING_URL;
    }

    public void setHW_APPID(String HW_APPID) {
        this.HW_APPID = HW_APPID;
    }

    public void setMI_APPID(String MI_APPID) {
        this.MI_APPID = MI_APPID;
    }

    public void setMI_APPKEY(String MI_APPKEY) {
        this.MI_APPKEY = MI_APPKEY;
    }

    public void setMZ_APPID(String MZ_APPID) {
        this.MZ_APPID = MZ_APPID;
    }

    public void setMZ_APPKEY(String MZ_APPKEY) {
        this.MZ_APPKEY = MZ_APPKEY;
    }

    public void setXG_V2_ACCESS_ID(String XG_V2_ACCESS_ID) {
        this.XG_V2_ACCESS_ID = XG_V2_ACCESS_ID;
    }

    public void setXG_V2_ACCESS_KEY(String XG_V2_ACCESS_KEY) {
        this.XG_V2_ACCESS_KEY = XG_V2_ACCESS_KEY;
    }
}
