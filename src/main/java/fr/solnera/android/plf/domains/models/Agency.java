package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

/**
 * An agency's contact details. Name, website and phone come from the constructor. Logo, fax,
 * address, email and description stay null until their setters are called.
 */
public class Agency extends Identifiable {
    // External info
    private String mName;
    private URL mWebsiteURL;
    private URL mLogoURL;
    private Phone mPhone;
    private String mFax;
    private Address mAddress;
    private String mEmail;
    private String mDescription;

    /**
     * Constructor
     *
     * @param pID
     * @param pName
     * @param pWebsiteURL
     * @param pPhone
     */
    public Agency(String pID, String pName, URL pWebsiteURL, Phone pPhone) {
        super(pID);
        mName = pName;
        mWebsiteURL = pWebsiteURL;
        mPhone = pPhone;
    }

    /**
     * Get the address.
     *
     * @return the address.
     */
    public Address getAddress() {
        return mAddress;
    }

    /**
     * Get the description.
     *
     * @return the description.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Get the email.
     *
     * @return the email.
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * Get the fax.
     *
     * @return the fax.
     */
    public String getFax() {
        return mFax;
    }

    /**
     * Get the logo URL.
     *
     * @return the logo URL.
     */
    public URL getLogoURL() {
        return mLogoURL;
    }

    /**
     * Get the name.
     *
     * @return the name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the phone.
     *
     * @return the phone.
     */
    public Phone getPhone() {
        return mPhone;
    }

    /**
     * Returns the website URL.
     *
     * @return website URL.
     */
    public URL getWebsiteURL() {
        return mWebsiteURL;
    }

    /**
     * Set the address
     *
     * @param pAddress
     */
    public void setAddress(Address pAddress) {
        mAddress = pAddress;
    }

    /**
     * Set the description.
     *
     * @param pDescription
     */
    public void setDescription(String pDescription) {
        mDescription = pDescription;
    }

    /**
     * Set the email
     *
     * @param pEmail
     */
    public void setEmail(String pEmail) {
        mEmail = pEmail;
    }

    /**
     * Set the fax.
     *
     * @param pFax
     */
    public void setFax(String pFax) {
        mFax = pFax;
    }

    /**
     * Set the logo URL.
     *
     * @param pLogoURL
     */
    public void setLogoURL(URL pLogoURL) {
        mLogoURL = pLogoURL;
    }

    @Override
    public String toString() {
        return "Agency{" +
                "mName='" + mName + '\'' +
                ", mWebsiteURL=" + mWebsiteURL +
                ", mLogoURL=" + mLogoURL +
                ", mPhone=" + mPhone +
                ", mFax='" + mFax + '\'' +
                ", mAddress=" + mAddress +
                ", mEmail='" + mEmail + '\'' +
                ", mDescription='" + mDescription + '\'' +
                "} " + super.toString();
    }

    // region Parcelable

    protected Agency(Parcel in) {
        super(in);
        mName = in.readString();
        // URLs travel as Serializable and phone and address as Parcelable. Each read must match
        // the type and position of the corresponding write.
        mWebsiteURL = (URL) in.readSerializable();
        mLogoURL = (URL) in.readSerializable();
        // The expected type's class loader is passed so the nested Parcelable class can be
        // resolved while unmarshalling.
        mPhone = in.readParcelable(Phone.class.getClassLoader());
        mFax = in.readString();
        mAddress = in.readParcelable(Address.class.getClassLoader());
        mEmail = in.readString();
        mDescription = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Identifiable fields go first so that super(in) in the parcel constructor reads them
        // back before the agency fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        // writeSerializable accepts null, so a missing URL round-trips as null.
        dest.writeSerializable(mWebsiteURL);
        dest.writeSerializable(mLogoURL);
        dest.writeParcelable(mPhone, flags);
        dest.writeString(mFax);
        dest.writeParcelable(mAddress, flags);
        dest.writeString(mEmail);
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<Agency> CREATOR = new Parcelable.Creator<Agency>() {
        @Override
        public Agency createFromParcel(Parcel in) {
            return new Agency(in);
        }

        @Override
        public Agency[] newArray(int size) {
            return new Agency[size];
        }
    };

    // endregion
}
