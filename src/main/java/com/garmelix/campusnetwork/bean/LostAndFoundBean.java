/*
 * Lost-and-found list response: a string Code and a list of posts with id, title, content, address
 * and time, which LostSomeThingAdapter displays.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class LostAndFoundBean {

    private String Code;
    private List<DataListEntity> DataList;

    public String getCode() {
        return Code;
    }

    public List<DataListEntity> getDataList() {
        return DataList;
    }

    public static class DataListEntity {
        private int Id;
        private String Title;
        private String Content;
        private String Address;
        /**
         * The time is kept as a string and shown unchanged by the adapter.
         */
        private String LostTime;

        public int getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getAddress() {
            return Address;
        }

        public String getLostTime() {
            return LostTime;
        }
    }
}
