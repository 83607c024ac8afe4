/*
 * Holds a user's name, postal address, newsletter choice and password, and lets Android pass it
 * between components as a Parcel. The public no-argument constructor builds an empty profile to
 * fill through setters. CREATOR rebuilds a profile through the protected Parcel constructor, which
 * must read the fields in the same order that writeToParcel writes them.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {
    private String mLastname;
    private String mFirstname;
    private Address mAddress;
    /**
     * Boxed so it can stay null, meaning no choice recorded, as distinct from true or false.
     */
    private Boolean mNewsletter;
    private String mPassword;

    public Profile() {
    }

    public Address getAddress() {
        return mAddress;
    }

    public String getFirstname() {
        return mFirstname;
    }

    public String getLastname() {
        return mLastname;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    public void setFirstname(String firstname) {
        mFirstname = firstname;
    }

    public Boolean isNewsletter() {
        return mNewsletter;
    }

    public void setLastname(String lastname) {
        mLastname = lastname;
    }

    public void setNewsletter(Boolean mNewsletter) {
        this.mNewsletter = mNewsletter;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "mLastname='" + mLastname + '\'' +
                ", mFirstname='" + mFirstname + '\'' +
                ", mAddress=" + mAddress +
                ", mNewsletter=" + mNewsletter +
                ", mPassword=" + mPassword +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is lastname, firstname, address, newsletter flag, password.
        // Profile(Parcel) reads in this sequence, so a change on one side alone shifts every later
        // field.
        dest.writeString(this.mLastname);
        dest.writeString(this.mFirstname);
        // The address is written with its class name and read back with Address's class loader, so
        // a null address comes back as null.
        dest.writeParcelable(this.mAddress, flags);
        // writeValue writes a type tag before the value, which lets a null flag survive the round
        // trip where a primitive write could not.
        dest.writeValue(this.mNewsletter);
        dest.writeString(this.mPassword);
    }

    protected Profile(Parcel in) {
        this.mLastname = in.readString();
        this.mFirstname = in.readString();
        this.mAddress = in.readParcelable(Address.class.getClassLoader());
        // A flag never set reads back as null.
        this.mNewsletter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mPassword = in.readString();
    }

    /**
     * Android uses this static field to rebuild Profile instances and arrays from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
