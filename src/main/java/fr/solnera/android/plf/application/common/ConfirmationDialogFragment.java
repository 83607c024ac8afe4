/*
 * Shows a frameless, full-screen confirmation dialog with a title, a message, up to three text
 * buttons and a close icon. newInstance picks the tablet or phone subclass and sets the texts. The
 * chainable button setters store a string resource, a text color resource, a background resource
 * and a click listener. onCreateView then applies these fields: each button is shown only when its
 * text resource is non-zero, and a click on it dismisses the dialog unless a listener was given.
 * Only the title and message go into the saved state; button settings and listeners live only in
 * this instance's fields.
 */
package fr.solnera.android.plf.application.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

public class ConfirmationDialogFragment extends BaseFragment {
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private ImageView closeButton;

    private String title;
    private String message;
    private int positiveTextRes;
    private int positiveTextColor;
    private int positiveBackgroundRes;
    private View.OnClickListener positiveListener;
    private int negativeTextRes;
    private int negativeTextColor;
    private int negativeBackgroundRes;
    private View.OnClickListener negativeListener;
    private int neutralTextRes;
    private int neutralTextColor;
    private int neutralBackgroundRes;
    private View.OnClickListener neutralListener;
    private View.OnClickListener closeListener;

    /**
     * Button setters must be called on the returned instance before the dialog creates its view,
     * since onCreateView reads the fields once.
     */
    public static ConfirmationDialogFragment newInstance(String title, String message) {
        var confirmation = createForDevice();
        confirmation.setTitle(title);
        confirmation.setMessage(message);

        return confirmation;
    }

    public static ConfirmationDialogFragment createForDevice() {
        if (ConfirmationDialogFragment.isTablet()) {
            return ConfirmationDialogAlternate.create();
        } else {
            return ConfirmationDialogStandard.create();
        }
    }

    @Override
    protected void readState(Bundle state) {
        super.readState(state);

        // Both keys are read unconditionally, so a missing key leaves the title or message null.
        title = state.getString("TITLE");
        message = state.getString("MESSAGE");
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * textColorResId is a color resource resolved through ContextCompat.getColor, and
     * drawableResId goes to setBackgroundResource. Passing 0 for either leaves the layout's own
     * color or background. Returns this so calls can be chained.
     */
    public ConfirmationDialogFragment setNegativeButtonStyle(int stringResId, int textColorResId,
                                                             int drawableResId, View.OnClickListener negativeListener) {
        this.negativeTextRes = stringResId;
        this.negativeTextColor = textColorResId;
        this.negativeBackgroundRes = drawableResId;
        this.negativeListener = negativeListener;
        return this;
    }

    /**
     * Default negative style: white text over the dark_gray color resource used as background.
     */
    public ConfirmationDialogFragment setNegativeButton(int stringResId,
                                                        View.OnClickListener negativeListener) {
        setNegativeButtonStyle(stringResId, R.color.white, R.color.dark_gray,
                negativeListener);
        return this;
    }

    public ConfirmationDialogFragment setPositiveButtonStyle(int stringResId, int textColorResId,
                                                             int drawableResId, View.OnClickListener positiveListener) {
        this.positiveTextRes = stringResId;
        this.positiveTextColor = textColorResId;
        this.positiveBackgroundRes = drawableResId;
        this.positiveListener = positiveListener;
        return this;
    }

    /**
     * Default positive style: black text over the colorAccent color resource used as background.
     */
    public ConfirmationDialogFragment setPositiveButton(int stringResId,
                                                        View.OnClickListener positiveListener) {
        setPositiveButtonStyle(stringResId, R.color.black, R.color.colorAccent,
                positiveListener);
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Chooses a frameless window with the Black50BackgroundFullscreen theme; it is set in
        // onCreate so it is in place before the view is built.
        setStyle(STYLE_NO_FRAME, R.style.Black50BackgroundFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = super.onCreateView(inflater, container, savedInstanceState);

        titleView = view.findViewById(R.id.fragment_show_confirmation_title);
        messageView = view.findViewById(R.id.fragment_show_confirmation_message);
        closeButton = view.findViewById(R.id.fragment_show_confirmation_close_button);
        positiveButton = view.findViewById(R.id.fragment_show_confirmation_positive_button);
        negativeButton = view.findViewById(R.id.fragment_show_confirmation_negative_button);
        neutralButton = view.findViewById(R.id.fragment_show_confirmation_neutral_button);

        titleView.setText(title);
        messageView.setText(message);

        // Resource ids are positive, so 0 means "not configured": that hides the button, and a 0
        // color or background keeps the layout's own look.
        if (positiveTextRes > 0) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveTextRes);
            if (positiveTextColor > 0) {
                positiveButton.setTextColor(ContextCompat.getColor(getContext(), positiveTextColor));
            }
            if (positiveBackgroundRes > 0) {
                positiveButton.setBackgroundResource(positiveBackgroundRes);
            }
            if (positiveListener != null) {
                positiveButton.setOnClickListener(positiveListener);
            } else {
                // With no listener given, a click on the button just closes the dialog.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        // Same rules as the positive button: text resource required, color and background
        // optional, dismiss as the default click.
        if (negativeTextRes > 0) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeTextRes);
            if (negativeTextColor > 0) {
                negativeButton.setTextColor(ContextCompat.getColor(getContext(), negativeTextColor));
            }
            if (negativeBackgroundRes > 0) {
                negativeButton.setBackgroundResource(negativeBackgroundRes);
            }

            if (negativeListener != null) {
                negativeButton.setOnClickListener(negativeListener);
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // The neutral button follows the same rules and stays hidden while neutralTextRes is 0.
        if (neutralTextRes > 0) {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(neutralTextRes);
            if (neutralTextColor > 0) {
                neutralButton.setTextColor(ContextCompat.getColor(getContext(), neutralTextColor));
            }
            if (neutralBackgroundRes > 0) {
                neutralButton.setBackgroundResource(neutralBackgroundRes);
            }

            if (neutralListener != null) {
                neutralButton.setOnClickListener(neutralListener);
            } else {
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        } else {
            neutralButton.setVisibility(View.GONE);
        }

        // The close icon appears only when closeListener is set; it gets no default dismiss
        // action.
        if (closeListener != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(closeListener);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Only delegates to the superclass; no extra cleanup happens on dismiss.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("TITLE", title);
        outState.putString("MESSAGE", message);
    }

    /**
     * Drops view references and all listeners but keeps the texts and style ids. A later
     * onCreateView therefore shows the same buttons, wired to the default dismiss, and keeps the
     * close icon hidden.
     */
    @Override
    protected void resetViews() {
        super.resetViews();

        titleView = null;
        messageView = null;
        positiveButton = null;
        negativeButton = null;
        neutralButton = null;
        closeButton = null;
        positiveListener = null;
        negativeListener = null;
        neutralListener = null;
        closeListener = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_show_confirmation;
    }
}
