package com.garmelix.campusnetwork.bean;

/**
 * 首页单张广告图，结构同轮播图
 */
public class ImageBean extends BannerBean {
}
