package com.dorrono.ecsdk.ui.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the More screen: a name and an icon.
 */
public class ECUIMoreItem {

    public String name;

    public Drawable icon;

    /**
     * Empty constructor; both public fields can be assigned later.
     */
    public ECUIMoreItem() {
    }

    public ECUIMoreItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }
}
