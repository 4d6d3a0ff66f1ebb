/*
 * Starts the image selector screen through ARouter for a result, passing the selection options as
 * extras under the key constants declared here. The PICKER_ constants are the values passed as
 * selectMode, and both openPhoto overloads end in the same navigation call.
 */
package com.evnoto.mp.sdk.core.utils.imageselector;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evnoto.mp.sdk.core.constant.RouterConst;
import com.evnoto.mp.sdk.core.constant.SDKConst;

public class ImageSelectorUtils {
    /**
     * 选择图片
     */
    public final static int PICKER_IMAGE = 100;
    /**
     * 选择图片和视频
     */
    public final static int PICKER_IMAGE_VIDEO = 101;
    /**
     * 选择视频
     */
    public final static int PICKER_VIDEO = 102;

    /**
     * 单选模式
     */
    public final static String IS_SINGLE = "is_single";
    /**
     * 最多选择数量
     */
    public final static String MAX_SELECT_COUNT = "max_select_count";

    /**
     * 最大存储
     */
    public final static String MAX_SELECT_SIZE = "max_select_size";
    /**
     * 选择模式
     */
    public final static String SELECT_MODE = "select_mode";
    /**
     * 选择的结果
     */
    public final static String SELECT_RESULT = "select_result";

    public final static String ISARTWORK = "isArtWork";

    public final static String EDITIMAGE = "editimage";

    /**
     * 打开图片选择
     *
     * @param activity
     * @param requestCode
     * @param selectMode  模式
     */
    public static void openPhoto(Activity activity, int requestCode, int selectMode) {
        // Fixes multi-select with a maximum count of 0, so callers of this overload cannot set
        // either option.
        openPhoto(activity, requestCode, false, 0, selectMode);
    }

    /**
     * 打开图片选择
     *
     * @param activity
     * @param requestCode
     * @param isSingleSelect 是否单选
     * @param maxSelectCount 选择的最大数量
     * @param selectMode     模式
     */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingleSelect, int maxSelectCount, int selectMode) {
        // The outcome comes back to the given activity's onActivityResult under requestCode;
        // MAX_SELECT_SIZE is always the SDK default and cannot be changed by callers.
        ARouter.getInstance().build(RouterConst.AROUTER_IMAGESELECTOR_ACTIVITY)
                .withBoolean(IS_SINGLE, isSingleSelect)
                .withInt(MAX_SELECT_COUNT, maxSelectCount)
                .withInt(SELECT_MODE, selectMode)
                .withLong(MAX_SELECT_SIZE, SDKConst.DEFAULT_SELECTED_MAX_SIZE).navigation(activity, requestCode);
    }
}
