/*
 * Parcelable city model: an id kept by Identifiable plus a display name. The CREATOR rebuilds a
 * City through the Parcel constructor, which reads the id through super and then the name, in the
 * same order writeToParcel writes them.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class City extends Identifiable {
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    private String mName;

    protected City(Parcel in) {
        super(in);
        mName = in.readString();
    }

    public City(String id, String name) {
        super(id);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "City{mName='" + mName + "'} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The superclass writes first so the id comes before the name; the Parcel constructor
        // reads in that order, and changing either side alone would shift the fields.
        super.writeToParcel(parcel, i);
        parcel.writeString(mName);
    }
}
