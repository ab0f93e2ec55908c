/* Stand-in for the unserved library android-pickers (package cn.addapp.pickers.common): only the members this app calls. */
package cn.addapp.pickers.common;

import android.graphics.Color;

/**
 * Colour and transparency of the lines between the entries of a picker.
 */
public class LineConfig {
    private int color = Color.LTGRAY;
    private int alpha = 255;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param alpha 0 (invisible) to 255 (opaque)
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }
}
