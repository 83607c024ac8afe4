package fr.solnera.android.plf.application.widgets;

/**
 * A contract for listening to query searches.
 * */
public interface SearchBarListener {
	/**
	 * Called on the keyboard search action; null when text is under threshold.
	 */
	public void onSubmit(String text);

	/**
	 * Debounced while typing; null when text is under threshold.
	 */
	public void onQuery(String query);
}
