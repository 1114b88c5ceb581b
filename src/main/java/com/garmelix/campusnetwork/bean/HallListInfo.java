/*
 * Grid entry holding a name and an int drawable resource id used as its local icon.
 */
package com.garmelix.campusnetwork.bean;

/**
 * 宫格条目：名称和本地图标
 */
public class HallListInfo {
    private String name;
    private int icon;

    public HallListInfo(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
