/*
 * Route path strings, each a module segment (uicore or plugin) followed by a lowercase page name,
 * shared as compile-time constants.
 */
package com.evnoto.mp.sdk.core.constant;

public class RouterConst {
    /**
     * 网页跳转
     */
    public static final String WEB_ACTIVITY = "/uicore/webactivity";
    /**
     * 二维码扫描
     */
    public static final String SCAN_ACTIVITY = "/uicore/scanactivity";
    /**
     * 文件选择
     */
    public static final String AROUTER_SELECT_FILE = "/plugin/fileselectionlistactivity";
    /**
     * 拍摄图片
     */
    public static final String AROUTER_IMAGESELECTOR_ACTIVITY = "/uicore/imageselectoractivity";
}
