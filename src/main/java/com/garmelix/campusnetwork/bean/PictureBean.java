/*
 * Holds a string code and a list of ImgArrEntity items, each a pair of imgurl and lnk strings.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class PictureBean {

    private String code;
    private List<ImgArrEntity> imgArr;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ImgArrEntity> getImgArr() {
        return imgArr;
    }

    public void setImgArr(List<ImgArrEntity> imgArr) {
        this.imgArr = imgArr;
    }

    /**
     * This is a separate type from HomeBean.ImgArrEntity, which also has a name field, so the two
     * cannot be mixed in one list.
     */
    public static class ImgArrEntity {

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


}
