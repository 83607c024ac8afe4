/*
 * Fills related-ad cells from the items held by SelectableAdapter, showing a thumbnail, a
 * "category - location" line and either a single formatted price or a price range.
 * onCreateViewHolder inflates the cell layout and caches its views in RelatedAdViewHolder, and
 * onBindViewHolder lets the base class bind first, then fills those views for the ad at the
 * position.
 */
package fr.solnera.android.plf.application.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.Media;

import java.util.List;

/**
 * Adapter to display related ad cell.
 */
public class RelatedAdsAdapter extends SelectableAdapter {
    /**
     * Create a new adapter.
     *
     * @param context the context
     */
    public RelatedAdsAdapter(final Context context) {
        super(context);
    }

    /**
     * Creates the view holder for a related ad.
     */
    @Override
    public SelectableAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                           final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_related_ad, parent, false);

        return new RelatedAdViewHolder(view);
    }

    /**
     * Bind the item of the cell at the given position The thumb nail is loaded asynchronously.
     */
    @Override
    public void onBindViewHolder(final SelectableAdapter.ViewHolder holder, final int position) {
        // The base class binds first, so the cell content below is set after it.
        super.onBindViewHolder(holder, position);

        // A null item leaves the holder as the base class left it, which for a recycled holder can
        // still show an earlier ad's content.
        if (getItem(position) == null) {
            return;
        }

        final RelatedAdViewHolder relatedAdViewHolder = (RelatedAdViewHolder) holder;
        final Ad ad = (Ad) getItem(position);

        ad.getAgency().getName();
        final String categoryName = ad.getCategory().getName();
        final String city = ad.getLocalisation();

        final List<Media> pictures = ad.getPictures();
        String urlMedia = null;
        // Only the first picture's thumbnail is used; a null or empty list, a null first entry or
        // a null URL leaves urlMedia null, and Picasso then shows only the white placeholder.
        if (pictures != null && !pictures.isEmpty() && pictures.get(0) != null
                && pictures.get(0).getThumbnailURL() != null) {
            urlMedia = pictures.get(0).getThumbnailURL().toString();
        }

        Picasso.with(getContext()).load(urlMedia).placeholder(R.color.white).into(relatedAdViewHolder.thumbnail);

        relatedAdViewHolder.typeCity.setText(categoryName + " - " + city);
        // A price of -1 or below selects the range display; for example, 0 shows a formatted price
        // and -1 shows the range. Both views get an explicit visibility on every bind because
        // holders are recycled.
        if (ad.getPrice() > -1) {
            relatedAdViewHolder.priceRangeLayout.setVisibility(View.GONE);
            relatedAdViewHolder.price.setVisibility(View.VISIBLE);
            relatedAdViewHolder.price.setText(FPUtils.formatAdPrice(ad));
        } else {
            relatedAdViewHolder.price.setVisibility(View.GONE);
            relatedAdViewHolder.priceRangeLayout.setVisibility(View.VISIBLE);

            FPUtils.showPriceRange(relatedAdViewHolder.priceRangeLayout, ad.getPriceRange());
        }
    }

    /**
     * View holder for related ad cell
     */
    public class RelatedAdViewHolder extends SelectableAdapter.ViewHolder {
        /**
         * Package-private so onBindViewHolder reads them directly after the casts.
         */
        ImageView thumbnail;
        TextView typeCity;
        TextView price;
        LinearLayout priceRangeLayout;

        /**
         * Constructor
         *
         * @param view the cell view
         */
        public RelatedAdViewHolder(final View view) {
            super(view);

            thumbnail = view.findViewById(R.id.cell_related_ad_image);
            typeCity = view.findViewById(R.id.cell_related_ad_type_city);
            price = view.findViewById(R.id.cell_related_ad_price);
            priceRangeLayout = view
                    .findViewById(R.id.cell_related_ad_price_range_layout);
        }
    }
}
