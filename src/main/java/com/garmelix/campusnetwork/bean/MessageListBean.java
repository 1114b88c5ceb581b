/*
 * New-message list response: an int Flag and messages holding a post id, the sender's name and
 * photo, the content and the creation time.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class MessageListBean {

    private int Flag;
    private List<DataListEntity> DataList;

    public int getFlag() {
        return Flag;
    }

    public List<DataListEntity> getDataList() {
        return DataList;
    }

    public static class DataListEntity {
        /**
         * MessageListAdapter does not show this id, so it is only available to code that reads the
         * bean.
         */
        private int FreeSpaceId;
        private String SendName;
        private String SendPhoto;
        private String Content;
        private String CreateTime;

        public int getFreeSpaceId() {
            return FreeSpaceId;
        }

        public String getSendName() {
            return SendName;
        }

        public String getSendPhoto() {
            return SendPhoto;
        }

        public String getContent() {
            return Content;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
