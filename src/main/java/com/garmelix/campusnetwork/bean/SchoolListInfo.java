/*
 * Pair of a display name and an image address, set once by the constructor and only read
 * afterwards.
 */
package com.garmelix.campusnetwork.bean;

/**
 * 校内应用条目：名称和图标地址
 */
public class SchoolListInfo {
    private String name;
    private String imgurl;

    public SchoolListInfo(String name, String imgurl) {
        this.name = name;
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }
}
