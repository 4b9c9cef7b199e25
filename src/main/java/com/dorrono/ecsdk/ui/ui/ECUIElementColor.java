package com.dorrono.ecsdk.ui.ui;

/**
 * A pair of resolved colours: an accent (background) colour and the text colour drawn on it.
 */
public class ECUIElementColor {

    public final int bgColor;

    public final int textColor;

    /**
     * Immutable pair; both values are colour ints, not resource ids.
     */
    public ECUIElementColor(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }
}
