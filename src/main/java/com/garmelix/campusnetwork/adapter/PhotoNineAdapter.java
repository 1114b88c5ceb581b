/*
 * Same photo grid with the cap raised to 9 cells, and the all list is unused.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 最多九张的照片宫格
 */
public class PhotoNineAdapter extends PhotoAdapter {

    public PhotoNineAdapter(List<Map<String, Object>> datas, ArrayList<String> all, Context context) {
        super(datas, context, 9);
    }
}
