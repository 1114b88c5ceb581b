/*
 * Collects fixed addresses of the school portal pages and handlers, plus the WeChat app id.
 * Entries ending in a parameter name and '=' expect the caller to append a school or user id
 * directly. The others are bare pages or handlers that take no appended value. The part-time job
 * and lost-and-found entries point to the same handler.
 */
package com.garmelix.campusnetwork.utils;

public class Constant {
	// 获取图片Url
	public static final String HALLPIC_URL = "http://www.school-portal.example/WebAPP/adv.aspx?schoolid=";
	// 主页
	public static final String HOMEURL = "http://www.school-portal.example/WebAPP/appindex.aspx?schoolid=";
	// 学校首页
	public static final String SCHOOLURL = "http://www.school-portal.example/WebAPP/schmod.aspx?schoolid=";
	/**
	 * Bare page address with no query string, so callers add any parameters themselves.
	 */
	public static final String PICURL = "http://www.school-portal.example/WebAPP/getuser.aspx";
	// 获取个人信息更改Url
	public static final String UPDATAINFO_URL = "http://www.school-portal.example/WebAPP/updateuser.aspx";
	// 获取个人中心信息
	public static final String PERSONALCENTER_URL = "http://www.school-portal.example/webapp/getuserinfo.aspx?userid=";
	// 拼接UserId
	public static final String BASEURL = "http://www.school-portal.example/wap/home.aspx?userid=";
	// 登录
	public static final String LOGIN_URL = "http://www.school-portal.example/WebApp/UserAPI.aspx/";
	// 学校
	public static final String SCHOOL = "http://www.school-portal.example/WebApp/Shol.aspx";
	// 免费空间Url
	public static final String CAMPUSSPACE_URL = "http://www.school-portal.example/WebAPP/FreeSpaceManage.ashx";
	/**
	 * Ends with 'userid=', so a user id is appended directly to form the request.
	 */
	public static final String DORINFO_URL = "http://www.school-portal.example/WebAPP/getdor.aspx?userid=";
	// 兼职Url
	public static final String PARTJOBLIST_URL = "http://www.school-portal.example/WebAPP/InteractManage.ashx";
	// 寻物启事
	public static final String LOSTANFFOUND_URL = "http://www.school-portal.example/WebAPP/InteractManage.ashx";
	// 检查更新
	public static final String CHECKUP = "http://www.school-portal.example/WebAPP/getapk.aspx";
	// 微信
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 消息
	public static final String COUNT = "http://www.school-portal.example/WebAPP/message.aspx?userid=";
}
