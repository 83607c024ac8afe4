/*
 * Holds a phone number with a free-text description, and parcels both as strings.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Phone implements Parcelable {
    private String mNumber;
    private String mDescription;

    /**
     * Constructor
     *
     * @param pNumber
     * @param pDescription
     */
    public Phone(String pNumber, String pDescription) {
        mNumber = pNumber;
        mDescription = pDescription;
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
     * Get the number.
     *
     * @return get the number.
     */
    public String getNumber() {
        return mNumber;
    }

    @Override
    public String toString() {
        return "Phone{" +
                "mNumber='" + mNumber + '\'' +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }

    // region Parcelable

    protected Phone(Parcel in) {
        // Fields are read in the order writeToParcel writes them, number before description;
        // changing one side alone would swap the two values when unparceling.
        mNumber = in.readString();
        mDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNumber);
        dest.writeString(mDescription);
    }

    /**
     * CREATOR is the static field the Android Parcelable contract looks up to rebuild a Phone from
     * a Parcel, for example when Agency reads its phone with readParcelable.
     */
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    // endregion
}
