/*
 * Carries one app version record as thirteen fields with plain getters and setters and no logic;
 * values are stored and returned unchanged, with no parsing or checks.
 */
package com.evnoto.mpenvproject.bean;

public class VersionInfo {
    //app描述
    private String appDescribe;
    //app包名
    private String appId;
    //app名字
    private String appName;
    //build版本号
    private String build;
    //创建时间
    private String createTime;
    //下载链接
    private String downloadUrl;
    //文件大小
    private double fileSize;
    //是否强制更新
    private String isMustUpdate;
    //修改时间
    private String modifyTime;
    //平台
    private int platform;
    //二维码链接
    private String shortLink;
    //更新日志
    private String updateLog;
    //版本号
    private String version;

    public String getAppDescribe() {
        return appDescribe;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBuild() {
        return build;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Stays 0.0 until set, so a zero size cannot be told apart from a record whose size was never
     * filled; the unit is not fixed by this class.
     */
    public double getFileSize() {
        return fileSize;
    }

    /**
     * Kept as text rather than a boolean, so the caller decides which string value means an update
     * is required; it is null until set.
     */
    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    /**
     * Defaults to 0 when never set; the meaning of each number is not decided here.
     */
    public int getPlatform() {
        return platform;
    }

    public String getShortLink() {
        return shortLink;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * Version and build are separate raw strings, so comparing either against the installed app is
     * left to the caller.
     */
    public String getVersion() {
        return version;
    }

    public void setAppDescribe(String appDescribe) {
        this.appDescribe = appDescribe;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
