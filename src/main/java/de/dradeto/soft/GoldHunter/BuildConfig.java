package de.dradeto.soft.GoldHunter;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
