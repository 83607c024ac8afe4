package fr.solnera.android.plf.application.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

import java.net.URL;

/**
 * Single carousel page that loads one image URL with Picasso into a background ImageView, sized to
 * fit the view. The load starts on each resume but waits for a layout pass that gives the view a
 * width or height; it then resizes the image to the measured size and hides the loader on success
 * or on error. The click listener may be set before or after the view exists. Only the URL is
 * saved to and read back from the state bundle.
 */
public class HomePageFragment extends BaseFragment {

    private ImageView backgroundView;
    private OnClickListener clickListener;
    private ScaleType scaleType;
    private String url;

    /**
     * The scale type and listener are plain fields and are not saved, so an instance re-created
     * from state has only its URL.
     */
    public static HomePageFragment newInstance(URL url, ScaleType scaleType, OnClickListener onClickListener) {

        HomePageFragment fragment = new HomePageFragment();
        fragment.setUrl(url.toExternalForm());
        fragment.setScaleType(scaleType);
        fragment.setClickListener(onClickListener);

        return fragment;

    }

    @Override
    protected void readState(Bundle savedState) {

        super.readState(savedState);
        // Keeps the current URL when the bundle has no "URL" entry.
        url = savedState.getString("URL", url);

    }

    /**
     * Stored for onCreateView and also applied straight away if the view already exists;
     * HomeFragment calls this on each page selection.
     */
    public void setClickListener(OnClickListener listener) {

        clickListener = listener;

        if (backgroundView != null) {

            backgroundView.setOnClickListener(listener);

        }

    }

    public void setScaleType(ScaleType scaleType) {

        this.scaleType = scaleType;

    }

    public void setUrl(String url) {

        this.url = url;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        backgroundView = view.findViewById(R.id.fragment_home_page_background);

        if (clickListener != null) {

            backgroundView.setOnClickListener(clickListener);

        }

        return view;

    }

    @Override
    public void onDestroy() {

        // Cleared before super.onDestroy, whose resetViews clears it again along with the other
        // fields.
        backgroundView = null;
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {

        if (backgroundView != null) {

            // Cancels a Picasso load still pending for this view, then releases the shown image.
            Picasso.with(getContext()).cancelRequest(backgroundView);

        }
        backgroundView.setImageDrawable(null);

        super.onDestroyView();

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so the image is requested again each time the fragment comes back.
        showLoader();

        // the image is loaded once the view is measured so it can be resized to fit it
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The layout callback can arrive after onDestroy has cleared the view.
                if (backgroundView == null) {

                    return;

                }

                // The listener is removed on the first layout with a nonzero size, so the image is
                // requested once per resume.
                if (backgroundView.getWidth() > 0 || backgroundView.getHeight() > 0) {

                    backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    try {

                        RequestCreator request = Picasso.with(getContext())
                                .load(url.toString());
                        request.resize(backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight());

                        // Other scale types, and a null one after restore, add neither
                        // centerInside nor centerCrop.
                        if (scaleType == ScaleType.CENTER_INSIDE) {

                            request.centerInside();

                        } else if (scaleType == ScaleType.CENTER_CROP) {

                            request.centerCrop();

                        }

                        // The loader is hidden whether the image loads or fails.
                        request.into(backgroundView, new Callback() {

                            @Override
                            public void onError() {

                                hideLoader();

                            }

                            @Override
                            public void onSuccess() {
                                hideLoader();
                            }

                        });

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            }

        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Read back by readState from the bundle the base class passes on re-creation.
        outState.putString("URL", url);

    }

    @Override
    protected void resetViews() {

        super.resetViews();
        backgroundView = null;
        url = null;
        clickListener = null;
        scaleType = null;

    }

    @Override
    protected int getLayoutRes() {

        return R.layout.fragment_home_page;

    }

}
