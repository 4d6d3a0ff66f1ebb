/*
 * Collects the SDK's shared string and number constants: file folder names, defaults, versions,
 * data key names, bracketed user placeholders and sandbox user keys. Most are final compile-time
 * constants, but a few are plain public statics, so any code can reassign them while running.
 */
package com.evnoto.mp.sdk.core.constant;

public class SDKConst {

    /**
     * Folder names used under the SDK's file storage, kept in one nested class.
     */
    public static class FileSavePath {
        public static final String PUBPLAT_FILE = "file";
        public static final String PUBPLAT_PACKAGE = "pubplat_package";
    }

    /**
     * Not final, so it can be changed at runtime; it is a fallback name for when no user is known.
     */
    public static String DEFAULT_DB_NAME = "unKnowUser";

    /**
     * Not final, like HEAD_SPNAME and OF_RESOURCE below, so the value can be overwritten by other
     * code.
     */
    public static String ORIGIN = "Android";

    public static final String ISFROM_MPAPP = "app";

    //SDK版本，固定为1
    public static final String APIVERSION = "1";
    /**
     * Mutable static name string, not a compile-time constant.
     */
    public static String HEAD_SPNAME = "HEAD";
    public static String OF_RESOURCE = "mobile";

    //SDK允许选择的最大文件限制
    public static final long DEFAULT_SELECTED_MAX_SIZE = 180 * 1024 * 1024;

    //格式常量
    public static final String BEAN = "bean";

    /**
     * Key names from here through BAIDUCHANNELID are exact, case-sensitive strings, so any change
     * must match every reader and writer of that key.
     */
    public static final String BID = "bid";

    public static final String LENGTH = "length";

    public static final String VOICE = "voice";

    public static final String DETAIL = "detail";

    public static final String SHAKE = "shake";

    public static final String LOCATION = "location";

    public static final String NAVIGATION = "navigation";

    public static final String URL = "url";

    public static final String LOCATIONDESCRIBE = "locationDescribe";

    public static final String LATITUDE = "latitude";//纬度

    public static final String LONGITUDE = "longitude";//经度

    public static final String LOCATIONINFO = "locationInfo";

    public static final String MD5 = "md5";

    public static final String MSGID = "msgID";

    public static final String TYPE = "type";

    public static final String MAX_SELECT_COUNT = "max_select_count";

    public static final String MSGTIME = "msgTime";

    public static final String UNREAD_COUNT = "unreadCount";

    public static final String DEVICE_LOCATION = "deviceLocation";

    public static final String DEVICE_LOCATION_LONGITUDE = "deviceLocationLongitude";

    public static final String DEVICE_LOCATION_LATITUDE = "deviceLocationLatitude;";

    public static final String READ_COUNT = "readCount";

    public static final String IMGPATH = "imgPath";

    public static final String TITLE = "title";

    public static final String DATA = "data";

    public static final String PAGE = "page";

    public static final String CURRENTPOSITION = "curentPosition";

    public static final String CLICKPRAISE = "clickPraise";

    public static final String MODIFYTIME = "modifyTime";

    public static final String LINKTYPE = "linkType";

    public static final String MODE = "mode";

    public static final String REMIND = "remind";

    public static final String ID = "id";

    public static final String FILESIZE = "fileSize";

    public static final String FILETYPE = "fileType";

    public static final String WIDTH = "width";

    public static final String HEIGHT = "height";

    public static final String NAME = "name";

    public static final String NUM = "num";
    public static final String ORGID = "orgId";

    public static final String BAIDUCHANNELID = "baiduChannelId";

    public static final String MODEFRAMEBEAN = "modeFrameBean";

    /**
     * The key holds access_token rather than the constant's own name TOKEN.
     */
    public static final String TOKEN = "access_token";

    /**
     * Bracketed literal tokens; user fields take the form [user.field], such as [user.deptId], and
     * the access token one is [access_token].
     */
    public static final String REPLACE_ACCESSTOKEN = "[access_token]";

    public static final String REPLACE_USERID = "[user.id]";

    public static final String REPLACE_USERNAME = "[user.name]";

    public static final String REPLACE_USERCODE = "[user.code]";

    public static final String REPLACE_DEPTNAME = "[user.deptName]";

    public static final String REPLACE_DEPTID = "[user.deptId]";

    public static final String REPLACE_COMPANYNAME = "[user.companyName]";

    public static final String REPLACE_COMPANYID = "[user.companyId]";

    /**
     * Key strings kept apart under Sandbox; NAME and ORGID hold the same values as the outer
     * class's NAME and ORGID but are separate constants.
     */
    public static class SandboxConst {
        public static final String USERID = "USERID";
        public static final String USERCODE = "usercode";
        public static final String NAME = "name";
        public static final String PASSWORD = "password";
        public static final String ORGID = "orgId";
        public static final String ORGNAME = "orgName";
        public static final String COMPID = "compId";
        public static final String COMPNAME = "compName";
    }

}
