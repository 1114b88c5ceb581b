/*
 * Declares only a private title field, with no accessors or constructors.
 */
package com.garmelix.campusnetwork.bean;

public class HomeTestBean {

    private String title;

}
