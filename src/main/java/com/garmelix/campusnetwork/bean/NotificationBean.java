/*
 * Notification response holding a code and a count, both as strings.
 */
package com.garmelix.campusnetwork.bean;

public class NotificationBean {

    private String code;
    private String count;

    public String getCode() {
        return code;
    }

    public String getCount() {
        return count;
    }
}
