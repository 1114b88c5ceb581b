/*
 * Save response holding a string Code and a Message.
 */
package com.garmelix.campusnetwork.bean;

public class SaveJobBean {

    private String Code;
    private String Message;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
