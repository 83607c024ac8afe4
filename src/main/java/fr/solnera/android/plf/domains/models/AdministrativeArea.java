package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An administrative area within a region, holding its cities keyed by id. The city map stays null
 * until the first addCity call.
 */
public class AdministrativeArea extends Identifiable {
    // External info
    private String mNumber;
    private String mName;
    // Internal info
    private Map<String, City> mCities;

    public AdministrativeArea(String pID, String pNumber, String pName) {
        super(pID);
        mNumber = pNumber;
        mName = pName;
    }

    // Add a city to the administrative area.
    public void addCity(City pCity) {
        if (mCities == null) {
            mCities = new HashMap<>();
        }
        // A city whose id is already present replaces the earlier one. A null city throws on
        // getId.
        mCities.put(pCity.getId(), pCity);
    }

    /**
     * @return Aggregate the cities array.
     */
    public Collection<City> getCities() {
        if (mCities != null) {
            // The values view is live, so later addCity calls show up in a collection already
            // returned.
            return mCities.values();
        }
        // Null rather than an empty collection when no city was ever added.
        return null;
    }

    /**
     * Get a city from the id.
     *
     * @param pId
     * @return the city.
     */
    public City getCity(String pId) {
        if (mCities != null) {
            return mCities.get(pId);
        }
        return null;
    }

    /**
     * Returns the administrative area name.
     *
     * @return the administrative area name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the administrative area number.
     *
     * @return the administrative area number.
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * Check the existence of a city.
     *
     * @return true if the collection of city is set and non empty, else false.
     */
    public boolean hasCities() {
        if (mCities != null
                && mCities.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "AdministrativeArea{" +
                "mName='" + mName + "'" +
                "mNumber='" + mNumber + "'" +
                "mCities='" + mCities + "'" +
                "} " + super.toString();
    }

    // region Parcelable

    protected AdministrativeArea(Parcel in) {
        // The Identifiable fields come first, then the fields in exactly the order writeToParcel
        // writes them. Reordering either side misreads the parcel.
        super(in);
        mNumber = in.readString();
        mName = in.readString();
        // A null map written by writeMap comes back as null, which keeps the "no cities yet"
        // state.
        mCities = in.readHashMap(City.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mNumber);
        dest.writeString(mName);
        dest.writeMap(mCities);
    }

    public static final Parcelable.Creator<AdministrativeArea> CREATOR = new Parcelable.Creator<AdministrativeArea>() {
        @Override
        public AdministrativeArea createFromParcel(Parcel in) {
            return new AdministrativeArea(in);
        }

        @Override
        public AdministrativeArea[] newArray(int size) {
            return new AdministrativeArea[size];
        }
    };

    // endregion
}
