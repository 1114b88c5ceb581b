/*
 * Holds the ad list of a banner response, where each entry has a picture and a linkdi string. The
 * class is read only through getters.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class BannerBean {

    private List<AdBean> ad;

    public List<AdBean> getAd() {
        return ad;
    }

    public static class AdBean {
        private String picture;
        private String linkdi;

        public String getPicture() {
            return picture;
        }

        public String getLinkdi() {
            return linkdi;
        }
    }
}
