/*
 * Wraps a Parcelable value with a display title, an optional subtitle and an int kind, so it can
 * be shown in a selection list and passed through a Parcel. Equality and hashing depend only on
 * the wrapped value.
 */
package fr.solnera.android.plf.application.list;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectionItem<T extends Parcelable> implements Parcelable {

    /**
     * Android needs this static CREATOR field to rebuild instances from a Parcel; it delegates to
     * the Parcel constructor below.
     */
    public static final Parcelable.Creator<SelectionItem> CREATOR = new Parcelable.Creator<SelectionItem>() {
        public SelectionItem createFromParcel(Parcel in) {
            return new SelectionItem(in);
        }

        public SelectionItem[] newArray(int size) {
            return new SelectionItem[size];
        }
    };
    private String title, subtitle;
    private int kind;
    private T value;

    /**
     * Fields are read in exactly the order writeToParcel writes them (title, subtitle, kind,
     * value); changing one order without the other corrupts every field read after the change.
     */
    protected SelectionItem(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        kind = in.readInt();
        value = in.readParcelable(SelectionItem.class.getClassLoader());
    }

    public SelectionItem(T value, String title) {
        this.value = value;
        this.title = title;
        this.kind = 0;
    }

    /**
     * kind is not assigned here, so it keeps the int default of 0, the same as the two-argument
     * constructor.
     */
    public SelectionItem(T value, String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SelectionItem)) return false;

        SelectionItem that = (SelectionItem) o;

        // The title, subtitle and kind are ignored, so two items with the same value but different
        // titles are equal. Two items with null values are also equal, and hashCode returns 0 for
        // them, which keeps it consistent with equals.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(kind);
        dest.writeParcelable(value, flags);
    }
}
