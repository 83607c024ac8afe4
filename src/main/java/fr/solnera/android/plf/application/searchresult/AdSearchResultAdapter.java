/*
 * Binds Ad items into list cells and reports the phone and contact buttons of each cell to an
 * AdItemListener. onCreateViewHolder always builds this file's ViewHolder, and onBindViewHolder
 * casts the holder back to it before filling it with the ad's category, description, place,
 * agency, first thumbnail and either its price or its price range. Each click passes the bound
 * position, and the listener then looks the ad up in the adapter again.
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
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.Media;

import java.util.List;

/**
 * Shows ads from a SelectableAdapter, one cell_ad_search_result cell per item. Its getSectionTitle()
 * returns the text that AdListFragment puts in the fast-scroll bubble.
 */
public class AdSearchResultAdapter extends SelectableAdapter implements SectionTitleProvider {
    /**
     * May be null; both buttons then do nothing when clicked.
     */
    private final AdItemListener listener;

    public AdSearchResultAdapter(Context context, AdItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public SelectableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ad_search_result, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public String getSectionTitle(final int position) {
        // The index is clamped to the list size: position 9 of 10 items gives 10 and 10, position
        // 12 gives 10 and 10 as well, and an empty list gives 0 and 0.
        return getContext().getString(R.string.fastscroll_bubble_text, Math.min(position + 1, getItems().size()), getItems().size());
    }

    @Override
    public void onBindViewHolder(SelectableAdapter.ViewHolder holder, final int position) {
        // The superclass binds first; for a null item this method then leaves every view in the
        // cell untouched.
        super.onBindViewHolder(holder, position);
        if (getItem(position) == null)
            return;

        ViewHolder myHolder = (ViewHolder) holder;

        Ad ad = (Ad) getItem(position);
        // Each ad needs a non-null agency, category, localisation and pictures list, because all
        // four are dereferenced below without checks.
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

        // The white placeholder fills the image view until Picasso finishes loading into it.
        Picasso.with(getContext())
                .load(imageURL)
                .placeholder(R.color.white)
                .into(myHolder.image);

        myHolder.category.setText(category);
        myHolder.description.setText(adDescription);
        // String.toUpperCase() with no argument uses the device's default locale.
        myHolder.localisation.setText(adLocalisation.toUpperCase());
        myHolder.agencyName.setText(agencyName);

        // A price of 0 or more is shown as formatted text, and -1 or less shows the range layout.
        // Both branches set the visibility of both views, because a recycled cell may still show
        // the other one.
        if (ad.getPrice() > -1) {
            myHolder.priceRangeLayout.setVisibility(View.GONE);
            myHolder.price.setVisibility(View.VISIBLE);
            myHolder.price.setText(FPUtils.formatAdPrice(ad));
        } else {
            myHolder.price.setVisibility(View.GONE);
            myHolder.priceRangeLayout.setVisibility(View.VISIBLE);
            FPUtils.showPriceRange(myHolder.priceRangeLayout, ad.getPriceRange());
        }

        // Listeners are set again on each bind so that a recycled cell reports the position it was
        // last bound to rather than an earlier one.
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
     * Finds each cell's views once, when the cell is created, so binding can skip the lookups.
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
