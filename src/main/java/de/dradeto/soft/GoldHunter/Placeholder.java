/*
 * Empty final class with no members or behavior of its own.
 */
package de.dradeto.soft.GoldHunter;

public final class Placeholder {
}
