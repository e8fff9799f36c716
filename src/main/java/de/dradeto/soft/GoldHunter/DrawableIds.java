/*
 * Holds eight fixed int constants that are used as compile-time values; their declaration order
 * differs from their numeric order, so always pick a value by its name.
 */
package de.dradeto.soft.GoldHunter;

public final class DrawableIds {
    public static final int drawableIdOne = 0x7f020000;

    public static final int drawableIdTwo = 0x7f020001;

    public static final int drawableIdThree = 0x7f020005;

    public static final int drawableIdFour = 0x7f020002;

    public static final int drawableIdFive = 0x7f020004;

    public static final int drawableIdSix = 0x7f020006;

    public static final int drawableIdSeven = 0x7f020007;

    public static final int drawableIdEight = 0x7f020003;
}
