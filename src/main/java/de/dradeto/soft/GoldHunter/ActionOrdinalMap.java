/*
 * Builds a lookup from each ActionType ordinal to a case number, 1 to 5, so switch statements can
 * branch on actions; any ordinal not set here stays 0.
 */
package de.dradeto.soft.GoldHunter;

class ActionOrdinalMap {

    // maps each action's ordinal to the case index used in switch statements
    static final int[] ordinalMap = new int[ActionType.values().length];

    static {
        // Each store sits in its own try so that a NoSuchFieldError for one missing constant
        // leaves that slot at 0 and still lets the remaining stores run.
        try {
            ordinalMap[ActionType.GET_BOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[ActionType.STAGE_CLEAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[ActionType.DIG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[ActionType.DEAD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[ActionType.STAIR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
