/*
 * Callback contract with one method, isHide, receiving a boolean flag.
 */
package com.garmelix.campusnetwork.ui.fragment;

public interface HideListener {
    void isHide(boolean hide);
}
