/*
 * Row of the config table holding, for one package_name, the newest version code, APK download
 * URL, update message and share text, read through getters only.
 */
package com.solrerel.lockmaxvolume.entity;

import cn.bmob.v3.BmobObject;

/**
 * 应用配置：版本更新及分享内容
 */
public class TbConfig extends BmobObject {

    private String package_name;
    private int new_version_code;
    private String download_url;
    private String update_message;
    private String share_content;

    public int getNew_version_code() {
        return new_version_code;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public String getShare_content() {
        return share_content;
    }
}
