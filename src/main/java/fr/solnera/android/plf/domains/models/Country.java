package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A country that owns its regions by id. The map is created on the first addRegion, so getRegions
 * returns null until then.
 */
public class Country extends Identifiable {
    public static String FRANCE_ID = "1";
    public static String INTERNATIONAL_ID = "8233377";

    // External info
    private String mName;

    // Internal info
    private Map<String, Region> mRegions;

    public Country(String pID, String pName) {
        super(pID);
        mName = pName;
    }

    /**
     * Add a new region.
     *
     * @param pRegion Region to add.
     */
    public void addRegion(Region pRegion) {
        if (mRegions == null) {
            mRegions = new HashMap<>();
        }
        // A region whose id is already present replaces the earlier one.
        mRegions.put(pRegion.getId(), pRegion);
    }

    /**
     * Returns the country name.
     *
     * @return the country name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns a region for id.
     *
     * @param pIdRegion
     * @return Null if no region.
     */
    public Region getRegion(String pIdRegion) {
        if (mRegions != null) {
            return mRegions.get(pIdRegion);
        }
        return null;
    }

    /**
     * Aggregate the regions array.
     *
     * @return Collection of regions, can be null.
     */
    public Collection<Region> getRegions() {
        if (mRegions != null) {
            return mRegions.values();
        }
        return null;
    }

    /**
     * True if the array of regions contains items, else false.
     *
     * @return
     */
    public boolean hasRegions() {
        // Lets callers test for regions without null-checking the result of getRegions.
        if (mRegions != null
                && mRegions.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Country{" +
                "mName='" + mName + "'" +
                "mRegions='" + mRegions + "'" +
                "} " + super.toString();
    }

    // region Parcelable

    protected Country(Parcel in) {
        // Identifiable data comes first, then name and regions, in the order writeToParcel writes
        // them.
        super(in);
        mName = in.readString();
        // The Region class loader lets the nested regions, with their areas and cities, be
        // resolved. A null map stays null.
        mRegions = in.readHashMap(Region.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeMap(mRegions);
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    // endregion
}
