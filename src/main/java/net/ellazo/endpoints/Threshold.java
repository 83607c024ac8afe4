package net.ellazo.endpoints;

/**
 * Holds an integer threshold for a {@link DoubleTest}.
 *
 */
public abstract class Threshold implements DoubleTest {

    private int threshold;

    public Threshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }
}
