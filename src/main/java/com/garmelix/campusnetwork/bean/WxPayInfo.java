/*
 * Payment parameters parsed from a server reply, exposed through getters only.
 */
package com.garmelix.campusnetwork.bean;

import com.google.gson.annotations.SerializedName;

public class WxPayInfo {

    private String appid;
    private String mch_id;
    private String prepay_id;
    /**
     * "package" is a Java keyword, so the JSON key of that name is mapped onto packageValue and
     * read back through getPackage.
     */
    @SerializedName("package")
    private String packageValue;
    private String nonce_str;
    private String timeStamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
