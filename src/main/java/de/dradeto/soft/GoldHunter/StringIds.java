/*
 * Holds five fixed int constants; their declaration order does not match numeric order, so refer
 * to each by name.
 */
package de.dradeto.soft.GoldHunter;

public final class StringIds {

    public static final int stringIdOne = 2131034113;

    public static final int stringIdTwo = 2131034112;

    public static final int stringIdThree = 2131034115;

    public static final int stringIdFour = 2131034114;

    public static final int stringIdFive = 2131034116;
}
