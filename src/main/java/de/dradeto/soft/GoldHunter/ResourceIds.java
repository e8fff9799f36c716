/*
 * Holds a fixed set of int constants, each named after its own hexadecimal value, which other
 * classes read as plain numbers; the class has no methods or state.
 */
package de.dradeto.soft.GoldHunter;

public final class ResourceIds {
	/**
	 * The 33 values run without gaps from 0x7f060000 to 0x7f060020 but are declared out of numeric
	 * order. Each name must keep matching its value. Being static final ints set to literals, they
	 * are compile-time constants copied into the classes that use them, so changing a value only
	 * takes effect after those classes are recompiled.
	 */
	public static final int ID_7F060004 = 0x7f060004;
	public static final int ID_7F060009 = 0x7f060009;
	public static final int ID_7F06001A = 0x7f06001a;
	public static final int ID_7F060018 = 0x7f060018;
	public static final int ID_7F06000B = 0x7f06000b;
	public static final int ID_7F06000E = 0x7f06000e;
	public static final int ID_7F060017 = 0x7f060017;
	public static final int ID_7F060010 = 0x7f060010;
	public static final int ID_7F06000A = 0x7f06000a;
	public static final int ID_7F060012 = 0x7f060012;
	public static final int ID_7F060001 = 0x7f060001;
	public static final int ID_7F06000D = 0x7f06000d;
	public static final int ID_7F060016 = 0x7f060016;
	public static final int ID_7F060020 = 0x7f060020;
	public static final int ID_7F060019 = 0x7f060019;
	public static final int ID_7F06000C = 0x7f06000c;
	public static final int ID_7F06001B = 0x7f06001b;
	public static final int ID_7F060002 = 0x7f060002;
	public static final int ID_7F060000 = 0x7f060000;
	public static final int ID_7F06000F = 0x7f06000f;
	public static final int ID_7F060003 = 0x7f060003;
	public static final int ID_7F060013 = 0x7f060013;
	public static final int ID_7F06001D = 0x7f06001d;
	public static final int ID_7F060015 = 0x7f060015;
	public static final int ID_7F060014 = 0x7f060014;
	public static final int ID_7F06001E = 0x7f06001e;
	public static final int ID_7F060005 = 0x7f060005;
	public static final int ID_7F06001C = 0x7f06001c;
	public static final int ID_7F06001F = 0x7f06001f;
	public static final int ID_7F060006 = 0x7f060006;
	public static final int ID_7F060008 = 0x7f060008;
	public static final int ID_7F060007 = 0x7f060007;
	public static final int ID_7F060011 = 0x7f060011;
}
