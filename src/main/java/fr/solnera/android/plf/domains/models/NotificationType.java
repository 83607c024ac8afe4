/*
 * Integer codes for notification delivery; BOTH's value 3 combines PUSH and EMAIL.
 */
package fr.solnera.android.plf.domains.models;

public interface NotificationType {

    int NONE = 0;

    int PUSH = 1;

    int EMAIL = 2;

    int BOTH = 3;
}
