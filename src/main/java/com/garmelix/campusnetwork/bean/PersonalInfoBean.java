/*
 * Personal profile response in which every field, including the balance, is a string, read through
 * getters only.
 */
package com.garmelix.campusnetwork.bean;

public class PersonalInfoBean {

    private String code;
    private String account;
    private String username;
    private String nickname;
    private String pwd;
    private String sex;
    private String phone;
    private String idcard;
    private String docname;
    private String house;
    /**
     * The balance is text, so any arithmetic needs parsing by the caller.
     */
    private String balance;
    private String usergroupname;
    /**
     * The group name and group date are both strings, and nothing here parses the date.
     */
    private String usergroupdate;

    public String getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getDocname() {
        return docname;
    }

    public String getHouse() {
        return house;
    }

    public String getBalance() {
        return balance;
    }

    public String getUsergroupname() {
        return usergroupname;
    }

    public String getUsergroupdate() {
        return usergroupdate;
    }
}
