/*
 * Holds the SDK's configuration as a plain set of public fields: web and backend addresses, the
 * debug switch, file server access data and the client license code. Options are filled in with
 * chained calls on the nested Builder and then copied into a new instance by build(). The fields
 * stay public and mutable after building, so any holder of the instance can still change them.
 */
package com.evnoto.mp.sdk.core.client.options;

/**
 * 各种参数配置
 */
public class SDKOptions extends IOptions {
    /**
     * Web address setting; it has no default and stays null unless the builder sets it.
     */
    public String webUrl;
    // 后台服务地址
    public String tokenUrl;
    // 后台服务地址
    public String noTokenUrl;
    // SDK是否是Debug版本
    public boolean isDebug = false;
    // 文件服务器管理访问地址
    public String fileServerUrl;
    // 文件存储平台访问客户ID
    public String accountId4FileServer;
    // 文件服务授权密钥
    public String secretKey4FileServer;
    // 客户端SDK授权证书
    public String clientLicenseCode;

    /**
     * Mutable staging object whose setters each store one value and return this, so calls can be
     * chained; nothing is checked on the way, and unset strings reach build() as null.
     */
    public static class Builder {
        public String webUrl;
        public String tokenUrl;
        public String noTokenUrl;
        /**
         * Unlike the outer field this has no explicit initializer, but a Java boolean still
         * defaults to false, so an unset builder produces isDebug false.
         */
        public boolean isDebug;
        public String fileServerUrl;
        public String accountId4FileServer;
        public String secretKey4FileServer;
        public String clientLicenseCode;

        public Builder() {
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setTokenUrl(String tokenUrl) {
            this.tokenUrl = tokenUrl;
            return this;
        }

        public Builder setNoTokenUrl(String noTokenUrl) {
            this.noTokenUrl = noTokenUrl;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setFileServerUrl(String fileServerUrl) {
            this.fileServerUrl = fileServerUrl;
            return this;
        }

        public Builder setAccountId4FileServer(String accountId4FileServer) {
            this.accountId4FileServer = accountId4FileServer;
            return this;
        }

        public Builder setSecretKey4FileServer(String secretKey4FileServer) {
            this.secretKey4FileServer = secretKey4FileServer;
            return this;
        }

        public Builder setClientLicenseCode(String clientLicenseCode) {
            this.clientLicenseCode = clientLicenseCode;
            return this;
        }

        /**
         * Creates a fresh SDKOptions on each call by copying every builder field, so later setter
         * calls do not alter options that were already built.
         */
        public SDKOptions build() {
            SDKOptions data = new SDKOptions();
            data.webUrl = webUrl;
            data.tokenUrl = tokenUrl;
            data.noTokenUrl = noTokenUrl;
            data.isDebug = isDebug;
            data.fileServerUrl = fileServerUrl;
            data.accountId4FileServer = accountId4FileServer;
            data.secretKey4FileServer = secretKey4FileServer;
            data.clientLicenseCode = clientLicenseCode;
            return data;
        }
    }
}
