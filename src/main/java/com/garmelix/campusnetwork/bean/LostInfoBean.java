/*
 * Holds a string Code and a single DataEntity under Data, which carries the details of one record:
 * text fields, contact details, two int fields and a list of attachment strings. Field names start
 * with a capital letter, while the accessors follow getX and setX naming.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class LostInfoBean {

    private String Code;
    /**
     * Data is a single object, not a list, and it is null until setData is called.
     */
    private DataEntity Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public DataEntity getData() {
        return Data;
    }

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    /**
     * Every String field and the Attachments list start as null. The int fields LostType and
     * UserId start at 0, so an unset value looks the same as an explicit 0.
     */
    public static class DataEntity {

        private String Title;
        private String LostTime;
        private String Content;
        private String ContactPhone;
        private String Address;
        private int LostType;
        private String ContactName;
        private String Remark;
        /**
         * UserId is an int here, whereas AddTalkActivity sends its own UserId as a string.
         */
        private int UserId;
        private String UserName;
        /**
         * getAttachments returns this same list reference, so a caller that changes the list also
         * changes the bean.
         */
        private List<String> Attachments;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getLostTime() {
            return LostTime;
        }

        public void setLostTime(String LostTime) {
            this.LostTime = LostTime;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getContactPhone() {
            return ContactPhone;
        }

        public void setContactPhone(String ContactPhone) {
            this.ContactPhone = ContactPhone;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public int getLostType() {
            return LostType;
        }

        public void setLostType(int LostType) {
            this.LostType = LostType;
        }

        public String getContactName() {
            return ContactName;
        }

        public void setContactName(String ContactName) {
            this.ContactName = ContactName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public List<String> getAttachments() {
            return Attachments;
        }

        public void setAttachments(List<String> Attachments) {
            this.Attachments = Attachments;
        }
    }
}
