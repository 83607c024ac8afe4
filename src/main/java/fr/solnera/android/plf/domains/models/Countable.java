/*
 * Pairs one identifiable element with an integer quantity, and lets the pair be written to and
 * read from a Parcel.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Countable<T extends Identifiable> implements Parcelable {
    private T mElement;
    private int mQuantity;


    /**
     * @param pElement
     * @param pQuantity
     */
    public Countable(T pElement, int pQuantity) {
        mElement = pElement;
        mQuantity = pQuantity;
    }

    public T getElement() {
        return mElement;
    }

    public int getQuantity() {
        return mQuantity;
    }

    @Override
    public String toString() {
        return "Countable{" +
                "mElement=" + mElement +
                ", mQuantity=" + mQuantity +
                '}';
    }

    // region Parcelable

    protected Countable(Parcel in) {
        // Reads the element first, then the quantity, matching the order in which writeToParcel
        // writes them.
        mElement = in.readParcelable(Countable.class.getClassLoader());
        mQuantity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the element as a nested Parcelable compiles because T extends Identifiable,
        // which must therefore be Parcelable.
        dest.writeParcelable(mElement, flags);
        dest.writeInt(mQuantity);
    }

    /**
     * Uses the raw Countable type, so createFromParcel returns a Countable with no element type.
     */
    public static final Creator<Countable> CREATOR = new Creator<Countable>() {
        @Override
        public Countable createFromParcel(Parcel in) {
            return new Countable(in);
        }

        @Override
        public Countable[] newArray(int size) {
            return new Countable[size];
        }
    };

    // endregion
}
