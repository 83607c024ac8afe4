/*
 * Holds the String id shared by the parcelable models; subclasses pass it up through either
 * constructor and append their own fields after it in the parcel.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the models that have a String id: equality and hash are by id, and the id is the first
 * field of the parcel.
 */
public abstract class Identifiable implements Parcelable {
    private final String mId;

    protected Identifiable(String id) {
        mId = id;
    }

    protected Identifiable(Parcel in) {
        mId = in.readString();
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a City and a Specificity with the same id are
        // never equal.
        if (o == null || getClass() != o.getClass()) return false;
        Identifiable that = (Identifiable) o;
        // Two null ids count as equal, so id-less objects of one class match each other.
        return mId != null ? mId.equals(that.mId) : that.mId == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals treating null ids
        // alike.
        return mId != null ? mId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Identifiable{mId='" + mId + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
    }
}
