/*
 * Callbacks a saved-search row uses, by position, to report notification toggles and to ask for
 * its editor.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

public interface SavedSearchActionListener {
    void setEmailNotification(int position, int active);

    void setPushNotification(int position, int active);

    void openDetails(int position);
}
