/*
 * Holds a parsed response: a code string and a list of school entries. Fields have only getters,
 * so a reflection-based parser fills them.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class SchoolInfo {

    private String code;
    private List<DataEntity> data;

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String schoolld;
        private String schoolname;

        public String getSchoolld() {
            return schoolld;
        }

        public String getSchoolname() {
            return schoolname;
        }
    }
}
