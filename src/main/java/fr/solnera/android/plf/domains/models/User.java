/*
 * Account model built from an e-mail and a password; the password goes through the inherited
 * setPassword, and the e-mail is kept here.
 */
package fr.solnera.android.plf.domains.models;

/**
 * A signed-in account: the profile with the e-mail and password that authenticate it.
 */
public class User extends Profile {
    private String mEmail;

    public User(String email, String password) {
        mEmail = email;
        setPassword(password);
    }

    public String getEmail() {
        return mEmail;
    }

    @Override
    public String toString() {
        return "User{mEmail='" + mEmail + "'} " + super.toString();
    }
}
