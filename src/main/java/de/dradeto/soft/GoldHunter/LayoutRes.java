/*
 * Holds one layout resource identifier as a plain integer constant.
 */
package de.dradeto.soft.GoldHunter;

public final class LayoutRes {
	public static final int layoutId = 2130968576;
}
