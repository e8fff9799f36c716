/*
 * Gives named integer constants for string resources. Each value must equal the compiled resource
 * identifier, or a lookup will return the wrong text.
 */
package de.dradeto.soft.GoldHunter;

public final class StringRes {
	public static final int back = 2131099652;
	public static final int copyright = 2131099649;
	public static final int current_level = 2131099655;
	public static final int exit_game = 2131099656;
	public static final int select_level = 2131099653;
	public static final int settings = 2131099654;
	public static final int start_game = 2131099651;
	public static final int level_locked = 2131099648;
	public static final int app_name = 2131099650;
}
