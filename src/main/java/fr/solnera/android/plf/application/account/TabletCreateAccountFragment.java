/*
 * Tablet subclass that CreateAccountFragment.createFragment returns when isTablet is true; it adds
 * nothing.
 */
package fr.solnera.android.plf.application.account;

public class TabletCreateAccountFragment extends CreateAccountFragment {

}
