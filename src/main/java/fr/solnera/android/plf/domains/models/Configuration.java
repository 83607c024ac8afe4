/*
 * Holds app-wide reference data: an image prefix, a total ad count, and lookup tables of
 * specificities, ad categories, countries and price ranges. Adding a country also walks its
 * regions, administrative areas and cities, and indexes each level in its own flat map by id, so a
 * later lookup by id needs no walk through the tree. Every map and the price list start null and
 * are created on the first add, so the collection getters return null, not an empty collection,
 * until then. Only the directly added data is parceled; the three derived indexes are rebuilt from
 * the countries when unparceling.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration implements Parcelable {
    // External info
    private String mImagePrefix;
    private int mTotalAds;

    // Internal info
    private Map<String, Specificity> mSpecificities;
    private Map<String, AdCategory> mAdCategories;
    private Map<String, Country> mCountries;
    /**
     * Filled only by buildSearchCountry, never by a direct add; regions from every country share
     * this one map, so a region whose id is already present replaces the earlier entry.
     */
    private Map<String, Region> mRegions;
    private Map<String, AdministrativeArea> mAdministrativeAreas;
    private Map<String, City> mCities;
    /**
     * Kept as a list rather than a map, so price ranges with the same level can all be stored, and
     * lookups by level go through a linear scan in getPriceRange.
     */
    private List<PriceRange> mPriceRanges;


    /**
     * Constructor
     *
     * @param pImagePrefix
     * @param pTotalAds
     */
    public Configuration(String pImagePrefix, int pTotalAds) {
        mImagePrefix = pImagePrefix;
        mTotalAds = pTotalAds;
    }

    /**
     * Flattens one country into the region, administrative area and city indexes, one level at a
     * time. A level whose collection is null is skipped together with everything below it, and
     * each index map is created only when a non-null collection reaches it, so an index can stay
     * null even after countries are added. Example: a country with one region, whose single
     * administrative area has cities with ids 10 and 11, adds one entry to mRegions, one to
     * mAdministrativeAreas and two to mCities.
     */
    private void buildSearchCountry(Country pCountry) {
        Collection<Region> regions = pCountry.getRegions();
        if (regions != null) {
            if (mRegions == null) {
                mRegions = new HashMap<>();
            }

            for (Region region : regions) {
                mRegions.put(region.getId(), region);

                Collection<AdministrativeArea> administrativeAreas = region.getAdministrativeAreas();
                if (administrativeAreas != null) {
                    if (mAdministrativeAreas == null) {
                        mAdministrativeAreas = new HashMap<>();
                    }

                    for (AdministrativeArea administrativeArea : administrativeAreas) {
                        mAdministrativeAreas.put(administrativeArea.getId(), administrativeArea);

                        Collection<City> cities = administrativeArea.getCities();
                        if (cities != null) {
                            if (mCities == null) {
                                mCities = new HashMap<>();
                            }

                            for (City city : cities) {
                                mCities.put(city.getId(), city);
                            }
                        }
                    }
                }
            }
        }
    }

    public void addAdCategory(AdCategory pAdCategory) {
        if (mAdCategories == null) {
            mAdCategories = new HashMap<>();
        }
        mAdCategories.put(pAdCategory.getId(), pAdCategory);
    }

    public void addCountry(Country pCountry) {
        if (mCountries == null) {
            mCountries = new HashMap<>();
        }

        // The nested places are indexed as they are at the time of this call; regions or cities
        // added to the country afterwards reach the flat maps only if the country is passed to
        // addCountry again.
        buildSearchCountry(pCountry);

        mCountries.put(pCountry.getId(), pCountry);
    }

    public void addPriceRange(PriceRange pPriceRange) {
        if (mPriceRanges == null) {
            mPriceRanges = new ArrayList<PriceRange>();
        }

        mPriceRanges.add(pPriceRange);
    }

    public void addSpecificity(Specificity pSpecificity) {
        if (mSpecificities == null) {
            mSpecificities = new HashMap<>();
        }
        mSpecificities.put(pSpecificity.getId(), pSpecificity);
    }

    /**
     * Returns the map's live values view, or null if no category was ever added.
     */
    public Collection<AdCategory> getAdCategories() {
        if (mAdCategories != null) {
            return mAdCategories.values();
        }
        return null;
    }

    /**
     * @param pIdAdCategory The ad category identifier.
     * @return the ad category.
     */
    public AdCategory getAdCategory(String pIdAdCategory) {
        if (mAdCategories != null) {
            return mAdCategories.get(pIdAdCategory);
        }
        return null;
    }

    /**
     * Returns null both when no added country supplied any administrative area and when the id is
     * unknown.
     */
    public AdministrativeArea getAdministrativeArea(String pIdAdministrativeArea) {
        if (mAdministrativeAreas != null) {
            if (mAdministrativeAreas.containsKey(pIdAdministrativeArea)) {
                return mAdministrativeAreas.get(pIdAdministrativeArea);
            }
        }
        return null;
    }

    public Collection<AdministrativeArea> getAdministrativeAreas() {
        if (mAdministrativeAreas != null) {
            return mAdministrativeAreas.values();
        }
        return null;
    }

    public Collection<City> getCities() {
        if (mCities != null) {
            return mCities.values();
        }
        return null;
    }

    public City getCity(String pIdCity) {
        if (mCities != null) {
            return mCities.get(pIdCity);
        }
        return null;
    }

    public Collection<Country> getCountries() {
        if (mCountries != null) {
            return mCountries.values();
        }
        return null;
    }

    /**
     * @param pIdCountry The country identifier.
     * @return the country.
     */
    public Country getCountry(String pIdCountry) {
        if (mCountries != null) {
            if (mCountries.containsKey(pIdCountry)) {
                return mCountries.get(pIdCountry);
            }
        }
        return null;
    }

    /**
     * Returns the image prefix.
     *
     * @return the image prefix.
     */
    public String getImagePrefix() {
        return mImagePrefix;
    }

    /**
     * Scans the list in insertion order and returns the first range whose level equals pLevel,
     * ignoring the bounds. Returns null when no range was added or none matches, e.g. with levels
     * 1 and 2 stored and pLevel 3.
     */
    public PriceRange getPriceRange(int pLevel) {
        if (mPriceRanges != null) {
            for (PriceRange priceRange : mPriceRanges) {
                if (priceRange.getLevel() == pLevel) {
                    return priceRange;
                }
            }
        }

        return null;
    }

    /**
     * Returns the stored list itself, which stays null until the first addPriceRange.
     */
    public List<PriceRange> getPriceRanges() {
        return mPriceRanges;
    }

    public Region getRegion(String pIdRegion) {
        if (mRegions != null) {
            if (mRegions.containsKey(pIdRegion)) {
                return mRegions.get(pIdRegion);
            }
        }
        return null;
    }

    public Collection<Region> getRegions() {
        if (mRegions != null) {
            return mRegions.values();
        }
        return null;
    }

    public Collection<Specificity> getSpecificities() {
        if (mSpecificities != null) {
            return mSpecificities.values();
        }
        return null;
    }

    /**
     * @param pIdSpecificity The specificity identiier.
     * @return the specificty.
     */
    public Specificity getSpecificity(String pIdSpecificity) {
        if (mSpecificities != null) {
            if (mSpecificities.containsKey(pIdSpecificity)) {
                return mSpecificities.get(pIdSpecificity);
            }
        }
        return null;
    }

    /**
     * Returns the total ads.
     *
     * @return the total ads.
     */
    public int getTotalAds() {
        return mTotalAds;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "mImagePrefix='" + mImagePrefix + "'" +
                "mTotalAds='" + mTotalAds + "'" +
                "mSpecificities='" + mSpecificities + "'" +
                "mAdCategories='" + mAdCategories + "'" +
                "mCountries='" + mCountries + "'" +
                "mRegions='" + mRegions + "'" +
                "mAdministrativeAreas='" + mAdministrativeAreas + "'" +
                "mCities='" + mCities + "'" +
                "} ";
    }

    // region Parcelable

    protected Configuration(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; changing one side
        // without the other misaligns every later read.
        mImagePrefix = in.readString();
        mTotalAds = in.readInt();
        mSpecificities = in.readHashMap(Specificity.class.getClassLoader());
        mAdCategories = in.readHashMap(AdCategory.class.getClassLoader());
        mCountries = in.readHashMap(Country.class.getClassLoader());
        mPriceRanges = in.readArrayList(PriceRange.class.getClassLoader());
        // The region, administrative area and city indexes are not in the parcel, so they are
        // rebuilt here from the unparceled countries, which carry their own regions and, through
        // them, the areas and cities.
        if (mCountries != null) {
            for (Country country : mCountries.values()) {
                buildSearchCountry(country);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the prefix, the total, the specificities, the categories, the countries and the
        // price ranges are written; the derived indexes are left out because the reading
        // constructor recomputes them.
        dest.writeString(mImagePrefix);
        dest.writeInt(mTotalAds);
        dest.writeMap(mSpecificities);
        dest.writeMap(mAdCategories);
        dest.writeMap(mCountries);
        dest.writeList(mPriceRanges);
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    // endregion
}
