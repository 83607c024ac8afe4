/*
 * Builds an HTTP Basic Authorization value by Base64-encoding "username:password" from the
 * credentials given at construction.
 */
package app.http;

import android.util.Base64;

public class BasicAuth implements AuthProvider {
    private String username;
    private String password;
    public BasicAuth(String username, String password){
        this.username = username;
        this.password = password;
    }

    @Override
    public String getAuthorization(HttpRequest request) {
        // A null password becomes empty, so user "bob" with no password encodes the text "bob:".
        String credits = username + ":" + (password == null ? "" : password);
        String base64Encoded = Base64.encodeToString(credits.getBytes(), Base64.NO_WRAP);
        return "Basic " + base64Encoded;
    }
}
