/*
 * Fixed file name and base name for the downloaded update package.
 */
package com.garmelix.campusnetwork.updata;

public class Constant {
	public static final String UPDATE_APK_NAME = "示例应用.apk";
	public static final String UPDATE_FILE_NAME = "示例应用";
}
