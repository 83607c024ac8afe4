/*
 * Carries the fields of a contact message about one ad: sender email, ad id, message text and an
 * optional phone number.
 */
package app.network.ad;

public class ContactAdData {
    private String mEmail;
    private String mAdId;
    private String mMessage;
    private String mPhone;

    /**
     * Form for senders without a phone: it delegates with phone set to null, so getPhone returns
     * null and toString prints the text null.
     */
    public ContactAdData(String email, String adId, String message) {
        this(email, adId, message, null);
    }

    public ContactAdData(String email, String adId, String message, String phone) {
        mEmail = email;
        mAdId = adId;
        mMessage = message;
        mPhone = phone;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPhone() {
        return mPhone;
    }

    @Override
    public String toString() {
        return "ContactAdData{" +
                "mEmail='" + mEmail + '\'' +
                ", mAdId='" + mAdId + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mPhone='" + mPhone + '\'' +
                '}';
    }
}
