package com.solrenia.core.pojo;

import android.graphics.drawable.Drawable;

/**
 * A ride status as shown: its name, a colour resource id and an optional icon.
 * The colour starts as black so an unknown status still resolves; nothing sets an icon, so it
 * stays null (no icon).
 */
public class Pojo_Status {

    private String status_name = "";
    private int color = android.R.color.black;
    private Drawable icon = null;

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Drawable getIcon() {
        return icon;
    }
}
