/*
 * Contract for loading a network image into an ImageView; Options holds the placeholder and error
 * drawable resource ids.
 */
package com.evnoto.mp.sdk.core.net.loader;

import android.widget.ImageView;

/**
 * 图片加载
 */
public interface ILoader {

    void loadNet(ImageView target, String url, Options options);

    class Options {
        //加载中显示的图片
        public int placeHolderId;
        //加载失败显示的图片
        public int errorId;

        public Options(int placeHolderId, int errorId) {
            this.placeHolderId = placeHolderId;
            this.errorId = errorId;
        }
    }
}
