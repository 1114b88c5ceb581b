/*
 * Holds a campus space feed response. It carries a Flag and one DataList object with a header
 * image, a count, a photo and the posts, and each post carries attachment strings and comments.
 * The fields have only getters, with no setters or constructors.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class CampusSpaceListBean {

    private int Flag;
    /**
     * A single object here, unlike the DataList lists of the other list beans.
     */
    private DataListEntity DataList;

    public int getFlag() {
        return Flag;
    }

    public DataListEntity getDataList() {
        return DataList;
    }

    public static class DataListEntity {
        private String HeadImg;
        /**
         * An int count of its own, not tied to the size of FreeSpaceList by anything in this
         * class.
         */
        private int Count;
        private String Photo;
        /**
         * The posts of the feed, each in the nested type below.
         */
        private List<FreeSpaceListEntity> FreeSpaceList;

        public String getHeadImg() {
            return HeadImg;
        }

        public int getCount() {
            return Count;
        }

        public String getPhoto() {
            return Photo;
        }

        public List<FreeSpaceListEntity> getFreeSpaceList() {
            return FreeSpaceList;
        }

        public static class FreeSpaceListEntity {
            private int Id;
            private int UserId;
            private String UserName;
            private String Photo;
            private String Content;
            private String CreateTime;
            /**
             * Attachment values are plain strings, and nothing here checks their format.
             */
            private List<String> AttachmentsList;
            /**
             * The comments of a post, rendered one per line by SpaceCommentAdapter.
             */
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
             * SpaceCommentAdapter treats a null or empty ReceiveName as a plain comment and any
             * other value as a reply.
             */
            public static class FreeSpaceCommentListEntity {
                private int Id;
                private int SendId;
                private String SendName;
                private String ReceiveName;
                private String Content;

                public int getId() {
                    return Id;
                }

                public int getSendId() {
                    return SendId;
                }

                public String getSendName() {
                    return SendName;
                }

                public String getReceiveName() {
                    return ReceiveName;
                }

                public String getContent() {
                    return Content;
                }

            }

        }
    }
}
