package de.dradeto.soft.GoldHunter;

public final class DebugFlags {

    // shared switch that alters several loops and branches when set
    public static boolean enabled = false;

}
