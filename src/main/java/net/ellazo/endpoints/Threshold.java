/*
 * Abstract base that stores one integer threshold, set once in the constructor, for ProgressTest
 * implementations to read through getThreshold.
 */
package net.ellazo.endpoints;

/**
 * Holds an integer threshold for a {@link ProgressTest}.
 *
 */
public abstract class Threshold implements ProgressTest {

    private int threshold;

    public Threshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }
}
