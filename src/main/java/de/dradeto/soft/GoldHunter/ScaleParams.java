/*
 * Holds a decode sample size and a scale factor, created through the ConstructorTag constructor.
 */
package de.dradeto.soft.GoldHunter;

class ScaleParams {

    int inSampleSize;
    float scale;

    private ScaleParams() {
    }

    ScaleParams(ConstructorTag tag) {
        this();
    }
}
