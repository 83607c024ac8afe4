/*
 * Shows a contact form for one ad, with email, optional phone and message, and sends it through
 * the ad service. onCreateView binds the fields, builds the three dialogs and prefills the form,
 * first with the signed-in user's email and then with values saved in the activity's private
 * preferences. It must run before sendRequest or validateFields, which use those fields and
 * dialogs. On send, the fields are validated, saved back to preferences, packed into ContactAdData
 * and posted; the callback then adds the confirmation or the error dialog, and the confirmation's
 * OK button pops the back stack through the base activity.
 */
package fr.solnera.android.plf.application.ads;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.AdService;
import app.network.ad.ContactAdData;
import app.ads.remote.AdRemoteSource;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.common.ConfirmationDialogFragment;
import fr.solnera.android.plf.application.util.FPUtils;

public class ContactAgencyFragment extends BaseFragment {

    /**
     * Keys in the activity's private preferences; the values of the last request that passed
     * validation are written here and read back in onCreateView, so a later form starts prefilled
     * with them.
     */
    private static final String SHARED_PREF_EMAIL = "SHARED_PREF_EMAIL";
    private static final String SHARED_PREF_TEL = "SHARED_PREF_TEL";
    private static final String SHARED_PREF_MESSAGE = "SHARED_PREF_MESSAGE";

    /**
     * Tags for adding dialogs to the child fragment manager; the missing-fields dialog is also
     * shown under ERROR_DIALOG_TAG.
     */
    private static final String ERROR_DIALOG_TAG = "ERROR_CONTACT_AGENCY_TAG";
    private static final String CONFIRM_DIALOG_TAG = "CONFIRM_CONTACT_AGENCY_TAG";

    private TextInputLayout emailLayout;
    private TextInputEditText emailField;
    private TextInputEditText phoneField;
    private TextView messageLabel;
    private EditText messageField;

    private AdService repository;
    /**
     * Built in onCreateView, so they stay null until a view has been created, and they are rebuilt
     * on each view creation.
     */
    private ConfirmationDialogFragment errorDialog;
    private ConfirmationDialogFragment missingFieldsDialog;

    private ConfirmationDialogFragment confirmDialog;
    private String adId;
    private String agencyName;
    private String reference;

    /**
     * Sends the request if there is no missing field.
     */
    private void sendRequest() {
        // Runs before validation, so the keyboard is gone whether the missing-fields dialog or the
        // loader follows.
        hideKeyboard(getView());

        if (validateFields()) {
            getBaseActivity().trackInteractionKpi("validation", "demande_info", null, getReference());

            // Saved as soon as validation passes and before the request is sent, so the values are
            // kept even if sending fails; commit writes them synchronously.
            SharedPreferences.Editor prefs = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            prefs.putString(SHARED_PREF_EMAIL, emailField.getText().toString());
            prefs.putString(SHARED_PREF_TEL, phoneField.getText().toString());
            prefs.putString(SHARED_PREF_MESSAGE, messageField.getText().toString());
            prefs.commit();

            String message = messageField.getText().toString();

            final ContactAdData contactAdData;
            // The phone is optional: empty or null phone text picks the three-argument
            // ContactAdData constructor, any other text the four-argument one that carries the
            // phone.
            if (phoneField.getText() != null && !phoneField.getText().toString().isEmpty()) {
                contactAdData = new ContactAdData(emailField.getText().toString(),
                        adId, message, phoneField.getText().toString());
            } else {
                contactAdData = new ContactAdData(emailField.getText().toString(),
                        adId, message);
            }

            // Hidden again as the first step of the callback, whatever the result.
            showLoader();

            getRepository().sendContactMessage(contactAdData, new Callback<Boolean>() {
                @Override
                public void onResult(final Result<Boolean> result) {
                    hideLoader();

                    final ConfirmationDialogFragment dialog;
                    final String tag;

                    // Success needs no error, a non-null value and that value true; for example, a
                    // result with no error but a false value still shows the error dialog.
                    if (result.getError() == null && result.getValue() != null && result.getValue()
                            .booleanValue()) {
                        dialog = confirmDialog;
                        tag = CONFIRM_DIALOG_TAG;
                    } else {
                        dialog = errorDialog;
                        tag = ERROR_DIALOG_TAG;
                    }

                    // The answer may come after the user left the form, whose closed fragment
                    // manager then drops the dialog, or the app, and the dialog shows on return.
                    getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                }
            });
        } else {
            // validateFields has already marked the missing fields before this dialog appears.
            missingFieldsDialog.show(getChildFragmentManager(), ERROR_DIALOG_TAG);
        }
    }

    /**
     * New instance.
     *
     * @param adID       the id of the ad
     * @param agencyName the name of the agency
     * @param reference  the reference of the ad
     * @return the contact agency fragment
     */
    public static ContactAgencyFragment newInstance(final String adID, final String agencyName,
                                                    final String reference) {
        // The values go into plain fields through the setters, not into fragment arguments.
        final ContactAgencyFragment fragment = new ContactAgencyFragment();
        fragment.setAdId(adID);
        fragment.setAgencyName(agencyName);
        fragment.setReference(reference);

        return fragment;
    }

    public String getReference() {
        return reference;
    }

    /**
     * Gets the repository.
     *
     * @return the repository
     */
    public AdService getRepository() {
        // Created lazily on first use, then reused for later requests from this fragment instance.
        if (repository == null) {
            repository = new AdRemoteSource();
        }

        return repository;
    }

    /**
     * Validates all the fields.
     */
    public boolean validateFields() {

        // Both checks run even when the first fails, so every missing field is marked in one pass.
        boolean valid = true;

        // Resets the label colour and the email error on every call so an earlier missing-field
        // highlight clears.
        messageLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        FPUtils.setErrorState(getContext(), false, 0, emailLayout);

        // Only null or zero-length text counts as missing; text made only of spaces passes.
        if (emailField.getText() == null || emailField.getText().toString().isEmpty()) {
            valid = false;
            FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, emailLayout);
        }

        // The message field has no error layout, so its label is switched to the accent colour
        // instead; the reset above turns it back to dark gray on the next call.
        if (messageField.getText() == null || messageField.getText().toString().isEmpty()) {
            valid = false;
            messageLabel.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.colorAccent));
        }

        return valid;
    }

    /**
     * Sets the ad id.
     *
     * @param adId the new ad id
     */
    public void setAdId(final String adId) {
        this.adId = adId;
    }

    /**
     * Sets the agency name.
     *
     * @param agencyName the new agency name
     */
    public void setAgencyName(final String agencyName) {
        this.agencyName = agencyName;
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        emailLayout = root.findViewById(R.id.fragment_contact_agency_email_layout);
        emailField = root.findViewById(R.id.fragment_contact_agency_email_field);
        phoneField = root.findViewById(R.id.fragment_contact_agency_tel_field);

        messageLabel = root.findViewById(R.id.fragment_contact_agency_message_label);
        messageField = root.findViewById(R.id.fragment_contact_agency_message_field);

        TextView title = root.findViewById(R.id.fragment_contact_agency_title);
        TextView sendButton = root.findViewById(R.id.fragment_contact_agency_send_button);

        title.setText(getString(R.string.contact_agency, agencyName));
        // The user's email is set first so that a saved email from preferences, read below,
        // replaces it.
        if (getUser() != null) {
            emailField.setText(getUser().getEmail());
        }

        // Restore values in shared preferences
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // A null default means a key that was never saved leaves the field as it is.
        String emailVal = prefs.getString(SHARED_PREF_EMAIL, null);
        if (emailVal != null) {
            emailField.setText(emailVal);
        }
        String telVal = prefs.getString(SHARED_PREF_TEL, null);
        if (telVal != null) {
            phoneField.setText(telVal);
        }
        String message = prefs.getString(SHARED_PREF_MESSAGE, null);
        if (message != null) {
            messageField.setText(message);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sendRequest();
            }
        });

        // The OK listener refers to the dialog through its field, which is assigned by the time a
        // click can happen.
        errorDialog = ConfirmationDialogFragment.newInstance(
                getString(R.string.contact_agency, agencyName),
                getString(R.string.contact_agency_error))
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        errorDialog.dismiss();
                    }
                });

        missingFieldsDialog = ConfirmationDialogFragment.newInstance(
                getString(R.string.contact_agency, agencyName),
                getString(R.string.contact_agency_missing_fields)).setPositiveButton(
                android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        missingFieldsDialog.dismiss();
                    }
                });

        confirmDialog = ConfirmationDialogFragment.newInstance(
                getString(R.string.contact_agency, agencyName),
                getString(R.string.contact_agency_confirmation)).setPositiveButton(
                android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Unlike the other two dialogs, OK here leaves the form through the base
                        // activity instead of only dismissing the dialog.
                        getBaseActivity().popBackStackWithAd();
                    }
                });

        return root;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_contact_agency;
    }
}
