/*
 * Links a DKS id to the id of a saved search, records whether that pairing has been synchronized,
 * and can be passed as a Parcel. A new instance starts unsynchronized, since the boolean defaults
 * to false, until setSynchonized is called.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedDks implements Parcelable {
    private String  mDksId;
    private String  mSavedSearchId;
    private boolean mSynchonized;

    public SavedDks(String id, String filterId) {
        mDksId = id;
        mSavedSearchId = filterId;
    }

    public String getDksId() {
        return mDksId;
    }

    public String getSavedSearchId() {
        return mSavedSearchId;
    }

    public boolean isSynchonized() {
        return mSynchonized;
    }

    public void setDksId(String id) {
        mDksId = id;
    }

    public void setSavedSearchId(String id) {
        mSavedSearchId = id;
    }

    public void setSynchonized(boolean synchonized) {
        mSynchonized = synchonized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDksId);
        dest.writeString(this.mSavedSearchId);
        // The flag goes out as a single byte, 1 for true and 0 for false. The Parcel constructor
        // reads it at the same position after the two ids and takes any nonzero byte as true.
        dest.writeByte((byte) (this.mSynchonized ? 1 : 0));
    }

    protected SavedDks(Parcel in) {
        this.mDksId = in.readString();
        this.mSavedSearchId = in.readString();
        this.mSynchonized = in.readByte() != 0;
    }

    public static final Creator<SavedDks> CREATOR = new Creator<SavedDks>() {
        @Override
        public SavedDks createFromParcel(Parcel source) {
            return new SavedDks(source);
        }

        @Override
        public SavedDks[] newArray(int size) {
            return new SavedDks[size];
        }
    };
}
