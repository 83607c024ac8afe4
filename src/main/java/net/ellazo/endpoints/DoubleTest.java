package net.ellazo.endpoints;

public interface DoubleTest {

    boolean test(double value);
}
