/*
 * Base for the app's fragments. It inflates the layout a subclass names, restores state through
 * readState and wires the optional loader and retry views it finds by fixed ids. onCreateView
 * passes readState the saved state, or the arguments when there is no saved state, before it
 * inflates anything. The retry view calls onRetry and the loader view only absorbs clicks;
 * showLoader, hideLoader, showRetry and hideRetry do nothing when the layout lacks those views.
 * onDestroy calls resetViews, which marks the fragment destroyed and which subclasses extend to
 * drop their own references. It also reaches the host MainActivityBase, the UserManager singleton
 * and its user.
 */
package fr.solnera.android.plf.application.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.activities.MainActivityBase;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.domains.models.User;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends DialogFragment {

    /**
     * Canonical name of BaseFragment itself, not of the subclass, so every subclass logs under the
     * same tag.
     */
    public final String tag = BaseFragment.class.getCanonicalName();

    private View loaderView;
    private boolean destroyed;
    private View retryView;

    /**
     * Static and read from the application's resources, so it works without an attached fragment,
     * as in HomeFragment.create.
     */
    protected static boolean isTablet() {

        return FPApplication.instance.getResources().getBoolean(R.bool.tablet);

    }

    public void hideLoader() {

        if (loaderView != null) {

            loaderView.setVisibility(View.GONE);

        }

    }

    public void hideRetry() {

        if (retryView != null) {

            retryView.setVisibility(View.GONE);

        }

    }

    public boolean isDestroyed() {

        return destroyed;

    }

    public boolean handleBackPressed() {

        return false;

    }

    /**
     * Hook called from onCreateView with the saved state or, failing that, the arguments; empty by
     * default.
     */
    protected void readState(Bundle savedState) {

    }

    public void onRetry() {

    }

    @Override
    public void onDestroy() {

        // resetViews runs before the framework's own teardown in super.onDestroy.
        resetViews();
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    protected void resetViews() {

        destroyed = true;
        loaderView = null;
        retryView = null;

    }

    public void showLoader() {

        if (loaderView != null) {

            loaderView.setVisibility(View.VISIBLE);

        }

    }

    public void showRetry() {

        if (retryView != null) {

            retryView.setVisibility(View.VISIBLE);

        }

    }

    public User getUser() {

        return getSession().getUser();

    }

    protected abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {

            readState(savedInstanceState);

        }

        // Only logged: inflation still goes ahead with resource 0.
        if (getLayoutRes() == 0) {

            Log.e(tag, "Layout resource is 0 when inflating " + getClass() + ", please override getLayoutRes()");

        }

        View view = inflater.inflate(getLayoutRes(), container, false);
        loaderView = view.findViewById(R.id.loader);
        if (loaderView != null) {
            // consumes clicks so they don't reach the views behind the loader
            loaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
        retryView = view.findViewById(R.id.retry);

        if (retryView != null) {

            retryView.setOnClickListener(new View.OnClickListener() {
                // Held weakly, so the view's listener does not keep the fragment reachable.
                WeakReference<BaseFragment> fragment = new WeakReference<BaseFragment>(BaseFragment.this);

                @Override
                public void onClick(View view) {

                    if (fragment != null && fragment.get() != null) {

                        fragment.get().onRetry();

                    }

                }

            });

        }

        return view;

    }

    /**
     * Casts the host activity; returns null when detached, and a host of another class fails the
     * cast.
     */
    public MainActivityBase getBaseActivity() {

        return (MainActivityBase) getActivity();

    }

    /**
     * 0 by default; HomeFragment overrides it with its own menu resource.
     */
    public int getMenuRes() {

        return 0;

    }

    public UserManager getSession() {

        return UserManager.getInstance();

    }

    /**
     * Does nothing for a null view. Needs an attached MainActivityBase.
     */
    public void hideKeyboard(View v) {

        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (v != null) {

            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

}
