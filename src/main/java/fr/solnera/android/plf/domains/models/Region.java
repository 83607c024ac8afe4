/*
 * Represents a named region whose administrative areas are indexed by id, and carries it across
 * Android components as a Parcel. The map is created on the first add, so until then both lookups
 * return null. Parceling writes the Identifiable part first, then the name, then the map, and the
 * Parcel constructor reads them back in that same order.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Region extends Identifiable {
    private String                              mName;
    private Map<String, AdministrativeArea>     mAdministrativeAreas;

    public Region(String id, String name) {
        super(id);

        mName = name;
    }

    public void addAdministrativeArea(AdministrativeArea administrativeArea) {
        if (mAdministrativeAreas == null)
            mAdministrativeAreas = new HashMap<>();

        // An area whose id is already present replaces the earlier one, so the map holds one entry
        // per id.
        mAdministrativeAreas.put(administrativeArea.getId(), administrativeArea);
    }

    public AdministrativeArea getAdministrativeArea(String id) {
        return (mAdministrativeAreas != null ? mAdministrativeAreas.get(id) : null);
    }

    public Collection<AdministrativeArea> getAdministrativeAreas() {
        // Returns a live view of the map's values in no fixed order, or null rather than an empty
        // collection when nothing was ever added.
        return (mAdministrativeAreas != null ? mAdministrativeAreas.values() : null);
    }

    public String getName() {
        return mName;
    }

    public boolean hasAdministrativeAreas() {
        return (mAdministrativeAreas != null && mAdministrativeAreas.size() > 0);
    }

    @Override
    public String toString() {
        return "Region{" +
                "mName='" + mName + '\''+
                "mAdministrativeAreas='" + mAdministrativeAreas + '\'' +
                "} " + super.toString();
    }

    protected Region(Parcel in) {
        super(in);
        this.mName = in.readString();
        this.mAdministrativeAreas = in.readHashMap(AdministrativeArea.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mName);
        dest.writeMap(this.mAdministrativeAreas);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
