/*
 * Holds one ad together with its related ads and carries both across an Android Parcel.
 * writeToParcel writes the ad and then the typed list, and the Parcel constructor reads them back
 * in that same order, so the two methods must change together.
 */
package app.network.ad;

import android.os.Parcel;
import android.os.Parcelable;

import fr.solnera.android.plf.domains.models.Ad;

import java.util.List;

public class AdDetailResponse implements Parcelable {
    private Ad mAd;
    private List<Ad> mRelatedAds;

    public AdDetailResponse(Ad ad, List<Ad> ads) {
        mAd = ad;
        mRelatedAds = ads;
    }

    protected AdDetailResponse(Parcel in) {
        mAd = in.readParcelable(Ad.class.getClassLoader());
        // createTypedArrayList is the counterpart of writeTypedList in writeToParcel, so a
        // related-ads list written as null comes back as null.
        mRelatedAds = in.createTypedArrayList(Ad.CREATOR);
    }

    public Ad getAd() {
        return mAd;
    }

    public List<Ad> getRelatedAds() {
        return mRelatedAds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
    return "AdDetailResponse{" +
        "mAd=" + mAd +
        ", mRelatedAds=" + mRelatedAds +
        '}';
}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAd, flags);
        dest.writeTypedList(mRelatedAds);
    }

    public static final Creator<AdDetailResponse> CREATOR = new Creator<AdDetailResponse>() {
        @Override
        public AdDetailResponse createFromParcel(Parcel in) {
            return new AdDetailResponse(in);
        }

        @Override
        public AdDetailResponse[] newArray(int size) {
            return new AdDetailResponse[size];
        }
    };
}
