/*
 * Second-hand product detail: an int Flag and one Data object with name, two prices, description,
 * address, time, contact details and attachment strings.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class ProductDetailBean {

    private int Flag;
    private DataEntity Data;

    public int getFlag() {
        return Flag;
    }

    public DataEntity getData() {
        return Data;
    }

    public static class DataEntity {
        private String Name;
        /**
         * Both prices are strings, so they are neither compared nor parsed here.
         */
        private String CurrentPrice;
        private String PrimaryPrice;
        private String Description;
        private String Address;
        private String CreateTime;
        private String ContactName;
        private String ContactPhone;
        /**
         * A list of attachment strings, the same shape as the attachment list SecondMarketAdapter
         * reads its first image from.
         */
        private List<String> Attachment;

        public String getName() {
            return Name;
        }

        public String getCurrentPrice() {
            return CurrentPrice;
        }

        public String getPrimaryPrice() {
            return PrimaryPrice;
        }

        public String getDescription() {
            return Description;
        }

        public String getAddress() {
            return Address;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getContactName() {
            return ContactName;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public List<String> getAttachment() {
            return Attachment;
        }
    }
}
