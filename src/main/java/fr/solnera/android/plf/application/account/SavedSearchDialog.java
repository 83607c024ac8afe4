/*
 * Dialog where the user chooses push and/or email notifications for a saved search, then submits
 * that choice with the criteria through SavedSearchRepository.updateSearch. Push starts checked;
 * the email option is shown and checked only when a user is present. A server error keeps the
 * dialog open with a retry toast, and a success notifies the listener and dismisses. Close and
 * cancel go to the listener when one is set, otherwise they dismiss directly. onDestroy clears the
 * repository's requests once the dialog is gone.
 */
package fr.solnera.android.plf.application.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.NotificationType;
import fr.solnera.android.plf.domains.models.SavedSearch;

public class SavedSearchDialog extends BaseFragment {

    private SavedSearchDialogListener listener;
    private SwitchCompat pushSwitch;
    private SwitchCompat emailSwitch;
    private String searchId;
    private AdCriteria criteria;


    /**
     * The loader stays up through the request and is hidden only on error, since success dismisses
     * the dialog.
     */
    private void submitAlert() {
        showLoader();
        // The type starts at NONE and adds PUSH and EMAIL for each switch that is checked; the
        // tracking event is sent only when the sum is positive.
        int type = NotificationType.NONE;
        if (pushSwitch.isChecked()){
            type+=NotificationType.PUSH;
        }
        if (emailSwitch.isChecked()){
            type+=NotificationType.EMAIL;
        }
        if (type > 0){
            getBaseActivity().trackInteractionKpi("validation","validation_alerte",null, "annonce/liste");
        }
        // searchId may be null, as when ConnectDialogFragment opens this dialog after a failed
        // login.
        SavedSearchRepository.getInstance().updateSearch(searchId,criteria,type, new Callback<SavedSearch>() {
            @Override
            public void onResult(Result<SavedSearch> result) {
                // A choice the server did not take is said, and the dialog stays for another try.
                if (result.getError() != null) {
                    hideLoader();
                    Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_LONG).show();
                    return;
                }
                // The listener is optional; without one, a success only dismisses.
                if (listener != null){
                    listener.onAlertSaved();
                }
                // The answer may come while the app is in the background.
                dismissAllowingStateLoss();
            }
        });
    }

    public static SavedSearchDialog createDialog(){
        return new SavedSearchDialog();
    }

    public static SavedSearchDialog newInstance(String searchId, AdCriteria criteria){
        SavedSearchDialog dialog = createDialog();
        dialog.setSearchId(searchId);
        dialog.setCriteria(criteria);
        return dialog;
    }

    /**
     * Reports every back press as handled; the close, cancel and validate buttons are the exits
     * this class provides.
     */
    @Override
    public boolean handleBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_choose_notifications;
    }


    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public SavedSearchDialog setListener(SavedSearchDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a frame, using a fullscreen style with a black 50% background.
        setStyle(STYLE_NO_FRAME, R.style.Black50BackgroundFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The form-display event is tracked each time the view is created, before the null check
        // below.
        getBaseActivity().trackInteractionKpi("formulaire","validation_alerte",null, "annonce/liste");
        // When the base class returns no view, all binding is skipped and the switches stay null.
        if (view != null) {
            ImageView closeButton = view.findViewById(R.id.fragment_choose_notifications_close_button);


            pushSwitch = view.findViewById(R.id.fragment_choose_notifications_push_switch);
            emailSwitch = view.findViewById(R.id.fragment_choose_notifications_email_switch);


            TextView cancelButton = view.findViewById(R.id.fragment_choose_notifications_cancel_button);
            TextView validateButton = view.findViewById(R.id.fragment_choose_notifications_validate_button);

            pushSwitch.setChecked(true);

            // The email option is hidden when there is no user and shown checked when there is
            // one.
            if (getUser() == null){
                emailSwitch.setVisibility(View.GONE);
            } else {
                emailSwitch.setVisibility(View.VISIBLE);
                emailSwitch.setChecked(true);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, it decides whether to dismiss; this dialog does not
                    // dismiss itself in that case.
                    if (listener != null){
                        listener.onDialogClosed();
                    } else {
                        dismiss();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onDialogClosed();
                    } else {
                        dismiss();
                    }
                }
            });

            validateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitAlert();
                }
            });

        }

        return view;
    }

    /**
     * Clears the same fields as resetViews but keeps the listener.
     */
    @Override
    public void onDestroyView() {
        criteria = null;
        pushSwitch = null;
        emailSwitch = null;
        searchId = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the repository's requests once the dialog is gone; stopping (the app going to
        // the background) would cancel a save under way and lose the choice.
        SavedSearchRepository.getInstance().clearAll();
        super.onDestroy();
    }

    /**
     * Releases the switches, search id and criteria, and leaves the listener set.
     */
    @Override
    protected void resetViews() {
        super.resetViews();
        criteria = null;
        pushSwitch = null;
        emailSwitch = null;
        searchId = null;

    }
}
