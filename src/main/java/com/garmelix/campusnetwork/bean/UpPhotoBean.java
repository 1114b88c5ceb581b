/*
 * Upload reply holding only a code string; the avatar upload treats "200" as success.
 */
package com.garmelix.campusnetwork.bean;

public class UpPhotoBean {

    private String code;

    public String getCode() {
        return code;
    }
}
