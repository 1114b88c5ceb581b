/*
 * Holds a list response: an integer Flag and a list of item entries, each with id, name, price,
 * address, creation time and attachment strings. There are only getters, so reflection-based
 * parsing fills the data.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class SecondMarketListBean {

    private int Flag;
    private List<DataListEntity> DataList;

    public int getFlag() {
        return Flag;
    }

    public List<DataListEntity> getDataList() {
        return DataList;
    }

    public static class DataListEntity {
        private int Id;
        private String Name;
        /**
         * The price is kept as text, so any numeric use needs parsing by the caller.
         */
        private String CurrentPrice;
        private String Address;
        private String CreateTime;
        private List<String> Attachment;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getCurrentPrice() {
            return CurrentPrice;
        }

        public String getAddress() {
            return Address;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public List<String> getAttachment() {
            return Attachment;
        }
    }
}
