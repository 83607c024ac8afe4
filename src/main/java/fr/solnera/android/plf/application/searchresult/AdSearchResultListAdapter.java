/*
 * Binds ad search results in a paging list that also shows a loading cell. The pagination callback
 * goes to PaginableAdapter, and createLoader provides the loading cell. onCreateViewHolder uses
 * whatever holder the superclass returns, and inflates an ad cell only when that result is null.
 * onBindViewHolder casts to this file's ViewHolder and fills the category, description, place,
 * agency, first thumbnail and price or range. The phone and contact buttons report their bound
 * position to the AdItemListener.
 */
package fr.solnera.android.plf.application.searchresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.DefaultLoadingCell;
import fr.solnera.android.plf.application.list.LoadingCell;
import fr.solnera.android.plf.application.list.PaginableAdapter;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.list.PaginationCallback;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.Media;

import java.util.List;

/**
 * A paginated adapter for ad search results, with a loading cell.
 */
public class AdSearchResultListAdapter extends PaginableAdapter implements SectionTitleProvider {
    /**
     * When null, the two buttons in each cell ignore clicks.
     */
    private final AdItemListener listener;

    public AdSearchResultListAdapter(Context context, AdItemListener listener, PaginationCallback paginationCallback) {
        super(context, paginationCallback);
        this.listener = listener;
    }

    @Override
    protected LoadingCell createLoader(PaginableAdapter adapter, int baseIndex) {
        // The same kind of DefaultLoadingCell is returned whatever adapter or baseIndex is
        // passed.
        return new DefaultLoadingCell(getContext());
    }

    @Override
    public SelectableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-null holder from the superclass is returned as is and never cast to this file's
        // ViewHolder.
        SelectableAdapter.ViewHolder vh = super.onCreateViewHolder(parent, viewType);
        if (vh != null) {
            return vh;
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ad_search_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public String getSectionTitle(final int position) {
        // getItems().size() bounds the number shown: with 10 items, position 14 gives 10 of 10,
        // and position 0 of an empty list gives 0 of 0.
        return getContext().getString(R.string.fastscroll_bubble_text, Math.min(position + 1, getItems().size()), getItems().size());
    }

    @Override
    public void onBindViewHolder(SelectableAdapter.ViewHolder holder, final int position) {
        // The superclass binds first, and a position whose item is null gets nothing more from
        // this method, so the cast on the next lines applies only to positions that hold an item.
        super.onBindViewHolder(holder, position);
        if (getItem(position) == null)
            return;

        ViewHolder myHolder = (ViewHolder) holder;

        Ad ad = (Ad) getItem(position);
        // Agency, category, localisation and the pictures list must all be non-null here; none of
        // them is checked before use.
        String agencyName = ad.getAgency().getName();
        String category = ad.getCategory().getName();
        String adDescription = ad.getDescription();
        String adLocalisation = ad.getLocalisation();
        String imageURL = null;
        List<Media> pictures = ad.getPictures();
        // imageURL stays null when there is no first picture or its thumbnail URL is null, and is
        // passed on as null.
        if (!pictures.isEmpty() && pictures.get(0) != null) {
            if (pictures.get(0).getThumbnailURL() != null) {
                imageURL = pictures.get(0).getThumbnailURL().toString();
            }
        }

        // Until the load ends, the image shows the white placeholder.
        Picasso.with(getContext())
                .load(imageURL)
                .placeholder(R.color.white)
                .into(myHolder.image);

        myHolder.category.setText(category);
        myHolder.description.setText(adDescription);
        // The localisation is upper-cased in the device's default locale.
        myHolder.localisation.setText(adLocalisation.toUpperCase());
        myHolder.agencyName.setText(agencyName);

        // Prices from 0 upward use FPUtils.formatAdPrice, and anything at -1 or below switches to
        // the range layout. Each branch sets both visibilities so a recycled cell never keeps the
        // layout of its previous ad.
        if (ad.getPrice() > -1) {
            myHolder.priceRangeLayout.setVisibility(View.GONE);
            myHolder.price.setVisibility(View.VISIBLE);
            myHolder.price.setText(FPUtils.formatAdPrice(ad));
        } else {
            myHolder.price.setVisibility(View.GONE);
            myHolder.priceRangeLayout.setVisibility(View.VISIBLE);
            FPUtils.showPriceRange(myHolder.priceRangeLayout, ad.getPriceRange());
        }

        // Rebinding replaces the listener, so the position captured here is the one used for this
        // bind.
        myHolder.telephoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhoneClick(position);
                }
            }
        });

        myHolder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContactClick(position);
                }
            }
        });
    }

    /**
     * The views are looked up once per created cell and then reused on each bind.
     */
    public class ViewHolder extends SelectableAdapter.ViewHolder {

        ImageView image;
        TextView category;
        TextView description;
        TextView localisation;
        TextView agencyName;
        TextView price;
        LinearLayout priceRangeLayout;
        TextView contactButton;
        TextView telephoneButton;

        public ViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.cell_ad_search_result_image);
            category = v.findViewById(R.id.cell_ad_search_result_fields_category);
            description = v.findViewById(R.id.cell_ad_search_result_fields_description);
            localisation = v.findViewById(R.id.cell_ad_search_result_fields_localisation);
            agencyName = v.findViewById(R.id.cell_ad_search_result_agency_name);
            price = v.findViewById(R.id.cell_ad_search_result_ad_price);
            priceRangeLayout = v.findViewById(R.id.cell_ad_search_result_ad_price_range_layout);

            contactButton = v.findViewById(R.id.cell_ad_search_result_fields_contact_button);
            telephoneButton = v.findViewById(R.id.cell_ad_search_result_fields_telephone_button);
        }
    }
}
