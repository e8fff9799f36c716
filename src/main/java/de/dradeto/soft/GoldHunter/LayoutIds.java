/*
 * Holds five fixed int constants; their declaration order does not follow numeric order, so refer
 * to each by name.
 */
package de.dradeto.soft.GoldHunter;

public final class LayoutIds {

    public static final int layoutIdOne = 2130903044;

    public static final int layoutIdTwo = 2130903041;

    public static final int layoutIdThree = 2130903040;

    public static final int layoutIdFour = 2130903042;

    public static final int layoutIdFive = 2130903043;
}
