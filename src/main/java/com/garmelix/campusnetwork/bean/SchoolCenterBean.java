/*
 * School center response: a code, a banner list of image and lnk pairs, and an imgArr list that
 * adds a name to each pair.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class SchoolCenterBean {

    private String code;
    /**
     * Banner entries carry no name, unlike the imgArr entries.
     */
    private List<BannerEntity> banner;
    private List<ImgArrEntity> imgArr;

    public String getCode() {
        return code;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public List<ImgArrEntity> getImgArr() {
        return imgArr;
    }

    public static class BannerEntity {
        private String imgurl;
        private String lnk;

        public String getImgurl() {
            return imgurl;
        }

        public String getLnk() {
            return lnk;
        }
    }

    public static class ImgArrEntity {
        private String name;
        private String imgurl;
        /**
         * The link is a plain string, and nothing here uses it.
         */
        private String lnk;

        public String getName() {
            return name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLnk() {
            return lnk;
        }
    }
}
