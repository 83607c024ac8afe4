/*
 * Parcelable model for a specificity: an id held by Identifiable plus a name, built the same way
 * as City. Parceling writes the id and then the name, and the CREATOR's Parcel constructor reads
 * them back in that order.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Specificity extends Identifiable {
    public static final Parcelable.Creator<Specificity> CREATOR = new Parcelable.Creator<Specificity>() {
        @Override
        public Specificity createFromParcel(Parcel in) {
            return new Specificity(in);
        }

        @Override
        public Specificity[] newArray(int size) {
            return new Specificity[size];
        }
    };

    private String mName;

    protected Specificity(Parcel in) {
        super(in);
        mName = in.readString();
    }

    public Specificity(String id, String name) {
        super(id);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "Specificity{mName='" + mName + "'} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id goes first because the Parcel constructor's super(in) reads it before the name.
        super.writeToParcel(parcel, i);
        parcel.writeString(mName);
    }
}
