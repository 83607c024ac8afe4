/*
 * A drawer row described by resource ids: title, icon, an optional subtitle (0 for none) and a
 * badge count (0 for none). Equality and hashing use only the icon and title, so rows that differ
 * only in badge or subtitle compare equal. All four ints are parceled in field order.
 */
package fr.solnera.android.plf.application.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {

    /**
     * All of these are Android resource ids except badgeCount.
     */
    private int iconRes, titleRes, subtitleRes, badgeCount;

    /**
     * The three-argument form leaves badgeCount at 0, so no badge is shown.
     */
    public MenuItem(int titleRes, int iconRes, int subtitleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    public MenuItem(int titleRes, int iconRes, int subtitleRes, int badgeCount) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.badgeCount = badgeCount;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getSubtitleRes() { return subtitleRes; }

    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else if (o != null && MenuItem.class == o.getClass()) {
            MenuItem i = (MenuItem) o;
            return iconRes == i.iconRes && titleRes == i.titleRes;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike. For example, icon 2 and
        // title 5 give 67.
        return iconRes * 31 + titleRes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four fields are parceled. MenuItem(Parcel) must read them in this same order.
        dest.writeInt(iconRes);
        dest.writeInt(titleRes);
        dest.writeInt(subtitleRes);
        dest.writeInt(badgeCount);
    }

    protected MenuItem(Parcel in) {
        iconRes = in.readInt();
        titleRes = in.readInt();
        subtitleRes = in.readInt();
        badgeCount = in.readInt();
    }

    /**
     * Required by Parcelable; it rebuilds items through the Parcel constructor.
     */
    public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel source) {
            return new MenuItem(source);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
