/*
 * Holds the server base address; the field is static but not final.
 */
package com.garmelix.campusnetwork.url;

public class UrlUtils {
	//服务器地址
	public static String UrlStrings = "http://203.0.113.10:8010/";
}
