/*
 * Phone subclass that CreateAccountFragment.createFragment returns when not on a tablet; it adds
 * nothing.
 */
package fr.solnera.android.plf.application.account;

public class PhoneCreateAccountFragment extends CreateAccountFragment {

}
