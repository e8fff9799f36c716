/*
 * Empty class; passing it selects the package-visible ScaleParams constructor.
 */
package de.dradeto.soft.GoldHunter;

class ConstructorTag {
}
