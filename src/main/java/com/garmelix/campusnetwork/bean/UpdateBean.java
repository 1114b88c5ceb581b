/*
 * Reply carrying a code and a num, both kept as strings.
 */
package com.garmelix.campusnetwork.bean;

public class UpdateBean {

    private String code;
    private String num;

    public String getCode() {
        return code;
    }

    public String getNum() {
        return num;
    }
}
