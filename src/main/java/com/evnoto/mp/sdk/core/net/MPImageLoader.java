/*
 * Builds image URLs from the SDK's configured file server base and passes them to the shared
 * loader from LoaderManager, along with placeholder and error drawable options. Both load methods
 * hand URL building to imgUrl or userIconUrl, which read SDKInit.getSDKOptions().fileServerUrl
 * each time they are called.
 */
package com.evnoto.mp.sdk.core.net;

import android.text.TextUtils;
import android.widget.ImageView;

import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.net.loader.ILoader;
import com.evnoto.mp.sdk.core.net.loader.LoaderManager;

public class MPImageLoader {

    public static void loadImage(String fileId, ImageView target, String isImage, String isCompress, int errorId, int placeHolderId) {

        // Options takes the placeholder first and the error resource second, the reverse of this
        // method's parameter order.
        ILoader.Options op = new ILoader.Options(placeHolderId, errorId);
        LoaderManager.getLoader().loadNet(target, imgUrl(fileId, isImage, isCompress), op);
    }

    public static void loadHeadImage(String userId, ImageView target, String isCompress, int errorId, int placeHolderId) {
        ILoader.Options op = new ILoader.Options(placeHolderId, errorId);
        // isCompress is passed as userIconUrl's mode flag, so "1" adds the fixed 100x100 size
        // suffix and "0" gives the bare URL.
        LoaderManager.getLoader().loadNet(target, userIconUrl(userId, isCompress), op);
    }
    public static String imgUrl(String fileId, String isImage, String isCompress) {
        StringBuffer sb = new StringBuffer();

        // Any isImage other than "0" or "1", including null or empty, leaves the buffer empty, so
        // an empty string is returned.
        if (!TextUtils.isEmpty(isImage)) {
            if ("0".equals(isImage)) {
                sb.append(SDKInit.getSDKOptions().fileServerUrl);
                sb.append(fileId);
            } else if ("1".equals(isImage)) {
                sb.append(SDKInit.getSDKOptions().fileServerUrl);
                sb.append(fileId);
                sb.append("/");
                sb.append(isCompress);
            }
        }
        return sb.toString();
    }

    public static String userIconUrl(String uid, String isImage) {
        StringBuffer sb = new StringBuffer();
        int width = 100;
        int height = 100;

        if (!TextUtils.isEmpty(isImage)) {
            if ("0".equals(isImage)) {
                sb.append(SDKInit.getSDKOptions().fileServerUrl);
                sb.append(uid);
            } else if ("1".equals(isImage)) {
                sb.append(SDKInit.getSDKOptions().fileServerUrl);
                sb.append(uid);
                sb.append("/");
                sb.append(width);
                sb.append("x");
                sb.append(height);
            }
        }
        return sb.toString();
    }
}
