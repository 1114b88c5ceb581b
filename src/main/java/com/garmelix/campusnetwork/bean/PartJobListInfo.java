/*
 * Single job detail response, where Data is one object rather than a list. It adds description,
 * sex, account and contact fields to those of the list entries.
 */
package com.garmelix.campusnetwork.bean;

public class PartJobListInfo {

    private String Code;
    private DataEntity Data;

    public String getCode() {
        return Code;
    }

    public DataEntity getData() {
        return Data;
    }

    public static class DataEntity {
        private String Title;
        /**
         * The only numeric field of the detail, and it is exposed unchanged.
         */
        private int Account;
        private String CreateTime;
        private String Price;
        private String WorkingTime;
        private String Description;
        private String Sex;
        private String Address;
        private String ContactName;
        /**
         * The contact phone is kept as a string, so any leading zeros stay intact.
         */
        private String ContactPhone;

        public String getTitle() {
            return Title;
        }

        public int getAccount() {
            return Account;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getPrice() {
            return Price;
        }

        public String getWorkingTime() {
            return WorkingTime;
        }

        public String getDescription() {
            return Description;
        }

        public String getSex() {
            return Sex;
        }

        public String getAddress() {
            return Address;
        }

        public String getContactName() {
            return ContactName;
        }

        public String getContactPhone() {
            return ContactPhone;
        }
    }
}
