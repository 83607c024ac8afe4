package fr.solnera.android.plf.application.ads;

/**
 * Interface for an observable page listener.
 */
public interface OnAdPageSelectedListener {
    /**
     * Callback when page is changed.
     *
     * @param position the new position
     */
    public void onPageSelected(final int position);
}
