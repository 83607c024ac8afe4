/*
 * Binds saved searches to list rows that show either a summary of their criteria or, in edit mode,
 * push and email notification switches. Selection checkboxes report to a SelectionListener, while
 * taps on the row body and switch changes go to a SavedSearchActionListener by position. The
 * notification type is read as 1 for push, 2 for email and 3 for both. Switch changes compute the
 * new value from the stored one and hand it to the listener; the adapter does not change the model
 * itself. The email controls appear only when a user is set.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;


import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.selection.SelectionListener;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

class SavedSearchAdapter extends SelectableAdapter {

    private final SavedSearchActionListener listener;
    private final SelectionListener selectionHandler;
    /**
     * Set through setEditMode; rows already bound only pick it up when rebound, which is why
     * notifyDataSetChanged follows each change.
     */
    private boolean editMode;
    /**
     * When this is null, the email switch is hidden and never gets a listener.
     */
    private User user;

    SavedSearchAdapter(Context context, User user,
                       SelectionListener selectionHandler,
                       SavedSearchActionListener listener) {
        super(context);
        this.user = user;
        this.selectionHandler = selectionHandler;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_saved_search, parent, false);
        return new SavedSearchViewHolder(v);
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // A null item keeps only what the superclass bound.
        if (getItem(position) == null) return;

        final SavedSearchViewHolder viewHolder = (SavedSearchViewHolder) holder;
        final SavedSearch savedSearch = (SavedSearch) getItem(position);

        // The title is the base label plus the most precise area: the administrative area wins
        // over the region, and with neither the label stands alone.
        StringBuilder titleBuilder = new StringBuilder(getContext().getString(R.string.saved_search_title));

        if (savedSearch.getCriteria().getAdministrativeArea() != null) {
            titleBuilder.append(" - ");
            titleBuilder.append(savedSearch.getCriteria().getAdministrativeArea().getName());
        } else if (savedSearch.getCriteria().getRegion() != null) {
            titleBuilder.append(" - ");
            titleBuilder.append(savedSearch.getCriteria().getRegion().getName());
        }

        // Each summary field falls back to the unspecified string when its criterion is null.
        String localisation = savedSearch.getCriteria().getAdministrativeArea() != null ? savedSearch.getCriteria().getAdministrativeArea().getName() :
                savedSearch.getCriteria().getRegion() != null ? savedSearch.getCriteria().getRegion().getName() : getContext().getString(R.string.unspecified);
        String budget = savedSearch.getCriteria().getPriceRange() != null ? FPUtils.formatPriceRange(getContext(), savedSearch.getCriteria().getPriceRange(), savedSearch.getCriteria().getPriceRange().getLevel() == 6) : getContext().getString(R.string.unspecified);
        String type = savedSearch.getCriteria().getCategory() != null ? savedSearch.getCriteria().getCategory().getName() : getContext().getString(R.string.unspecified);
        String specificity = savedSearch.getCriteria().getSpecificity() != null ? savedSearch.getCriteria().getSpecificity().getName() : getContext().getString(R.string.unspecified);

        viewHolder.titleView.setText(titleBuilder.toString());
        viewHolder.localisationView.setText(localisation);
        viewHolder.budgetView.setText(budget);
        viewHolder.typeView.setText(type);
        viewHolder.specificityView.setText(specificity);

        // The checkbox mirrors the shared selection set; tapping it only reports the position to
        // the selection handler.
        viewHolder.checkBox.setChecked(getSelectedItems().contains(getItem(position)));
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so it is the row's index when it was last
                // bound.
                selectionHandler.onSelectionChanged(position);
            }
        });
        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openDetails(position);
            }
        });

        if (user != null) {
            viewHolder.emailSwitch.setVisibility(View.VISIBLE);
            viewHolder.emailLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emailSwitch.setVisibility(View.GONE);
            viewHolder.emailLayout.setVisibility(View.GONE);
        }

        if (editMode) {
            viewHolder.notificationsLayout.setVisibility(View.VISIBLE);
            viewHolder.fieldsLayout.setVisibility(View.GONE);
            // The listeners of the row's previous binding are removed first, or setChecked would
            // send that search's alerts for this one.
            viewHolder.pushSwitch.setOnCheckedChangeListener(null);
            viewHolder.emailSwitch.setOnCheckedChangeListener(null);

            // The stored value sets both switches: 3 turns both on, 2 turns on email only, 1 turns
            // on push only, and 0 turns both off.
            switch (savedSearch.getNotificationType()) {
                case 3:
                    viewHolder.pushSwitch.setChecked(true);
                    viewHolder.emailSwitch.setChecked(true);
                    break;
                case 2:
                    viewHolder.pushSwitch.setChecked(false);
                    viewHolder.emailSwitch.setChecked(true);
                    break;
                case 1:
                    viewHolder.pushSwitch.setChecked(true);
                    viewHolder.emailSwitch.setChecked(false);
                    break;
                case 0:
                    viewHolder.pushSwitch.setChecked(false);
                    viewHolder.emailSwitch.setChecked(false);
                    break;
            }

            viewHolder.pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning push on keeps email if it was set, so 2 becomes 3 and anything else
                    // becomes 1. Turning it off keeps email only from 3, so 3 becomes 2 and
                    // anything else becomes 0.
                    int value;
                    if (isChecked) {
                        value = savedSearch.getNotificationType() == 2 ? 3 : 1;
                    } else {
                        value = savedSearch.getNotificationType() == 3 ? 2 : 0;
                    }
                    listener.setPushNotification(position, value);
                }
            });
            // Without a user the email switch is hidden and gets no listener.
            if (user != null)
                viewHolder.emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int value;
                        if (isChecked) {
                            // Same rule as push: turning email on gives 3 from 1 and 2 otherwise;
                            // turning it off gives 1 from 3 and 0 otherwise.
                            value = savedSearch.getNotificationType() == 1 ? 3 : 2;
                        } else {
                            value = savedSearch.getNotificationType() == 3 ? 1 : 0;
                        }
                        listener.setEmailNotification(position, value);
                    }
                });
        } else {
            // Outside edit mode the switches are set with their listeners detached, so showing the
            // state never reports a change.
            viewHolder.notificationsLayout.setVisibility(View.GONE);
            viewHolder.fieldsLayout.setVisibility(View.VISIBLE);
            viewHolder.pushSwitch.setOnCheckedChangeListener(null);
            viewHolder.emailSwitch.setOnCheckedChangeListener(null);
            viewHolder.pushSwitch.setChecked(savedSearch.getNotificationType() == 1 || savedSearch.getNotificationType() == 3);
            viewHolder.emailSwitch.setChecked(savedSearch.getNotificationType() == 2 || savedSearch.getNotificationType() == 3);
        }
    }

    private class SavedSearchViewHolder extends ViewHolder {
        TextView titleView;
        TextView localisationView;
        TextView budgetView;
        TextView typeView;
        TextView specificityView;
        CheckBox checkBox;
        RelativeLayout infoLayout;
        RelativeLayout fieldsLayout;
        RelativeLayout notificationsLayout;
        ToggleButton pushSwitch;
        ToggleButton emailSwitch;
        RelativeLayout emailLayout;

        SavedSearchViewHolder(View v) {
            super(v);

            checkBox = v.findViewById(R.id.cell_saved_searches_radio_button);
            titleView = v.findViewById(R.id.cell_saved_searches_fields_title);
            localisationView = v.findViewById(R.id.cell_saved_searches_localisation_field);
            budgetView = v.findViewById(R.id.cell_saved_searches_budget_field);
            typeView = v.findViewById(R.id.cell_saved_searches_type_field);
            specificityView = v.findViewById(R.id.cell_saved_searches_specificity_field);
            infoLayout = v.findViewById(R.id.cell_saved_searches_info_layout);
            fieldsLayout = v.findViewById(R.id.cell_saved_searches_fields_layout);
            notificationsLayout = v.findViewById(R.id.cell_saved_searches_notifications_layout);
            pushSwitch = v.findViewById(R.id.cell_saved_searches_push_notifications_switch);
            emailSwitch = v.findViewById(R.id.cell_saved_searches_email_notifications_switch);
            emailLayout = v.findViewById(R.id.cell_saved_searches_email_notifications_layout);
        }
    }
}
