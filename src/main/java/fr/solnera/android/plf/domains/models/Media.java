/*
 * Pairs a media URL with an optional thumbnail URL, and parcels both as Serializable URLs.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

public class Media implements Parcelable {
    private URL mURL;
    private URL mThumbnailURL;

    /**
     * Constructor
     *
     * @param pURL
     */
    public Media(URL pURL) {
        // Delegates with a null thumbnail, so getThumbnailURL returns null for media built this
        // way.
        this(pURL, null);
    }

    /**
     * Constructor
     *
     * @param pURL
     * @param pThumbnailURL
     */
    public Media(URL pURL, URL pThumbnailURL) {
        mURL = pURL;
        mThumbnailURL = pThumbnailURL;
    }

    /**
     * Returns the thumbnail URL.
     *
     * @return the thumbnail URL.
     */
    public URL getThumbnailURL() {
        return mThumbnailURL;
    }

    /**
     * Returns the media URL.
     *
     * @return the URL.
     */
    public URL getURL() {
        return mURL;
    }

    @Override
    public String toString() {
        return "Media{" +
                "mURL=" + mURL +
                ", mThumbnailURL=" + mThumbnailURL +
                '}';
    }

    // region Parcelable

    protected Media(Parcel in) {
        // The URLs are read back through Java serialization in the order writeToParcel writes
        // them, main URL first and then the thumbnail; changing one side without the other swaps
        // the two values.
        mURL = (URL) in.readSerializable();
        mThumbnailURL = (URL) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mURL);
        dest.writeSerializable(mThumbnailURL);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    // endregion
}
