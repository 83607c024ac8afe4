/*
 * Pairs an identified saved search with its ad criteria and a notification type, and adds a change
 * flag that lives only in memory. Parceling writes the Identifiable part, then the criteria, then
 * the notification type, and the Parcel constructor reads them back in that order.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;

public class SavedSearch extends Identifiable {
    private AdCriteria  mCriteria;
    /**
     * This flag is neither written to the Parcel nor shown by toString, so a copy rebuilt from a
     * Parcel always reports false here, whatever the sender held.
     */
    private boolean     hasChanged = false;
    /**
     * Stays 0 until setNotificationType is called.
     */
    private int         mNotificationType;

    public SavedSearch(String id, AdCriteria criteria) {
        super(id);

        mCriteria = criteria;
    }

    public AdCriteria getCriteria() {
        return mCriteria;
    }

    public int getNotificationType() {
        return mNotificationType;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public void setChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public void setNotificationType(int notificationType) {
        mNotificationType = notificationType;
    }

    @Override
    public String toString() {
        return "SavedSearch{" +
                "mCriteria=" + mCriteria +
                ", mNotificationType=" + mNotificationType +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SavedSearch(Parcel in) {
        super(in);
        // The criteria is read with AdCriteria's class loader, matching the writeParcelable call
        // that writes it.
        this.mCriteria = in.readParcelable(AdCriteria.class.getClassLoader());
        this.mNotificationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mCriteria, flags);
        dest.writeInt(this.mNotificationType);
    }

    public static final Creator<SavedSearch> CREATOR = new Creator<SavedSearch>() {
        @Override
        public SavedSearch createFromParcel(Parcel source) {
            return new SavedSearch(source);
        }

        @Override
        public SavedSearch[] newArray(int size) {
            return new SavedSearch[size];
        }
    };
}
