/*
 * A Parcelable that holds a single int. writeToParcel writes that int and CREATOR reads it back
 * the same way, so a field added to one must be added to the other in the same order.
 */
package fr.solnera.android.plf.application.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A section header of the location list (regions, departements, cities), by its title resource.
 */
public class HeaderItem implements Parcelable {

    public static final Parcelable.Creator<HeaderItem> CREATOR = new Parcelable.Creator<HeaderItem>() {
        public HeaderItem createFromParcel(Parcel in) {
            // Reads back the only value that writeToParcel wrote.
            return new HeaderItem(in.readInt());
        }

        public HeaderItem[] newArray(int size) {
            return new HeaderItem[size];
        }
    };

    /**
     * A resource id rather than text, stored and parcelled as a plain int.
     */
    private final int title;

    public HeaderItem(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
    }
}
