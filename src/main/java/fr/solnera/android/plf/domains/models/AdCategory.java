/*
 * A parcelable ad category: an Identifiable with a name. Its parcel form is the superclass part
 * followed by the name, and CREATOR reads it back through the protected constructor.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdCategory extends Identifiable {
    public static final Parcelable.Creator<AdCategory> CREATOR = new Parcelable.Creator<AdCategory>() {
        @Override
        public AdCategory createFromParcel(Parcel in) {
            return new AdCategory(in);
        }

        @Override
        public AdCategory[] newArray(int size) {
            return new AdCategory[size];
        }
    };

    private String mName;

    /**
     * Reads the name after Identifiable's part, matching the order used by writeToParcel.
     */
    protected AdCategory(Parcel in) {
        super(in);
        mName = in.readString();
    }

    public AdCategory(String id, String name) {
        super(id);
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdCategory{");
        sb.append("mName='").append(mName).append('\'');
        sb.append("} ");
        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * Writes the superclass part first so that the Parcel constructor's super(in) finds it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mName);

    }
}
