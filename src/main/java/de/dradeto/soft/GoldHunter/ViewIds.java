/*
 * Holds four fixed int constants whose numeric order differs from declaration order, so refer to
 * each by name.
 */
package de.dradeto.soft.GoldHunter;

public final class ViewIds {

    public static final int viewIdOne = 2131165185;

    public static final int viewIdTwo = 2131165187;

    public static final int viewIdThree = 2131165186;

    public static final int viewIdFour = 2131165184;
}
