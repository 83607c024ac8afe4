/*
 * Shows a frameless, full-screen dialog with a title and a message, both given as string resource
 * ids, and an OK button. The ids are stored by newInstance and applied in onCreateView; OK only
 * dismisses. Unlike the confirmation dialog, the same class serves every device, and the ids are
 * not written to the saved state.
 */
package fr.solnera.android.plf.application.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

public class MessageDialogFragment extends BaseFragment {

    private int titleResId;
    private int messageResId;

    /**
     * Takes string resource ids rather than text; TextView.setText(int) resolves them when the
     * view is built.
     */
    public static MessageDialogFragment newInstance(int titleResId, int messageResId) {
        var messageDialog = new MessageDialogFragment();
        messageDialog.setTitleResId(titleResId);
        messageDialog.setMessageResId(messageResId);

        return messageDialog;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the same frameless, full-screen Black50BackgroundFullscreen style as
        // ConfirmationDialogFragment.
        setStyle(STYLE_NO_FRAME, R.style.Black50BackgroundFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = super.onCreateView(inflater, container, savedInstanceState);

        TextView titleView = view.findViewById(R.id.fragment_show_message_title);
        TextView messageView = view.findViewById(R.id.fragment_show_message_message);
        TextView okButton = view.findViewById(R.id.fragment_show_message_ok_button);

        titleView.setText(titleResId);
        messageView.setText(messageResId);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_show_message;
    }
}
