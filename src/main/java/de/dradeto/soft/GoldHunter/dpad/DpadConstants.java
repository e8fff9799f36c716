/*
 * Fixed integer sizes for the direction pad: three pad sizes, icon size, stroke width, two text
 * sizes and touch radius.
 */
package de.dradeto.soft.GoldHunter.dpad;

public final class DpadConstants {
    public static final int PAD_SMALL = 7;
    public static final int PAD_MEDIUM = 8;
    public static final int PAD_LARGE = 40;

    public static final int ICON_SIZE = 20;
    public static final int STROKE_WIDTH = 4;

    public static final int TEXT_SIZE_SMALL = 22;
    public static final int TEXT_SIZE = 26;

    public static final int TOUCH_RADIUS = 41;
}
