/*
 * Parcelable set of ad search filters, all nullable and left null by the empty constructor: a
 * header, category, agency id, country, region, administrative area, city, price range and
 * specificity. It also holds an earlier region and area and an id. equals and hashCode use only
 * category, agency id, country, region, area, city, price range and specificity. Two criteria that
 * differ only in id, header or the earlier region or area are therefore equal. The parcel carries
 * every field except mId, so the id comes back null after parceling.
 */
package fr.solnera.android.plf.domains.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.network.ad.AdHeader;

public class AdCriteria implements Parcelable {
	public static final Parcelable.Creator<AdCriteria> CREATOR = new Parcelable.Creator<AdCriteria>(){
		@Override
		public AdCriteria createFromParcel(Parcel in) {
			return new AdCriteria(in);
		}

		@Override
		public AdCriteria[] newArray(int size) {
			return new AdCriteria[size];
		}
	};
	/**
	 * Set only by setId. It is not written to the parcel and is not part of equals or hashCode.
	 */
	private String mId;
	private AdHeader mAdHeader;
	private AdCategory mCategory;
	private String mAgencyId;
	private Country mCountry;
	private Region mRegion;
	/**
	 * The earlier region kept beside mRegion. It is parceled but is ignored by equals and
	 * hashCode, as is mOldAdministrativeArea.
	 */
	private Region mOldRegion;
	private AdministrativeArea mAdministrativeArea;
	private AdministrativeArea mOldAdministrativeArea;
	private City mCity;
	private PriceRange mPriceRange;
	private Specificity mSpecificity;

	public AdCriteria() {}

	/**
	 * Reads the eleven parceled fields in the order writeToParcel writes them. mId stays null.
	 */
	protected AdCriteria(Parcel in) {
		mAdHeader = in.readParcelable(AdHeader.class.getClassLoader());
		mCategory = in.readParcelable(AdCategory.class.getClassLoader());
		mAgencyId = in.readString();
		mCountry = in.readParcelable(Country.class.getClassLoader());
		mRegion = in.readParcelable(Region.class.getClassLoader());
		mOldRegion = in.readParcelable(Region.class.getClassLoader());
		mAdministrativeArea = in.readParcelable(AdministrativeArea.class.getClassLoader());
		mOldAdministrativeArea = in.readParcelable(AdministrativeArea.class.getClassLoader());
		mCity = in.readParcelable(City.class.getClassLoader());
		mPriceRange = in.readParcelable(PriceRange.class.getClassLoader());
		mSpecificity = in.readParcelable(Specificity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The getClass check means an instance of a subclass never equals an AdCriteria. Each filter
	 * matches when both sides are null or when equals holds.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		AdCriteria that = (AdCriteria) o;
		if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null) return false;
		if (mAgencyId != null ? !mAgencyId.equals(that.mAgencyId) : that.mAgencyId != null) return false;
		if (mCountry != null ? !mCountry.equals(that.mCountry) : that.mCountry != null) return false;
		if (mRegion != null ? !mRegion.equals(that.mRegion) : that.mRegion != null) return false;
		if (mAdministrativeArea != null ? !mAdministrativeArea.equals(that.mAdministrativeArea) : that.mAdministrativeArea != null) return false;
		if (mCity != null ? !mCity.equals(that.mCity) : that.mCity != null) return false;
		if (mPriceRange != null ? !mPriceRange.equals(that.mPriceRange) : that.mPriceRange != null) return false;
		// The last filter decides the result: true only when the specificities match.
		return !(mSpecificity != null ? !mSpecificity.equals(that.mSpecificity) : that.mSpecificity != null);

	}

	public AdHeader getAdHeader() {
		return mAdHeader;
	}

	public AdministrativeArea getAdministrativeArea() {
		return mAdministrativeArea;
	}

	public String getAgencyId() {
		return mAgencyId;
	}

	public AdCategory getCategory() {
		return mCategory;
	}

	public City getCity() {
		return mCity;
	}

	public Country getCountry() {
		return mCountry;
	}

	public String getId() {
		return mId;
	}

	public AdministrativeArea getOldAdministrativeArea() {
		return mOldAdministrativeArea;
	}

	public Region getOldRegion() {
		return mOldRegion;
	}

	public PriceRange getPriceRange() {
		return mPriceRange;
	}

	public Region getRegion() {
		return mRegion;
	}

	public Specificity getSpecificity() {
		return mSpecificity;
	}

	/**
	 * Hashes the same eight fields as equals, in the same order, so equal criteria hash alike.
	 */
	@Override
	public int hashCode() {
		int result = mCategory != null ? mCategory.hashCode() : 0;
		result = 31 * result + (mAgencyId != null ? mAgencyId.hashCode() : 0);
		result = 31 * result + (mCountry != null ? mCountry.hashCode() : 0);
		result = 31 * result + (mRegion != null ? mRegion.hashCode() : 0);
		result = 31 * result + (mAdministrativeArea != null ? mAdministrativeArea.hashCode() : 0);
		result = 31 * result + (mCity != null ? mCity.hashCode() : 0);
		result = 31 * result + (mPriceRange != null ? mPriceRange.hashCode() : 0);
		result = 31 * result + (mSpecificity != null ? mSpecificity.hashCode() : 0);
		return result;
	}

	public void setAdHeader(AdHeader adHeader) {
		mAdHeader = adHeader;
	}

	public void setAdministrativeArea(AdministrativeArea administrativeArea) {
		mAdministrativeArea = administrativeArea;
	}

	public void setAgencyId(String agencyId) {
		mAgencyId = agencyId;
	}

	public void setCategory(AdCategory category) {
		mCategory = category;
	}

	public void setCity(City city) {
		mCity = city;
	}

	public void setCountry(Country country) {
		mCountry = country;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setOldAdministrativeArea(AdministrativeArea oldAdministrativeArea) {
		mOldAdministrativeArea = oldAdministrativeArea;
	}

	public void setOldRegion(Region oldRegion) {
		mOldRegion = oldRegion;
	}

	public void setPriceRange(PriceRange priceRange) {
		mPriceRange = priceRange;
	}

	public void setRegion(Region region) {
		mRegion = region;
	}

	public void setSpecificity(Specificity specificity) {
		mSpecificity = specificity;
	}

	/**
	 * Prints only ids, and only the lower bound for the price range, so nested objects are not
	 * expanded. Header, mId and the earlier region and area are left out.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("AdCriteria{");
		sb.append("mCategory=").append(mCategory != null ? mCategory.getId() : null);
		sb.append(", mAgencyId=").append(mAgencyId);
		sb.append(", mCountry=").append(mCountry != null ? mCountry.getId() : null);
		sb.append(", mRegion=").append(mRegion != null ? mRegion.getId() : null);
		sb.append(", mAdministrativeArea=").append(mAdministrativeArea != null ? mAdministrativeArea.getId() : null);
		sb.append(", mCity=").append(mCity != null ? mCity.getId() : null);
		sb.append(", mPriceRange=").append(mPriceRange != null ? mPriceRange.getLowerBounds() : null);
		sb.append(", mSpecificity=").append(mSpecificity != null ? mSpecificity.getId() : null);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * The write order must match the Parcel constructor field for field. Adding a field needs the
	 * same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mAdHeader, flags);
		dest.writeParcelable(mCategory, flags);
		dest.writeString(mAgencyId);
		dest.writeParcelable(mCountry, flags);
		dest.writeParcelable(mRegion, flags);
		dest.writeParcelable(mOldRegion, flags);
		dest.writeParcelable(mAdministrativeArea, flags);
		dest.writeParcelable(mOldAdministrativeArea, flags);
		dest.writeParcelable(mCity, flags);
		dest.writeParcelable(mPriceRange, flags);
		dest.writeParcelable(mSpecificity, flags);
	}
}
