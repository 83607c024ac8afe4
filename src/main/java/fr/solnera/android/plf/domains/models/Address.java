/*
 * A parcelable postal address made of street, postal code and city. writeToParcel writes the three
 * strings in that order and the Parcel constructor reads them back in the same order. toString
 * lists them the other way round, city first, which does not affect the parcel. Each field can be
 * null and can be replaced through its setter.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Address implements Parcelable {

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    private String mCity;
    private String mPostalcode;
    private String mStreet;

    /**
     * Reads street, postal code and city in the order writeToParcel writes them.
     */
    protected Address(Parcel in) {
        mStreet = in.readString();
        mPostalcode = in.readString();
        mCity = in.readString();
    }

    public Address(String street, String postalCode, String city) {
        mStreet = street;
        mPostalcode = postalCode;
        mCity = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return mCity;
    }

    public String getPostalCode() {
        return mPostalcode;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setCity(String city) {
        mCity = city;

    }

    public void setPostalcode(String postalcode) {
        mPostalcode = postalcode;

    }

    public void setStreet(String street) {
        mStreet = street;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Address{");
        sb.append("mCity='").append(mCity).append('\'');
        sb.append(", mPostalcode='").append(mPostalcode).append('\'');
        sb.append(", mStreet='").append(mStreet).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * The order street, postal code, city must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mStreet);
        parcel.writeString(mPostalcode);
        parcel.writeString(mCity);

    }
}
