/*
 * Holds a string code and a list of ArrdorEntity items, each a pair of dorid and dorname strings.
 */
package com.garmelix.campusnetwork.bean;

import java.util.List;

public class DorInfoBean {


    private String code;
    /**
     * The field name starts with a capital letter. getArrdor returns this same list reference, and
     * the list stays null until setArrdor is called.
     */
    private List<ArrdorEntity> Arrdor;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ArrdorEntity> getArrdor() {
        return Arrdor;
    }

    public void setArrdor(List<ArrdorEntity> Arrdor) {
        this.Arrdor = Arrdor;
    }

    public static class ArrdorEntity {
        private String dorid;
        private String dorname;

        public String getDorid() {
            return dorid;
        }

        public void setDorid(String dorid) {
            this.dorid = dorid;
        }

        public String getDorname() {
            return dorname;
        }

        public void setDorname(String dorname) {
            this.dorname = dorname;
        }
    }
}
