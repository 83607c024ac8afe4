/*
 * Calls UserAccountService against the stub server through DataTestBase.call, which turns each
 * callback-taking method into a result holding a value or an error. One test walks an account
 * through its whole life: creation, password reset, login, a profile update that changes the
 * password, then disabling. Another checks that a wrong password is refused by both login and
 * update. The last writes a Profile into a Parcel and reads it back.
 */
package net.ellazo.parsers.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.DataTestBase;
import fr.solnera.android.plf.domains.models.Profile;
import fr.solnera.android.plf.domains.models.User;

@RunWith(RobolectricTestRunner.class)
public class UserAccountServiceTest extends DataTestBase {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own service.
     */
    private final UserAccountService service = new UserAccountService();

    private User login(String email, String password) {
        return DataTestBase.<User>call(cb -> service.login(email, password, cb)).getValue();
    }

    @Test
    public void accountIsCreatedLoggedInUpdatedAndDeleted() {
        // The '+' of the address must reach the server as typed, also in the forgotten-password call.
        User user = new User("paul+immo@example.org", "pw1");
        user.setLastname("Durand");
        assertTrue(DataTestBase.<Boolean>call(cb -> service.createUser(user, cb)).getValue());
        assertTrue(DataTestBase.<Boolean>call(cb -> service.resetPassword(user.getEmail(), cb)).getValue());
        // The back end records each reset mail's address, and the first entry must match the typed
        // address exactly.
        assertEquals("paul+immo@example.org", server.backEnd.passwordMails.get(0));

        User logged = login(user.getEmail(), "pw1");
        assertEquals("Durand", logged.getLastname());
        Profile profile = new Profile();
        profile.setFirstname("Paul");
        profile.setPassword("pw2");
        assertEquals("Paul", DataTestBase.<User>call(cb -> service.updateProfile(logged, profile, cb)).getValue().getFirstname());
        // Logging in with pw2 proves the update stored the new password.
        assertEquals("Paul", login(user.getEmail(), "pw2").getFirstname());

        assertTrue(DataTestBase.<Boolean>call(cb -> service.disableUser(new User(user.getEmail(), "pw2"), cb)).getValue());
        // Once the account is disabled, logging in gives an error.
        assertNotNull(DataTestBase.<User>call(cb -> service.login(user.getEmail(), "pw2", cb)).getError());
    }

    @Test
    public void wrongPasswordIsRefused() {
        User wrong = new User("marie@example.org", "wrong");
        assertNotNull(DataTestBase.<User>call(cb -> service.login(wrong.getEmail(), wrong.getPassword(), cb)).getError());
        assertNotNull(DataTestBase.<User>call(cb -> service.updateProfile(wrong, new Profile(), cb)).getError());
    }

    @Test
    public void aProfileWithNoNewsletterChoiceGoesThroughAParcel() {
        Profile profile = new Profile();
        profile.setLastname("Durand");
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Profile read = Profile.CREATOR.createFromParcel(parcel);
        assertEquals("Durand", read.getLastname());
        // A newsletter choice that was never set comes back as null, not false.
        assertNull(read.isNewsletter());
    }
}
