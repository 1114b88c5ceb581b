/*
 * Job list response: a string Code and a list of job posts. PartJobAdapter binds each post's
 * title, price, working time, address and creation time.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class PartJobInfo {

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
        /**
         * Price and WorkingTime are strings and are joined by the adapter without parsing.
         */
        private String Price;
        private String WorkingTime;
        private String Address;
        private String CreateTime;

        public int getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public String getPrice() {
            return Price;
        }

        public String getWorkingTime() {
            return WorkingTime;
        }

        public String getAddress() {
            return Address;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
