/*
 * Holds a string code and four lists of entries named up, between, down and imgArr, each list with
 * its own nested entity type. Getters return the stored list references and setters keep the lists
 * they are given, so a change to a returned list also changes the bean. Every field is null until
 * its setter runs.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class HomeBean {


    private String code;
    /**
     * UpEntity is the only entry type that carries video and title in addition to imgurl and lnk.
     */
    private List<UpEntity> up;
    private List<BetweenEntity> between;
    private List<DownEntity> down;
    private List<ImgArrEntity> imgArr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<UpEntity> getUp() {
        return up;
    }

    public void setUp(List<UpEntity> up) {
        this.up = up;
    }

    public List<BetweenEntity> getBetween() {
        return between;
    }

    public void setBetween(List<BetweenEntity> between) {
        this.between = between;
    }

    public List<DownEntity> getDown() {
        return down;
    }

    public void setDown(List<DownEntity> down) {
        this.down = down;
    }

    public List<ImgArrEntity> getImgArr() {
        return imgArr;
    }

    public void setImgArr(List<ImgArrEntity> imgArr) {
        this.imgArr = imgArr;
    }

    /**
     * Four string fields, imgurl, lnk, video and title, each null until its setter runs.
     */
    public static class UpEntity {
        private String imgurl;
        private String lnk;
        private String video;
        private String title;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getLnk() {
            return lnk;
        }

        public void setLnk(String lnk) {
            this.lnk = lnk;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * BetweenEntity and DownEntity declare the same two fields, imgurl and lnk, but they are
     * separate types, so an entry of one cannot go into the other's list.
     */
    public static class BetweenEntity {
        private String imgurl;
        private String lnk;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getLnk() {
            return lnk;
        }

        public void setLnk(String lnk) {
            this.lnk = lnk;
        }
    }

    /**
     * Same fields as BetweenEntity, but typed only for the down list.
     */
    public static class DownEntity {
        private String imgurl;
        private String lnk;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getLnk() {
            return lnk;
        }

        public void setLnk(String lnk) {
            this.lnk = lnk;
        }
    }

    /**
     * Adds a name to imgurl and lnk. PictureBean has its own ImgArrEntity without name, and the
     * two types cannot be swapped for each other.
     */
    public static class ImgArrEntity {
        private String name;
        private String imgurl;
        private String lnk;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getLnk() {
            return lnk;
        }

        public void setLnk(String lnk) {
            this.lnk = lnk;
        }

    }
}
