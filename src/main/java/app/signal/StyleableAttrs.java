package app.signal;

import com.teldarex.R;

/**
 * Attribute arrays that views read by position.
 */
public class StyleableAttrs {

    /**
     * The gauge's attributes (res/values/attrs.xml); position i is R.styleable's
     * ColorArcProgressBar_* index i, e.g. 1 gaugeArcWidth, 14 gaugeWrapAngle.
     */
    public static final int[] colorArcProgressBar = R.styleable.ColorArcProgressBar;
}
