/*
 * Avatar response holding a code and a headimg string.
 */
package com.garmelix.campusnetwork.bean;

public class PhotoBean {

    private String code;
    private String headimg;

    public String getCode() {
        return code;
    }

    public String getHeadimg() {
        return headimg;
    }
}
