/*
 * Holds one post's detail response: an integer Flag and a single Data object. Data holds the
 * author's id, name and photo, the content, the time, the attachment strings and the comments
 * under the post. Each comment carries its own sender id, name and photo, plus a receiver name.
 * There are only getters, and the nesting of the classes matches the nesting the parser expects.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class SpaceDetailBean {

    /**
     * Field names are used exactly as written. A parser such as Gson matches keys to field names,
     * so renaming a field changes which key fills it.
     */
    private int Flag;
    private DataEntity Data;

    public int getFlag() {
        return Flag;
    }

    public DataEntity getData() {
        return Data;
    }

    public static class DataEntity {
        private int Id;
        private int UserId;
        private String UserName;
        private String Photo;
        private String Content;
        private String CreateTime;
        private List<String> AttachmentsList;
        private List<FreeSpaceCommentListEntity> FreeSpaceCommentList;

        public int getId() {
            return Id;
        }

        public int getUserId() {
            return UserId;
        }

        public String getUserName() {
            return UserName;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getContent() {
            return Content;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public List<String> getAttachmentsList() {
            return AttachmentsList;
        }

        public List<FreeSpaceCommentListEntity> getFreeSpaceCommentList() {
            return FreeSpaceCommentList;
        }

        /**
         * One comment under the post. Id and SendId are ints, while names and times stay as
         * received strings.
         */
        public static class FreeSpaceCommentListEntity {
            private int Id;
            private int SendId;
            private String SendName;
            private String SendPhoto;
            private String ReceiveName;
            private String Content;
            private String CreateTime;

            public int getId() {
                return Id;
            }

            public int getSendId() {
                return SendId;
            }

            public String getSendName() {
                return SendName;
            }

            public String getSendPhoto() {
                return SendPhoto;
            }

            public String getReceiveName() {
                return ReceiveName;
            }

            public String getContent() {
                return Content;
            }

            public String getCreateTime() {
                return CreateTime;
            }

        }
    }
}
