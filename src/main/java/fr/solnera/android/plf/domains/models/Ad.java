/*
 * A parcelable ad that extends Identifiable. It carries a category, price range, location text,
 * description, agency, pictures, specificities, an optional video and a price. writeToParcel
 * writes the superclass part first and then each field in the order the Parcel constructor reads
 * them, and CREATOR rebuilds an ad through that constructor. The public constructor leaves
 * specificities and video null and sets price to -1 until setPrice is called.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Ad extends Identifiable {

    /**
     * Required by Parcelable. It rebuilds an Ad from a parcel written by writeToParcel, or sizes
     * an array.
     */
    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
    private AdCategory mCategory;
    private PriceRange mPriceRange;
    private String mLocalisation;
    private String mDescription;
    private Agency mAgency;
    private List<Media> mPictures;
    private List<Specificity> mSpecificities;
    private Media mVideo;
    private double mPrice;

    /**
     * Reads fields in exactly the order writeToParcel writes them, after Identifiable reads its
     * own part. Reordering either side corrupts every later field.
     */
    protected Ad(Parcel in) {
        super(in);
        mCategory = in.readParcelable(AdCategory.class.getClassLoader());
        mPriceRange = in.readParcelable(PriceRange.class.getClassLoader());
        mLocalisation = in.readString();
        mDescription = in.readString();
        mAgency = in.readParcelable(Agency.class.getClassLoader());
        // readList fills a list it is given, so one is created first. Pictures written as null
        // therefore come back as an empty list rather than null.
        mPictures = new ArrayList<Media>();
        in.readList(mPictures, Media.class.getClassLoader());
        // Gives null back when the specificities were written as null.
        mSpecificities = in.createTypedArrayList(Specificity.CREATOR);
        mVideo = in.readParcelable(Media.class.getClassLoader());
        mPrice = in.readDouble();
    }

    public Ad(String id, AdCategory category, PriceRange priceRange, String localisation, String description, Agency agency, List<Media> pictures) {
        super(id);
        mCategory = category;
        mPriceRange = priceRange;
        mLocalisation = localisation;
        mDescription = description;
        mAgency = agency;
        mPictures = pictures;
        mPrice = -1;

    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Agency getAgency() {
        return mAgency;
    }

    public AdCategory getCategory() {
        return mCategory;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLocalisation() {
        return mLocalisation;
    }

    /**
     * Returns the stored list itself, so callers that change it change the ad.
     */
    public List<Media> getPictures() {
        return mPictures;
    }

    public double getPrice() {
        return mPrice;
    }

    public PriceRange getPriceRange() {
        return mPriceRange;
    }

    public List<Specificity> getSpecificities() {
        return mSpecificities;
    }

    public Media getVideo() {
        return mVideo;
    }


    public void setAgency(Agency agency) {
        mAgency = agency;

    }

    public void setPrice(double price) {
        mPrice = price;

    }

    public void setSpecificities(List<Specificity> specificities) {
        mSpecificities = specificities;
    }

    public void setVideo(Media video) {
        mVideo = video;
    }

    /**
     * Appends Identifiable's own text after the ad fields.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Ad{");
        sb.append("mCategory=").append(mCategory);
        sb.append(", mPriceRange=").append(mPriceRange);
        sb.append(", mLocalisation='").append(mLocalisation).append('\'');
        sb.append(", mDescription='").append(mDescription).append('\'');
        sb.append(", mAgency=").append(mAgency);
        sb.append(", mPictures=").append(mPictures);
        sb.append(", mSpecificities=").append(mSpecificities);
        sb.append(", mVideo=").append(mVideo);
        sb.append(", mPrice=").append(mPrice);
        sb.append("} ");
        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * The field order here must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(mCategory, i);
        parcel.writeParcelable(mPriceRange, i);
        parcel.writeString(mLocalisation);
        parcel.writeString(mDescription);
        parcel.writeParcelable(mAgency, i);
        parcel.writeList(mPictures);
        parcel.writeTypedList(mSpecificities);
        parcel.writeParcelable(mVideo, i);
        parcel.writeDouble(mPrice);
    }
}
