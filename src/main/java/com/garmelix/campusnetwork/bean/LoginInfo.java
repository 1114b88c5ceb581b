/*
 * Holds login response values, all kept as strings. They are the result code, user and role ids,
 * network settings, contact details and the nickname, read through getters only.
 */
package com.garmelix.campusnetwork.bean;

public class LoginInfo {

    private String code;
    private String userid;
    private String roleid;
    /**
     * The field is spelled schoolld, and its getter getSchoolld matches that spelling, so keep the
     * two in step if either is renamed.
     */
    private String schoolld;
    /**
     * The three cityhot values are plain strings, and nothing here parses them.
     */
    private String cityhot_online;
    private String cityhot_login;
    private String cityhot_exit;
    private String wifi_name;
    private String phone;
    private String qq;
    private String loginid;
    /**
     * The nickname is stored apart from loginid, and both are exposed unchanged.
     */
    private String nickname;

    public String getCode() {
        return code;
    }

    public String getUserid() {
        return userid;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getSchoolld() {
        return schoolld;
    }

    public String getCityhot_online() {
        return cityhot_online;
    }

    public String getCityhot_login() {
        return cityhot_login;
    }

    public String getCityhot_exit() {
        return cityhot_exit;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getNickname() {
        return nickname;
    }
}
