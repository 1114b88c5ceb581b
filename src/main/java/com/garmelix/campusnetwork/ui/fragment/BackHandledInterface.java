/*
 * Declares one callback that receives the BaseFragment to mark as selected.
 */
package com.garmelix.campusnetwork.ui.fragment;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
