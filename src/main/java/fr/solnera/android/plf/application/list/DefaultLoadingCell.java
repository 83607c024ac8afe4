/*
 * Loading row with a text, a progress view and a retry button, switching between the loading and
 * error looks that LoadingCell's update picks.
 */
package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.solnera.android.plf.R;

public class DefaultLoadingCell extends LoadingCell
{

    View progressView;
    View retryButton;
    TextView textView;

    public DefaultLoadingCell(Context context) {
        super(context);
        // LoadingCell's constructor has already inflated the layout named by getCellLayout, so the
        // three views can be looked up here.
        init();
    }

    private void init()
    {

        textView = findViewById(R.id.loading_cell_view_text);
        progressView = findViewById(R.id.loading_cell_view_progress);
        retryButton = findViewById(R.id.loading_cell_view_button);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before retry so the row changes at once, even when no adapter
                // is set and retry only logs.
                showLoading();
                retry();
            }
        });

        showLoading();

    }

    @Override
    public void showLoading() {

        textView.setText(R.string.loading);
        // INVISIBLE keeps each view's space, so the row does not shift between states.
        retryButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showError() {

        textView.setText(R.string.network_error_retry);
        retryButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);


    }

    @Override
    public int getCellLayout()
    {
        return R.layout.loading_cell_view;
    }

}
