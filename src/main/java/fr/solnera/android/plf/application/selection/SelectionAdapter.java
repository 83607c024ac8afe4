/*
 * Binds each Ad to a cell_selection row. The row shows a Picasso-loaded thumbnail, the category,
 * the description, the upper-cased localisation, the agency, and either a formatted price or a
 * price-range layout. Phone and contact taps go to the AdItemListener with the row position, and
 * checkbox taps go to the SelectionListener. The checkbox state mirrors whether the item is in the
 * base class's selected items. SelectionViewHolder looks the row's views up once, so binding only
 * sets values.
 */
package fr.solnera.android.plf.application.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.squareup.picasso.Picasso;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.searchresult.AdItemListener;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.Media;

import java.util.List;

public class SelectionAdapter extends SelectableAdapter {

    /**
     * Called on every checkbox tap without a null check, so it must be non-null when a checkbox
     * can be clicked.
     */
    private final SelectionListener selectionListener;
    /**
     * May be null, in which case phone and contact taps do nothing.
     */
    private final AdItemListener itemListener;

    public SelectionAdapter(Context context, AdItemListener itemListener, SelectionListener listener) {
        super(context);
        this.selectionListener = listener;
        this.itemListener = itemListener;
    }

    @Override
    public SelectableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_selection, parent, false);

        return new SelectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectableAdapter.ViewHolder holder, final int position) {
        // The base binding runs before the null check, so a null item still gets it but nothing
        // below.
        super.onBindViewHolder(holder, position);

        if (getItem(position) == null) {
            return;
        }

        final SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;

        Ad ad = (Ad) getItem(position);

        String agencyName = ad.getAgency().getName();
        String categoryName = ad.getCategory().getName();
        String description = ad.getDescription();
        String localisation = ad.getLocalisation();

        List<Media> adListImages = ad.getPictures();

        // The URL stays null when there are no pictures, the first picture is null or it has no
        // thumbnail. Picasso then shows the white placeholder instead of an image.
        String mediaUrl = null;
        if (!adListImages.isEmpty() && adListImages.get(0) != null && adListImages.get(0).getThumbnailURL() != null) {
            mediaUrl = adListImages.get(0).getThumbnailURL().toString();
        }
        Picasso.with(getContext()).load(mediaUrl).placeholder(R.color.white).into(selectionHolder.image);

        double price = ad.getPrice();

        selectionHolder.categoryText.setText(categoryName);
        selectionHolder.descriptionText.setText(description);
        selectionHolder.localisationText.setText(localisation.toUpperCase());
        selectionHolder.agencyText.setText(agencyName);

        // Any price above -1 counts as a real price, so 0 or 150000 shows formatted text. A price
        // of -1 means the ad shows its price range instead. Both views are set every time because
        // holders are reused.
        if (price > -1) {
            selectionHolder.priceRangeLayout.setVisibility(View.GONE);
            selectionHolder.priceText.setVisibility(View.VISIBLE);
            selectionHolder.priceText.setText(FPUtils.formatAdPrice(ad));
        } else {
            selectionHolder.priceText.setVisibility(View.GONE);
            selectionHolder.priceRangeLayout.setVisibility(View.VISIBLE);
            FPUtils.showPriceRange(selectionHolder.priceRangeLayout, ad.getPriceRange());
        }

        // Click handlers capture the position at bind time, and listeners receive that index
        // rather than the Ad.
        selectionHolder.telephoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onPhoneClick(position);
            }
        });

        selectionHolder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onContactClick(position);
            }
        });

        // Recomputed on each bind from the selected items, so a recycled row never keeps another
        // ad's checked state.
        selectionHolder.checkBox.setChecked(getSelectedItems().contains(getItem(position)));
        selectionHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectionListener.onSelectionChanged(position);
            }
        });
    }

    // View holder
    public class SelectionViewHolder extends SelectableAdapter.ViewHolder {

        ImageView image;
        CheckBox checkBox;
        TextView categoryText;
        TextView descriptionText;
        TextView localisationText;
        TextView agencyText;
        TextView priceText;
        LinearLayout priceRangeLayout;
        TextView contactButton;
        TextView telephoneButton;

        /**
         * Looks up each row view once by id. The checkbox uses the cell_solution_radio_button id.
         */
        public SelectionViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.cell_selection_image);
            checkBox = itemView.findViewById(R.id.cell_solution_radio_button);
            categoryText = itemView.findViewById(R.id.cell_selection_fields_category);
            descriptionText = itemView.findViewById(R.id.cell_selection_fields_description);
            localisationText = itemView.findViewById(R.id.cell_selection_fields_localisation);
            agencyText = itemView.findViewById(R.id.cell_selection_agency_name);
            priceText = itemView.findViewById(R.id.cell_selection_ad_price);
            priceRangeLayout = itemView.findViewById(R.id.cell_selection_ad_price_range_layout);
            contactButton = itemView.findViewById(R.id.cell_selection_contact_button);
            telephoneButton = itemView.findViewById(R.id.cell_selection_telephone_button);
        }
    }

}
