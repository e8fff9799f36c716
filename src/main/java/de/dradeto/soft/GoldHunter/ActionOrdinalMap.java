package de.dradeto.soft.GoldHunter;

class ActionOrdinalMap {

    // maps each action's ordinal to the case index used in switch statements
    static final int[] ordinalMap = new int[GameAction.values().length];

    static {
        try {
            ordinalMap[GameAction.GET_BOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[GameAction.STAGE_CLEAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[GameAction.DIG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[GameAction.DEAD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[GameAction.STAIR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
