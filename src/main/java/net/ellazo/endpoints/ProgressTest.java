/*
 * Single-method predicate over a double progress value, usable as a lambda.
 */
package net.ellazo.endpoints;

public interface ProgressTest {

    boolean test(double progress);
}
