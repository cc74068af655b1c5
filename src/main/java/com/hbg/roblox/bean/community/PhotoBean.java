/*
 * The path constructor uses the same path for the thumbnail; url stays null until it is set.
 */
package com.hbg.roblox.bean.community;

import java.io.Serializable;

/**
 * 图片: path 为原图(网址或文件路径), thumbPath 为缩略图, url 为上传后的地址
 */
public class PhotoBean implements Serializable {
    public String path;
    public String thumbPath;
    public String url;
    public boolean selected;

    public PhotoBean() {
    }

    public PhotoBean(String path) {
        this.path = path;
        this.thumbPath = path;
    }
}
