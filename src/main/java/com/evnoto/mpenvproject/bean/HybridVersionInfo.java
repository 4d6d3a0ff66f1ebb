/*
 * Holds one version record as six string fields with plain getters and setters and no logic, so
 * nothing here parses, validates or compares the values it carries.
 */
package com.evnoto.mpenvproject.bean;

/**
 * Every field starts null and stays null until its setter is called.
 */
public class HybridVersionInfo {
    //创建时间
    private String createTime;
    //下载地址
    private String downloadURL;
    //修改时间
    private String modifyTime;
    //objId
    private String objID;
    //备注说明
    private String updateLog;
    //版本号
    private String version;

    public String getCreateTime() {
        return createTime;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getObjID() {
        return objID;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * The version is kept as raw text, so ordering two versions is left to whoever reads it.
     */
    public String getVersion() {
        return version;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
