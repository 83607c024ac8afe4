package fr.solnera.android.plf.application.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

import java.net.URL;

/**
 * Page variant that loads its image URL with Picasso at full size as soon as it resumes, with no
 * wait for layout and no resizing. It keeps its own reference to the loader view and overrides
 * showLoader and hideLoader to use it. The loader is shown when the view is created and hidden
 * only when the image loads. The click listener is applied only at view creation, and the scale
 * type is stored but the load does not use it. Only the URL is saved in the state bundle.
 */
public class ZoomableHomePageFragment extends BaseFragment {

    private ImageView backgroundView;
    private OnClickListener clickListener;
    private ScaleType scaleType;
    private String url;
    /**
     * Looks up the same loader id as the base class, whose own reference is private to it.
     */
    private View pageLoaderView;

    public static ZoomableHomePageFragment newInstance(URL url, ScaleType scaleType, OnClickListener onClickListener) {

        ZoomableHomePageFragment fragment = new ZoomableHomePageFragment();
        fragment.setUrl(url.toExternalForm());
        fragment.setScaleType(scaleType);
        fragment.setClickListener(onClickListener);

        return fragment;

    }

    @Override
    public void hideLoader() {

        if (pageLoaderView != null) {

            pageLoaderView.setVisibility(View.GONE);

        }

    }

    @Override
    protected void readState(Bundle savedState) {

        super.readState(savedState);
        url = savedState.getString("URL", url);

    }

    @Override
    public void showLoader() {

        if (pageLoaderView != null) {

            pageLoaderView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Only stored, unlike in HomePageFragment; it takes effect at the next onCreateView.
     */
    public void setClickListener(OnClickListener listener) {

        clickListener = listener;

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

        pageLoaderView = view.findViewById(R.id.loader);
        // Shown as soon as the view exists; only a successful load hides it.
        showLoader();

        return view;

    }

    @Override
    public void onDestroy() {

        backgroundView = null;
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {

        if (backgroundView != null) {

            Picasso.with(getContext()).cancelRequest(backgroundView);

        }
        backgroundView.setImageDrawable(null);
        super.onDestroyView();

    }

    @Override
    public void onResume() {

        super.onResume();
        // Requested on every resume, with no resize, crop or fit applied.
        RequestCreator request = Picasso.with(getContext())
                .load(url.toString());

        request.into(backgroundView, new Callback() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                hideLoader();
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

        return R.layout.fragment_zoomable_home_page;

    }

}
