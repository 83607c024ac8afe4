/*
 * Summarises an ad search as a total count plus lists of Countable entries for administrative
 * areas, cities, countries and specificities, and moves all of them through a Parcel. The add
 * methods create each list on first use, so a header built with the int constructor has null lists
 * until something is added. writeToParcel and the Parcel constructor handle the five values in one
 * fixed order: total, areas, cities, countries, specificities.
 */
package app.network.ad;

import android.os.Parcel;
import android.os.Parcelable;

import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.Specificity;

import java.util.ArrayList;
import java.util.List;

public class AdHeader implements Parcelable {
    private int mTotalAds;
    private List<Countable<AdministrativeArea>> mAdministrativeAreas;
    /**
     * Declared as ArrayList while the other three are List; getCities still exposes it only as a
     * List.
     */
    private ArrayList<Countable<City>> mCities;
    private List<Countable<Country>> mCountries;
    private List<Countable<Specificity>> mSpecificities;

    public AdHeader(int totalAds) {
        mTotalAds = totalAds;
    }

    protected AdHeader(Parcel in) {
        mTotalAds = in.readInt();
        // Each list is created before readList fills it, so after unparcelling all four lists are
        // non-null, and a list that was null when written comes back empty.
        mAdministrativeAreas = new ArrayList<>();
        in.readList(mAdministrativeAreas, Countable.class.getClassLoader());
        mCities = new ArrayList<>();
        in.readList(mCities, Countable.class.getClassLoader());
        mCountries = new ArrayList<>();
        in.readList(mCountries, Countable.class.getClassLoader());
        mSpecificities = new ArrayList<>();
        in.readList(mSpecificities, Countable.class.getClassLoader());
    }

    public static final Creator<AdHeader> CREATOR = new Creator<AdHeader>() {
        @Override
        public AdHeader createFromParcel(Parcel in) {
            return new AdHeader(in);
        }

        @Override
        public AdHeader[] newArray(int size) {
            return new AdHeader[size];
        }
    };

    /**
     * Creates the list on the first call; adding the same entry twice stores it twice, since
     * nothing checks for duplicates.
     */
    public void addAdministrativeArea(Countable<AdministrativeArea> administrativeArea) {
        if (mAdministrativeAreas == null) {
            mAdministrativeAreas = new ArrayList<>();
        }
        mAdministrativeAreas.add(administrativeArea);
    }

    /**
     * Same lazy creation as addAdministrativeArea, applied to the city list.
     */
    public void addCity(Countable<City> city) {
        if (mCities == null) {
            mCities = new ArrayList<>();
        }
        mCities.add(city);
    }

    public void addCountry(Countable<Country> country) {
        if (mCountries == null) {
            mCountries = new ArrayList<>();
        }
        mCountries.add(country);
    }

    public void addSpecificity(Countable<Specificity> specificity) {
        if (mSpecificities == null) {
            mSpecificities = new ArrayList<>();
        }
        mSpecificities.add(specificity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Countable<AdministrativeArea>> getAdministrativeAreas() {
        return mAdministrativeAreas;
    }

    public List<Countable<City>> getCities() { return mCities; }

    public List<Countable<Country>> getCountries() {
        return mCountries;
    }

    public List<Countable<Specificity>> getSpecificities() {
        return mSpecificities;
    }

    public int getTotalAds() {
        return mTotalAds;
    }

    @Override
    public String toString() {
        return "AdHeader{" +
                "mTotalAds=" + mTotalAds +
                ", mAdministrativeAreas=" + mAdministrativeAreas +
                ", mCities=" + mCities +
                ", mCountries=" + mCountries +
                ", mSpecificities=" + mSpecificities +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or values land
        // in the wrong lists.
        dest.writeInt(mTotalAds);
        dest.writeList(mAdministrativeAreas);
        dest.writeList(mCities);
        dest.writeList(mCountries);
        dest.writeList(mSpecificities);
    }
}
