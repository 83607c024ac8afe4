/*
 * Implements the account operations by building a GET request from ApiUrls, adding basic
 * authentication where the account is needed, and running a ParsedHttpTask. The task's parser
 * turns the body into a Profile or a Boolean. Each operation keeps its own task field, and
 * starting it first cancels the task of the same kind, so at most one of each kind runs while
 * different kinds may overlap. A MalformedURLException reaches the callback at once, before any
 * task starts; every other result comes through the task's callback. close cancels all five.
 */
package net.ellazo.parsers.profile;

import app.http.BasicAuth;
import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.user.UserService;
import fr.solnera.android.plf.domains.models.Address;
import fr.solnera.android.plf.domains.models.Profile;
import fr.solnera.android.plf.domains.models.User;
import net.ellazo.endpoints.ApiUrls;
import net.ellazo.parsers.BooleanResponseParser;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class UserAccountService implements UserService {

    /**
     * Each field holds the running task of one operation, or null when none runs; the operation
     * sets it and its cancel method clears it.
     */
    private ParsedHttpTask<Profile> profileTask;
    private ParsedHttpTask<Boolean> passwordResetTask;
    private ParsedHttpTask<Boolean> subscribeTask;
    private ParsedHttpTask<Boolean> unsubscribeTask;
    private ParsedHttpTask<Boolean> profileUpdateTask;

    /**
     * Utility method: puts all the non null parameters of the given {@link Profile}
     * to the map. Whose keys would be directly used for the API Call.
     *
     * @param params the map to put profile parameters to
     * @param profile the profile to put into the map.
     */
    private void putProfileParams(Map<String, String> params, Profile profile) {
        // Only non-null fields are written, so a second call with another profile replaces the
        // keys it sets and keeps the rest.
        if (profile.getPassword() != null) {
            params.put("password1", profile.getPassword());
        }

        if (profile.getLastname() != null) {
            params.put("nom", profile.getLastname());
        }

        if (profile.getFirstname() != null) {
            params.put("prenom", profile.getFirstname());
        }

        if (profile.getAddress() != null) {
            Address address = profile.getAddress();

            if (address.getStreet() != null) {
                params.put("adresse", address.getStreet());
            }

            if (address.getPostalCode() != null) {
                params.put("cp", address.getPostalCode());
            }

            if (address.getCity() != null) {
                params.put("ville", address.getCity());
            }
        }

        // Three states: null leaves the key out, true sends "1" and false sends "0".
        if (profile.isNewsletter() != null) {
            params.put("newsletter", profile.isNewsletter()?"1":"0");
        }
    }

    @Override
    public void close() {
        cancelSubscribe();
        cancelProfileFetch();
        cancelPasswordReset();
        cancelProfileUpdate();
        cancelUnsubscribe();
    }

    @Override
    public void login(final String username, final String password, final Callback<User> callback) {
        // Only an earlier login is cancelled, so a newer login replaces one still in flight.
        cancelProfileFetch();

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getLoginUrl());
            request.setAuthenticator(new BasicAuth(username, password));

            profileTask = new ParsedHttpTask<>(request, ProfileParser.getInstance(), new Callback<Profile>() {
                @Override
                public void onResult(Result<Profile> result) {
                    Profile profile = result.getValue();

                    // Either a request error or a body that was not a JSON object ends the login
                    // without a User.
                    if (result.getError()!=null || profile==null) {
                        callback.onResult(new Result<User>(result.getError()));
                    } else {
                        // The credentials typed in are stored in the User; updateProfile and
                        // disableUser later read them back through getEmail and getPassword for
                        // their basic authentication.
                        User user = new User(username, password);
                        user.setLastname(profile.getLastname());
                        user.setFirstname(profile.getFirstname());
                        user.setAddress(profile.getAddress());
                        user.setNewsletter(profile.isNewsletter());
                        callback.onResult(new Result<User>(user));
                    }
                }
            });

            profileTask.execute();
        }  catch (MalformedURLException mue) {
            callback.onResult(new Result<User>(mue));
        }
    }

    @Override
    public void resetPassword(String email, Callback<Boolean> callback) {
        cancelPasswordReset();

        try {
            // No authentication here; the email travels form-encoded in the query string.
            HttpRequest request = new HttpRequest("GET", ApiUrls.getForgotPasswordUrl(email));

            passwordResetTask = new ParsedHttpTask<>(request, BooleanResponseParser.getInstance(), callback);
            passwordResetTask.execute();
        }  catch (MalformedURLException mue) {
            callback.onResult(new Result<Boolean>(mue));
        }
    }

    @Override
    public void createUser(User user, Callback<Boolean> callback) {
        cancelSubscribe();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("email", user.getEmail());
            params.put("password1", user.getPassword());

            // User is passed as a Profile, so the remaining non-null fields are added and
            // password1 is written again from the same user's getPassword.
            putProfileParams(params, user);

            HttpRequest request = new HttpRequest("GET", ApiUrls.getSubscribeUrl(params));

            subscribeTask = new ParsedHttpTask<>(request, BooleanResponseParser.getInstance(), callback);
            subscribeTask.execute();
        }  catch (MalformedURLException mue) {
            callback.onResult(new Result<Boolean>(mue));
        }
    }

    @Override
    public void updateProfile(final User user, final Profile profile, final Callback<User> callback) {

        cancelProfileUpdate();

        try {
            HashMap<String, String> params = new HashMap<>();
            // Order matters: the user's values go in first and the profile's replace them on the
            // same key, so user nom "A" with profile nom "B" sends nom=B, while a null profile
            // first name keeps the user's prenom.
            putProfileParams(params, user);
            putProfileParams(params, profile);

            HttpRequest request = new HttpRequest("GET", ApiUrls.getUpdateProfileUrl(params));
            // Authenticates with the credentials held before the change, so a new password is
            // authorised by the old one and sent as password1.
            request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

            profileUpdateTask = new ParsedHttpTask<>(request, BooleanResponseParser.getInstance(), new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    // Success needs no error and a body of true; a false body becomes a generic
                    // "Profile update refused" exception.
                    if (result.getError()==null && result.getValue()!=null && result.getValue()) {
                        // The passed User itself is changed, field by field and only for non-null
                        // profile values, so the caller's instance shows the new data.
                        if (profile.getPassword() != null) {
                            user.setPassword(profile.getPassword());
                        }

                        if (profile.getLastname() != null) {
                            user.setLastname(profile.getLastname());
                        }

                        if (profile.getFirstname() != null) {
                            user.setFirstname(profile.getFirstname());
                        }

                        if (profile.getAddress() != null) {
                            Address address = profile.getAddress();

                            // An address with every part null is ignored; an existing user address
                            // is changed in place only for non-null parts, so a new city alone
                            // keeps the old street and postal code.
                            if (address.getStreet() != null || address.getCity() != null || address.getPostalCode() != null) {
                                Address userAddress = user.getAddress();

                                if (userAddress == null) {
                                    user.setAddress(new Address(address.getStreet(), address.getPostalCode(), address.getCity()));
                                } else {
                                    if (address.getStreet() != null) {
                                        userAddress.setStreet(address.getStreet());
                                    }

                                    if (address.getPostalCode() != null) {
                                        userAddress.setPostalcode(address.getPostalCode());
                                    }

                                    if (address.getCity() != null) {
                                        userAddress.setCity(address.getCity());
                                    }
                                }
                            }
                        }

                        if (profile.isNewsletter() != null) {
                            user.setNewsletter(profile.isNewsletter());
                        }
                    } else {
                        callback.onResult(new Result<User>(result.getError() != null ? result.getError() : new Exception("Profile update refused")));
                        return;
                    }

                    // The callback gets the same User instance that was passed in, now updated.
                    callback.onResult(new Result<>(user));
                }
            });

            profileUpdateTask.execute();
        }  catch (MalformedURLException mue) {
            callback.onResult(new Result<User>(mue));
        }
    }

    @Override
    public void disableUser(User user, Callback<Boolean> callback) {
        cancelUnsubscribe();
        try {
            // The URL has no parameters; the account is identified only by the basic
            // authentication credentials.
            HttpRequest request = new HttpRequest("GET", ApiUrls.getUnsubscribeUrl());
            request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

            unsubscribeTask = new ParsedHttpTask<>(request, BooleanResponseParser.getInstance(), callback);
            unsubscribeTask.execute();

        } catch (MalformedURLException mue) {
            callback.onResult(new Result<Boolean>(mue));
        }
    }

    /**
     * Clearing the field after cancelling makes a repeated cancel, or close, do nothing further
     * for this operation.
     */
    public void cancelPasswordReset() {
        if (passwordResetTask != null) {
            passwordResetTask.cancel(true);
            passwordResetTask = null;
        }
    }

    public void cancelProfileFetch() {
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
    }

    public void cancelSubscribe() {
        if (subscribeTask != null) {
            subscribeTask.cancel(true);
            subscribeTask = null;
        }
    }

    public void cancelUnsubscribe() {
        if(unsubscribeTask != null) {
            unsubscribeTask.cancel(true);
            unsubscribeTask = null;
        }
    }

    public void cancelProfileUpdate() {
        if(profileUpdateTask != null) {
            profileUpdateTask.cancel(true);
            profileUpdateTask = null;
        }
    }
}
