/*
 * Describes a numbered price level with lower and upper bounds, and parcels all three integers.
 * Equality and hashing depend on the level alone, so two ranges with different bounds can still be
 * equal.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceRange implements Parcelable {
    private int mLevel;
    private int mLowerBounds;
    private int mUpperBounds;

    /**
     * @param pLevel
     * @param pLowerBounds
     * @param pUpperBounds
     */
    public PriceRange(int pLevel, int pLowerBounds, int pUpperBounds) {
        // The bounds are stored as given; nothing here checks that the lower bound is below the
        // upper one.
        mLevel = pLevel;
        mLowerBounds = pLowerBounds;
        mUpperBounds = pUpperBounds;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getLowerBounds() {
        return mLowerBounds;
    }

    public int getUpperBounds() {
        return mUpperBounds;
    }

    // Two price ranges are equal when they share the same level.
    @Override
    public boolean equals(Object pObject) {
        if (this == pObject) {
            return true;
        }
        // The exact class comparison means an instance of a subclass is never equal to a plain
        // PriceRange, even at the same level.
        if (pObject == null
                || getClass() != pObject.getClass()) {
            return false;
        }

        PriceRange priceRange = (PriceRange) pObject;

        return mLevel == priceRange.mLevel;
    }

    @Override
    public int hashCode() {
        // Returning the level keeps hashCode consistent with equals: new PriceRange(2, 0, 100) and
        // new PriceRange(2, 50, 500) are equal and both hash to 2.
        return mLevel;
    }

    @Override
    public String toString() {
        return "PriceRange{" +
                "mLevel=" + mLevel +
                "mLowerBounds=" + mLowerBounds +
                ", mUpperBounds=" + mUpperBounds +
                '}';
    }

    // region Parcelable

    protected PriceRange(Parcel in) {
        // Read order mirrors writeToParcel: level, then lower bound, then upper bound.
        mLevel = in.readInt();
        mLowerBounds = in.readInt();
        mUpperBounds = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLevel);
        dest.writeInt(mLowerBounds);
        dest.writeInt(mUpperBounds);
    }

    public static final Creator<PriceRange> CREATOR = new Creator<PriceRange>() {
        @Override
        public PriceRange createFromParcel(Parcel in) {
            return new PriceRange(in);
        }

        @Override
        public PriceRange[] newArray(int size) {
            return new PriceRange[size];
        }
    };

    // endregion
}
